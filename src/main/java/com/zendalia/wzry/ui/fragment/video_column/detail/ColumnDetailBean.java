package com.zendalia.wzry.ui.fragment.video_column.detail;

import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.VideoTemplateBean;
import com.zendalia.wzry.ui.activity.video.VideoInfo;

import java.util.ArrayList;

/**
 * 栏目视频详情接口(topicVideoDetailUrl)的数据：栏目信息、当前播放的视频、订阅状态和历史视频。
 * 在详情页列表中作为头部条目，由ColumnDetailAdapter交给ColumnDetailPresenter绑定。
 */
public class ColumnDetailBean extends VideoTemplateBean {

    public int error_code;
    public TopicInfo topic_info;
    public VideoInfo video_info;
    /**
     * 1 已订阅，0 未订阅
     */
    public int is_attention;
    public int has_more;
    public int history_up_has_more;
    public int history_down_has_more;
    public ArrayList<VideoInfo> history_list = new ArrayList<>();

    @Override
    public VideoInfo getVideoInfo() {
        // The video that is currently playing.
        return video_info;
    }

    @Override
    public int getItemType() {
        // Both this type and getViewType point to ColumnDetailAdapter, which uses them to choose
        // the header layout and its presenter.
        return ColumnDetailAdapter.COLUMN_DETAIL_TYPE;
    }

    @Override
    public String getViewType() {
        return ColumnDetailAdapter.COLUMN_DETAIL_VIEW_TYPE;
    }

    /**
     * 栏目信息
     */
    public static class TopicInfo extends BaseMode {
        public int t_id;
        public String title;
        public String description;
        public String image;
    }
}
