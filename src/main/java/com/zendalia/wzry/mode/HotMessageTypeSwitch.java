/*
 * A BaseMode subtype that holds banners in conte and reports view type "hot_message_one" and item
 * type 100.
 */
package com.zendalia.wzry.mode;

import com.zendalia.wzry.ui.autopage.BannerBean;

import java.util.ArrayList;

public class HotMessageTypeSwitch extends BaseMode {

    @Override
    public String getViewType() {
        return "hot_message_one";
    }

    @Override
    public int getItemType() {
        return 100;
    }

    public ArrayList<BannerBean> conte;
}
