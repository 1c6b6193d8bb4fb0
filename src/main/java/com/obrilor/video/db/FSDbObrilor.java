/*
 * Defines the obrilor.db schema as seven create-table statements and opens it through
 * SQLiteOpenHelper at version 11. A new database gets all seven tables in onCreate. On an upgrade,
 * onUpgrade runs the same statements again and then passes the database and context to FSDbUpgrade
 * to move existing data. Every statement uses "if not exists", so rerunning it only adds tables
 * that are missing and leaves existing tables and rows as they are.
 */
package com.obrilor.video.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrilor.video.logger.FSLogcat;

/**
 * 封神数据库
 */
public class FSDbObrilor extends SQLiteOpenHelper
{

    public static final String TAG = "FSDbObrilor";

    public static final String DB_NAME = "obrilor.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade when the stored version is lower.
     * For example, a database stored at 10 and opened with 11 leads to onUpgrade(db, 10, 11).
     */
    public static final int DB_VERSION = 11;

    /**
     * Stored only so onUpgrade can hand it to FSDbUpgrade.
     */
    public Context mContext;

    public static final String SQL_CREATE_TABLE_PUSH = "create table if not exists fs_push_history("
            + "record_id            integer primary key autoincrement,"
            + "message_id           integer not null,"
            + "push_time            bigint not null default 0);";

    /**
     * Most columns are not null with an empty-string or zero default, so inserts may leave them
     * out. media_type and media_id have no default, so every insert must supply them.
     */
    public static final String SQL_CREATE_TABLE_HISTORY = "create table if not exists fs_history("
            + "record_id            integer primary key autoincrement,"
            + "channel           	  varchar(32) not null default '',"
            + "media_type           varchar(16) not null,"
            + "media_id             varchar(32) not null,"
            + "media_name           varchar(32) not null default '',"
            + "episode_id           varchar(32) not null default '',"
            + "episode_num          varchar(32) not null default '',"
            + "episode_name         varchar(32) not null default '',"
            + "poster               varchar(512) not null default '',"
            + "still                varchar(512) not null default '',"
            + "director             varchar(512) not null default '',"
            + "actor                varchar(512) not null default '',"
            + "category             varchar(32) not null default '',"
            + "area           	  varchar(32) not null default '',"
            + "release_date         varchar(32) not null default '',"
            + "score                varchar(8) not null default '',"
            + "aword                varchar(512) not null default '',"
            + "play_pos             integer not null default 0,"
            + "media_time           integer not null default 0,"
            + "add_state            integer not null default 0,"
            + "play_tm              bigint not null default 0);";

    /**
     * isend and check_flag are text columns whose defaults are the strings '1' and '0', not
     * integers.
     */
    public static final String SQL_CREATE_TABLE_FAVORITE = "create table if not exists fs_favorite("
            + "record_id            integer primary key autoincrement,"
            + "channel           	  varchar(32) not null default '',"
            + "media_type           varchar(16) not null,"
            + "media_id             varchar(32) not null,"
            + "media_name           varchar(32) not null default '',"
            + "poster               varchar(512) not null default '',"
            + "still                varchar(512) not null default '',"
            + "director             varchar(512) not null default '',"
            + "actor                varchar(512) not null default '',"
            + "category             varchar(32) not null default '',"
            + "area                 varchar(32) not null default '',"
            + "release_date         varchar(32) not null default '',"
            + "score                varchar(8) not null default '',"
            + "aword                varchar(512) not null default '',"
            + "update_info          varchar(32) not null default '',"
            + "isend				  varchar(8) not null default '1',"
            + "check_flag           varchar(8) not null default '0',"
            + "add_state            integer not null default 0,"
            + "create_tm            bigint not null default 0);";

    /**
     * This table has no record_id column. Because key is UNIQUE, a plain insert with a key that is
     * already stored fails with a constraint error. SQLite still accepts more than one row whose
     * key is NULL.
     */
    public static final String SQL_CREATE_TABLE_APP_DOWNLOAD = "create table if not exists fs_appdownload("
            + "key            	    varchar(128) UNIQUE,"
            + "name             	varchar(64) not null default '',"
            + "icon_url            varchar(128) not null default '',"
            + "download_url        varchar(128) not null default '',"
            + "md5            		varchar(64) not null default '',"
            + "size             	bigint not null default 0,"
            + "state           	integer not null default 0,"
            + "path           		varchar(64) not null default '',"
            + "package_name        varchar(64) not null default '',"
            + "detail_url          varchar(128) not null default '');";

    /**
     * episode_num is not null and has no default, so inserts must give it, as they must media_id.
     * definition_code falls back to 'sd'.
     */
    public static final String SQL_CREATE_TABLE_DOWNLOAD = "create table if not exists fs_download("
            + "record_id            integer primary key autoincrement,"
            + "infohash             varchar(64) not null default '',"
            + "channel           	  varchar(32) not null default '',"
            + "media_id             varchar(32) not null,"
            + "media_name           varchar(32) not null default '',"
            + "episode_id           varchar(32) not null default '',"
            + "episode_num          varchar(32) not null,"
            + "episode_name         varchar(32) not null default '',"
            + "file_size            bigint not null default 0,"
            + "poster               varchar(512) not null default'',"
            + "still                varchar(512) not null default '',"
            + "director             varchar(512) not null default '',"
            + "actor                varchar(512) not null default '',"
            + "category             varchar(32) not null default '',"
            + "area            	  varchar(32) not null default '',"
            + "release_date         varchar(32) not null default '',"
            + "score                varchar(8) not null default '',"
            + "aword                varchar(512) not null default '',"
            + "download_state       integer not null default 0,"
            + "add_state            integer not null default 0,"
            + "definition_code      varchar(32) not null default 'sd',"
            + "definition_name      varchar(32) not null default '',"
            + "path            	  varchar(512) not null default '',"
            + "update_tm            bigint not null default 0,"
            + "create_tm            bigint not null default 0);";

    /**
     * SQLite has no real boolean type, so discard, secure and httponly hold integers. httponly
     * defaults to 1, and the other two default to 0. Only value lacks a default among the not-null
     * columns.
     */
    public static final String SQL_CREATE_TABLE_COOKIE = "create table if not exists fs_cookie("
            + "record_id            integer primary key autoincrement,"
            + "uri             	 varchar(128) not null default '',"
            + "domain             	 varchar(128) not null default '',"
            + "name           	 	 varchar(64) not null default '',"
            + "value            	 varchar(512) not null,"
            + "path           		 varchar(64) not null default '',"
            + "expires           	 bigint not null default 0,"
            + "discard          	 boolean default 0,"
            + "secure         		 boolean default 0,"
            + "version              integer not null default 0,"
            + "comment              varchar(64) not null default'',"
            + "commenturl           varchar(64) not null default '',"
            + "httponly             boolean default 1,"
            + "portlist             varchar(64) not null default '',"
            + "create_tm            bigint not null default 0);";


    /**
     * Under SQLite's affinity rules the type name "long" has no INT in it, so size, play_tm and
     * duration get NUMERIC affinity rather than INTEGER. name, path and thumbnail must be given on
     * every insert.
     */
    public static final String SQL_CREATE_TABLE_LOCAL_VIDEO = "create table if not exists fs_local_video("
            + "record_id            integer primary key autoincrement,"
            + "name             	 varchar(128) not null,"
            + "path             	 varchar(512) not null,"
            + "thumbnail            varchar(128) not null,"
            + "size           	 	 long not null default 0,"
            + "play_tm            	 long not null default 0,"
            + "duration			 long not null default 0);";

    public FSDbObrilor(Context context)
    {
        // A null cursor factory makes SQLite use its default cursor.
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * Called once, when obrilor.db does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The statements run in order. If one throws, the statements after it are skipped, and the
        // exception is only logged, so onCreate still returns normally.
        try
        {
            db.execSQL(SQL_CREATE_TABLE_PUSH);
            db.execSQL(SQL_CREATE_TABLE_HISTORY);
            db.execSQL(SQL_CREATE_TABLE_FAVORITE);
            db.execSQL(SQL_CREATE_TABLE_APP_DOWNLOAD);
            db.execSQL(SQL_CREATE_TABLE_DOWNLOAD);
            db.execSQL(SQL_CREATE_TABLE_COOKIE);
            db.execSQL(SQL_CREATE_TABLE_LOCAL_VIDEO);

        } catch (Exception e)
        {
            FSLogcat.e(TAG, "Error in onCreate !");
        }
    }

    /**
     * Runs the table statements again and then migrates data. The whole body is guarded by the
     * version check below.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // SQLiteOpenHelper passes the version given to its constructor as newVersion. When the
        // helper is built by the constructor above, that value is DB_VERSION, so this branch runs
        // on every upgrade it triggers.
        if (newVersion == DB_VERSION)
        {
            try
            {
                // Because each statement is create-if-not-exists, only tables absent from the
                // older schema are created here. Columns added to an existing table's definition
                // are not applied by these lines.
                db.execSQL(SQL_CREATE_TABLE_PUSH);
                db.execSQL(SQL_CREATE_TABLE_HISTORY);
                db.execSQL(SQL_CREATE_TABLE_FAVORITE);
                db.execSQL(SQL_CREATE_TABLE_APP_DOWNLOAD);
                db.execSQL(SQL_CREATE_TABLE_DOWNLOAD);
                db.execSQL(SQL_CREATE_TABLE_COOKIE);
                db.execSQL(SQL_CREATE_TABLE_LOCAL_VIDEO);
                // Called only after all seven create statements succeed, so FSDbUpgrade finds
                // every table present. If an earlier statement throws, this migration is skipped.
                new FSDbUpgrade(db, mContext).upgradeDbData();
            } catch (Exception e)
            {
                // The failure is logged and swallowed, and no exception reaches SQLiteOpenHelper.
                FSLogcat.e(TAG, "Error in onUpgrade !");
            }
        }
    }

}
