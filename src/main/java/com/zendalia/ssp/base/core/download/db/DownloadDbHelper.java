/*
 * Creates and versions the SQLite file used by DownloadDao. It holds download_info, keyed by
 * download URL, and install_failed_table_name, keyed by app name plus package name, with a count
 * that defaults to 0.
 */
package com.zendalia.ssp.base.core.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDbHelper extends SQLiteOpenHelper {
	
	DownloadDbHelper(Context context) {
		// Schema version 2; SQLiteOpenHelper calls onUpgrade when it finds an older version on the
		// device.
		super(context, "ssp_download_info.db", null, 2);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// The down_url primary key is what lets DownloadDao's REPLACE overwrite an item and its
		// updates target a single row.
		db.execSQL("CREATE TABLE IF NOT EXISTS download_info ( name TEXT , size INTEGER , desc TEXT , down_url TEXT , downloaded_tracker TEXT , installed_tracker TEXT , app_icon TEXT , app_version TEXT , reserve_1 TEXT , reserve_2 TEXT , open_tracker TEXT , click_tracker TEXT , deep_link_tracker TEXT , deep_link_path TEXT , down_path TEXT , file_state INTEGER , download_expiration_time INTEGER , start_time INTEGER , net_type INTEGER , e_tag TEXT ,PRIMARY KEY(down_url));");
		db.execSQL("CREATE TABLE IF NOT EXISTS install_failed_table_name ( app_name TEXT , app_package_name TEXT , count INTEGER DEFAULT 0 , PRIMARY KEY(app_name , app_package_name));");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops both tables and rebuilds them with the same statements as onCreate, so
		// stored downloads and failure counts are lost.
		db.execSQL("DROP TABLE IF EXISTS download_info");
		db.execSQL("DROP TABLE IF EXISTS install_failed_table_name");
		db.execSQL("CREATE TABLE IF NOT EXISTS download_info ( name TEXT , size INTEGER , desc TEXT , down_url TEXT , downloaded_tracker TEXT , installed_tracker TEXT , app_icon TEXT , app_version TEXT , reserve_1 TEXT , reserve_2 TEXT , open_tracker TEXT , click_tracker TEXT , deep_link_tracker TEXT , deep_link_path TEXT , down_path TEXT , file_state INTEGER , download_expiration_time INTEGER , start_time INTEGER , net_type INTEGER , e_tag TEXT ,PRIMARY KEY(down_url));");
		db.execSQL("CREATE TABLE IF NOT EXISTS install_failed_table_name ( app_name TEXT , app_package_name TEXT , count INTEGER DEFAULT 0 , PRIMARY KEY(app_name , app_package_name));");
	}

}
