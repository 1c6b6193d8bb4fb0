package com.zendalia.wzry.button3.model;

import java.util.List;

/**
 * 发帖可选的话题列表
 */
public class TopicModel {

    /**
     * Gson fills this from the "data" field. It stays null when the response has no such field.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;

        public String getName() {
            return name;
        }
    }
}
