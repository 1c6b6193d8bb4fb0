package com.zendalia.ssp.sdk.listener;

/**
 * 广告的各种状态的回调
 * 
 */
public interface AdListener {

    /**
     * 广告请求错误回调
     * 
     * @param msg
     *            错误信息
     * @param code
     *            错误标识码
     */
    void onAdError(String msg, int code);

    /**
     * 广告展示时的回调
     */
    void onAdDisplay();

    /**
     * 广告点击时的回调
     */
    void onAdClick();

    /**
     * 广告加载完成、可以展示时的回调
     */
    void onAdReady();

    /**
     * 可见性状态变化时的回调
     * 
     * @param visibility
     *            可见性状态标识
     */
    void onVisibilityChanged(int visibility);

    /**
     * 广告关闭时的回调
     * 
     * @param closeType
     *            关闭类型
     */
    void onAdClosed(int closeType);
}
