/*
 * Creates and opens white_list.db with a single white_list_tab table and exposes its column names
 * as constants for callers; schema version 1 has no upgrade steps.
 */
package com.zendalia.wzry.databases;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WhiteListDatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "white_list.db";
	public static final String TABLE_NAME = "white_list_tab";

	public static final String COL_ID = "white_list_id";
	public static final String COL_NAME = "white_list_name";
	public static final String COL_PHONE = "white_list_phone";
	public static final String COL_TIME = "white_list_time";
	public static final String COL_IMAGE = "white_list_image";

	private static final int DATABASE_VERSION = 1;
	/**
	 * _id autoincrements, white_list_time is INTEGER, white_list_image is BLOB and the other
	 * columns are TEXT.
	 */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS white_list_tab ( _id INTEGER PRIMARY KEY AUTOINCREMENT, white_list_id TEXT,white_list_name TEXT,white_list_phone TEXT,white_list_time INTEGER,white_list_image BLOB );";

	public WhiteListDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// A SQLException is printed and swallowed, so the open still succeeds but without the
			// table.
			db.execSQL(CREATE_TABLE_SQL);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty, so raising DATABASE_VERSION would leave the existing schema unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
