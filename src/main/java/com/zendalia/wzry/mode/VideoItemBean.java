/*
 * Serializable BaseMode item for one video: cover, detail id, playback URL, title, description,
 * tag and keyword ids and names, a comment count kept as a string, and a long ctime. getViewType
 * and getItemType return the same "video_descrition" and 100 as VideoCompetitionItemBean, so those
 * two values alone do not tell the two classes apart.
 */
package com.zendalia.wzry.mode;

import java.io.Serializable;

public class VideoItemBean extends BaseMode implements Serializable {

    public String cover;
    public String detail_id;
    public String video_url;
    public String title;
    public String description;
    public String show_tags_type;
    public String tags_id;
    public String tags_name;
    public String keyword_id;
    public String keyword_name;
    public String comment_cnt;
    public long ctime;

    @Override
    public String getViewType() {
        return "video_descrition";
    }

    @Override
    public int getItemType() {
        return 100;
    }

    /**
     * comment_cnt is the only field this output leaves out.
     */
    @Override
    public String toString() {
        return "VideoItemBean{" +
                "cover='" + cover + '\'' +
                ", detail_id='" + detail_id + '\'' +
                ", video_url='" + video_url + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", show_tags_type='" + show_tags_type + '\'' +
                ", tags_id='" + tags_id + '\'' +
                ", tags_name='" + tags_name + '\'' +
                ", keyword_id='" + keyword_id + '\'' +
                ", keyword_name='" + keyword_name + '\'' +
                ", ctime=" + ctime +
                '}';
    }
}
