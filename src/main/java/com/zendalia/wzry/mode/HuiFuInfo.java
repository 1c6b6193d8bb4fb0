/*
 * One reply record with the ids and names of the replier and the replied-to user, the content and
 * a shuyu_position int.
 */
package com.zendalia.wzry.mode;

public class HuiFuInfo {
    public String been_reply_user_name;
    public String reply_id;
    public String uid;
    public String user_name;
    public String content;
    public String been_reply_uid;

    @Override
    public String toString() {
        // In the output, been_reply_user_name appears as been_reply_nick_name, reply_id as
        // comment_id and user_name as nick_name, so search printed text by those labels.
        return "HuiFuInfo{" +
                "been_reply_nick_name='" + been_reply_user_name + '\'' +
                ", comment_id='" + reply_id + '\'' +
                ", uid='" + uid + '\'' +
                ", nick_name='" + user_name + '\'' +
                ", content='" + content + '\'' +
                ", been_reply_uid='" + been_reply_uid + '\'' +
                ", shuyu_position=" + shuyu_position +
                '}';
    }

    public int shuyu_position;

}
