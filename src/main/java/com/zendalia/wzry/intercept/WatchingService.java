package com.zendalia.wzry.intercept;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Android 5.0以下代替辅助功能，让拦截所在的进程留在后台（发现页在R.bool.use_watching_service为true时启动）
 */
public class WatchingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound; null refuses binding.
        return null;
    }
}
