// Stand-in for the Pangle (ByteDance ads) SDK's ad loader (com.bytedance.sdk.openadsdk.TTAdNative),
// which no package registry serves.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    /** timeout：毫秒 */
    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout);
}
