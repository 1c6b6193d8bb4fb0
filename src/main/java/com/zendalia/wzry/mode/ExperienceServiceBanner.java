/*
 * Banner holder with image, redirect, time, detail, title and description fields, all strings.
 */
package com.zendalia.wzry.mode;

public class ExperienceServiceBanner {
	public String img_url;
	public String redirect_type;
	public String redirect_val;
	public String ctime;
	public String detail_id;

	public String title;
	public String description;
}
