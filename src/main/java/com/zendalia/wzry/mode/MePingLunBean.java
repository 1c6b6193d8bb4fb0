/*
 * A page of the user's comment entries with an int has_more flag. Each MePingLunInfo holds ids,
 * type, module title, content, the been_* fields, a long ctime and an image list.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class MePingLunBean {
    public int has_more;
    public ArrayList<MePingLunInfo> list;


    /**
     * MePingLunInfo is a non-static inner class, so each instance keeps a reference to an
     * enclosing MePingLunBean and cannot be created with a plain new from outside one.
     */
    public class MePingLunInfo {

        public String been_avatar;
        public String id;
        public String type;
        public String module_title;

        @Override
        public String toString() {
            // comment_id is the one field not printed.
            return "MePingLunInfo{" +
                    "been_avatar='" + been_avatar + '\'' +
                    ", id='" + id + '\'' +
                    ", type='" + type + '\'' +
                    ", module_title='" + module_title + '\'' +
                    ", content='" + content + '\'' +
                    ", been_uid='" + been_uid + '\'' +
                    ", been_user_name='" + been_user_name + '\'' +
                    ", been_content='" + been_content + '\'' +
                    ", ctime=" + ctime +
                    ", img=" + img +
                    '}';
        }

        public String content;
        public String been_uid;
        public String been_user_name;
        public String been_content;
        public long ctime;
        public ArrayList<String> img;
        public String comment_id;

    }


    @Override
    public String toString() {
        // Each element of list prints through MePingLunInfo.toString.
        return "MePingLunBean{" +
                "has_more=" + has_more +
                ", list=" + list +
                '}';
    }
}
