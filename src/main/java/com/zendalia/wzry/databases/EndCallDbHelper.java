/*
 * Defines end_call_tab in end_call.db and creates it when the database is first opened. Rows are
 * keyed by an auto-increment _id, so the same end_call_id may appear in many rows, and every other
 * column may be null. The time is an INTEGER and the image a BLOB of raw bytes. onUpgrade does
 * nothing, so a higher version changes no table.
 */
package com.zendalia.wzry.databases;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作类
 */

public class EndCallDbHelper extends SQLiteOpenHelper{
    private static final int version = 1;
    public static final String dbName="end_call.db";
    public static final String table="end_call_tab";


    public static final String idColumn="end_call_id";
    public static final String nameColumn="end_call_name";
    public static final String phoneColumn="end_call_phone";
    public static final String timeColumn="end_call_time";
    public static final String imageColumn="end_call_image";

    private static final String createSql="CREATE TABLE IF NOT EXISTS "+table+" ( "
        +"_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        +idColumn+" TEXT,"
        +nameColumn+" TEXT,"
        +phoneColumn+" TEXT,"
        +timeColumn+" INTEGER,"
        +imageColumn+" BLOB "
        +");";

    public EndCallDbHelper(Context context) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL(createSql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
