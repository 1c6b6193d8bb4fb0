/*
 * Holds one notification's text, Bitmap icon, name, package name and long ctime.
 */
package com.zendalia.wzry.mode;

import android.graphics.Bitmap;

public class EndNotificationBean {
	public String content1;
	public Bitmap icon;
	public String name;
	public String packName;
	public long ctime;
	public String toString() {
		return "EndNotificationBean{" +
				"content1='" + content1 + '\'' +
				", icon=" + icon +
				", name='" + name + '\'' +
				", packName='" + packName + '\'' +
				", ctime=" + ctime +
				'}';
	}
	
	
}
