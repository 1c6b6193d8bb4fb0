/*
 * Defines the keyword count table and creates it the first time behavior_db_name.db opens. The id
 * is the primary key, so each keyword id holds one row across all types. The count column starts
 * at 1 when an insert gives no value.
 */
package com.zendalia.wzry.databases;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户点击视频详情相关标签的行为方为时存入本地sql数据库
 */

public class BehaviorDbHelper extends SQLiteOpenHelper{
    private static final String dbName = "behavior_db_name.db";
    private static final int version = 1;
    public static final String tableName ="behavior_table_name";
    public static final String typeColumn ="behavior_type";
    public static final String idColumn = "behavior_id";
    public static final String nameColumn = "behavior_name";
    /**
     * Holds the click count that BehaviorDao raises by one on each save and sorts by, highest
     * first.
     */
    public static final String operationColumn = "behavior_operation";

    private static final String createSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ( "
            + typeColumn + " TEXT NOT NULL , "
            + idColumn + " TEXT NOT NULL PRIMARY KEY , "
            + nameColumn + " TEXT NOT NULL , "
            + operationColumn + " INTEGER NOT NULL DEFAULT 1 " +
            ");";

    public BehaviorDbHelper(Context context) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(createSql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
