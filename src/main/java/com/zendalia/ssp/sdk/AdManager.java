/*
 * Static entry point of the SDK. init checks for a context and a non-empty channel id, stores them
 * through AppContext2 and DeviceInfo, and hands the rest of setup to a background pool. Each show
 * and listener method first asks isInitialized, which rebuilds its answer from those two stored
 * values, and does nothing if the answer is false, so init must run first. The real work is passed
 * to AdShower or to the ad object itself. release removes the download receiver registration and
 * shuts the thread pools.
 */
package com.zendalia.ssp.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zendalia.ssp.sdk.listener.AdListener;
import com.zendalia.ssp.sdk.listener.NativeAdListener;
import com.zendalia.ssp.sdk.ad.AdShower;
import com.zendalia.ssp.sdk.ad.NativeAd;
import com.zendalia.ssp.sdk.ad.SplashAd;
import com.zendalia.ssp.base.core.common.DeviceInfo;
import com.zendalia.ssp.base.core.crash.CrashHandler;
import com.zendalia.ssp.base.core.download.DownloadManager;
import com.zendalia.ssp.base.core.download.receiver.DownloadReceiver;
import com.zendalia.ssp.base.core.request.hosts.HostMappingCache;
import com.zendalia.ssp.base.core.task2.ThreadPools;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.Logger2;
import com.zendalia.ssp.base.dex.DexManager;

/**
 * SDK管理类
 */
public final class AdManager {

    /**
     * Private constructor, because the class only offers static methods.
     */
    private AdManager() {
    }

    /**
     * SDK初始化方法
     * 
     * @param context
     *            Application或者Activity的Context
     * @param channelId
     *            渠道标识
     * @return 初始化成功/失败的布尔结果
     */
    public static boolean init(Context context, String channelId) {
        // Delegates to the three-argument init with test mode off.
        return init(context, channelId, false);
    }

    /**
     * SDK初始化方法。
     * 
     * @param context
     *            Application或者Activity的Context
     * @param channelId
     *            渠道标识
     * @param isTestMode
     *            是否开启测试模式
     * @return 初始化成功/失败的布尔结果
     */
    public static boolean init(final Context context, final String channelId, boolean isTestMode) {

        // Both a context and a non-empty channel id are required. On failure nothing is stored and
        // false is returned, so isInitialized stays false.
        boolean valid = context != null && !TextUtils.isEmpty(channelId);
        if (valid) {
            // The context and channel id are stored synchronously before init returns. So
            // isInitialized is true right after a successful call, even while the components below
            // are still starting.
            AppContext2.init(context, isTestMode);
            DeviceInfo.init(channelId);
            // Component setup runs on the single pool, so init returns without waiting for it.
            ThreadPools.getSinglePool().execute(new Runnable() {
                @Override
                public void run() {
                    initComponents(context);
                }
            });
        }

        // The result reflects only the argument check, not whether the background setup succeeded.
        return valid;
    }

    /**
     * 设置原生广告监听器
     */
    public static void setNativeListener(final NativeAd ad, final NativeAdListener listener) {
        // The call is ignored when the SDK is not initialized or ad is null. In NativeAd, setting
        // the listener is also what sends the request.
        if (isInitialized() && ad != null) {
            ad.setListener(listener);
        }
    }

    /**
     * 展示开屏广告
     * 
     * @param splash
     *            开屏广告
     */
    public static void showSplashAd(final Activity activity, final SplashAd splash) {
        // Passes a null listener, so argument errors reach only the log.
        if (isInitialized()) {
            AdShower.showSplashAd(activity, splash, null);
        }
    }

    public static void showSplashAd(final Activity activity, final SplashAd splash, final AdListener listener) {
        if (isInitialized()) {
            AdShower.showSplashAd(activity, splash, listener);
        }
    }

    /**
     * 展示开屏广告
     * 
     * @param clazz
     *            用于跳转的Activity声明类型
     * @param sid
     *            数据请求参数
     */
    public static void showSplashAd(final Activity activity, final Class clazz, final String sid) {
        showSplashAd(activity, clazz, sid, null);
    }

    public static void showSplashAd(final Activity activity, final Class clazz, final String sid, final AdListener listener) {
        if (isInitialized()) {
            AdShower.showSplashAd(activity, clazz, sid, listener);
        }
    }

    /**
     * 展示插屏广告
     * 
     * @param sid
     *            请求广告的adSpaceId
     */
    public static void showInsertAd(final Activity activity, final String sid) {
        showInsertAd(activity, sid, null);
    }

    public static void showInsertAd(final Activity activity, final String sid, final AdListener listener) {
        if (isInitialized()) {
            AdShower.showInsertAd(activity, sid, listener);
        }
    }

    /**
     * 展示Banner广告。一个adSlotId只支持一个广告位
     * 
     * @param sid
     *            请求广告的adSpaceId
     * @param gravity
     *            对齐位置
     * @see android.view.Gravity
     */
    public static void showBannerAd(final Activity activity, final String sid, final int gravity) {
        // gravity is a Gravity constant that positions the banner inside the activity's content
        // frame.
        showBannerAd(activity, sid, gravity, null);
    }

    public static void showBannerAd(final Activity activity, final String sid, final int gravity, final AdListener listener) {
        if (isInitialized()) {
            AdShower.showBannerAd(activity, sid, gravity, listener);
        }
    }

    /**
     * 释放SDK
     */
    public static void release() {
        if (isInitialized()) {
            DexManager.getInstance(AppContext2.getContext()).startUpdate();
            DownloadReceiver.unregister(AppContext2.getContext());
            ThreadPools.shutdownAll();
        }
    }

    public static boolean isInitialized() {

        // Derived only from stored state: the context held by AppContext2 and the channel id that
        // init put into DeviceInfo.
        boolean valid = AppContext2.getContext() != null && !TextUtils.isEmpty(DeviceInfo.channelId);

        if (!valid) {
            // Logs the current context value, which helps tell a missing context apart from a
            // missing channel id.
            Logger2.info("\u672a\u521d\u59cb\u5316\uff01Utils.getContext()==" + AppContext2.getContext());
        }

        return valid;
    }

    /**
     * Runs on the background pool in a fixed order: crash handler, dex setup, host mapping cache
     * and refresh, download receiver, then download manager.
     */
    private static void initComponents(Context context) {
        CrashHandler.getInstance().registerHandler();
        DexManager.getInstance(context).init();
        HostMappingCache.getInstance();
        HostMappingCache.refresh();
        DownloadReceiver.register(context);
        DownloadManager.getInstance(context);
    }

    /**
     * 显示模式不是DOUBLE时故意抛出空指针异常
     */
    public static void assertInitialized() {
        if (DeviceInfo.getDisplayMode() != DeviceInfo.DisplayMode.DOUBLE) {
            String msg = null;
            msg.toString();
        }
    }
}
