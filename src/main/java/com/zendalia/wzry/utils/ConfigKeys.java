/*
 * Holds string constants used as names for stored settings and flags, plus two relative directory
 * paths under zendalia/wanka. Only the string values matter at runtime. Changing a value,
 * including its spelling, makes code look under a different name, so anything saved under the old
 * value is no longer found. Some fields are final and others are plain static fields, which code
 * elsewhere can reassign at runtime.
 */
package com.zendalia.wzry.utils;

public class ConfigKeys {

  public static final String isDay = "isday";//是否夜间模式
  public static final String initAd = "initad";
  public static final String sendApps = "send_apps";
  public static final String push = "is_push";
  /**
   * The base directory ends in a slash, so a file name can be appended directly. The download path
   * below has no trailing slash and needs a separator before a file name.
   */
  public static final String wankaDir = "zendalia/wanka/";
  public static final String wankaDownloadDir = "zendalia/wanka/download";
  public static final String switchCall = "switch_call";
  public static final String switchNotification = "switch_notification";
  public static final String switchClear = "switch_clear";
  //是否是点击启动
  public static final String clickStart = "click_start";

  public static final String maxRequestPerDay =
      "hj_Strategy_Statistics_time_setting_max_request_oneday";
  //用于记录最后一次完成更新动作的时间
  public static final String lastRequestUpdate = "lastrequestupdata";
  public static final String compelUpdate = "is_compel_update";
  /**
   * From here on most fields lack final, so they are not compile-time constants; they can be
   * changed at runtime and cannot serve as switch case labels.
   */
  public static String strategyActive = "hj_Strategy_active";
  public static String wankaActiveStime = "hj_wanka_active_stime";
  public static String wangzheCatchData = "wangzhecatchdata";
  public static String wangzhePlainCatch = "wangzhemingwencatch";
  // 是否拦截
  public static String intercept = "isintercept";
  // 是否只拦截被清理的应用
  public static String clearNo = "clear_no";
  // 记录从外部打开app的splash地址
  public static String openAppSplashUrl = "openapp_splash_url";
  // 记录是否是第一次设置闪屏
  public static String splash = "is_splash";
  /**
  * 是否加载网络图片，开关状态
  * **/
  public static String loadNetImage = "is_load_net_image";
  // 是否第一次启动
  public static String firstStart = "is_first_start";
  //是否显示加载图片的提示弹窗
  public static String showLoadImageDialog = "is_show_load_image_dialog";
  /*splash skip_type*/
  public static String splashSkipType = "splash_skip_type";
  public static String splashSkipValue = "splash_skip_value";
  //splash停留时间
  public static String splashShowTime = "splash_show_time";
  // 开屏：是否第一次只显示logo、广告模式（非0不请求广告）、是否使用缓存的开屏图、开屏图标题
  public static String firstShowLogo = "first_show_logo";
  public static String splashAdMode = "splash_ad_mode";
  public static String splashUseCache = "splash_use_cache";
  public static String splashTitle = "splash_title";
  public static String searchList = "seach_list";
  public static String welcome = "is_welome";
  public static String showHintClearCache = "is_show_hint_clear_cache";

  public static String contentUvTime = "content_uv_time";
  public static String splashEndTime = "splash_end_time";
  //登录类型
  public static String loginType = "login_type";
  public static final String loginToken = "login_token";
  //登录用户的手机号
  public static String phoneNum = "phont_num";
  //记录用户登陆的到期日期
  public static String expireTime = "expire_time";
  //记录用户第一次登陆的时间戳
  public static String firstLoginTime = "first_login_time";
  //登录用户的昵称和头像
  public static final String userName = "user_name";
  public static final String userIcon = "user_icon";
  // 是否上报错误日志
  public static final String reportErrorLog ="hj_Strategy_Statistics_time_setting_report_error_log";
}
