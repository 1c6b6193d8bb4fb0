/*
 * Creates and upgrades the SQLite database that holds three tables: URLs with a last request time,
 * cached error report payloads, and cached exception messages. Each table has an autoincrement _id
 * and NOT NULL text columns.
 */
package com.zendalia.ssp.base.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 广告数据库帮助类
 * 
 * 
 */
public final class DbHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with a lower
	 * version.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "zendalia_ad.db";

	DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS trackers( _id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL , last_request_time TEXT NOT NULL );");
		db.execSQL("CREATE TABLE IF NOT EXISTS error_cache( _id INTEGER PRIMARY KEY AUTOINCREMENT, error_msg TEXT NOT NULL);");
		db.execSQL("CREATE TABLE IF NOT EXISTS exception_cache( _id INTEGER PRIMARY KEY AUTOINCREMENT, exception_msg TEXT NOT NULL);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade drops all three tables and recreates them with the same schema, so every
		// stored tracker, cached error and cached exception is lost on a version bump.
		db.execSQL("DROP TABLE IF EXISTS trackers");
		db.execSQL("DROP TABLE IF EXISTS error_cache");
		db.execSQL("DROP TABLE IF EXISTS exception_cache");

		db.execSQL("CREATE TABLE IF NOT EXISTS trackers( _id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL , last_request_time TEXT NOT NULL );");
		db.execSQL("CREATE TABLE IF NOT EXISTS error_cache( _id INTEGER PRIMARY KEY AUTOINCREMENT, error_msg TEXT NOT NULL);");
		db.execSQL("CREATE TABLE IF NOT EXISTS exception_cache( _id INTEGER PRIMARY KEY AUTOINCREMENT, exception_msg TEXT NOT NULL);");
	}
}
