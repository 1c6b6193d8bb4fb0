/*
 * Gson target for a video detail response, holding the main video and its related videos; it
 * reports item type 1000 and hands out video_info as its video.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import com.zendalia.wzry.mode.VideoTemplateBean;
import com.zendalia.wzry.ui.activity.video.VideoInfo;

import java.util.ArrayList;

public class VideoChoiceDetailBean extends VideoTemplateBean {
    public VideoInfo video_info;
    public ArrayList<VideoInfo> related_list = new ArrayList<>();

    @Override
    public String getViewType() {
        return "video_choice_detail_info";
    }

    @Override
    public int getItemType() {
        return 1000;
    }

    @Override
    public VideoInfo getVideoInfo() {
        return video_info;
    }
}
