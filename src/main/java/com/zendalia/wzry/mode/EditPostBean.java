/*
 * Describes the body for editing a post: a type, plus data carrying title, content and topic
 * attributes and a tags relationship that lists tags by type and id.
 */
package com.zendalia.wzry.mode;

import java.util.List;

/**
 * 帖子修改接口
 */
public class EditPostBean {

    public String type;
    public EditData data;

    public static class EditData {

        public String type;
        public Attributes attributes;
        public Relationships relationships;
    }

    public static class Attributes {

        public String title;
        public String content;
        public String topic;
    }

    public static class Relationships {
        public Tags tags;
    }

    public static class Tags {
        /**
         * Each tag appears only as a type and id pair, with no name or other details.
         */
        public List<TagData> data;
    }

    public static class TagData {

        public String type;
        public String id;
    }
}
