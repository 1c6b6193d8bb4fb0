/*
 * Gson target for the label response: followed labels and offered keyword labels.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import java.util.ArrayList;

/**
 * 精选栏目标签bean
 */
public class VideoLabelBean {
    public ArrayList<VideoLabelItem> attention_list;
    public ArrayList<VideoLabelItem> keyword_list;

}
