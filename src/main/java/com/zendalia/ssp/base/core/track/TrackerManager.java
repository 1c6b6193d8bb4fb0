/*
 * Sends tracking URLs through TrackUploadTask and keeps failed ones in the trackers table for a
 * later resend. Failed URLs come back through saveTracker, stamped with the current time.
 * reportPending loads those saved within retentionMillis, clears the table and sends them again as
 * a task that will not chain another resend. Database work locks DbManager.class, the same lock
 * CrashHandler uses.
 */
package com.zendalia.ssp.base.core.track;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.db.DbManager;
import com.zendalia.ssp.base.core.listener.ActionListener;
import com.zendalia.ssp.base.device.Logger2;

import java.util.HashSet;
import java.util.Set;

/**
 * 负责监播任务的上报，若上报失败则存入数据库，之后再重新上报失败的数据。
 */
public final class TrackerManager {

    private static TrackerManager instance;

    /**
     * Public and not final, so other code can change the window; loadTrackers reads it on each
     * call.
     */
    public static long retentionMillis = 86400000L; // 只重新上报24小时内保存的监播

    private DbManager dbHelper;
    private TrackerManager() {
        dbHelper =DbManager.getInstance();
    }

    public static synchronized TrackerManager getInstance() {
        if (instance == null) {
            instance = new TrackerManager();
        }
        return instance;
    }

    /**
     * 上报 需要马上发送的监播
     */
    public static void reportAll(Set<String> impressionUrls) {

        // The set must be non-null; an empty set returns without creating a task.
        if (impressionUrls.isEmpty()) {
            Logger2.warn("没有错误监播历史");
            return;
        }
        TrackUploadTask task = new TrackUploadTask(impressionUrls, null, false);
        task.execute();
    }

    /**
     * 上报多个监播，isMultiRequest 为0时全部成功后执行回调，否则不带回调上报。
     */
    public static void reportWithCallback(int isMultiRequest, ActionListener callback, Set<String> requests) {

        // 0 gives one task that calls back after all URLs succeed; any other value goes through
        // reportAll, and the callback is dropped.
        if (isMultiRequest == 0) {
            TrackUploadTask task = new TrackUploadTask(requests, callback, false);
            task.execute();
        } else {
            TrackerManager.reportAll(requests);
        }
    }

    /**
     * Synchronized so two resends do not each load and then delete the same rows.
     */
    final synchronized void reportPending() {

        TrackUploadTask upload = new TrackUploadTask(loadTrackers(), null, true);
        upload.execute();
    }

    private Set<String> loadTrackers() {
        Set<String> result = new HashSet<String>();
        SQLiteDatabase dbWriter = null;
        Cursor cursor = null;
        // With now at 90,000,000 ms and the default window, earliestRequestTime is 3,600,000, so
        // rows saved before that are not loaded.
        long earliestRequestTime = System.currentTimeMillis() - retentionMillis;
        synchronized (DbManager.class) {
            try {
                dbWriter = dbHelper.openDatabase();
                // Rows come back ordered by last_request_time, but the HashSet drops that order
                // and merges duplicate URLs.
                cursor = dbWriter.query("trackers", new String[]{"_id", "url"}, "last_request_time >= ?", new String[]{String
                        .valueOf(earliestRequestTime)}, null, null, "last_request_time");
                if (cursor.moveToFirst()) {
                    do {
                        String trackerUrl = cursor.getString(cursor.getColumnIndex("url"));
                        result.add(trackerUrl);
                    } while (cursor.moveToNext());
                }
                // Deletes all rows, including ones older than the window; if the query throws
                // first, the delete is skipped and the rows stay.
                dbWriter.delete("trackers", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                SspDeviceUtils.closeQuietly(cursor);
                dbHelper.closeDatabase();
            }
        }
        return result;
    }

    /**
     * removeQuery holds the URL to store. A null or empty value returns before the database is
     * opened, so finally sees a null dbWriter and does not close it.
     */
    final void saveTracker(String removeQuery) {
        SQLiteDatabase dbWriter = null;
        synchronized (DbManager.class) {
            try {
                if (TextUtils.isEmpty(removeQuery)) {
                    Logger2.warn("监播为空");
                    return;
                }

                dbWriter = dbHelper.openDatabase();

                // If setTransactionSuccessful is not reached, endTransaction in finally rolls back
                // the insert.
                dbWriter.beginTransaction();
                Logger2.info("track  : "+removeQuery);
                ContentValues values = new ContentValues();
                values.put("url", removeQuery);
                values.put("last_request_time", System.currentTimeMillis());
                dbWriter.insert("trackers", null, values);
                dbWriter.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dbWriter != null) {
                    if (dbWriter.inTransaction()) {
                        dbWriter.endTransaction();
                    }
                    dbHelper.closeDatabase();
                }
            }
        }
    }
}
