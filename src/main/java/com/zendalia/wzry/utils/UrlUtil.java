package com.zendalia.wzry.utils;

import android.text.TextUtils;

/**
 * 给接口地址拼接公共参数
 */
public class UrlUtil {

	/**
	 * 在url后面追加渠道号和版本号，url没有"?"时先补上"?"。
	 * 设备相关的参数由NetTask在请求时追加。
	 */
	public static String appendCommonParams(String url) {
		// Null or empty input is returned unchanged.
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// "a" becomes "a?channel_id=...", "a?x=1" gets "&" first, and "a?" or "a?x=1&" get no
		// separator.
		if (!url.contains("?")) {
			sb.append("?");
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			sb.append("&");
		}
		sb.append("channel_id=").append(CommonUtils.urlEncode(AppConfig.channelId))
				.append("&app_version=").append(CommonUtils.urlEncode(AppConfig.apkVersion));
		return sb.toString();
	}
}
