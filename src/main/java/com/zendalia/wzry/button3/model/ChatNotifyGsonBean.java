/*
 * Mirrors a JSON response with the same links, data and included layout as ChatGsonBean, but with
 * different fields. Each data entry's relationships name a sender and a subject by type and id.
 * Each included entry can in turn name a discussion by type and id. There is no toString or other
 * logic.
 */
package com.zendalia.wzry.button3.model;

import java.util.List;

public class ChatNotifyGsonBean {
	public Links links;
	public List<DataList> data;
	public List<Included> included;

	public static class DataList {
		public String type;
		public String id;
		public AttributesBean attributes;
		public RelationshipsBean relationships;

		public static class AttributesBean {
			/**
			 * This id is an int, separate from the String id on the enclosing DataList.
			 */
			public int id;
			public String time;
			public boolean isRead;
			public String h5_detail_url;
			public boolean isDiscussion;
			/**
			 * contentType is a plain String beside content, and nothing here ties which content
			 * fields are set to its value.
			 */
			public String contentType;
			public ContentBean content;

			public static class ContentBean {
				public String replyContent;
				public String replyPost;
				public int replyNumber;
			}
		}

		public static class RelationshipsBean {
			public SenderBean sender;
			public SubjectBean subject;

			public static class SenderBean {
				public DataBean data;

				public static class DataBean {
					public String type;
					public String id;
				}
			}

			public static class SubjectBean {
				public DataBeanX data;

				public static class DataBeanX {
					public String type;
					public String id;
				}
			}
		}
	}

	public static class Links {
		public String first;
		public String next;
	}

	public static class Included {
		public String type;
		public String id;
		public Attributes attributes;
		public RelationshipsBeanX relationships;

		public static class Attributes {
			public String avatarUrl;
			public String username;
			public String time;
			public String title;
			public List<String> images;
		}

		public static class RelationshipsBeanX {
			public DiscussionBean discussion;

			public static class DiscussionBean {
				public DataBeanXXX data;

				public static class DataBeanXXX {
					public String type;
					public String id;
				}
			}
		}
	}
}
