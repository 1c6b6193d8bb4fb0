/*
 * Reads and writes boolean, string, int and long values in one private preferences file named
 * config. Every method fetches that file from the application context on first use and caches it
 * in a static field, so MyApplication's context must be ready before any call. Writes use apply,
 * which updates memory at once and saves to disk in the background.
 */
package com.zendalia.wzry.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendalia.wzry.MyApplication;

public class SpUtils {
	/**
	 * Shared by all methods. The platform hands back the same SharedPreferences object for the
	 * same name, so two threads initialising it at once end up holding the same object.
	 */
	private static SharedPreferences prefs = null;

	// 存储boolean 值
	public static void putBoolean(String key, boolean value) {
		if (prefs == null) {
			prefs = MyApplication.getMyContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		prefs.edit().putBoolean(key, value).apply();
	}

	// 获取boolean 值
	public static boolean getBoolean(String key, boolean defValue) {
		if (prefs == null) {
			prefs = MyApplication.getMyContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		return prefs.getBoolean(key, defValue);
	}

	// 存储String 值
	public static void putString(String key, String value) {
		if (prefs == null) {
			prefs = MyApplication.getMyContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		prefs.edit().putString(key, value).apply();
	}

	// 获取String 值
	public static String getString(String key, String defValue) {
		if (prefs == null) {
			prefs = MyApplication.getMyContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		return prefs.getString(key, defValue);
	}

	// 删除值
	public static void remove(String key) {
		if (prefs == null) {
			prefs = MyApplication.getMyContext().getSharedPreferences("config",
					Context.MODE_PRIVATE);
		}
		prefs.edit().remove(key).apply();
	}

	// 获取int值
	public static int getInt(String key, int defValue) {
		if (prefs == null) {
			prefs = MyApplication.getMyContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		// Reading a key that was stored with a different type throws ClassCastException rather
		// than returning the default.
		return prefs.getInt(key, defValue);
	}
	
	// 存储 int值
	public static void putInt(String key, int value) {
		if (prefs == null) {
			prefs = MyApplication.getMyContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		prefs.edit().putInt(key, value).apply();
	}
	
	/**
	 * SP中写入long型数据
	 * 
	 * @param key
	 * @param value
	 */
	public static void putLong(String key, long value) {
		if (prefs == null) {
			prefs = MyApplication.getMyContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		prefs.edit().putLong(key, value).apply();
	}
	public static long getLong(String key, long defValue) {
		if (prefs == null) {
			prefs = MyApplication.getMyContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		}
		return prefs.getLong(key, defValue);
	}

	
}
