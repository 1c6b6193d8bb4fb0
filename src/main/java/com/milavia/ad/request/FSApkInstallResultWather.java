/*
 * Watches downloaded ad APKs until they install: init starts a Timer whose task checks each
 * watched ad every 10 s and reports completeInstall once the ad's deeplink resolves. Ads are added
 * with addToWatch, shared through the single static instance, and dropped either on install or
 * after their check count passes 12.
 */
package com.milavia.ad.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.milavia.ad.entity.FSAdEntity;
import com.milavia.ad.report.FSAdReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class FSApkInstallResultWather {

    public Timer mTimer;
    public ArrayList<FSAdEntity.AD> mWaitCheckAPKS = new ArrayList<>();
    /**
     * Runs on the Timer thread and goes through the list in place; the i-- after each removal
     * keeps the next element from being skipped.
     */
    public class TimerTask extends java.util.TimerTask {
        @Override
        public void run() {
            for (int i =0 ; i < mWaitCheckAPKS.size(); i++) {
                FSAdEntity.AD ad = mWaitCheckAPKS.get(i);
              // An installed app is detected by its deeplink resolving to an activity, not by
              // package name.
              if (checkApkExist(ctx, ad.getApk().getDeeplink())) {
                  mWaitCheckAPKS.remove(i--);
                  FSAdReport.getInstance().reportCommonTasks(ad.getMonitor().getCompleteInstall());
              } else {
                  // Counting from 0, an ad is checked 14 times and dropped on the 14th run, 5 s +
                  // 13 × 10 s = 135 s after the timer starts.
                  if (ad.getCheckInstallTimes() > 12) {
                      mWaitCheckAPKS.remove(i--);
                  } else {
                      ad.setCheckInstallTimes(ad.getCheckInstallTimes() + 1);
                  }
              }
            }
        }
    }

    public static FSApkInstallResultWather instance = new FSApkInstallResultWather();
    public Context ctx;

    public static FSApkInstallResultWather getInstace() {
        return instance;
    }

    /**
     * Each call creates and schedules a new Timer.
     */
    public void init(Context ctx) {
        this.ctx = ctx;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask(), 5000, 10000); //5s后启动 10s 间隔
    }

    /**
     * Linear scan of all installed packages for an exact name match; any exception gives false.
     */
    public static boolean isApplicationAvilible(Context context, String pkgName) {
        boolean isInstalled = false;
        try {
            PackageManager packageManager = context.getPackageManager();// 获取packagemanager
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo !=null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String packName = pinfo.get(i).packageName;
                    if (pkgName.equals(packName)) {
                        isInstalled = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        return isInstalled;
    }

    /**
     * True when the deeplink, parsed as an intent: URI, matches at least one activity; a deeplink
     * that fails to parse gives false.
     */
    @SuppressLint("NewApi")
    public static boolean checkApkExist(Context ctx, String deeplink) {
        Intent intent;
        try {
            intent = Intent.parseUri(deeplink, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
           return  false;
        }

        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Clearing component and selector makes resolution depend on the intent's action, data and
        // categories instead of one fixed target; setSelector exists only from API 15, hence the
        // version check.
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }

        PackageManager pm = ctx.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

    /**
     * Removing before adding keeps one entry per equal ad and moves a re-added ad to the end of
     * the list; its check count is not reset.
     */
    public void addToWatch(FSAdEntity.AD ad) {
        mWaitCheckAPKS.remove(ad);
        mWaitCheckAPKS.add(ad);
    }

}
