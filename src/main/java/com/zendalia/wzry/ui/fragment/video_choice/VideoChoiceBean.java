/*
 * Gson target for one page of a category's video list; only a has_more of 1 lets another page
 * load.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import com.zendalia.wzry.ui.activity.video.VideoInfo;

import java.util.ArrayList;

public class VideoChoiceBean {
    public int has_more;
    public ArrayList<VideoInfo> video_list;


    @Override
    public String toString() {
        return "VideoChoiceBean{" +
                "has_more=" + has_more +
                ", video_list=" + video_list +
                '}';
    }
}
