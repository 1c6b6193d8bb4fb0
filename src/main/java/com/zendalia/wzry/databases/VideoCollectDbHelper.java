/*
 * Defines the video_collect.db schema: a single table of collected videos keyed by an
 * auto-incremented _id. The table is created in onCreate the first time an instance is asked for a
 * database handle, and a creation failure is only printed.
 */
package com.zendalia.wzry.databases;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class VideoCollectDbHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "video_collect.db";

	public static final String TABLE_NAME = "video_tab";

	public static final String COLUMN_VIDEO_ID = "video_id";

	public static final String COLUMN_VIDEO_NAME = "video_name";

	public static final String COLUMN_VIDEO_URL = "video_url";

	public static final String COLUMN_VIDEO_TIME = "video_time";
	
	public static final String COLUMN_VIDEO_IMAGE = "video_image";
	
	public static final String COLUMN_VIDEO_TAG = "video_tag";
	
	public static final String COLUMN_COMMENT_COUNT = "video_comment_cnt";
	
	public static final String COLUMN_VIDEO_TAG_ID = "video_tag_id";
	
	public static final String COLUMN_VIDEO_DES = "video_des";
	
	private static final int DATABASE_VERSION = 1;

	/**
	 * The table's column order differs from the order of the constants above: 0 _id, 1 video_id, 2
	 * video_name, 3 video_url, 4 video_time, 5 video_image, 6 video_des, 7 video_tag_id, 8
	 * video_comment_cnt, 9 video_tag. Code that reads by position must follow this list. video_id,
	 * name, url and time are NOT NULL, the comment count is stored as TEXT, and AUTOINCREMENT
	 * keeps ids of deleted rows from being reused.
	 */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_VIDEO_ID + " TEXT "
			+ " NOT NULL" + " , " + COLUMN_VIDEO_NAME + " TEXT NOT NULL" + " , " + COLUMN_VIDEO_URL + " TEXT NOT NULL" + " , " + COLUMN_VIDEO_TIME + " INTEGER NOT NULL" + ", "+ COLUMN_VIDEO_IMAGE + " TEXT"  + " , "+ COLUMN_VIDEO_DES + " TEXT" 
			  + " , "+ COLUMN_VIDEO_TAG_ID + " TEXT" + " , "+ COLUMN_COMMENT_COUNT + " TEXT" + " , "+ COLUMN_VIDEO_TAG + " TEXT " + ");";

	public VideoCollectDbHelper(Context context) {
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
		}	// 执行sql语句创建表
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
