/*
 * Persists download tasks and install-failure counts through one shared manager over
 * DownloadDBHelper. Every operation brackets its work with openDatabase and closeDatabase, which
 * share a reference count: the single SQLiteDatabase is opened on first use and closed when the
 * last user releases it. query first purges expired rows, then maps every remaining row into an
 * HjDownloadItem. add upserts a whole item keyed by its download URL, update and deleteTracker
 * overwrite chosen columns of that row, and delete removes the row plus the file at the item's
 * save path. query, update, delete and deleteTracker catch and print exceptions; add and
 * recordInstallFailedInfo let them reach the caller.
 */
package com.zendalia.base.download.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendalia.base.download.HjDownloadItem;
import com.zendalia.base.utils.FileUtils;
import com.zendalia.base.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadDBManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    public static DownloadDBManager mInstance;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase. mDatabase stays open while this
     * is above zero.
     */
    public AtomicInteger mOpenCounter = new AtomicInteger();
    public SQLiteDatabase mDatabase;
    public SQLiteOpenHelper mDatabaseHelper;

    /**
     * Only builds the helper; no database is opened until openDatabase is called.
     */
    public DownloadDBManager(Context context) {
        mDatabaseHelper = new DownloadDBHelper(context);
    }

    /**
     * The class lock stops two first callers from creating two managers. Only the first caller's
     * context is used, and later contexts are ignored.
     */
    public static synchronized DownloadDBManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadDBManager(context);
        }
        return mInstance;
    }

    // 查询所有下载数据

    public synchronized ArrayList<HjDownloadItem> query() {
        SQLiteDatabase database = null;
        try {
            database = openDatabase();
            // The purge runs in its own open/close pair and transaction before the read. A row is
            // deleted when now minus start_time exceeds expiration_time: with start_time 1000, now
            // 5000 and expiration_time 3000, 4000 > 3000 removes it.
            database.beginTransaction();
            // 删除过期的数据
            database.delete(DownloadDBHelper.TABLE_NAME, " ? - "
                    + DownloadDBHelper.START_TIME + " > "
                    + DownloadDBHelper.EXPIRATION_TIME,
                    new String[] { "" + System.currentTimeMillis() });
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                // If beginTransaction threw, no transaction is open. endTransaction without
                // setTransactionSuccessful rolls the purge back.
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                closeDatabase();
            }
        }
        Cursor cursor = null;
        ArrayList<HjDownloadItem> datas = new ArrayList<HjDownloadItem>();
        // Reset so the second finally releases a reference only if the second openDatabase
        // succeeded; otherwise the counter would be decremented for an open that never happened.
        database = null;
        try {
            database = openDatabase();
            // No selection, so every remaining row is read, in no defined order. start_time is not
            // read back.
            cursor = database.query(DownloadDBHelper.TABLE_NAME, new String[] {
                    DownloadDBHelper.FILE_DESC, DownloadDBHelper.FILE_SIZE,
                    DownloadDBHelper.FILE_DOWN_PATH,
                    DownloadDBHelper.FILE_DOWN_URL, DownloadDBHelper.E_TAG,
                    DownloadDBHelper.FILE_STATE,
                    DownloadDBHelper.EXPIRATION_TIME,
                    DownloadDBHelper.FILE_NAME,
                    DownloadDBHelper.DOWNLOADED_TRACKER,
                    DownloadDBHelper.OPEN_TRACKER,
                    DownloadDBHelper.INSTALLED_TRACKER,
                    DownloadDBHelper.CLICK_TRACKER,
                    DownloadDBHelper.DEEP_LINK_TRACKER,
                    DownloadDBHelper.DEEP_LINK_PATH,
                    DownloadDBHelper.NET_TYPE }, null, null, null, null, null);
            // An empty table makes moveToFirst false and returns an empty list, never null. An
            // exception mid-loop returns the rows mapped so far.
            if (cursor.moveToFirst()) {
                do {
                    HjDownloadItem item = new HjDownloadItem();
                    item.setDescription(cursor.getString(cursor
                            .getColumnIndex(DownloadDBHelper.FILE_DESC)));
                    item.setCurrentFileSize(cursor.getInt(cursor
                            .getColumnIndex(DownloadDBHelper.FILE_SIZE)));
                    item.setSavePath(cursor.getString(cursor
                            .getColumnIndex(DownloadDBHelper.FILE_DOWN_PATH)));
                    item.setDownLoadUrl(cursor.getString(cursor
                            .getColumnIndex(DownloadDBHelper.FILE_DOWN_URL)));
                    item.seteTag(cursor.getString(cursor
                            .getColumnIndex(DownloadDBHelper.E_TAG)));
                    item.setCurrentState(cursor.getInt(cursor
                            .getColumnIndex(DownloadDBHelper.FILE_STATE)));
                    item.setExpirationTime(cursor.getInt(cursor
                            .getColumnIndex(DownloadDBHelper.EXPIRATION_TIME)));
                    item.setName(cursor.getString(cursor
                            .getColumnIndex(DownloadDBHelper.FILE_NAME)));
                    item.setDownloadedTracker(cursor.getString(cursor
                            .getColumnIndex(DownloadDBHelper.DOWNLOADED_TRACKER)));
                    item.setOpenTracker(cursor.getString(cursor
                            .getColumnIndex(DownloadDBHelper.OPEN_TRACKER)));
                    item.setDeepLinkTracker(cursor.getString(cursor
                            .getColumnIndex(DownloadDBHelper.DEEP_LINK_TRACKER)));
                    item.setDeepLink(cursor.getString(cursor
                            .getColumnIndex(DownloadDBHelper.DEEP_LINK_PATH)));
                    item.setInstalledTracker(cursor.getString(cursor
                            .getColumnIndex(DownloadDBHelper.INSTALLED_TRACKER)));
                    item.setClickTracker(cursor.getString(cursor
                            .getColumnIndex(DownloadDBHelper.CLICK_TRACKER)));
                    item.setNetType(cursor.getInt(cursor
                            .getColumnIndex(DownloadDBHelper.NET_TYPE)));
                    datas.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(cursor);
            if (database != null) {
                closeDatabase();
            }
        }
        return datas;
    }

    /**
     * Because ADD_SQL is a REPLACE, adding an existing URL overwrites the whole row. start_time is
     * reset to the current time, which restarts the expiry window used by query.
     */
    public synchronized void add(HjDownloadItem downLoadRequest)
            throws Exception {
        SQLiteDatabase database = openDatabase();
        database.execSQL(DownloadDBHelper.ADD_SQL, new Object[] {
                downLoadRequest.getName(),
                downLoadRequest.getCurrentFileSize(),
                downLoadRequest.getDescription(),
                downLoadRequest.getDownLoadUrl(),
                downLoadRequest.getDownloadedTracker(),
                downLoadRequest.getInstalledTracker(),
                downLoadRequest.getOpenTracker(),
                downLoadRequest.getClickTracker(),
                downLoadRequest.getDeepLinkTracker(),
                downLoadRequest.getDeepLink(), downLoadRequest.getSavePath(),
                downLoadRequest.getCurrentState(),
                downLoadRequest.getExpirationTime(),
                System.currentTimeMillis(), downLoadRequest.getNetType(),
                downLoadRequest.geteTag() });
        closeDatabase();
    }

    /**
     * Writes only the listed columns of the row whose down_url matches. If no row has that URL,
     * nothing changes and no row is created.
     */
    public synchronized void update(HjDownloadItem downLoadRequest) {
        if (downLoadRequest == null) {
            return;
        }
        SQLiteDatabase database = null;
        try {
            database = openDatabase();
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put(DownloadDBHelper.DOWNLOADED_TRACKER,
                    downLoadRequest.getDownloadedTracker());
            cv.put(DownloadDBHelper.INSTALLED_TRACKER,
                    downLoadRequest.getInstalledTracker());
            cv.put(DownloadDBHelper.OPEN_TRACKER,
                    downLoadRequest.getOpenTracker());
            cv.put(DownloadDBHelper.CLICK_TRACKER,
                    downLoadRequest.getClickTracker());
            cv.put(DownloadDBHelper.DEEP_LINK_TRACKER,
                    downLoadRequest.getDeepLinkTracker());
            cv.put(DownloadDBHelper.DEEP_LINK_PATH,
                    downLoadRequest.getDeepLink());

            // 只有状态为6或5时才保存下载状态
            if (downLoadRequest.getCurrentState() == 6
                    || downLoadRequest.getCurrentState() == 5) {
                cv.put(DownloadDBHelper.FILE_STATE,
                        downLoadRequest.getCurrentState());
            }

            // When the state is neither 5 nor 6, FILE_STATE is absent from cv and the stored value
            // stays as last written, so query returns that value.
            cv.put(DownloadDBHelper.E_TAG, downLoadRequest.geteTag());
            cv.put(DownloadDBHelper.FILE_SIZE,
                    downLoadRequest.getCurrentFileSize());
            cv.put(DownloadDBHelper.NET_TYPE, downLoadRequest.getNetType());
            database.update(DownloadDBHelper.TABLE_NAME, cv,
                    DownloadDBHelper.FILE_DOWN_URL + " = ? ",
                    new String[] { downLoadRequest.getDownLoadUrl() });

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                closeDatabase();
            }
        }
    }

    // 删除下载任务及下载的安装包
    public synchronized void delete(HjDownloadItem downLoadRequest) {
        // The row is deleted first, inside a transaction. The file is removed afterwards, so a
        // failed file delete only logs and leaves the row already gone.
        if (downLoadRequest == null) {
            return;
        }
        SQLiteDatabase database = null;
        try {
            database = openDatabase();
            database.beginTransaction();
            database.delete(DownloadDBHelper.TABLE_NAME,
                    DownloadDBHelper.FILE_DOWN_URL + " = ? ",
                    new String[] { downLoadRequest.getDownLoadUrl() });
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                closeDatabase();
            }
        }

        // 删除下载的安装包
        File file = new File(downLoadRequest.getSavePath());
        // A path with no file is skipped silently. The result of delete is only logged.
        if (file.exists()) {
            if (file.delete()) {
                LogUtils.d("base_download_db_manager", "安装包成功删除");
            } else {
                LogUtils.d("base_download_db_manager", "安装包删除失败");
            }
        }
    }

    /**
     * The caller whose increment reaches 1 opens the database; nested or concurrent callers reuse
     * mDatabase. If opening throws, the increment is undone so the next call tries to open again.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            try {
                mDatabase = mDatabaseHelper.getWritableDatabase();
            } catch (RuntimeException e) {
                mOpenCounter.decrementAndGet();
                throw e;
            }
        }
        return mDatabase;
    }

    /**
     * Closes only when the count returns to 0: going from 2 to 1 keeps the database open, going
     * from 1 to 0 closes it. mDatabase keeps the closed reference until the next first open
     * replaces it.
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            if (mDatabase != null)
                mDatabase.close();
        }
    }

    /**
     * 删除对应的数据库指定字段的值
     */
    public void deleteTracker(HjDownloadItem downLoadRequest, String dbFiledName) {
        // A null item returns at once without touching the database.
        if (downLoadRequest == null) {
            return;
        }
        // 判断dbFiledName在什么地方添加了相应的上报地址
        switch (dbFiledName) {
        // Clears the in-memory field so the item matches the row after the update. Names not
        // listed fall to default and leave the item unchanged, while the write below still uses
        // dbFiledName as the column name.
        case DownloadDBHelper.DOWNLOADED_TRACKER:
            downLoadRequest.setDownloadedTracker("");
            break;
        case DownloadDBHelper.INSTALLED_TRACKER:
            downLoadRequest.setInstalledTracker("");
            break;
        case DownloadDBHelper.OPEN_TRACKER:
            downLoadRequest.setOpenTracker("");
            break;
        case DownloadDBHelper.CLICK_TRACKER:
            downLoadRequest.setClickTracker("");
            break;
        case DownloadDBHelper.DEEP_LINK_TRACKER:
            downLoadRequest.setDeepLinkTracker("");
            break;
        default:
            break;
        }

        SQLiteDatabase database = null;
        try {
            database = openDatabase();
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            // The column is set to an empty string, not NULL.
            cv.put(dbFiledName, "");
            database.update(DownloadDBHelper.TABLE_NAME, cv,
                    DownloadDBHelper.FILE_DOWN_URL + " = ? ",
                    new String[] { downLoadRequest.getDownLoadUrl() });
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                closeDatabase();
            }
        }
    }

    /**
     * Binds appName and packageName to ?1 and ?2 of ADD_INSTALL_FAILED_INFO, so each call raises
     * that pair's count by one, starting from 1.
     */
    public void recordInstallFailedInfo(String appName, String packageName)
            throws Exception {
        SQLiteDatabase database = openDatabase();
        database.execSQL(DownloadDBHelper.ADD_INSTALL_FAILED_INFO,
                new Object[] { appName, packageName });
        closeDatabase();
    }

}
