/*
 * Checks the arguments for each ad kind, then creates or drives the ad object. Splash ads get
 * their listener and are started, insert ads are built and started, and banners are built and
 * added to the activity's content view, where attaching starts the load. Every public method first
 * calls ensureInitialized, which throws if AdManager is not ready. If a splash ad requested by
 * slot id has bad arguments, the listener gets error -1281 and the home activity is still launched
 * two seconds later.
 */
package com.zendalia.ssp.sdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.sdk.listener.AdListener;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.Logger2;

public final class AdShower {

    public static void showSplashAd(Activity activity, SplashAd splash, AdListener listener) {
        // Throws a RuntimeException instead of returning quietly, so a caller that goes around
        // AdManager fails at once.
        ensureInitialized();

        if (activity == null || splash == null) {
            Logger2.error("\u53c2\u6570\u4e2d\u6709\u7a7a\u53c2\uff01");
            if (listener != null) {
                listener.onAdError("\u53c2\u6570\u4e2d\u6709\u7a7a\u53c2\uff01", -1281);
            }
        } else {
            // add ignores a null listener, so any listener set earlier is kept.
            splash.add(listener);
            splash.startDisplay();
        }
    }

    public static void showSplashAd(Activity activity, Class home, String sid, AdListener listener) {
        ensureInitialized();
        if (activity == null || TextUtils.isEmpty(sid)) {
            Logger2.error("\u53c2\u6570\u4e2d\u6709\u7a7a\u53c2\uff01");
            if (listener != null) {
                listener.onAdError("\u53c2\u6570\u4e2d\u6709\u7a7a\u53c2\uff01", -1281);
            }
            // The app still moves on to the home activity even though no ad is shown.
            // launchActivity does nothing when either argument is null.
            launchActivity(activity, home);
        } else {
            SplashAd splash = new SplashAd(activity, home, sid);
            splash.add(listener);
            splash.startDisplay();
        }
    }

    public static void showInsertAd(Activity activity, String sid, AdListener listener) {
        ensureInitialized();
        if (activity == null || TextUtils.isEmpty(sid)) {
            Logger2.error("\u53c2\u6570\u4e2d\u6709\u7a7a\u53c2\uff01");
        } else {
            InsertAd insert = new InsertAd(activity, sid);
            insert.add(listener);
            insert.startDisplay();
        }
    }

    public static void showBannerAd(Activity activity, String sid, int gravity, AdListener listener) {
        ensureInitialized();
        if (activity == null || TextUtils.isEmpty(sid)) {
            Logger2.error("\u53c2\u6570\u4e2d\u6709\u7a7a\u53c2\uff01");
        } else {
            // There is no startDisplay call here. BannerContentView starts loading in
            // onAttachedToWindow, which runs after addContentView attaches it.
            BannerAd banner = new BannerAd(activity, sid);
            banner.add(listener);
            AdView.AdContentView v = (AdView.AdContentView) banner.getAdView();
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The caller's gravity, for example Gravity.BOTTOM, places the wrap-content banner
            // inside the activity frame.
            p.gravity = gravity;
            activity.addContentView(v, p);
        }
    }

    private static void launchActivity(Activity context, Class nextClass) {
        if (context != null && nextClass != null) {
            Intent launch = new Intent(context, nextClass);
            startActivityDelayed(context, launch);
        }
    }

    private static void startActivityDelayed(final Activity context, final Intent intent) {
        if (context != null && intent != null) {
            // Posted with a 2000 ms delay. The isFinishing check when it runs skips the launch if
            // the activity ended in the meantime.
            AppContext2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!context.isFinishing()) {
                        context.startActivity(intent);
                    }
                }
            }, 2000L);
        }
    }

    private static void ensureInitialized() {
        if (!AdManager.isInitialized()) {
            throw new RuntimeException("AdManager.init() not call");
        }
    }
}
