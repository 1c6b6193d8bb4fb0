/*
 * A BaseMode holding a list of users, each with an id, username, icon and two counts stored as
 * Strings.
 */
package com.zendalia.wzry.button3.model;

import com.zendalia.wzry.mode.BaseMode;

import java.util.List;

public class RecommendUserBean extends BaseMode {

	public List<DataBean> data;

	public static class DataBean {
		public String id;
		public String username;
		public String icon;
		public String discussion_count;
		public String like_count;

	}
}
