/*
 * Callback contract for a reward video's lifecycle: getting the ad, caching, showing, clicking,
 * closing, finishing playback and errors carrying a code and a message.
 */
package com.zendalia.ssp.sdk.listener;

public interface RewardVideoListener {
    /**
     * 激励视频缓存成功
     */
    void onCacheSuccess();
    
    /**
     * Caching counterpart to onCacheSuccess, for when the reward video could not be cached.
     */
    void onCacheFailed();

    /**
     * 激励视频播放完毕
     */
    void onPlayEnd();

    /**
     * 激励视频广告曝光
     */
    void onAdShow();

    /**
     * 激励视频广告被点击
     */
    void onAdClick();

    /**
     * 激励视频被关闭
     */
    void onAdClose();

    /**
     * 激励视频广告发生错误
     */
    void onError(int errorCode, String errorMsg);
    
    /**
     * 成功获取到广告回调
     */
    void onSuccess();
}
