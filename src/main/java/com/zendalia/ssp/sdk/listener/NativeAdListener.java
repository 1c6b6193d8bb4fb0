package com.zendalia.ssp.sdk.listener;

import com.zendalia.ssp.sdk.ad.NativeAd;

import java.util.List;

/**
 * Receives the result of a native ad request. onAdLoaded only ever gets a non-empty list; an empty
 * result arrives as onAdError with code -7.
 */
public interface NativeAdListener {

    /**
     * 请求成功的回调
     */
    void onAdLoaded(List<NativeAd.NativeAdItem> list);

    /**
     * 请求失败的回调
     * 
     * @param msg
     *            错误信息
     * @param code
     *            错误标识码
     */
    void onAdError(String msg, int code);
}
