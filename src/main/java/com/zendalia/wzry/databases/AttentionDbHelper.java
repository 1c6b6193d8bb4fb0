/*
 * Defines the follow table and creates it the first time attention_db is opened. The id is the
 * primary key, so each id holds one row whatever its type, and time is kept as an INTEGER so long
 * values fit.
 */
package com.zendalia.wzry.databases;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 关注本地数据库操作类
 */

public class AttentionDbHelper extends SQLiteOpenHelper{
    private static final String dbName = "attention_db";
    private static final int version = 1;
    public static final String table = "attention_table";
    public static final String typeColumn ="attention_type";
    public static final String idColumn = "attention_id";
    public static final String nameColumn = "attention_name";
    public static final String timeColumn = "attention_time";

    private static final String createSql = "CREATE TABLE IF NOT EXISTS " + table + " ( "
            + typeColumn + " TEXT NOT NULL , "
            + idColumn + " TEXT NOT NULL PRIMARY KEY , "
            + nameColumn + " TEXT NOT NULL , "
            + timeColumn + " INTEGER NOT NULL " +
            ");";

    public AttentionDbHelper(Context context) {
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
