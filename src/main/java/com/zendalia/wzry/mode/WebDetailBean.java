/*
 * Holds a detail page's title and a fav string.
 */
package com.zendalia.wzry.mode;

public class WebDetailBean {
    /**
     * 详情标题
     **/
    public String title;
    public String fav;
}
