package com.milavia.ad.player;

/**
 * 广告播放过程中的事件回调
 */
public interface AdsPlayListener {
    //广告曝光
    void onADExposure(String sign);
    //广告开始播放
    void onAdsPlayStart();
    //广告结束播放
    void onAdsPlayEnd();
    //广告播放时长
    void onAdsDuration(int time);
    //播放广告的时间轴更新
    void onAdsTimeUpdate(int time);
    //广告被点击
    void onAdsClick(String sign);
}
