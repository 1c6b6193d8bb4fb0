/*
 * Registers one shared receiver for app installs, the five download-control actions and
 * connectivity changes, then passes each delivered intent to a ReceiverTask on the pool from
 * ThreadPools.getSinglePool(). The three static filters double as registration flags, so repeat
 * register calls add nothing already present. unregister clears those flags and removes the shared
 * instance, so a later register call adds all three registrations again.
 */
package com.zendalia.ssp.base.core.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.zendalia.ssp.base.core.task2.ThreadPools;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Senders must use these exact action strings to match the download filter below.
     */
    public static final String ACTION_PAUSE = "com.ssp.download.action.ACTION_DOWNLOAD_PAUSE";
    public static final String ACTION_CONTINUE = "com.ssp.download.action.ACTION_DOWNLOAD_CONTINUE";
    public static final String ACTION_INSTALL = "com.ssp.download.action.ACTION_DOWNLOAD_INSTALL";
    public static final String ACTION_OPEN = "com.ssp.download.action.ACTION_DOWNLOAD_OPEN";
    public static final String ACTION_CANCEL = "com.ssp.download.action.ACTION_CANCEL_DOWNLOAD";

    public static final String EXTRA_DOWNLOAD_URL = "download_url";
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";

    /**
     * A non-null filter means its registration has already been made; register and unregister both
     * check or reset these under the class lock.
     */
    private static IntentFilter packageFilter;
    private static IntentFilter downloadFilter;
    private static IntentFilter networkFilter;

    /**
     * One instance backs all three registrations, so a single unregisterReceiver call removes them
     * together.
     */
    private static DownloadReceiver instance = new DownloadReceiver();

    public static synchronized void register(Context context) {
        try {
            if (packageFilter == null) {
                packageFilter = new IntentFilter();
                // Package broadcasts carry a package: data URI, so without this scheme the filter
                // would not match ACTION_PACKAGE_ADDED.
                packageFilter.addDataScheme("package");
                packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                context.registerReceiver(instance, packageFilter);
            }
            if (downloadFilter == null) {
                downloadFilter = new IntentFilter();
                downloadFilter.addAction(ACTION_PAUSE);
                downloadFilter.addAction(ACTION_CONTINUE);
                downloadFilter.addAction(ACTION_INSTALL);
                downloadFilter.addAction(ACTION_OPEN);
                downloadFilter.addAction(ACTION_CANCEL);
                // From API 33 the not-exported flag keeps other apps from delivering these
                // download actions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(instance, downloadFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    // Only senders that hold this app's signature permission reach the download actions.
                    context.registerReceiver(instance, downloadFilter, context.getPackageName() + ".permission.SSP_DOWNLOAD", null);
                }
            }
            if (networkFilter == null) {
                networkFilter = new IntentFilter();
                networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(instance, networkFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the filters before unregistering, so the next register call registers all three
     * again.
     */
    public static synchronized void unregister(Context context) {
        try {
            if (packageFilter != null) {
                packageFilter = null;
            }
            if (downloadFilter != null) {
                downloadFilter = null;
            }
            if (networkFilter != null) {
                networkFilter = null;
            }
            context.unregisterReceiver(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        // The handling runs on a pool thread instead of the receiver's own thread, with the intent
        // and context passed to the task.
        ThreadPools.getSinglePool().execute(new ReceiverTask(intent, context));
    }
}
