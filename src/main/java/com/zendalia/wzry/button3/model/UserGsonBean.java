/*
 * Mirrors a JSON response for one user: data holds a type, id, attributes and relationships, the
 * same outer shape as the data entries in ChatGsonBean. Every field is public, and every field
 * except likeCount also has a getter and setter that just read or replace the reference. Field
 * access and accessors are therefore interchangeable, and returned nested beans are shared, not
 * copied.
 */
package com.zendalia.wzry.button3.model;

import java.util.List;

public class UserGsonBean {
	public DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		public String type;
		public String id;
		public AttributesBean attributes;
		public RelationshipsBean relationships;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public AttributesBean getAttributes() {
			return attributes;
		}

		public void setAttributes(AttributesBean attributes) {
			this.attributes = attributes;
		}

		public RelationshipsBean getRelationships() {
			return relationships;
		}

		public void setRelationships(RelationshipsBean relationships) {
			this.relationships = relationships;
		}

		public static class AttributesBean {
			public String username;
			public String avatarUrl;
			public String joinTime;
			public String lastSeenTime;
			/**
			 * These three counts are ints, while likeCount below is a String.
			 */
			public int discussionsCount;
			public int commentsCount;
			public int effectiveDiscussionCount;
			/**
			 * bio is typed Object, so it holds whatever is assigned, and callers must check its
			 * runtime type before casting.
			 */
			public Object bio;
			public boolean canEdit;
			public boolean canDelete;
			public boolean canSuspend;
			/**
			 * likeCount has no getter or setter, so it is read and written through the field.
			 */
			public String likeCount;

			public String getUsername() {
				return username;
			}

			public void setUsername(String username) {
				this.username = username;
			}

			public String getAvatarUrl() {
				return avatarUrl;
			}

			public void setAvatarUrl(String avatarUrl) {
				this.avatarUrl = avatarUrl;
			}

			public String getJoinTime() {
				return joinTime;
			}

			public void setJoinTime(String joinTime) {
				this.joinTime = joinTime;
			}

			public String getLastSeenTime() {
				return lastSeenTime;
			}

			public void setLastSeenTime(String lastSeenTime) {
				this.lastSeenTime = lastSeenTime;
			}

			public int getDiscussionsCount() {
				return discussionsCount;
			}

			public void setDiscussionsCount(int discussionsCount) {
				this.discussionsCount = discussionsCount;
			}

			public int getCommentsCount() {
				return commentsCount;
			}

			public void setCommentsCount(int commentsCount) {
				this.commentsCount = commentsCount;
			}

			public int getEffectiveDiscussionCount() {
				return effectiveDiscussionCount;
			}

			public void setEffectiveDiscussionCount(int effectiveDiscussionCount) {
				this.effectiveDiscussionCount = effectiveDiscussionCount;
			}

			public Object getBio() {
				return bio;
			}

			public void setBio(Object bio) {
				this.bio = bio;
			}

			/**
			 * Boolean getters follow the isX naming, giving isCanEdit, isCanDelete and
			 * isCanSuspend.
			 */
			public boolean isCanEdit() {
				return canEdit;
			}

			public void setCanEdit(boolean canEdit) {
				this.canEdit = canEdit;
			}

			public boolean isCanDelete() {
				return canDelete;
			}

			public void setCanDelete(boolean canDelete) {
				this.canDelete = canDelete;
			}

			public boolean isCanSuspend() {
				return canSuspend;
			}

			public void setCanSuspend(boolean canSuspend) {
				this.canSuspend = canSuspend;
			}
		}

		public static class RelationshipsBean {
			public GroupsBean groups;

			public GroupsBean getGroups() {
				return groups;
			}

			public void setGroups(GroupsBean groups) {
				this.groups = groups;
			}

			public static class GroupsBean {
				/**
				 * List<?> lets data hold a list of any element type; through this reference,
				 * elements read as Object and nothing but null can be added.
				 */
				public List<?> data;

				public List<?> getData() {
					return data;
				}

				public void setData(List<?> data) {
					this.data = data;
				}
			}
		}
	}
}
