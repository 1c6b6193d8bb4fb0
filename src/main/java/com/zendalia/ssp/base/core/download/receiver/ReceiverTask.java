/*
 * Turns one broadcast Intent into a call on the DownloadManager singleton for the given Context.
 * The action chooses the call, and the action is then logged.
 */
package com.zendalia.ssp.base.core.download.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zendalia.ssp.base.device.Logger2;
import com.zendalia.ssp.base.core.download.model.DownloadItem;
import com.zendalia.ssp.base.core.download.DownloadManager;

final class ReceiverTask implements Runnable {

    private Intent intent;
    private Context context;

    ReceiverTask(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final void run() {
        // The action must be non-null, because a switch on a null String throws
        // NullPointerException.
        String action = intent.getAction();
        String url = intent.getStringExtra(DownloadReceiver.EXTRA_DOWNLOAD_URL);
        // The task is looked up by the URL extra for every action, even those that never use it,
        // and it is passed on unchecked.
        DownloadItem task = DownloadManager.getInstance(context).findByUrl(url);
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
                // Package-added broadcasts carry a data URI of the form package:<name>, so the
                // scheme-specific part is the installed package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                DownloadManager.getInstance(context).onPackageInstalled(packageName);
                break;
            case DownloadReceiver.ACTION_PAUSE:
                DownloadManager.getInstance(context).markPaused(task);
                break;
            case DownloadReceiver.ACTION_CONTINUE:
                DownloadManager.getInstance(context).startDownload(task);
                break;
            case DownloadReceiver.ACTION_INSTALL:
                DownloadManager.getInstance(context).installApk(task);
                break;
            case DownloadReceiver.ACTION_OPEN:
                String packName = intent.getStringExtra(DownloadReceiver.EXTRA_PACKAGE_NAME);
                // If the notification id extra is absent, -1 is passed.
                int notifyId = intent.getIntExtra(DownloadReceiver.EXTRA_NOTIFICATION_ID, -1);
                DownloadManager.getInstance(context).launchApp(packName, notifyId);
                break;
            case DownloadReceiver.ACTION_CANCEL:
                DownloadManager.getInstance(context).cancelTask(task);
                break;
            // Any connectivity change resumes tasks with true. Actions not listed here reach only
            // the log line.
            case ConnectivityManager.CONNECTIVITY_ACTION:
                DownloadManager.getInstance(context).resumeTasks(true);
                break;
        }
        Logger2.debug("DownloadReceiver Action   :  " + action);
    }
}
