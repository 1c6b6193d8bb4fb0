package com.zendalia.wzry.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用配置（渠道、版本、QQ相关、调试开关）
 */
public class AppConfig {

	/**
	 * 调试开关：打开时输出日志，崩溃日志只打印不上报。Logger2 在类加载时读取一次。
	 */
	public static boolean enabled = false;

	/**
	 * 渠道号，分享链接、反馈内容和公共参数里都会带上
	 */
	public static String channelId = "0000";

	/**
	 * 当前版本号，检查更新时显示
	 */
	public static String apkVersion = "1.0";

	/**
	 * QQ互联的AppId
	 */
	public static String qqAppId = "";

	/**
	 * 加入QQ群反馈的开关，"1"为打开
	 */
	public static String qqGroupSwitch = "0";

	/**
	 * 加入QQ群用的key
	 */
	public static String qqGroupKey = "";

	/**
	 * 搜索框的热门提示词（大家都在搜），为空时不显示提示
	 */
	public static List<String> itemList = new ArrayList<String>(Arrays.asList("青锋", "新赛季"));

	/**
	 * 开屏页（ReturnActivity）用：应用包名、版本号（数字）、广点通与穿山甲的开屏广告位，及先请求广点通的百分比
	 */
	public static String packageName = "com.tencent.tmgp.sgame.gl.wx";
	/**
	 * A numeric version kept as a String, so it must be parsed before any numeric comparison.
	 */
	public static String versionCode = "1203";
	public static String gdtAppId = "";
	public static String gdtSplashPosId = "";
	public static String gdtWxAppId = "";
	public static String gdtWxSplashPosId = "";
	public static String ttSplashCodeId = "";
	/**
	 * Out of 100. With 50, about half of the splash screens request GDT first.
	 */
	public static int gdtSplashRatio = 50;
}
