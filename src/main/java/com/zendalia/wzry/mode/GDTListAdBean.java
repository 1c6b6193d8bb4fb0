/*
 * Wraps a NativeExpressADView as a BaseMode entry with item type 400, so the ad can be placed
 * among list items.
 */
package com.zendalia.wzry.mode;

import com.qq.e.ads.nativ.NativeExpressADView;

/**
 *
 * 说明:  广点通列表广告
 */

public class GDTListAdBean extends BaseMode {
    //广点通原生广告
    public NativeExpressADView nativeExpressADView;


    @Override
    public int getItemType() {
        return 400;
    }


    @Override
    public String getViewType() {
        return "guang_dian_tong_yuan_sheng_guang_gao";
    }
}
