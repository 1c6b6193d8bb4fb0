/*
 * Three unread flags for posts, replies and likes, each false by default.
 */
package com.zendalia.wzry.button3.model;

public class NotificationStatusBean {

	public boolean posts_unread;
	public boolean reply_unread;
	public boolean liked_unread;
}
