/*
 * Holds the fields of the server's strategy response. In the shown code only ActiveProcessor fills
 * it, and it sets just error_code and time; every other field keeps its Java default (0 or null).
 * toString prints most fields for logging. Splash is an inner class that holds one splash-screen
 * entry.
 */
package com.zendalia.wzry.content.active;

import java.util.ArrayList;

public class HjResponseInfo {

	private int compel_update;// 是否强制更新
	/**
	 * ActiveProcessor treats 0 as success.
	 */
	private int error_code;// 错误码
	private long request_interval;// 时间间隔
	private int max_request_oneday;//每日上报次数
	/**
	 * Holds seconds as received; ActiveProcessor multiplies by 1000 before storing it.
	 */
	private long time;//激活时间
	private int report_error_log;//是否上传错误日志
	private int ssp_ad_switch;//ssp广告开关
	private int up_apps;//是否上传应用列表
	/**
	 * This field and qq_group are public and are left out of toString.
	 */
	public String qq_group_switch; //QQ群开关
	public String qq_group; //QQ群号
	public ArrayList<Splash> splash; //闪屏信息
	public ArrayList<String> hot_words;

	/**
	 * splash and hot_words print as null unless something else has filled them.
	 */
	@Override
	public String toString() {
		return "HjResponseInfo{" +
				"compel_update=" + compel_update +
				", time=" + time +
				", error_code=" + error_code +
				", request_interval=" + request_interval +
				", max_request_oneday=" + max_request_oneday +
				", report_error_log=" + report_error_log +
				", ssp_ad_switch=" + ssp_ad_switch +
				", up_apps=" + up_apps +
				", splash=" + splash +
				", hot_words=" + hot_words +
				'}';
	}

	public int getUp_apps() {
		return up_apps;
	}

	public void setUp_apps(int up_apps) {
		this.up_apps = up_apps;
	}

	public int getSsp_ad_switch() {
		return ssp_ad_switch;
	}

	public void setSsp_ad_switch(int ssp_ad_switch) {
		this.ssp_ad_switch = ssp_ad_switch;
	}

	/**
	 * Not static, so each Splash instance needs an enclosing HjResponseInfo.
	 */
	public class Splash {
		public String img;
		public long show_time;
		public String redirect_type;
		public String redirect_value;
		public long end_time;


		@Override
		public String toString() {
			return "Splash{" +
					"img='" + img + '\'' +
					", show_time=" + show_time +
					", redirect_type='" + redirect_type + '\'' +
					", redirect_value='" + redirect_value + '\'' +
					'}';
		}
	}

	public int getCompel_update() {
		return compel_update;
	}

	public void setCompel_update(int compel_update) {
		this.compel_update = compel_update;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public long getRequest_interval() {
		return request_interval;
	}

	public void setRequest_interval(long request_interval) {
		this.request_interval = request_interval;
	}

	public int getMax_request_oneday() {
		return max_request_oneday;
	}

	public void setMax_request_oneday(int max_request_oneday) {
		this.max_request_oneday = max_request_oneday;
	}

	public long getTime() {
		return time;
	}

	/**
	 * The parameter is named stime but sets the time field.
	 */
	public void setTime(long stime) {
		this.time = stime;
	}

	public int getReport_error_log() {
		return report_error_log;
	}

	public void setReport_error_log(int report_error_log) {
		this.report_error_log = report_error_log;
	}

}
