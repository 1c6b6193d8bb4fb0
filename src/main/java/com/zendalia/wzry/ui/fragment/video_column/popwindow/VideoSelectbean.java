/*
 * Response model for a paged video history list: has_more flags, an error code and history_list.
 * The list starts empty when the object is built through its constructor, and toString prints
 * every field for logging.
 */
package com.zendalia.wzry.ui.fragment.video_column.popwindow;

import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectbean extends BaseMode {

    public int has_more;
    public int history_up_has_more;
    public int history_down_has_more;
    public int error_code;
    public List<VideoInfo> history_list = new ArrayList<VideoInfo>();

    @Override
    public String toString() {
        return "VideoSelectbean{" +
                "has_more=" + has_more +
                ", history_up_has_more=" + history_up_has_more +
                ", history_down_has_more=" + history_down_has_more +
                ", error_code=" + error_code +
                ", history_list=" + history_list +
                '}';
    }
}
