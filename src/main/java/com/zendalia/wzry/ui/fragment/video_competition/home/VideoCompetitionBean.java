/*
 * Holds a parsed competition-list response. The fragment uses has_more for paging, match_list for
 * the header and video_list for rows.
 */
package com.zendalia.wzry.ui.fragment.video_competition.home;

import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateBean;

import java.util.ArrayList;

public class VideoCompetitionBean extends BaseMode {
	public int error_code;
	public int has_more;
	public ArrayList<VideoCompetitionHeaderBean> match_list;
	public ArrayList<VideoNarrateBean.VideoNarrateInfo> video_list;
}
