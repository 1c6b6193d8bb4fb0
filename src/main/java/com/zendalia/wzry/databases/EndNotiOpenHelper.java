/*
 * Defines the schema of the ended-notification store, end_noti.db at version 1, and creates its
 * only table when SQLiteOpenHelper first creates the file. Column names are public constants so
 * EndNotiDatabase can build its queries from them.
 */
package com.zendalia.wzry.databases;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EndNotiOpenHelper extends SQLiteOpenHelper {
	public static final String COL_ID = "end_noti_id";
	public static final String COL_NAME = "end_noti_name";
	public static final String COL_CONTENT = "end_noti_content";
	public static final String COL_PACKNAME = "end_noti_packname";
	public static final String COL_IMAGE = "end_noti_image";
	public static final String COL_TIME = "end_noti_time";
	public static final String TABLE_NAME = "end_noti_tab";
	public static final String DATABASE_NAME = "end_noti.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * _id is an autoincrementing key separate from the end_noti_id text column; time is stored as
	 * INTEGER and the image as BLOB.
	 */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_ID
			+ " TEXT,"
			+ COL_NAME
			+ " TEXT,"
			+ COL_CONTENT
			+ " TEXT,"
			+ COL_PACKNAME
			+ " TEXT,"
			+ COL_TIME
			+ " INTEGER," + COL_IMAGE + " BLOB );";

	public EndNotiOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// IF NOT EXISTS lets this run against a file that already has the table; an SQL error
			// is printed, not thrown.
			db.execSQL(CREATE_TABLE_SQL);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
