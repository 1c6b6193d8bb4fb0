/*
 * Names the shared-preferences file and key used to cache the client id, plus SDK settings.
 */
package com.zendalia.base.utils;

public class Config {
	public static String REPLACE_INSTALL_SOURCE;
	public static String SDK_NAME = "base_sdk";
	public static final String PREFERENCE_NAME = "hj_settings";
	public static final String PREFERENCE_KEY_CUID = "hj_cuid_cache";
}
