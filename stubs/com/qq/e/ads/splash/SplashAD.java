// Stand-in for the GDT (Tencent ads) SDK's splash ad (com.qq.e.ads.splash.SplashAD), which no
// package registry serves. There is no ad server: fetching answers "no ad" through the listener
// given, on the main thread, and the container is left as it was.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final SplashADListener listener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(AdError.NO_AD, "没有广告"));
            }
        });
    }
}
