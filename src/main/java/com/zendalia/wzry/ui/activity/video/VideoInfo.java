package com.zendalia.wzry.ui.activity.video;

import com.zendalia.wzry.mode.BaseMode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频信息。ctime 为秒级时间戳，数量类字段按字符串保存。
 * behaviorType 是本地行为统计用的分类，不来自接口。
 */
public class VideoInfo extends BaseMode implements Serializable {
    public String v_id;
    public String title;
    public String cover;
    public String description;
    public String video_url;
    public String comment_cnt;
    public String view_cnt;
    public String period_num;
    public String explain_id;
    /**
     * Seconds, not milliseconds: multiply by 1000L before passing it to Date.
     */
    public int ctime;
    public String behaviorType;
    /**
     * Must hold Serializable items so VideoInfo can be serialized.
     */
    public ArrayList<KeyWordList> keyword_list;
}
