package com.zendalia.wzry.framework.base.utils;

/**
 * 定义系统缓存所使用到的Key
 * 
 *
 */
public class CacheKeys {
	// **************************定义SharedPreferences的名称**************************//
	
	/**
	 * 设置得SharedPreferences文件的名称，统一使用该常量
	 */
	public static final String PREF_NAME = "hj_settings";
	
	// **************************定义SharedPreferences的Key名称**************************//
	
	/**
	 * 保存CUID缓存的key
	 */
	public static final String CUID_CACHE_KEY = "hj_cuid_cache";
}
