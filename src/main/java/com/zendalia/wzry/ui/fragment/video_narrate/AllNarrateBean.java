package com.zendalia.wzry.ui.fragment.video_narrate;

import java.util.ArrayList;

/**
 * 全部解说的Bean
 */

public class AllNarrateBean {
    /* attention_list 关注解说信息 */
    public ArrayList<VideoNarrateBean.VideoNarrateAboveBean> attention_list;

    /* explain_list 全部解说信息 */
    public ArrayList<VideoNarrateBean.VideoNarrateAboveBean> explain_list;

    /* 是否还有更多数据分页时使用*/
    public int has_more;
}
