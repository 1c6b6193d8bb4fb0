/*
 * Callback contract for native ad clicks and taps on the close control.
 */
package com.zendalia.ssp.sdk.listener;

public interface NativeEventListener {
    /**
     * 广告点击
     */
    void onAdClick();

    /**
     * 点击关闭广告
     */
    void onAdClose();
}
