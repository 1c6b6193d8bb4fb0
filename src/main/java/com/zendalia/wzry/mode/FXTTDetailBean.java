/*
 * Carries a TTNativeExpressAd as a BaseMode entry with item type 300, so the ad can sit in a
 * BaseMode list next to content items.
 */
package com.zendalia.wzry.mode;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 *
 * 说明:  头条详情页广告
 */


public class FXTTDetailBean extends BaseMode {

    public TTNativeExpressAd mDrawFeedAd;

    @Override
    public int getItemType() {
        return 300;
    }

    @Override
    public String getViewType() {
        return "fx_tt_detail";
    }
}
