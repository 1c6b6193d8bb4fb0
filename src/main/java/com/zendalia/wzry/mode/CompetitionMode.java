/*
 * Page of MessageMode items plus a BannerBean list and a has_more int.
 */
package com.zendalia.wzry.mode;

import com.zendalia.wzry.ui.autopage.BannerBean;

import java.util.ArrayList;

public class CompetitionMode {

    // 消息列表
    public ArrayList<MessageMode> content_list;
    // 是否还有数据
    public int has_more;
    public ArrayList<BannerBean> first_sec_list;

    /**
     * Only content_list is created here; first_sec_list stays null until assigned.
     */
    public CompetitionMode() {
        content_list = new ArrayList<MessageMode>();
    }
}
