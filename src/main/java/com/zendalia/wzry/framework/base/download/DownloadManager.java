/*
 * Keeps a process-wide list of download items loaded from the database, runs their downloads on a
 * shared executor and mirrors each item's state into a status-bar notification. Items enter
 * through saveItem (or submitAsync on a new thread), are matched against the list, persisted, then
 * dispatched by state: a task starts unless the item is waiting, downloading, installed, or
 * completed with its file present. Task callbacks update the database, the notification and the
 * external listener, then install or open the app and report the matching tracker. The items list,
 * the single listener and the static context are shared state, and most list access holds the
 * instance lock.
 */
package com.zendalia.wzry.framework.base.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.zendalia.wzry.framework.base.TaskExecutor;
import com.zendalia.wzry.framework.base.download.db.DownloadDbManager;
import com.zendalia.wzry.framework.base.download.listener.DownloadListener;
import com.zendalia.base.utils.LogUtils;
import com.zendalia.base.utils.FileUtils;
import com.zendalia.wzry.framework.base.utils.PropertiesUtils;
import com.zendalia.wzry.utils.CommonUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载管理
 */
public class DownloadManager {
    private static final String TAG = "HjDownLoadManager";
    /**
     * Created lazily by getTaskManager and static, so tasks from download() and from startTask all
     * run on the same pool.
     */
    private static volatile TaskExecutor taskManager;
    /**
     * Reassigned on every getInstance call, so the context passed most recently is the one used
     * for tasks, notifications, package queries and database access.
     */
    private static Context appContext;
    private static volatile DownloadManager instance;
    /**
     * In-memory mirror of the stored items, replaced wholesale by loadItems; saveItem matches
     * entries through indexOf, which relies on DownloadItem.equals.
     */
    private ArrayList<DownloadItem> items = new ArrayList<>();
    /**
     * Only ever formats an int, so the text it returns is a whole number that Integer.parseInt
     * accepts.
     */
    private static DecimalFormat sizeFormat = new DecimalFormat("#0.##");
    /**
     * Optional; while null, callbacks are skipped and reportTracker returns early without
     * reporting or clearing anything.
     */
    private DownloadListener listener;

    /**
     * 单例
     *
     * @param context 上下文
     * @return instance
     */
    public static DownloadManager getInstance(Context context) {
        // Assigned before the null check, so an existing instance still picks up the new context.
        appContext = context;
        // Double-checked locking; the volatile field makes a fully constructed instance visible to
        // other threads.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }


    private DownloadManager() {
        // Runs after getInstance has set appContext, which the database lookup in loadItems needs.
        loadItems();
    }

    /**
     * 从DB中加载下载任务
     */
    private void loadItems() {
        items = DownloadDbManager.getInstance(appContext).loadAll();
        for (DownloadItem item : items) {
            // Each stored item is dispatched at startup, so unfinished or missing downloads are
            // restarted when the manager is first created.
            dispatchByState(item);
        }
    }

    /**
     * 开启下载
     *
     * @param downloadUrl url(必传)
     * @param savePath    保存路径 可空
     * @param apkName     保存名称 可空
     * @param description 描述
     * @param listener    监听
     */
    public void download(String downloadUrl, String savePath, String apkName, String description, final DownloadListener2 listener) {
        // buildItem returns null for an empty URL, in which case nothing starts and the listener
        // is never called.
        final DownloadItem sdkItem = buildItem(downloadUrl, savePath, apkName, description);
        if (sdkItem != null) {
            // This path neither adds the item to items nor saves it through DownloadDbManager, so
            // findByUrl and findByPackageName cannot find it; only the caller's listener hears its
            // events.
            final DownloadTask task = new DownloadTask(appContext, sdkItem);
            task.setTaskManager(getTaskManager());
            task.setListener(listener);
            task.process();
        }

    }

    private DownloadItem buildItem(String downloadUrl, String savePath, String apkName, String description) {
        if (TextUtils.isEmpty(downloadUrl)) {
            LogUtils.e(TAG, "downLoadUrl is Empty");
            return null;
        }

        if (TextUtils.isEmpty(savePath)) {
            savePath = FileUtils.getDownloadDir();
        }
        FileUtils.createDirs(savePath);
        // Falls back to a name derived from the URL, e.g. save path "/dl" and name "a.apk" give
        // "/dl/a.apk"; priority is always set to 4 here.
        if (TextUtils.isEmpty(apkName)) {
            apkName = PropertiesUtils.getFileName(downloadUrl);
        }
        final String sdkPath = savePath + File.separator + apkName;
        DownloadItem item = new DownloadItem();
        item.setDownloadUrl(downloadUrl);
        item.setSavePath(sdkPath);
        item.setDescription(description);
        item.setPriority(4);
        return item;
    }

    /**
     * Same double-checked pattern as getInstance, on the class lock and volatile field.
     */
    private TaskExecutor getTaskManager() {
        if (taskManager == null) {
            synchronized (DownloadManager.class) {
                if (taskManager == null) {
                    taskManager = new TaskExecutor(appContext, TaskExecutor.DEFAULT_THREADS);
                }
            }
        }
        return taskManager;
    }

    /**
     * 提交任务
     */
    public void submitAsync(final DownloadItem item) {
        // Moves the database write and dispatch off the caller's thread; saveItem is synchronized,
        // so concurrent submits run one at a time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveItem(item);
            }
        }).start();
    }

    public synchronized void saveItem(DownloadItem item) {
        if (item != null && !TextUtils.isEmpty(item.getDownloadUrl())) {
            // Any caller-supplied save path is overwritten with the default directory, the URL's
            // file name and ".apk", e.g. a URL whose name resolves to "game" gives
            // "<downloadDir>/game.apk".
            final String savePath = FileUtils.getDownloadDir();
            //修剪路径
            item.setSavePath(savePath + File.separator + PropertiesUtils.getFileName(item.getDownloadUrl()) + ".apk");
            FileUtils.createDirs(savePath);
            int index = items.indexOf(item);
            // On a match the stored item keeps its state, progress and save path; only trackers
            // and priority are copied over, and the stored item is what gets saved and dispatched,
            // so the path set above applies only to new items.
            if (index != -1) {
                DownloadItem origin = items.get(index);
                origin.setClickTracker(item.getClickTracker());
                origin.setDownloadedTracker(item.getDownloadedTracker());
                origin.setInstalledTracker(item.getInstalledTracker());
                origin.setOpenTracker(item.getOpenTracker());
                origin.setPriority(item.getPriority());
                item = origin;
            } else {
                items.add(item);
            }
            // A failed save is printed and ignored; the item still stays in the list and is
            // dispatched.
            try {
                DownloadDbManager.getInstance(appContext).save(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dispatchByState(item);
        } else {
            LogUtils.e(TAG, "downLoadUrl is Empty");
        }
    }

    /**
     * Waiting and downloading items already have a task, so nothing is done; completed items only
     * refresh their notification unless the file is gone, in which case they download again;
     * installed items only refresh; every other state, paused included, starts a new task.
     */
    private void dispatchByState(DownloadItem item) {
        switch (item.getCurrentState()) {
            case DownloadItem.STATE_DOWNLOADING:
            case DownloadItem.STATE_WAITING:
                break;
            case DownloadItem.STATE_COMPLETED:
                File file = new File(item.getSavePath());
                if (file.exists()) {
                    updateNotification(item);
                } else {
                    startTask(item);
                }

                break;
            case DownloadItem.STATE_INSTALLED:
                updateNotification(item);
                break;
            default:
                startTask(item);
        }
    }

    public void startTask(DownloadItem item) {
        if (item != null) {
            // Marking the item waiting before the task runs means a second dispatch of the same
            // item falls into the no-op branch instead of starting a duplicate task.
            item.setCurrentState(DownloadItem.STATE_WAITING);
            updateNotification(item);
            DownloadTask task = new DownloadTask(appContext, item);
            task.setTaskManager(getTaskManager());
            // Bridges task events to the database, the notification, the external listener and
            // tracker reporting.
            task.setListener(new DownloadListener2() {

                @Override
                public void onStart(final DownloadItem item) {
                    DownloadDbManager.getInstance(appContext).update(item);
                    updateNotification(item);
                    if (listener != null) {
                        listener.onDownloadStart(item);
                    }
                    // The click tracker is reported when the download actually starts, not when
                    // the item is submitted.
                    reportTracker(item, "click_tracker");
                }

                @Override
                public void onPause(DownloadItem item) {
                    updateNotification(item);
                    if (listener != null) {
                        listener.onDownloadPause(item);
                    }
                }

                @Override
                public void onComplete(final DownloadItem item) {
                    updateNotification(item);
                    if (listener != null) {
                        listener.onDownloadComplete(item);
                    }
                    // If the package is already on the device it is opened, which also removes the
                    // item from the list and database; otherwise the system installer is shown.
                    if (isAppInstalled(item.resolvePackageName(appContext))) {
                        // 若已经安装则直接打开
                        openApp(item);
                    } else {
                        // 安装
                        installApk(item);
                    }
                    DownloadDbManager.getInstance(appContext).update(item);
                    // After reporting, reportTracker asks DownloadDbManager to clear that tracker,
                    // so each one is sent at most once while a listener is set.
                    reportTracker(item, "downloaded_tracker");
                }

                @Override
                public void onCancel(DownloadItem item) {
                    updateNotification(item);
                    if (listener != null) {
                        listener.onDownloadCancel(item);
                    }
                    DownloadDbManager.getInstance(appContext).update(item);
                }

                // Errors update the listener and notification but not the database.
                @Override
                public void onError(DownloadItem item, int errorCode, String errorMsg) {
                    if (listener != null) {
                        listener.onDownloadError(item, errorCode, errorMsg);
                    }
                    updateNotification(item);
                }
            });
            task.process();
        }
    }


    /**
     * Linear scan returning the first item with an equal URL; an empty URL or no match gives null.
     */
    public synchronized DownloadItem findByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (DownloadItem item : items) {
                if (url.equals(item.getDownloadUrl())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Synchronized because it is called both from task callbacks on executor threads and from
     * saveItem.
     */
    public synchronized void updateNotification(DownloadItem item) {
        if (item == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                String contentInfo = "";
                int max = 0;
                int progress = 0;
                String contentText = "";
                String ticker = "";
                Intent btnIntent = new Intent();
                Intent delBtnIntent = new Intent();
                // Percentage from local over total size, e.g. 30 of 120 gives 0.25 × 100 = 25,
                // cast to int, formatted "25", parsed back to 25.
                double pro = item.getLocalFileSize();
                double total = item.getCurrentFileSize();
                String percentStr = sizeFormat.format((int) ((pro / total) * 100));
                progress = Integer.parseInt(percentStr);

                // Only the downloading state shows a progress bar with max 100 and a percentage;
                // other states leave max 0 and empty content info.
                switch (item.getCurrentState()) {
                    case DownloadItem.STATE_DOWNLOADING:
                        btnIntent.setAction("com.base.download.action.ACTION_DOWNLOAD_PUSE");
                        // 显示的百分比限制在0~100之间
                        int rate = progress;
                        // The displayed rate is kept between 0 and 100; the raw progress passed to
                        // setProgress is not clamped.
                        if (rate > 100) {
                            rate = 100;
                        } else if (rate < 0) {
                            rate = 0;
                        }
                        contentInfo = rate + "%";
                        max = 100;
                        delBtnIntent.setAction("com.base.download.action.ACTION_CANCEL_DOWNLOAD");
                        ticker = "正在下载";
                        contentText = "点击暂停下载";
                        break;
                    case DownloadItem.STATE_PAUSED:
                        ticker = "暂停下载";
                        btnIntent.setAction("com.base.download.action.ACTION_DOWNLOAD_CONTINUE");
                        contentText = "点击继续下载";
                        break;
                    case DownloadItem.STATE_WAITING:
                        btnIntent.setAction("com.base.download.action.ACTION_DOWNLOAD_PUSE");
                        ticker = "等待下载中";
                        contentText = "等待下载中";
                        break;
                    case DownloadItem.STATE_COMPLETED:
                        ticker = "下载完成";
                        btnIntent.setAction("com.base.download.action.ACTION_DOWNLOAD_INSTALL");
                        contentText = "点击安装";
                        break;
                    case DownloadItem.STATE_INSTALLED:
                        ticker = "应用安装完成";
                        btnIntent.setAction("com.base.download.action.ACTION_DOWNLOAD_OPEN");
                        contentText = "点击打开应用";
                        break;
                    case DownloadItem.STATE_READY:
                        ticker = "准备开始下载";
                        btnIntent.setAction("com.base.download.action.ACTION_DOWNLOAD_CONTINUE");
                        contentText = "点击开始下载";
                        break;
                    default:
                        // States without a case, such as cancelled, return here and leave the last
                        // posted notification unchanged.
                        return;
                }

                // The URL extra lets whoever receives these broadcasts look the item up again
                // through findByUrl.
                btnIntent.putExtra("download_url", item.getDownloadUrl());
                delBtnIntent.putExtra("download_url", item.getDownloadUrl());
                // The URL hash serves as both PendingIntent request code and notification id, so
                // each URL has one notification that every update replaces; the two intents still
                // differ by action.
                int requestCode = item.getDownloadUrl().hashCode();
                PendingIntent pendingButtonIntent = PendingIntent.getBroadcast(appContext, requestCode, btnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent pendingDelButtonIntent = PendingIntent.getBroadcast(appContext, requestCode, delBtnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The builder is cached on the item so later updates modify it; only the first
                // call sets the icon and timestamp.
                if (item.getNotificationBuilder() != null) {
                    item.getNotificationBuilder()
                            .setProgress(max, progress, false)
                            .setTicker(ticker)
                            .setContentText(contentText)
                            .setContentIntent(pendingButtonIntent)
                            .setDeleteIntent(pendingDelButtonIntent)
                            .setDefaults(32)
                            .setContentInfo(contentInfo)
                            .setContentTitle(item.getName());
                } else {
                    item.setNotificationBuilder(new Notification.Builder(appContext));
                    item.getNotificationBuilder()
                            .setTicker(ticker)
                            .setSmallIcon(android.R.drawable.stat_sys_download_done)
                            .setWhen(System.currentTimeMillis()).setContentTitle(item.getName()).setContentText(contentText)
                            .setContentInfo(contentInfo)
                            .setDefaults(32)
                            .setProgress(max, progress, false)
                            .setContentIntent(pendingButtonIntent)
                            .setDeleteIntent(pendingDelButtonIntent);
                }
                Notification notify = item.getNotificationBuilder().build();
                NotificationManager mgr = (NotificationManager) appContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mgr.notify(requestCode, notify);
            }
        } catch (Exception e) {
            // Any failure while building or posting the notification is printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * 判断应用是否已经安装
     *
     * @return true为已经安装，false为未安装
     */
    public boolean isAppInstalled(String packageName) {
        // An empty name returns false; otherwise every installed application is scanned for an
        // exact package match.
        if (!TextUtils.isEmpty(packageName)) {
            final List<ApplicationInfo> packages = appContext.getPackageManager().getInstalledApplications(0);
            for (ApplicationInfo info : packages) {
                if (info.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Changes only the in-memory state; nothing is saved or shown here.
     */
    public void markPaused(DownloadItem item) {
        if (item != null) {
            item.setCurrentState(DownloadItem.STATE_PAUSED);
        }
    }


    // 安装apk
    public void installApk(DownloadItem item) {
        try {
            // New-task flag is needed because the activity is started from a non-activity context,
            // and the read grant lets the installer open the URI from CommonUtils.apkUri; any
            // failure is only logged.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(CommonUtils.apkUri(appContext, new File(item.getSavePath())),
                    "application/vnd.android.package-archive");
            appContext.startActivity(i);
        } catch (Exception e) {
            LogUtils.e(TAG, "自动调起安装界面失败");
            e.printStackTrace();
        }
    }

    /**
     * Callers must pass a non-null name; returns the first item whose resolved package equals it.
     */
    public synchronized DownloadItem findByPackageName(String pkgName) {
        for (DownloadItem item : items) {
            if (pkgName.equals(item.resolvePackageName(appContext))) {
                return item;
            }
        }
        return null;
    }

    // 监视到应用安装完成的回调
    public void onPackageInstalled(String pkgName) {
        // Items not found are ignored with a log line; a found item is marked installed, its
        // notification and listener updated, its installed tracker reported, and the app opened.
        if (!TextUtils.isEmpty(pkgName)) {
            DownloadItem item = findByPackageName(pkgName);
            if (item == null) {
                LogUtils.i(TAG, "用户安装其他应用，或由于安装时间较长等原因导致超过了60分钟");
                return;
            }
            item.setCurrentState(DownloadItem.STATE_INSTALLED);
            // getInstance returns this same singleton, so this refreshes the item's own
            // notification.
            getInstance(appContext)
                    .updateNotification(item);
            if (listener != null) {
                listener.onInstalled(item);
            }
            reportTracker(item, "installed_tracker");
            getInstance(appContext).openApp(item);
        }
    }

    // 打开应用
    public void openApp(DownloadItem item) {
        try {
            if (item != null) {
                String pkgName = item.resolvePackageName(appContext);
                PackageManager packageManager = appContext.getPackageManager();
                Intent intent = packageManager
                        .getLaunchIntentForPackage(pkgName);
                // When there is no launch intent, the package's launcher activities are queried
                // and an explicit intent is built from the first one.
                if (null == intent) {
                    Intent i = new Intent(Intent.ACTION_MAIN, null);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    i.setPackage(pkgName);
                    List<ResolveInfo> apps = packageManager
                            .queryIntentActivities(i, 0);
                    Iterator<ResolveInfo> iterator = apps.iterator();
                    ResolveInfo ri = iterator.next();
                    if (null != ri) {
                        String packageName = ri.activityInfo.packageName;
                        String className = ri.activityInfo.name;
                        intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName(packageName,
                                className);
                        intent.setComponent(cn);
                    }
                }
                // Once the activity starts, the listener and open tracker are notified and the
                // item is deleted from the database and the list, ending its lifecycle.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
                if (listener != null) {
                    listener.onOpened(item);
                }
                reportTracker(item, "open_tracker");
                DownloadDbManager.getInstance(appContext).delete(item);
                synchronized (this) {
                    items.remove(item);
                }
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "应用启动失败");
            e.printStackTrace();
        }
    }

    /**
     * Only marks the item cancelled, deletes its row and removes it from the list.
     */
    public synchronized void cancelItem(DownloadItem item) {
        if (item != null) {
            item.setCurrentState(DownloadItem.STATE_CANCELLED);
            DownloadDbManager.getInstance(appContext).delete(item);
            items.remove(item);
        }
    }

    /**
     * Replaces the single listener; passing null turns off callbacks and tracker reporting.
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void reportTracker(DownloadItem item, String code) {
        if (item == null || listener == null) {
            return;
        }
        String tracker = "";
        // An unknown code leaves tracker empty, so nothing is reported or cleared.
        switch (code) {
            case "click_tracker":
                tracker = item.getClickTracker();
                break;
            case "downloaded_tracker":
                tracker = item.getDownloadedTracker();
                break;
            case "installed_tracker":
                tracker = item.getInstalledTracker();
                break;
            case "open_tracker":
                tracker = item.getOpenTracker();
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(tracker)) {
            listener.onReportTracker(tracker);
            DownloadDbManager.getInstance(appContext).clearTracker(item, code);
        }
    }
}
