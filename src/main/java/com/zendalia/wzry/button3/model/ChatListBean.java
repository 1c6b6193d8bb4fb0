/*
 * Two BaseMode item models under an outer class with no members. ChatListInformation returns item
 * type 100 with view chat_one, and ChatListPost returns 300 with chat_two, the same pairs that
 * ChatInformationBean's reply and praise beans return.
 */
package com.zendalia.wzry.button3.model;

import com.zendalia.wzry.mode.BaseMode;

import java.util.ArrayList;

public class ChatListBean {

	/**
	 *  置顶信息
	 */
	public static class ChatListInformation extends BaseMode{
		public String showText;
		public String detailUrl;
		public boolean isSticky;

        @Override
        public int getItemType() {
            return 100;
        }

        @Override
        public String getViewType() {
            return "chat_one";
        }
    }

	/**
	 *  普通帖子
	 */
	public static class ChatListPost extends BaseMode{
		public String id;
		public String time;
		public String tag;
		public String userId;
		public String icon;
		public String name;
		public String region;
		public String content;
		public ArrayList<String> images;
		public String title;
		public String topic;
		public boolean isPosted;
		/**
		 * readCount, commentCount and praiseCount are Strings, so any arithmetic on them needs
		 * parsing first.
		 */
		public String readCount;
		public String commentCount;
		public String praiseCount;
		public String startPostId;
		public boolean isLiked;
		public boolean isSticky;
		public String detailUrl;
		public String date;
		public boolean canHide;
		public boolean canDelete;

        @Override
        public int getItemType() {
            return 300;
        }

        @Override
        public String getViewType() {
            return "chat_two";
        }
    }
}
