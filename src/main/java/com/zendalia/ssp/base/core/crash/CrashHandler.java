/*
 * Catches uncaught exceptions for the whole process and keeps only those whose stack trace text
 * contains the host package name. Each new trace is wrapped in a JSON report with device fields
 * and stored as a row of exception_cache. The exception is then passed on to the handler that was
 * the default before registerHandler. Stored rows are read by getCachedLogs when reportCrashes
 * starts a CrashUploadTask, and clearCache removes them once an upload succeeds.
 */
package com.zendalia.ssp.base.core.crash;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.common.DeviceInfo;
import com.zendalia.ssp.base.core.db.DbManager;
import com.zendalia.ssp.base.core.task2.TaskManager;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.Logger2;

import java.io.Closeable;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 全局异常捕获，捕获到的SDK异常保存至本地数据库，稍后上传
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily by the synchronized getInstance and shared by uploads, which reach the cache
     * through getInstance as well.
     */
    private static CrashHandler instance;

    /**
     * The default handler captured by registerHandler; uncaughtException forwards every exception
     * to it, so the app's usual crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    /**
     * Starts empty, so the first stored trace is never treated as a duplicate; only the single
     * most recent stored trace is remembered.
     */
    private String lastException = "";

    private DbManager dbHelper;

    /**
     * Handed to each CrashUploadTask that reportCrashes creates.
     */
    private volatile TaskManager config;
    private CrashHandler() {
        dbHelper =DbManager.getInstance();
        config =new TaskManager();
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable ex) {

        // Prints the top-level trace and then each cause in the chain into one writer, giving a
        // single text to filter and store.
        StringBuilder stackTrace = new StringBuilder();
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        ex.printStackTrace(writer);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(writer);
            cause = cause.getCause();
        }
        stackTrace.append(stringWriter.toString());
        // The text was already copied out, so closing the writer cannot lose it.
        SspDeviceUtils.closeQuietly(new Closeable[]{writer});

        // Whether a trace is kept depends only on whether this text contains
        // AppContext2.getPackageName() as a substring.
        String crashInfo = stackTrace.toString();



        //检测栈信息是否包含该包名，包含则属于SDK内部崩溃信息
        if(!crashInfo.contains(AppContext2.getPackageName())) {
            Logger2.warn("非SSP-SDK内部崩溃  "+ AppContext2.getPackageName());
            //非sdk崩溃日志不上报
        }else {
            // The comparison is with the previous stored trace only: traces A, A, B, A store A, B
            // and A.
            if (lastException.equals(crashInfo)) {
                Logger2.warn("重复捕获相同LOG,中断上报");
            } else {
                lastException = crashInfo;
                //将捕获的堆栈信息保存至数据库，稍后上报
                String crashInfoJson = buildReportJson(lastException);
                saveToDatabase(crashInfoJson);
            }
        }

        //交给原有的异常处理器继续处理
        if (null != previousHandler) {
            // Runs after either branch, including skipped and duplicate traces, so an exception is
            // never swallowed here.
            previousHandler.uncaughtException(t, ex);
        }


    }

    /**
     * Saves the current default before replacing it, which is what lets uncaughtException chain to
     * it.
     */
    public final void registerHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(instance);
    }

    /**
     * Builds one flat JSON object with SDK and device values, the trace under error_info and the
     * capture time in milliseconds under current_time; net_type becomes a string through
     * concatenation with the empty string.
     */
    private static String buildReportJson(String crashInfo) {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer
                    .object()
                    .key("svr").value(DeviceInfo.sdkVersion)
                    .key("device").value(DeviceInfo.getDeviceName())
                    .key("cuid").value(DeviceInfo.getIpAddress())
                    .key("client_id").value(DeviceInfo.getEncryptedSlot0Imei())
                    .key("device_id").value(DeviceInfo.getEncryptedMac())
                    .key("app_id").value(DeviceInfo.channelId)
                    .key("ovr").value(DeviceInfo.getOsVersion())
                    .key("info_ms").value(DeviceInfo.getImei())
                    .key("os_id").value(DeviceInfo.getAndroidId())
                    .key("net_type").value(""+ SspDeviceUtils.getNetworkTypeDetail())
                    .key("sn").value(DeviceInfo.sdkName)
                    .key("os_level").value(DeviceInfo.getSdkInt())
                    .key("channel_id").value(DeviceInfo.protocolVersion)
                    .key("error_info").value(crashInfo)
                    .key("current_time").value(System.currentTimeMillis())
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }

    /**
     * Each report becomes one exception_msg row; locking DbManager.class serialises this write
     * with TrackerManager's database work, and the finally block closes the database even if
     * insert throws.
     */
    private synchronized void saveToDatabase(String crashInfoJson) {
        SQLiteDatabase dbWriter = dbHelper.openDatabase();
        synchronized (DbManager.class) {
            try {
                ContentValues values = new ContentValues();
                values.put("exception_msg", crashInfoJson);
                dbWriter.insert("exception_cache", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.closeDatabase();
            }
        }
    }
    /**
     * Maps each row's _id to its stored JSON, so identical report texts stay separate entries;
     * yields an empty map when the table is empty or the query fails.
     */
    synchronized final Map<String, String> getCachedLogs() {
        Map<String, String> result = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            SQLiteDatabase dbReader = dbHelper.openDatabase();
            cursor = dbReader.query("exception_cache", new String[]{"_id", "exception_msg"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // Indexes 0 and 1 follow the projection order _id, exception_msg.
                    result.put(cursor.getString(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SspDeviceUtils.closeQuietly(cursor);
            dbHelper.closeDatabase();
        }
        return result;
    }

    /**
     * Deletes every row of exception_cache; CrashUploadTask calls this only after a successful
     * upload.
     */
    synchronized final void clearCache() {
        try {
            SQLiteDatabase dbWriter = dbHelper.openDatabase();
            dbWriter.delete("exception_cache", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭数据库连接
            dbHelper.closeDatabase();
        }
    }

    /**
     * Builds a fresh task on each call; CrashUploadTask.execute decides whether anything is
     * actually sent.
     */
    public final void reportCrashes() {
        CrashUploadTask task = new CrashUploadTask();
        task.setProcessor(config);
        task.execute();
    }







}
