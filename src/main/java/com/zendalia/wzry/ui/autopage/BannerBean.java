package com.zendalia.wzry.ui.autopage;

import java.io.Serializable;

/**
 * 轮播图/专题入口的一项：图片地址和标题；点击时按type打开type_id指向的内容（见BannerClickEvent）
 */
public class BannerBean implements Serializable {
    public String img_url;
    /**
     * Also used as the article description when type is 1.
     */
    public String title;
    /**
     * 跳转类型，与推送相同：1单文；2单视频；4外链；5英雄
     */
    public int type;
    /**
     * 文章、视频、英雄的id，外链时是地址
     */
    public String type_id;
}
