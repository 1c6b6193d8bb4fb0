/*
 * Parsed detail response for a competition video: the video, its match header, and a history list
 * with paging flags and a count. getViewType and getItemType return the same
 * "opetition_detail_tag" and 200 that CompetitionDetailAdapter checks, which sends this item to
 * the history row.
 */
package com.zendalia.wzry.ui.fragment.video_competition.detail;

import com.zendalia.wzry.mode.VideoTemplateBean;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.fragment.video_competition.home.VideoCompetitionHeaderBean;

import java.util.ArrayList;

/**
 * 赛事详情--->视频详情 数据bean
 */

public class VideoCompetitionDetailBean extends VideoTemplateBean {

    public int error_code;
    public VideoInfo video_info;
    public int has_more;
    public int history_up_has_more;
    public int history_down_has_more;
    public ArrayList<VideoInfo> history_list;
    public VideoCompetitionHeaderBean match_info;
    /**
     * The history count is kept as a string.
     */
    public String history_cnt;

    @Override
    public VideoInfo getVideoInfo() {
        return video_info;
    }

    @Override
    public String getViewType() {
        return "opetition_detail_tag";
    }

    @Override
    public int getItemType() {
        return 200;
    }
}
