/*
 * A BaseMode subtype holding an image banner list and an isSwitch flag, reporting view type
 * "hot_message_two" and item type 200.
 */
package com.zendalia.wzry.mode;

import com.zendalia.wzry.ui.autopage.BannerBean;

import java.util.ArrayList;

public class HotMessageTypeTwoMode extends BaseMode {
    public ArrayList<BannerBean> image;
    public boolean isSwitch;

    public HotMessageTypeTwoMode() {
    }

    @Override
    public String getViewType() {
        return "hot_message_two";
    }

    @Override
    public int getItemType() {
        return 200;
    }
}
