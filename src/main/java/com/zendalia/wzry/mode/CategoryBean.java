/*
 * Models a category list response that nests a paged feed of MessageMode items under data.feeds.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

/**
 *
 * 说明: 分类列表的json结构
 */
public class CategoryBean {

    public String error_code;
    /**
     * data and its feeds are created up front, so data.feeds is non-null on a new instance;
     * feeds.list is not created and stays null until set.
     */
    public Data data = new Data();
    public long request_id;

    public static class Data {
        public Feeds feeds = new Feeds();

        public static class Feeds {
            public String has_more;
            public ArrayList<MessageMode> list;
        }
    }

}
