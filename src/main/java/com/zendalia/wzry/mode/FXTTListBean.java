/*
 * Carries a TTNativeExpressAd as a BaseMode entry with item type 200, so the ad can sit in a
 * BaseMode list next to content items.
 */
package com.zendalia.wzry.mode;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 *
 * 说明:  头条列表广告
 */

public class FXTTListBean extends BaseMode {

    public TTNativeExpressAd mTTNativeExpressAd;

    @Override
    public int getItemType() {
        return 200;
    }

    @Override
    public String getViewType() {
        return "fx_tt_list";
    }
}
