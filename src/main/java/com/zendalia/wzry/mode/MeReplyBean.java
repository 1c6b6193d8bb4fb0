/*
 * A page of reply entries with an int has_more flag; each entry holds ids, author name and avatar,
 * content, the been_* content and time, and its own ctime.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class MeReplyBean {
    public int has_more;
    public ArrayList<MeReplyInfo> list;

    public class MeReplyInfo{

        public String been_id;
        public String comment_id;
        public String type;
        public String message_id;
        public String uid;
        public String user_name;
        public String avatar;
        public String content;
        public String reply_id;
        public String been_content;
        /**
         * been_ctime is a String while ctime is a long, so the two times cannot be compared
         * without parsing.
         */
        public String been_ctime;
        public long ctime;

    }
}
