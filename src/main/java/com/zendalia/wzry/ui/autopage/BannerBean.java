package com.zendalia.wzry.ui.autopage;

import java.io.Serializable;

/**
 * 轮播图/专题入口的一项：图片地址和标题
 */
public class BannerBean implements Serializable {
    public String img_url;
    public String title;
}
