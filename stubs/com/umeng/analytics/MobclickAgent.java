// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no package
// registry serves. Nothing is uploaded: every session, page, event and error report the app gives
// is kept in memory, in call order.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final List<String> records = new ArrayList<>();

    private static synchronized void record(String entry) {
        records.add(entry);
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getName();
    }

    /** 页面（Activity）进入前台 */
    public static void onResume(Context context) {
        record("onResume " + name(context));
    }

    /** 页面（Activity）退到后台 */
    public static void onPause(Context context) {
        record("onPause " + name(context));
    }

    /** 进程即将结束 */
    public static void onKillProcess(Context context) {
        record("onKillProcess " + name(context));
    }

    /** 自定义页面（Fragment）开始 */
    public static void onPageStart(String pageName) {
        record("onPageStart " + pageName);
    }

    /** 自定义页面（Fragment）结束 */
    public static void onPageEnd(String pageName) {
        record("onPageEnd " + pageName);
    }

    /** 计数事件 */
    public static void onEvent(Context context, String eventId) {
        record("onEvent " + eventId);
    }

    /** 带属性的计数事件 */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("onEvent " + eventId + " " + map);
    }

    /** 上报错误日志 */
    public static void reportError(Context context, String error) {
        record("reportError " + error);
    }
}
