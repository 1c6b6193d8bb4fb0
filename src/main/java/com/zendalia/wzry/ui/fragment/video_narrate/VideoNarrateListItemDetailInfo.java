/*
 * Gson model of one video detail response, also stored as a row of the detail page's list. It
 * reports video_info as its video, a fixed item type and the view type string
 * video_narrate_detail_narrate_info. Besides the narrator header in explain_info, it carries a
 * list of further videos and a history list with its count and two more-flags.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.VideoTemplateBean;
import com.zendalia.wzry.ui.activity.video.VideoInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoNarrateListItemDetailInfo extends VideoTemplateBean {

    public int has_more;
    public ExplainInfo explain_info;
    //视频播放的实体类
    public VideoInfo video_info;
    /**
     * 更多详情页的内容
     */
    public ArrayList<VideoInfo> video_list = new ArrayList<>();
    /**
     * 历史资料
     */
    public ArrayList<VideoInfo> history_list = new ArrayList<>();

    @Override
    public VideoInfo getVideoInfo() {
        return video_info;
    }

    @Override
    public int getItemType() {
        // Fixed type code reported through getItemType; every detail response returns the same
        // value.
        return 2000;
    }

    @Override
    public String getViewType() {
        return "video_narrate_detail_narrate_info";
    }

    /**
     * 微视频详情页头部解说嘉宾
     */
    class ExplainInfo extends BaseMode implements Serializable {

        /**
         * e_id is an int here, while VideoNarrateAboveBean keeps its e_id as a String.
         */
        public int e_id;
        public String name;
        public String description;
        public String avatar;
        public String video_cnt;
    }

    /**
     * history_up_has_more and history_down_has_more are two separate flags for the history list,
     * each read as an int.
     */
    public String history_cnt;
    public String is_attention;
    public int history_up_has_more;
    public int history_down_has_more;

    @Override
    public String toString() {
        return "VideoNarrateListItemDetailInfo{" +
                "explain_info=" + explain_info +
                ", video_info=" + video_info +
                ", history_list=" + history_list +
                ", history_cnt='" + history_cnt + '\'' +
                ", history_up_has_more='" + history_up_has_more + '\'' +
                ", history_down_has_more='" + history_down_has_more + '\'' +
                '}';
    }
}
