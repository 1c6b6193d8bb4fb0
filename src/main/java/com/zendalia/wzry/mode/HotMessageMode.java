/*
 * Groups one response of banners, news items, a general message list and hero entries, with an int
 * has_more flag.
 */
package com.zendalia.wzry.mode;

import com.zendalia.wzry.ui.autopage.BannerBean;

import java.util.ArrayList;

public class HotMessageMode {
    /**
     * hero_list : [{},{}]
     * news_list : [{},{}]
     * list : [{},{}]
     * has_more : 0
     */
    public ArrayList<BannerBean> banner_list;
    public ArrayList<BannerBean> first_sec_list;
    public ArrayList<BannerBean> second_sec_list;

    /**
     * The news, message and hero lists start empty, but the three banner lists start null, so code
     * iterating a banner list must check for null.
     */
    public ArrayList<MessageMode> news_list = new ArrayList<>();
    public ArrayList<MessageMode> list = new ArrayList<>();
    public ArrayList<HalfHeroBean> hero_list = new ArrayList<>();
    public int has_more;

    @Override
    public String toString() {
        // hero_list is not printed.
        return "HotMessageMode{" +
                "banner_list=" + banner_list +
                ", first_sec_list=" + first_sec_list +
                ", second_sec_list=" + second_sec_list +
                ", news_list=" + news_list +
                ", list=" + list +
                ", has_more=" + has_more +
                '}';
    }
}
