/*
 * Creates the local report table in the report_info.db SQLite file and names its columns for the
 * manager class. The table is created only on first open; upgrades change nothing.
 */
package com.zendalia.rsdk.report.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReportDBHelper extends SQLiteOpenHelper {

	public static final String TAG = "ReportDBHelper";
	public static final int DATABASE_VERSION = 1;

	public static final String DATABASE_NAME = "report_info.db";
	public static final String TABLE_NAME = "report_info";

	public static final String COLUMN_ID = "_id";
	public static final String PACKAGE_NAME = "package_name";
	public static final String REPORT_DATA = "report_data";
	public static final String DOWNLOAD_URL = "download_url";
	public static final String TIMESTAMP = "timestamp";
	public static final String STATE = "state";
	public static final String RESERVED1 = "reserved1";
	public static final String RESERVED2 = "reserved2";

	/**
	 * Binds package name, report data, timestamp and state positionally in that order; the other
	 * columns get null.
	 */
	public static final String ADD_REPORT_SQL = "REPLACE INTO report_info(" + PACKAGE_NAME
			+ " , " + REPORT_DATA + " , " + TIMESTAMP + " , " + STATE + ") VALUES (?,?,?,?)";

	// 创建本地上报记录表
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ " ( " + COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT , " + PACKAGE_NAME
			+ " TEXT , " + REPORT_DATA + " TEXT , " + DOWNLOAD_URL + " TEXT , " + TIMESTAMP
			+ " BIGINT , " + STATE + " INTEGER , " + RESERVED1 + " TEXT , " + RESERVED2
			+ " TEXT );";

	public ReportDBHelper(Context context) {
		// The file is created lazily on the first getWritableDatabase call, which then runs
		// onCreate.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	/**
	 * Empty, so raising DATABASE_VERSION leaves the existing table and rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
