/*
 * Describes one match, as shown in the competition header and used to build the live banner and
 * its outer link. The detail view treats is_live "1", together with a non-empty match_live_img and
 * match_live_url, as the condition for showing the banner.
 */
package com.zendalia.wzry.ui.fragment.video_competition.home;

import com.zendalia.wzry.mode.BaseMode;

public class VideoCompetitionHeaderBean extends BaseMode {

	public String m_id;

	public String name;

	public String image;

	public String background;

	public String description;

	public String match_live_img;
	
	public String match_live_url;
	
	public String is_live;

	public String tag;

	public String tag_color;

	/**
	 * Labels image as "cover" and leaves is_live out of the output.
	 */
	@Override
	public String
	toString() {
		return "VideoCompetitionHeaderBean{" +
				"m_id='" + m_id + '\'' +
				", name='" + name + '\'' +
				", cover='" + image + '\'' +
				", background='" + background + '\'' +
				", description='" + description + '\'' +
				", macth_live_img='" + match_live_img + '\'' +
				", macth_live_url='" + match_live_url + '\'' +
				", tag='" + tag + '\'' +
				", tag_color='" + tag_color + '\'' +
				'}';
	}
}
