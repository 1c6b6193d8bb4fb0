/*
 * Gson target for the competition list response: has_more controls paging in
 * CompetitionListActivity, match_info fills the header, and video_list holds one page of videos.
 */
package com.zendalia.wzry.ui.fragment.video_competition.list;

import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.fragment.video_competition.home.VideoCompetitionHeaderBean;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateBean;

import java.util.ArrayList;

public class VideoCompetitionListBean extends BaseMode{

    /**
     * error_code 错误码
     */
   public int error_code;

    /**
     * 是否还有更多数据
     */
    public int has_more;

    /**
     * match_info 赛事信息
     */
    public VideoCompetitionHeaderBean match_info;

    /**
     * video_list 视频列表信息
     */
    public ArrayList<VideoNarrateBean.VideoNarrateInfo> video_list;
}
