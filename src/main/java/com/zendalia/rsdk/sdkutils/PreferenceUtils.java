/*
 * Reads and writes int and string values in one private preferences file and opens it on every
 * call. Writes go through apply(), so they reach disk asynchronously, while later reads in the
 * same process already see them.
 */
package com.zendalia.rsdk.sdkutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference读取帮助类
 * 
 */
public class PreferenceUtils {

	private static String SHARED_NAME = "hj_settings";

	public static void putInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).apply();
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
				Context.MODE_PRIVATE);
		// Returns defValue when the key is absent.
		int value = sp.getInt(key, defValue);
		return value;
	}

	public static String getString(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
				Context.MODE_PRIVATE);
		String value = sp.getString(key, defValue);
		return value;
	}
}
