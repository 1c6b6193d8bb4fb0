package com.zendalia.wzry.button3.model;

/**
 * Holds the red-dot flag for new notifications.
 */
public class NewNotificationBean {

	/**
	 * 是否显示红点  1显示红点  0不显示红点
	 */
	public int notification_type = 0;
}
