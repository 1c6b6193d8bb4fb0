/*
 * Downloads an APK in the background, shows its progress in a notification and then opens the
 * system installer for it. A caller gets the single instance through getHjAppDownload and calls
 * downNewFile. That method refuses duplicate ids or package names, registers the download in the
 * static maps, posts a notification and hands the work to a five-thread pool. The worker streams
 * the HTTP body to external storage and sends progress, finish or error messages to
 * DownloadHandler. The handler runs on the Looper of the thread that built the instance, redraws
 * the notification, informs the caller's UpdateListener and clears the bookkeeping when a download
 * ends.
 */
package com.zendalia.wzry.content.updata;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.ui.activity.ReplacFragmentActivity;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Lazily created singleton; most state is static, so it is shared by every download that the
 * single instance runs.
 */
public class HjAppDownload {
    /**
     * Created once in the constructor; worker threads post to it so that notification and listener
     * work happens on the creating thread's Looper.
     */
    private static DownloadHandler mHandler;
    private static NotificationManager mNotificationManager;
    /**
     * One RemoteViews shared by all downloads; each downNewFile call replaces it, and every later
     * SEND_UPDATA message draws into the current one.
     */
    private static RemoteViews mContentView;
    //调度器
    private static ExecutorService mExecutorService = Executors.newFixedThreadPool(HjAppDownload.MAX_EXECUTORSERVICE_CNT);
    /**
     * Sizes the executor above: at most five downloads run at the same time, and further tasks
     * wait in the fixed pool's queue.
     */
    public static final int MAX_EXECUTORSERVICE_CNT = 5;
    private UpdateListener mListener;
    /**
     * Per-download callbacks keyed by the same id as the notification; entries are removed when a
     * download finishes or fails.
     */
    private Map<Integer, UpdateListener> mListeners = new HashMap<Integer, UpdateListener>();


    /**
     * Message codes for DownloadHandler.what; the worker thread sends the update, finish and
     * exception codes.
     */
    private static final int SEND_DEFAULT = 0; // 默认修改


    private static final int SEND_UPDATA = 3; // 更新进度
    private static final int SEND_DOWNLOAD_FINISH = 2; // 完成下载
    private static final int SEND_EXCEPTION = 4; // 异常
    /**
     * Set once by the constructor and used to build intents, pending intents and the installer
     * launch.
     */
    public static Context mContext;
    //已下载百分比
    public static Map<Integer, Integer> mDownload = new HashMap<Integer, Integer>();

    /**
     * Used as a set of package names now downloading; key and value are the same string, which the
     * handler removes on finish or error.
     */
    public static Map<String, String> mDownLoadUrl = new HashMap<String, String>();

    //取消下载标志
    private static boolean mCancelUpdate = false;

    //最大超时时间
    private static final int MAX_CONNECTIONTIMEOUT = 15 * 1000; // 默认15秒
    //最大超时时间
    private static final int MAX_SETSOTIMEOUT = 15 * 1000;
    /**
     * Package name of the running app, needed to build the notification RemoteViews.
     */
    private static String mPackageName;

    /**
     * Stays null until the singleton exists, so isNetworkConnected reports false before that.
     */
    private static ConnectivityManager mConnectivityManager;
    private static HjAppDownload download;
    /**
     * Rebuilt for each new download; both update and finish messages rebuild the notification from
     * this latest builder.
     */
    private NotificationCompat.Builder builder;
    /**
     * Bundle key under which every message carries the package name, so the handler can clear the
     * right entry in mDownLoadUrl.
     */
    private static final String MSG_DOWN_FILE_NAME = "name";
    private static final String MSG_DOWN_FILE_URL = "url";
        private static final String START_DOWNLOAD = "盒子开始下载";
    private static final String TOAST_WARN = "网络异常,请检查网络";


    /**
     * Must be called on a thread that has a Looper (normally the main thread), because the handler
     * is bound to Looper.myLooper().
     */
    private HjAppDownload(Context applicationContext) {
        mContext = applicationContext;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mHandler = new DownloadHandler(Looper.myLooper(), mContext);
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mPackageName = mContext.getPackageName();
    }

    /**
     * The context of the first call is kept; contexts passed in later calls are ignored once the
     * instance exists.
     */
    public static HjAppDownload getHjAppDownload(Context context) {
        if (download == null) {
            download = new HjAppDownload(context);
        }
        return download;

    }


    /**
     * 下载盒子
     *
     * @param url         地址
     * @param packageName 包名
     */
    public void downNewFile(final String url, final int id, final String packageName, final UpdateListener listener) {
        // The listener is stored even when the duplicate or network check below returns early.
        this.mListener = listener;
        // Rejects a second request with an id or package name that is already registered, so one
        // id maps to exactly one notification and listener.
        if (mDownload.containsKey(id) || mDownLoadUrl.containsKey(packageName)) {
            return;
        }
        // Returns without a toast or callback when no network is active.
        if (!isNetworkConnected()) {
            return;
        }

        // The notification starts at 0% of a maximum of 100; DownloadHandler later writes the
        // title and new percentages into the same RemoteViews.
        builder = new NotificationCompat.Builder(
                MyApplication.getMyContext());
        builder.setSmallIcon(R.drawable.ic_launcher);
        // 点击后是否自动删除通知条
        builder.setAutoCancel(true);
        builder.setTicker(packageName + START_DOWNLOAD);
        mContentView = new RemoteViews(mPackageName, R.layout.notification_item);
        mContentView.setTextViewText(R.id.notificationPercent, "0%");
        mContentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        builder.setContent(mContentView);
        // Tapping the notification opens ReplacFragmentActivity as a launcher-style entry;
        // NEW_TASK is needed because the activity is started from a non-activity context.
        Intent intent = new Intent(
                Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mContext, ReplacFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The download id doubles as the request code, so each download gets its own PendingIntent
        // and notification slot.
        PendingIntent pi = PendingIntent.getActivity(mContext, id, intent, 0);
        builder.setContentIntent(pi);
        //默认下载0%
        mDownload.put(id, 0);
        // Registered before the worker starts, so the first progress message can already find the
        // listener.
        mListeners.put(id, listener);
        // 存放下载文件包名
        mDownLoadUrl.put(packageName, packageName);
        // Notification id equals the download id; later updates with the same id replace this
        // notification.
        mNotificationManager.notify(id, builder.build());

        ToastUtils.showToast(packageName + "," + START_DOWNLOAD);

        // Runs asynchronously; this method returns as soon as the task is queued.
        downFile(url, id, packageName);
    }

    // 是否有下载任务正在进行
    public static boolean isContainsKey = false;

    /**
     * 下载文件
     */
    private static void downFile(final String url, final int id,
                                 final String packageName) {

        // A single flag for all downloads: set when any task is queued, cleared when any download
        // finishes or fails.
        isContainsKey = true;
        mExecutorService.execute(new Runnable() {

            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                File file = null;
                BufferedOutputStream bos = null;
                try {
                    // Both the connect timeout and the read timeout are 15 000 ms; a stalled read
                    // throws and takes the IOException path.
                    BasicHttpParams httpParams = new BasicHttpParams();
                    // 设置连接超时和 Socket 超时
                    HttpConnectionParams.setConnectionTimeout(httpParams,
                            MAX_CONNECTIONTIMEOUT);
                    HttpConnectionParams.setSoTimeout(httpParams, MAX_SETSOTIMEOUT);
                    HttpClient client = new DefaultHttpClient(httpParams);
                    HttpGet get = new HttpGet(url.trim());
                    HttpResponse response = client.execute(get);
                    // Only HTTP 200 leads to a file; any other status posts an exception message
                    // with the network warning text.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity entity = response.getEntity();
                        // Declared body length, used as the denominator for the percentage.
                        long length = entity.getContentLength();
                        is = entity.getContent();
                        if (is != null) {
                            File dir = new File(Environment
                                    .getExternalStorageDirectory(),
                                    "zendalia/wanka/download");
                            // Creates download/ under external storage on first use.
                            if (!dir.exists() && !dir.isDirectory()) {
                                dir.mkdirs();
                            }
                            // The name joins package name and id, e.g. package "com.example.game"
                            // with id 7 gives com.example.game_7.apk.
                            file = new File(Environment
                                    .getExternalStorageDirectory(),
                                    "zendalia/wanka/download/" + packageName + "_" + id + ".apk");
                            file.mkdirs();
                            // An existing file with this path is deleted, so each download starts
                            // from an empty file.
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                            file.createNewFile();
                            BufferedInputStream bis = new BufferedInputStream(is);
                            fos = new FileOutputStream(file);
                            bos = new BufferedOutputStream(fos);

                            long readLength = 0;
                            int len;
                            int oldPercent = 0;
                            int percent = 0;
                            // Reads in 1 MiB chunks, so progress is checked at most once per
                            // megabyte read.
                            byte[] buf = new byte[1024 * 1024];

                            //发送当前进度
                            mDownload.put(id, percent);
                            // Reports 0% first so the notification gets its title even before any
                            // bytes arrive.
                            Message msg = mHandler.obtainMessage(SEND_UPDATA,
                                    percent);
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString(MSG_DOWN_FILE_NAME, packageName);
                            msg.setData(dataBundle);
                            msg.arg1 = id;
                            mHandler.sendMessage(msg);


                            // Also stops when mCancelUpdate is true, leaving a partial file that
                            // the branch after the loop deletes.
                            while ((len = bis.read(buf)) != -1 && !mCancelUpdate) {
                                bos.write(buf, 0, len);
                                readLength += len;
                                // Computed in double before truncation, e.g. 3 000 000 of 10 000
                                // 000 bytes gives 30.
                                percent = (int) ((double) readLength / length * 100);
                                oldPercent = mDownload.get(id);
                                // Throttles messages to steps of at least two points: with 30
                                // stored, 31 sends nothing, 32 is stored and sent.
                                if (percent - oldPercent >= 2) {
                                    mDownload.put(id, percent);
                                    msg = mHandler.obtainMessage(SEND_UPDATA,
                                            percent);
                                    dataBundle = new Bundle();
                                    dataBundle.putString(MSG_DOWN_FILE_NAME, packageName);
                                    msg.setData(dataBundle);
                                    msg.arg1 = id;
                                    mHandler.sendMessage(msg);
                                }
                            }
                            // The buffered stream is flushed and closed before the file stream, so
                            // every byte is on disk before the finish message hands the file to
                            // the installer.
                            bos.flush();
                            bos.close();
                            fos.flush();
                            fos.close();
                            is.close();
                            bis.close();
                        }
                        // The File travels in msg.obj so the handler can pass it to the listener
                        // and the installer.
                        if (!mCancelUpdate) {
                            //消息标示
                            Message msg = mHandler.obtainMessage(SEND_DOWNLOAD_FINISH,
                                    file);
                            msg.arg1 = id;
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString(MSG_DOWN_FILE_NAME, packageName);
                            msg.setData(dataBundle);

                            mHandler.sendMessage(msg);
                        } else {
                            // 如果取消下载则删除
                            file.delete();
                        }
                    } else {
                        // No file was created on this path, so only the handler's cleanup runs.
                        Message msg = mHandler.obtainMessage(SEND_EXCEPTION,
                                TOAST_WARN);
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString(MSG_DOWN_FILE_NAME, packageName);
                        msg.setData(dataBundle);
                        msg.arg1 = id;
                        mHandler.sendMessage(msg);
                    }
                } catch (ClientProtocolException e) {
                    // The three catch blocks act the same way: drop any partial file and send
                    // SEND_EXCEPTION, so the handler always clears the id and package entries.
                    if (file != null && file.exists())
                        file.delete();
                    Message msg = mHandler.obtainMessage(SEND_EXCEPTION,
                            TOAST_WARN);
                    msg.arg1 = id;
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString(MSG_DOWN_FILE_NAME, packageName);
                    msg.setData(dataBundle);
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    if (file != null && file.exists())
                        file.delete();
                    Message msg = mHandler.obtainMessage(SEND_EXCEPTION,
                            TOAST_WARN);
                    msg.arg1 = id;
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString(MSG_DOWN_FILE_NAME, packageName);
                    msg.setData(dataBundle);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    if (file != null && file.exists())
                        file.delete();
                    Message msg = mHandler.obtainMessage(SEND_EXCEPTION,
                            TOAST_WARN);
                    msg.arg1 = id;
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString(MSG_DOWN_FILE_NAME, packageName);
                    msg.setData(dataBundle);
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 打开系统安装界面安装下载的apk
     *
     * @param file 文件
     */
    private void Instanll(File file, Context context) {
        try {
            // Quietly does nothing without a file or context; any exception while starting the
            // installer is printed and swallowed.
            if (file == null || context == null)
                return;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Read permission lets the installer open the URI returned by CommonUtils.apkUri;
            // NEW_TASK allows launching from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(CommonUtils.apkUri(context, file),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inner class, so it reaches the instance's builder, listeners and Instanll; every branch
     * reads the download id from msg.arg1.
     */
    class DownloadHandler extends Handler {
        private Context context;

        public DownloadHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // A null message is ignored; unknown codes fall through to default.
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case SEND_DEFAULT:
                        ToastUtils.showToast(msg.obj.toString());
                        // 该进程下载数据
                        mDownload.remove(msg.arg1);
                        break;
                    // Reports the failure through HjAppUpdateErrorProcessor and then removes every
                    // record of the id and package, so the same download can be requested again.
                    case SEND_EXCEPTION:
                        ToastUtils.showToast(msg.obj.toString());
                        ToastUtils.showToast(msg.obj.toString());
                        // 上报更新失败
                        new HjAppUpdateErrorProcessor(mContext, true).process();
                        //当下载异常时将下载清除
                        mDownload.remove(msg.arg1);
                        // The package name comes from the Bundle because arg1 holds only the id.
                        mDownLoadUrl.remove(msg.getData().getString(MSG_DOWN_FILE_NAME));
                        mListeners.remove(msg.arg1);
                        mNotificationManager.cancel(msg.arg1);
                        isContainsKey = false;
                        break;

                    // The percentage shown is read from mDownload rather than msg.obj; both hold
                    // the same value because the worker stores it just before sending.
                    case SEND_UPDATA:
                        Intent i = new Intent(mContext,
                                ReplacFragmentActivity.class);
                        PendingIntent pg = PendingIntent.getActivity(mContext,
                                msg.arg1, i, 0);
                        mContentView.setTextViewText(R.id.notificationTitle, msg.getData().getString(MSG_DOWN_FILE_NAME));
                        mContentView.setTextViewText(R.id.notificationPercent, mDownload.get(msg.arg1) + "%");
                        // The listener receives the same percentage as the notification, on the
                        // handler's thread.
                        UpdateListener updateListener = mListeners.get(msg.arg1);
                        if (updateListener != null) {
                            updateListener.upProgress(mDownload.get(msg.arg1));
                        }
                        mContentView.setProgressBar(R.id.notificationProgress, 100,
                                mDownload.get(msg.arg1), false);
                        // The notification is rebuilt from the latest builder and posted under
                        // this id, replacing the earlier one.
                        builder.setContent(mContentView);
                        mNotificationManager.notify(msg.arg1, builder.build());
                        break;
                    // The handler posts the notification one last time, then cancels it and clears
                    // the id and package records.
                    case SEND_DOWNLOAD_FINISH:

                        Intent i2 = new Intent(mContext,
                                ReplacFragmentActivity.class);
                        pg = PendingIntent.getActivity(mContext, msg.arg1,
                                i2, 0);
                        mNotificationManager.notify(msg.arg1, builder.build());
                        // 删除保存的变量
                        mDownload.remove(msg.arg1);
                        mDownLoadUrl.remove(msg.getData().getString(MSG_DOWN_FILE_NAME));
                        mNotificationManager.cancel(msg.arg1);
                        // Removing the listener here means upSuccess fires at most once per
                        // download id.
                        updateListener = mListeners.remove(msg.arg1);
                        if (updateListener != null) {
                            updateListener.upSuccess((File) msg.obj);
                        }
                        // The installer opens after the listener runs, using the context given to
                        // the handler.
                        Instanll((File) msg.obj, context);
                        isContainsKey = false;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 网络是否连接
     */
    public static boolean isNetworkConnected() {
        // Needs an active network that reports itself available; returns false when the manager is
        // missing or no network is active.
        NetworkInfo ni = null;
        if (mConnectivityManager != null) {
            ni = mConnectivityManager.getActiveNetworkInfo();
        }
        return ni != null && ni.isAvailable();
    }

    /**
     * Both methods are called on the handler's thread: upProgress with a percentage from 0 to 100,
     * upSuccess with the saved APK file.
     */
    public interface UpdateListener {
        public void upProgress(int progress);

        public void upSuccess(File file);
    }
}
