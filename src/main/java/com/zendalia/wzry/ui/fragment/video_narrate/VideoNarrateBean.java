/*
 * Gson model for the narrate list responses: a page of videos with its more-flag, and a list of
 * narrators with theirs. The fragments compare has_more with 1 to decide whether another page
 * exists.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import com.zendalia.wzry.ui.activity.video.VideoInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoNarrateBean {

    public ArrayList<VideoNarrateInfo> video_list;

    public int has_more;

    public ArrayList<VideoNarrateAboveBean> explain_list;

    public int explain_has_more;

    /**
     * 视频
     */
    public static class VideoNarrateInfo extends VideoInfo implements Serializable {
        /**
         * VideoNarrateInfo is Serializable so it can travel as an Intent extra, which
         * VideoNarrateListItemDetailActivity reads back with getSerializableExtra.
         */
        public String match_id;

        public String explain_name;

        public String explain_avatar;
    }

    /**
     * 视频主播
     */
    public static class VideoNarrateAboveBean {

        public String e_id;
        public String name;
        public String tag;
        public String tag_color;
        public String avatar;
        /**
         * Kept as a string; NarrateAboveAdapter shows it followed by 个视频.
         */
        public String video_cnt;
        public long ctime;
    }
}
