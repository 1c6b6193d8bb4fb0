package com.zendalia.base;

import android.text.TextUtils;

import com.zendalia.base.utils.Config;

/**
 * 基础库初始化入口，设置基础库使用的常量。
 * 
 */
public class HjBaseManager {
	/**
	 * 初始化sdk
	 *
	 * @param sdkName sdk名称
	 */
	public static void init(String sdkName) {
		// Same as init with no replacement install source.
		init(sdkName,null);
	}
	/**
	 * 初始化sdk
	 *
	 * @param sdkName sdk名称
	 * @param replaceId 替换的安装来源名
	 */
	public static void init(String sdkName,String replaceId) {
		// An empty or null name leaves both settings unchanged.
		if (TextUtils.isEmpty(sdkName)) {
			return;
		}
		Config.SDK_NAME = sdkName;
		// A null replaceId clears any earlier value.
		Config.REPLACE_INSTALL_SOURCE = replaceId;
	}


}
