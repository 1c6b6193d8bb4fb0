package com.zendalia.wzry;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zendalia.wzry.ui.activity.ReturnActivity;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.wzry.utils.AppConfig;
import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.SpUtils;

/**
 * 全局Application：持有全局Context、主线程Handler和主线程。
 */
public class MyApplication extends Application {
    /**
     * ReturnActivity（开屏广告）显示期间为false。
     */
    public static boolean showAd = true;
    private static Context myContext;
    private static Handler myHandler;
    private static Thread mainThread;

    @Override
    public void onCreate() {
        super.onCreate();
        // The statics are set before the SDK init and lifecycle callbacks, which may already read
        // getMyContext().
        myContext = this;
        myHandler = new Handler(Looper.getMainLooper());
        mainThread = Looper.getMainLooper().getThread();
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        // 初始化广告SDK，评论列表的原生广告读取 initad
        SpUtils.putInt(ConfigKeys.initAd, AdManager.init(this, AppConfig.channelId) ? 1 : 0);
    }

    public static Context getMyContext() {
        return myContext;
    }

    public static Handler getMyHanlder() {
        return myHandler;
    }

    public static Thread getMainThread() {
        return mainThread;
    }

    /**
     * 应用从后台回到前台时（没有界面在前台之后又有界面启动）显示开屏页ReturnActivity；开屏页显示期间showAd为false。
     */
    private static class ForegroundTracker implements ActivityLifecycleCallbacks {
        /**
         * The number of activities currently started. It returns to 0 only when none is visible.
         */
        private int started;
        private boolean inBackground;

        @Override
        public void onActivityStarted(Activity activity) {
            // Example: all activities stopped, inBackground true, and one restarts. started goes
            // from 0 to 1, so ReturnActivity launches once, unless showAd is false.
            if (started++ == 0 && inBackground && showAd) {
                activity.startActivity(new Intent(activity, ReturnActivity.class));
            }
            // Cleared on every start, so only the first start after going to the background can
            // trigger the splash.
            inBackground = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // A rotation stops and restarts the activity. isChangingConfigurations keeps that from
            // counting as going to the background.
            if (--started == 0 && !activity.isChangingConfigurations()) {
                inBackground = true;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
