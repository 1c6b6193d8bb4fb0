/*
 * Opens and creates the SQLite database download_info.db at schema version 1. It holds one table
 * of download records with tracker strings, state, expiry, start time, network type and ETag. The
 * public column-name constants and the SQL strings are shared with the code that reads and writes
 * the rows.
 */
package com.zendalia.wzry.framework.base.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "DownloadDBHelper";
    private static final int DB_VERSION = 1;
    public static final String DB_NAME = "download_info.db";
    public static final String TABLE_NAME = "download_info";
    public static final String COL_NAME = "name";
    public static final String COL_SIZE = "size";
    public static final String COL_DESC = "desc";
    public static final String COL_DOWN_URL = "down_url";
    public static final String COL_DOWN_PATH = "down_path";
    public static final String COL_E_TAG = "e_tag";
    public static final String COL_FILE_STATE = "file_state";
    public static final String COL_START_TIME = "start_time";
    public static final String COL_DOWNLOADED_TRACKER = "downloaded_tracker";
    public static final String COL_INSTALLED_TRACKER = "installed_tracker";
    public static final String COL_OPEN_TRACKER = "open_tracker";
    public static final String COL_CLICK_TRACKER = "click_tracker";
    public static final String COL_EXPIRATION_TIME = "expiration_time";
    public static final String COL_NET_TYPE="net_type";
    /**
     * down_url is the primary key, so the table holds at most one row per URL. IF NOT EXISTS makes
     * running the statement again harmless.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ( "
            + COL_NAME+" TEXT , "
            + COL_SIZE + " INTEGER , "
            + COL_DESC + " TEXT , "
            + COL_DOWN_URL + " TEXT , "
            + COL_DOWNLOADED_TRACKER + " TEXT , "
            + COL_INSTALLED_TRACKER + " TEXT , "
            + COL_OPEN_TRACKER + " TEXT , "
            + COL_CLICK_TRACKER + " TEXT , "
            + COL_DOWN_PATH + " TEXT , "
            + COL_FILE_STATE +" INTEGER , "
            + COL_EXPIRATION_TIME+" INTEGER , "
            + COL_START_TIME+" INTEGER , "
            + COL_NET_TYPE+" INTEGER , "
            + COL_E_TAG + " TEXT ," + "PRIMARY KEY("+COL_DOWN_URL+")"+");";
    /**
     * The fourteen placeholders follow the column order listed here, and DownloadDbManager.save
     * binds its values in that same order. Because down_url is the primary key, REPLACE overwrites
     * any existing row for the same URL instead of adding a second one.
     */
    public static final String REPLACE_SQL="REPLACE INTO "+TABLE_NAME+"("
            + COL_NAME+" , "
            + COL_SIZE + " , "
            + COL_DESC + " , "
            + COL_DOWN_URL + " , "
            + COL_DOWNLOADED_TRACKER + " , "
            + COL_INSTALLED_TRACKER + " , "
            + COL_OPEN_TRACKER + " , "
            + COL_CLICK_TRACKER + " , "
            + COL_DOWN_PATH + " , "
            + COL_FILE_STATE +" , "
            + COL_EXPIRATION_TIME+" , "
            + COL_START_TIME+" , "
            + COL_NET_TYPE+" , "
            + COL_E_TAG + ")"
            +" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    public DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created, so the table is
     * built once.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
