/*
 * Groups three item models under an outer class that has no members of its own. ChatReplyBean,
 * ChatPraiseBean and ChatListComment.DataList extend BaseMode, and each returns a fixed item type
 * and view name: 100 with chat_one, 300 with chat_two, 500 with chat_three. ChatListComment wraps
 * a has_more int and a list of those DataList items.
 */
package com.zendalia.wzry.button3.model;

import com.zendalia.wzry.mode.BaseMode;

import java.util.List;
import java.util.Set;

public class ChatInformationBean {

	/**
	 * 评论我的 – 回复我
	 */
	public static class ChatReplyBean extends BaseMode {

		public String id;
		public String time;
		public String icon;
		public String name;
		public String title;
		public String content;
		public boolean isRead;
		public String detailUrl;
		public List<String> images;

		@Override
		public int getItemType() {
			// ChatListBean.ChatListInformation also returns 100 and chat_one, so the two cannot be
			// told apart by these codes.
			return 100;
		}

		@Override
		public String getViewType() {
			return "chat_one";
		}
	}

	/**
	 * 评论我的 – 赞了我
	 */
	public static class ChatPraiseBean extends BaseMode {

		public String id;
		public String time;
		public String icon;
		public String name;
		/**
		 * names is a Set, so adding the same name twice keeps one copy.
		 */
		public Set<String> names;
		public String title;
		public boolean isRead;
		public boolean isDiscussion;
		public String detailUrl;
		public List<String> images;

		@Override
		public int getItemType() {
			return 300;
		}

		@Override
		public String getViewType() {
			return "chat_two";
		}
	}

	/**
	 * 评论被放大
	 */
	public static class ChatListComment{

		public int has_more;

		public List<DataList> data;

		public static class DataList extends BaseMode {
			public String id;
			public String time;
			public int is_a;
			public String avatar_path;
			public String title;
			public String content;
			public String sender_user;
			public String sender_content;
			public String h5_detail_url;
			public String post_id;
			public String sender_id;

			public List<String> images;

			@Override
			public int getItemType() {
				return 500;
			}

			@Override
			public String getViewType() {
				return "chat_three";
			}
		}

	}

}
