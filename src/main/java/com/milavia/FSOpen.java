/*
 * Routes a click on an ad to the action its open-type string names: launching an installed app
 * through the ad's deeplink, starting an APK download, or opening the ad link in the system
 * browser. OpenAd.open maps the string through the Template lookup table and switches on the
 * result, using openBrowser for every browser fallback. It returns true when the type was handled,
 * including NONE, and false for types it has no case for.
 */
package com.milavia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.milavia.ad.entity.FSAdEntity;
import com.milavia.ad.report.FSAdReport;
import com.milavia.ad.request.FSAd;
import com.milavia.ad.request.FSApkInstallResultWather;

import java.util.HashMap;

public class FSOpen {
    /**
     * Fires an ACTION_VIEW intent for the URL. FLAG_ACTIVITY_NEW_TASK lets this work from a
     * non-Activity context, and an ActivityNotFoundException from startActivity is not caught
     * here.
     */
    public static void openBrowser(Context ctx, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        ctx.startActivity(intent);
    }

    public static class OpenAd {
        /**
         * Created lazily by getInstance and then reused; OpenAd holds no per-instance state.
         */
        public static OpenAd mInstance;

        public enum Template {
            WEBVIEW("inner_web", "webview打开"),
            BROWSER("outer_web", "浏览器打开"),
            PLAYER("player", "打开播放器"),
            APP("capp", "打开游戏频道"),
            APK("apk", "下载apk"),
            DEEP_LINK("deepLink", "下载apk增加特殊的上报，支持DeepLink拉起"),
            NONE("none", "不做操作"),
            UNKNOWN("unknown", "未知");

            /**
             * Filled once by initTemplates and keyed by the short name string, e.g. "outer_web" ->
             * BROWSER.
             */
            public static HashMap<String, Template> map = new HashMap<String, Template>();
            public String name = null;
            public String desc = null;

            Template(String name, String desc) {
                this.name = name;
                this.desc = desc;
            }

            public static void initTemplates() {
                // A non-empty map means the table is already built, so repeated lookups skip the
                // loop.
                if (map.size() > 0) {
                    return;
                }
                for (Template temp : Template.values()) {
                    map.put(temp.name, temp);
                }
            }

            /**
             * Lookup is case-sensitive, and an unknown or null name yields UNKNOWN, which open
             * treats as unhandled.
             */
            public static Template getTemplate(String name) {
                initTemplates();
                if (map.containsKey(name)) {
                    return map.get(name);
                }
                return UNKNOWN;
            }
        }

        public static OpenAd getInstance() {
            if (mInstance == null) {
                mInstance = new OpenAd();
            }
            return mInstance;
        }

        public boolean open(Context ctx, Object ad) {
            // Non-AD objects, including null, return false without touching the context.
            if (FSAdEntity.AD.class.isInstance(ad) && ad != null) {
                return open(ctx, (FSAdEntity.AD) ad);
            }
            return false;
        }

        public boolean open(Context ctx, FSAdEntity.AD ad) {
            if (ad == null) {
                return false;
            }
            // PLAYER, APP and UNKNOWN have no case and reach default, so they return false; every
            // listed case ends by returning true.
            switch (Template.getTemplate(ad.getOpenType())) {
                // The deeplink launch needs a monitor, an APK block, a non-empty deeplink and a
                // positive checkApkExist. If any of these fails, the ad goes to FSAd.loadApk
                // instead, so a missing monitor alone forces a download.
                case APK:
                    //已经下载好APK，DeepLink拉起
                    if (null != ad.getMonitor() && ad.getApk() != null && ad.getApk() != null &&
                            !TextUtils.isEmpty(ad.getApk().getDeeplink())&& FSApkInstallResultWather.checkApkExist(ctx,ad.getApk().getDeeplink())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(ad.getApk().getDeeplink()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                        if (null != ad.getMonitor()) {
                            // Reports the deepTrack entries only after startActivity has returned
                            // without throwing.
                            FSAdReport.getInstance().reportCommonTasks(ad.getMonitor().getDeepTrack());
                        }
                        break;
                    }
                    //下载APK
                    FSAd.getInstance().loadApk(ad, false);
                    break;
                case WEBVIEW:
                case BROWSER:
                    // The in-app WEBVIEW type is handled the same as BROWSER: both open
                    // ad.getLink() externally.
                    FSOpen.openBrowser(ctx, ad.getLink());
                    break;
                // Uses the same deeplink test as APK, but the fallback opens the ad link in the
                // browser rather than downloading.
                case DEEP_LINK:
                    //已经下载好APK，DeepLink拉起
                    if (null != ad.getMonitor() && ad.getApk() != null && ad.getApk() != null &&
                            !TextUtils.isEmpty(ad.getApk().getDeeplink())&& FSApkInstallResultWather.checkApkExist(ctx,ad.getApk().getDeeplink())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(ad.getApk().getDeeplink()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                        if (null != ad.getMonitor()) {
                            FSAdReport.getInstance().reportCommonTasks(ad.getMonitor().getDeepTrack());
                        }
                        break;
                    }
                    FSOpen.openBrowser(ctx, ad.getLink());
                    break;
                case NONE:
                    //do nothing
                    break;
                default:
                    return false;
            }
            return true;
        }

    }
}
