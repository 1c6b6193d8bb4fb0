/*
 * Defines the mingwen.db schema: one table of saved entries, each with a name, level, two map
 * strings, a position string and an icon string, all stored as TEXT. MingWenDao builds its shared
 * instance from this class and reads rows by column position.
 */
package com.zendalia.wzry.databases;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * 铭文页保存收藏Helper
 */
public class MingWenDbHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "mingwen.db";

	public static final String TABLE_NAME = "mingwen_";

	public static final String COLUMN_ID = BaseColumns._ID;
	
	public static final String COLUMN_SAVE_NAME = "save_name";
	
	public static final String COLUMN_POSITION = "ming_wen_position";
	
	public static final String COLUMN_ICON = "ming_wen_icon";
	
	public static final String COLUMN_TONGYONG_MAP = "tongyong_map";
	
	public static final String COLUMN_MAOXIAN_MAP = "maoxian_map";
	
	public static final String COLUMN_LEVEL = "ming_wen_level";
	private static final int DATABASE_VERSION = 1;

	/**
	 * _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid, and SQLite may
	 * reuse the id of a deleted last row. No column is NOT NULL or UNIQUE, so nulls and repeated
	 * save names are accepted.
	 */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( " + COLUMN_ID + " INTEGER PRIMARY KEY ," + COLUMN_SAVE_NAME + " TEXT,"+ COLUMN_LEVEL + " TEXT,"
			+ COLUMN_MAOXIAN_MAP + " TEXT," + COLUMN_TONGYONG_MAP + " TEXT," + COLUMN_POSITION + " TEXT," + COLUMN_ICON + " TEXT);";

	public MingWenDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * onCreate执行之前，内部已经创建了SQLiteDatabase,并发onCreate回调传入，调用方无需关心开启与关闭SQLiteDatabase
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(CREATE_TABLE_SQL);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
