// Stand-in for the Pangle (ByteDance ads) SDK entry point (com.bytedance.sdk.openadsdk.TTAdSdk),
// which no package registry serves. There is no ad server: every splash request answers "no ad"
// (onError) through the listener given, on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    /** 没有广告 */
    public static final int NO_AD = 20001;

    private static final TTAdNative AD_NATIVE = new TTAdNative() {
        @Override
        public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
            if (listener == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD, "没有广告");
                }
            });
        }
    };

    private static final TTAdManager AD_MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return AD_NATIVE;
        }
    };

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
