/*
 * Static entry points that create and start banner, interstitial and splash ads. Every show method
 * first calls checkInit, which throws if AdManager has not been initialized. Each then checks the
 * activity and slot id or the SplashAd. A banner's view is added to the activity's content, while
 * interstitial and splash ads call loadAndShow. When the splash path with a target class gets bad
 * arguments, it reports -1281 and still opens the target Activity after a 2-second delay.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.zendalia.ssp.base.utils.AppContext;
import com.zendalia.ssp.base.utils.Logger;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.sdk.listener.AdListener;

public final class NormalAdManager {

    public static void checkInit() {
        // This throws rather than returning, so a missing init fails before any argument checks or
        // listener callbacks.
        if (!AdManager.isAdInit()) {
            throw new RuntimeException("AdManager.init() not call");
        }
    }

    /**
     * 启动延迟任务
     *
     * @param activity    当前Activity
     * @param startIntent startIntent
     */
    public static void startActivityDelayed(final Activity activity, final Intent startIntent) {
        if (null != activity && startIntent != null) {
            // Starts the Activity after 2000 ms and checks isFinishing again at that point, since
            // the Activity may have finished during the delay.
            AppContext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        activity.startActivity(startIntent);
                    }
                }
            }, 2000);
        }
    }

    /**
     * 展示banner广告接口， 可以带参数
     *
     * @param activity 当前Activity
     * @param slotId   广告位id
     * @param gravity  一个或多个位置组合的flags,
     *                 <p> {@link android.view.Gravity#TOP},
     *                 <p> {@link android.view.Gravity#BOTTOM}
     *                 <p> {@link android.view.Gravity#CENTER}
     * @param adl      广告监听回调{@link AdListener}
     */
    public static void showBanner(Activity activity, String slotId, int gravity,
                                  AdListener adl) {
        checkInit();
        if (activity != null && !TextUtils.isEmpty(slotId)) {
            BannerAd bannerAd = new BannerAd(activity, slotId);
            bannerAd.setHjAdListener(adl);
            // WRAP_CONTENT plus the caller's gravity flags position the banner in the content
            // frame; for example Gravity.BOTTOM puts it at the bottom.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = gravity;
            activity.addContentView(bannerAd.getAdView(), lp);
        } else {
            Logger.error("参数中有空参！");
        }
    }

    /**
     * 展示插屏广告接口
     *
     * @param activity 当前Activity
     * @param slotId   广告位id
     * @param adl      广告监听回调{@link AdListener}
     */
    public static void showInsertAdView(Activity activity, String slotId, AdListener adl) {
        checkInit();
        if (activity != null && !TextUtils.isEmpty(slotId)) {
            InsertAd insertAd = new InsertAd(activity, slotId);
            insertAd.setHjAdListener(adl);
            // Load and show happen in one call; the InsertAd is not returned, so the caller only
            // sees events through adl.
            insertAd.loadAndShow();
        } else {
            Logger.error("参数中有空参！");
        }
    }

    /**
     * 加载开屏广告
     *
     * @param activity  当前Activity
     * @param mainClass 广告显示完毕后需要跳转的Activity
     * @param slotId    广告位id
     * @param adl       广告监听回调{@link AdListener}
     */
    public static void showSplashAd(Activity activity,
                                    Class mainClass,
                                    String slotId,
                                    AdListener adl) {
        checkInit();
        if (activity != null && !TextUtils.isEmpty(slotId)) {
            SplashAd splashAd = new SplashAd(activity, mainClass, slotId);
            splashAd.setHjAdListener(adl);
            splashAd.loadAndShow();
        } else {
            Logger.error("参数中有空参！");
            if (adl != null) {
                adl.onAdError("参数中有空参！", -1281);
            }
            // Even with bad arguments the app still moves on to mainClass; startActivityByClass
            // ignores a null activity or class.
            startActivityByClass(activity, mainClass);
        }
    }

    /**
     * Overload for a prebuilt SplashAd; on bad arguments it only logs and reports -1281 and starts
     * no Activity.
     */
    public static void showSplashAd(Activity activity, SplashAd splashAd, AdListener splashListener) {
        checkInit();
        if (activity != null && splashAd != null) {
            splashAd.setHjAdListener(splashListener);
            splashAd.loadAndShow();
        } else {
            Logger.error("参数中有空参！");
            if (splashListener != null) {
                splashListener.onAdError("参数中有空参！", -1281);
            }
        }
    }

    public static void startActivityByClass(Activity activity,
                                            Class cls) {
        if (activity != null && cls != null) {
            // Goes through the same 2-second delayed start.
            startActivityDelayed(activity, new Intent(activity, cls));
        }
    }
}
