/*
 * Wraps an SSP NativeAdItem as a BaseMode entry, so the ad can be mixed into a BaseMode list
 * alongside content.
 */
package com.zendalia.wzry.mode;

import com.zendalia.ssp.sdk.ad.NativeAd;

public class SspListAdBean extends BaseMode {
    //SSP原生广告
    public NativeAd.NativeAdItem nativeResponse;


    @Override
    public int getItemType() {
        // StoreDataMode.StoreList also returns 500; the two differ only in getViewType.
        return 500;
    }


    @Override
    public String getViewType() {
        return "ssp_yuan_sheng_guang_gao";
    }
}
