/*
 * Defines the SQLite layout for the download store: a task table keyed by download URL and an
 * install-failure table keyed by app name plus package name, plus the parameterized statements
 * that write them. The helper creates both tables when the database file is first created. On a
 * version change it drops and recreates both, so stored rows are discarded. The column-name
 * constants are shared with DownloadDBManager, which builds its queries, updates and deletes from
 * them.
 */
package com.zendalia.base.download.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendalia.base.utils.Config;

public class DownloadDBHelper extends SQLiteOpenHelper {
    // 下载任务表
    public static final String TABLE_NAME = "download_info";
    public static final String FILE_NAME = "name";// 文件名称
    public static final String FILE_SIZE = "size";// 文件大小
    public static final String FILE_DESC = "desc";// 文件描述
    public static final String FILE_DOWN_URL = "down_url"; // 文件下载的url
    public static final String DOWNLOADED_TRACKER = "downloaded_tracker";// 下载完成后第三方上报的url
    public static final String INSTALLED_TRACKER = "installed_tracker";// 安装成功后第三方上报的url
    public static final String OPEN_TRACKER = "open_tracker";// 打开（启动）成功后第三方上报的url
    public static final String APP_VERSION = "app_version";// 外围应用版本号
    public static final String APP_ICON = "app_icon";// 外围应用图标
    public static final String CLICK_TRACKER = "click_tracker"; // 点击时，第三方上报后台的url
    public static final String DEEP_LINK_TRACKER = "deep_link_tracker"; // deep_link上报
    public static final String DEEP_LINK_PATH = "deep_link_path"; // deep_link地址
    public static final String FILE_DOWN_PATH = "down_path";// 文件下载路径
    public static final String FILE_STATE = "file_state";// 文件的下载状态
    public static final String RESERVE_1 = "reserve_1"; // 保留字段
    public static final String RESERVE_2 = "reserve_2"; // 保留字段
    public static final String EXPIRATION_TIME = "expiration_time"; // 文件过期时间
    public static final String START_TIME = "start_time"; // 文件下载开始时间
    public static final String NET_TYPE = "net_type"; // 网络类型
    public static final String E_TAG = "e_tag"; // 服务器返回的ETag

    // 安装失败记录表
    public static final String INSTALL_FAILED_TABLE_NAME = "install_failed_table_name";// 表名
    /**
     * Holds how many install failures were recorded for one app name and package pair; new rows
     * start at the column default of 0.
     */
    public static final String COUNT = "count";// 安装失败次数
    // 安装失败记录表字段
    public static final String APP_PACKAGE_NAME = "app_package_name";// 包名
    public static final String APP_NAME = "app_name";// app名称

    /**
     * down_url is the primary key, so each URL has at most one task row. That row is the unit that
     * add replaces and that update, delete and deleteTracker address.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " ( " + FILE_NAME + " TEXT , " + FILE_SIZE
            + " INTEGER , " + FILE_DESC + " TEXT , " + FILE_DOWN_URL
            + " TEXT , " + DOWNLOADED_TRACKER + " TEXT , "
            + INSTALLED_TRACKER + " TEXT , " + APP_ICON + " TEXT , "
            + APP_VERSION + " TEXT , " + RESERVE_1 + " TEXT , " + RESERVE_2
            + " TEXT , " + OPEN_TRACKER + " TEXT , " + CLICK_TRACKER
            + " TEXT , " + DEEP_LINK_TRACKER + " TEXT , " + DEEP_LINK_PATH
            + " TEXT , " + FILE_DOWN_PATH + " TEXT , " + FILE_STATE
            + " INTEGER , " + EXPIRATION_TIME + " INTEGER , " + START_TIME
            + " INTEGER , " + NET_TYPE + " INTEGER , " + E_TAG
            + " TEXT ," + "PRIMARY KEY(" + FILE_DOWN_URL + "));";
    /**
     * REPLACE removes any row with the same down_url and inserts a new one. The 16 placeholders
     * are bound by position, so the argument array in DownloadDBManager.add must follow exactly
     * this column order. app_icon, app_version, reserve_1 and reserve_2 are not listed, so a
     * replaced row gets NULL there.
     */
    public static final String ADD_SQL = "REPLACE INTO " + TABLE_NAME + "("
            + FILE_NAME + " , " + FILE_SIZE + " , " + FILE_DESC + " , "
            + FILE_DOWN_URL + " , " + DOWNLOADED_TRACKER + " , "
            + INSTALLED_TRACKER + " , " + OPEN_TRACKER + " , " + CLICK_TRACKER
            + " , " + DEEP_LINK_TRACKER + " , " + DEEP_LINK_PATH + " , "
            + FILE_DOWN_PATH + " , " + FILE_STATE + " , " + EXPIRATION_TIME
            + " , " + START_TIME + " , " + NET_TYPE + " , " + E_TAG
            + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * The composite key keeps the same app name under different package names as separate
     * counters.
     */
    public static final String CREATE_INSTALL_FAILED_TABLE = "CREATE TABLE IF NOT EXISTS "
            + INSTALL_FAILED_TABLE_NAME
            + " ( "
            + APP_NAME
            + " TEXT , "
            + APP_PACKAGE_NAME
            + " TEXT , "
            + COUNT
            + " INTEGER DEFAULT 0 , "
            + "PRIMARY KEY(" + APP_NAME + " , " + APP_PACKAGE_NAME + "));";

    /**
     * The numbered parameters ?1 and ?2 are reused inside the subquery, so callers bind only two
     * values. COALESCE turns a missing row into 0 before adding 1. The first failure stores 0+1=1,
     * the next stores 1+1=2.
     */
    public static final String ADD_INSTALL_FAILED_INFO = "REPLACE INTO "
            + INSTALL_FAILED_TABLE_NAME + "(" + APP_NAME + " , "
            + APP_PACKAGE_NAME + " , " + COUNT + " ) VALUES (?1,?2,"
            + "COALESCE((SELECT " + COUNT + " FROM " + INSTALL_FAILED_TABLE_NAME
            + " WHERE " + APP_NAME + " = ?1 AND " + APP_PACKAGE_NAME
            + " = ?2),0)+1)";

    // 数据库名
    public static final String DATABASE_NAME = Config.SDK_NAME
            + "_download_info.db";
    // 数据库version
    public static final int DATABASE_VERSION = 2;

    /**
     * Opening is lazy: the framework runs onCreate or onUpgrade only when a database is first
     * requested, not here.
     */
    public DownloadDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_INSTALL_FAILED_TABLE);
    }

    /**
     * Runs for any version change regardless of oldVersion. Every pending task and failure count
     * is dropped before both tables are recreated empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + INSTALL_FAILED_TABLE_NAME);
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_INSTALL_FAILED_TABLE);
    }
}
