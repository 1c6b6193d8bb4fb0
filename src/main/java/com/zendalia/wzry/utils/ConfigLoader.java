package com.zendalia.wzry.utils;

/**
 * 全局运行状态标记，进程内有效，不做持久化
 */
public class ConfigLoader {

	/**
	 * 从外部（推送、分享链接）直接打开了详情页，返回时要先回到MainActivity
	 */
	public static boolean initialized = false;

	/**
	 * 收到了推送消息，下一个界面onResume时解析"is_push"里存的内容
	 */
	public static boolean enabled = false;

	/**
	 * 拦截通知时视为已有通知使用权（退出应用时清除）
	 */
	public static boolean loaded = false;

	/**
	 * 调试模式：拦截功能跳过辅助功能权限检查（退出应用时清除）
	 */
	public static boolean debugMode = false;

	/**
	 * 视频详情是从外部打开的，关闭时回到MainActivity
	 */
	public static boolean shouldReturnToMain = false;
}
