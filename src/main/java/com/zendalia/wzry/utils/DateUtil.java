package com.zendalia.wzry.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtil {

	/**
	 * 毫秒时间戳按pattern格式化，例如 "MM-dd"、"MM-dd HH:mm"
	 */
	public static String formatMillis(long millis, String pattern) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			return format.format(new Date(millis));
		} catch (Exception e) {
			// A bad pattern is printed and an empty string is returned.
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 相对时间：刚刚 / n分钟前 / n小时前 / 昨天 / 日期。
	 * 服务端的ctime是秒，当前时间是毫秒，秒级的时间先换算成毫秒。
	 */
	public static String formatRelativeTime(long ctime, long now) {
		// Values below 1e11 are taken as seconds. As milliseconds that would fall in early 1973,
		// while as seconds it covers thousands of years.
		if (ctime < 100000000000L) {
			ctime = ctime * 1000L;
		}
		// A ctime later than now gives a negative diff, which returns "刚刚".
		long diff = now - ctime;
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// Anything from 24 up to 48 hours ago counts as yesterday, whatever the calendar day.
		if (diff < 2 * 24 * 60 * 60 * 1000L) {
			return "昨天";
		}
		if (formatMillis(ctime, "yyyy").equals(formatMillis(now, "yyyy"))) {
			return formatMillis(ctime, "MM-dd");
		}
		return formatMillis(ctime, "yyyy-MM-dd");
	}
}
