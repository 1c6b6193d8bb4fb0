/*
 * Holds the app-list sync URL template and the preference key names for active time, cleaning and
 * app-list uploads.
 */
package com.zendalia.rsdk.sdkutils;

public class SDKConfig {
  // 请求域名
  public static final String SYNC_WHITELIST_URL =
      "http://float.example/report/applist?first_up=%d&from=%s";
  public static final String DATA_FLOATING_HOTS_ONLINE = "http://float.example";
  // 用户活跃存储时间
  public static final String ACTIVE_TIME = "hj_data_day_send_time";

  public static final String CLEAN_INTERVAL = "clean_interval";

  public static final String PREFERENCE_KEY_UPLOAD_APPLIST_SWITCHER = "up_apps";

  public static final String PREFERENCE_KEY_UPLOAD_APPLIST_FREQUENCY =
      "up_apps_interval";

  public static final String PREFERENCE_KEY_UPLOAD_APPLIST_SUCCESS_TIME =
      "hj_upapps_succtime";
}
