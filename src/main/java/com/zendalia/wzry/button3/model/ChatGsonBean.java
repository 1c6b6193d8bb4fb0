/*
 * Mirrors a JSON response with three parts: links with first and next strings, a data list whose
 * entries hold a type, id, attributes and relationships, and an included list whose entries have
 * their own type, id and attributes. Relationships hold only type and id pairs, the same shape as
 * the type and id of an included entry, and nothing in these classes links the two. Apart from
 * toString, the classes have no logic.
 */
package com.zendalia.wzry.button3.model;

import java.util.ArrayList;
import java.util.List;

public class ChatGsonBean {
	public Links links;
	public List<DataList> data;
	public List<Included> included;

	@Override
	public String toString() {
		// The nested classes do not override toString, so each links, data and included element
		// prints as its class name and hash code, not its fields.
		return "ChatGsonBean{" + "links=" + links + ", data=" + data + ", included=" + included + '}';
	}

	public static class Links {
		public String first;
		public String next;
	}

	public static class DataList {
		public String type;
		public String id;
		public Attributes attributes;
		public Relationships relationships;

		public static class Attributes {
			public boolean isApproved;

			public boolean isSticky;

			public boolean isLocked;

			public boolean isHidden;

			/**
			 * commentsCount and readCount are Strings, while lastPostNumber, participantsCount and
			 * startUserId below are ints.
			 */
			public String commentsCount;

			public String readCount;

			public boolean canReply;

			public boolean canSticky;

			public boolean canLock;

			public boolean canTag;

			public boolean canSplit;

			public boolean canSelectBestAnswer;

			public boolean canRename;

			public boolean canDelete;

			public boolean canHide;

			public String title;

			public String slug;

			public String lastTime;

			public String topic;

			public int lastPostNumber;

			public int participantsCount;

			public int startUserId;

			public String startTime;

			public boolean isPosted;

			public String h5_detail_url;

			public boolean isLiked;
		}

		public static class Relationships {
			public LastUser lastUser;
			public StartUser startUser;
			public StartPost startPost;
			public Tags tags;

			public static class LastUser {
				public LastUserData data;

				public static class LastUserData {
					public String type;
					public String id;
				}
			}

			public static class StartUser {
				public StartUserData data;

				public static class StartUserData {
					public String type;
					public String id;
				}

			}

			public static class StartPost {
				public StartPostData data;

				public static class StartPostData {
					public String type;
					public String id;
				}
			}

			/**
			 * Tags.data is a list, unlike the single data object of the other three relationships,
			 * so one entry can reference several tags.
			 */
			public static class Tags {
				public List<TagsData> data;

				public static class TagsData {
					public String type;
					public String id;
				}
			}
		}
	}

	public static class Included {
		public String type;
		public String id;
		public Attributes attributes;

		public static class Attributes {
			public String username;

			public String avatarUrl;

			public String likeCount;

			public String region;

			public String name;

			public String description;

			public ArrayList<String> images;

		}
	}
}
