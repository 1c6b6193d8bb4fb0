package com.zendalia.wzry.ui.activity.video;

import java.io.Serializable;

/**
 * 视频的关键词（标签），behavior_count 为本地记录的点击次数
 */
public class KeyWordList implements Serializable {
    /**
     * Must stay Serializable, because VideoInfo is Serializable and holds a list of these.
     */
    public String k_id;
    public String k_name;
    public int behavior_count;
}
