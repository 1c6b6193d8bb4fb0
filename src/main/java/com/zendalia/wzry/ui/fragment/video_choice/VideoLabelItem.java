/*
 * Label record with an id and a display name, serializable and filled by Gson as part of the tags
 * response.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import java.io.Serializable;

/**
 * Description: 标签对象
 */
public class VideoLabelItem implements Serializable {
    public String k_id;
    public String k_name;
}
