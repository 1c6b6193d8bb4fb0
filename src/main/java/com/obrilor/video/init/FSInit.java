/*
 * Runs the SDK's startup. It initializes a fixed chain of singletons from a Context and an
 * FSAppInfo, then triggers config and preference updates, a crash upload and directory cleanup.
 * The order matters where values pass between steps: FSApp reads the UDID produced earlier.
 */
package com.obrilor.video.init;

import android.content.Context;

import com.obrilor.video.cache.FSCache;
import com.obrilor.video.config.FSApp;
import com.obrilor.video.config.FSConfig;
import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.config.FSPreference;
import com.obrilor.video.das.FSDas;
import com.obrilor.video.exception.FSDump;
import com.obrilor.video.fudid.FSUdid;
import com.obrilor.video.local.FSLocal;
import com.obrilor.video.report.FSReporter;
import com.obrilor.video.task.FSExecutor;
import com.obrilor.video.task.FSTimer;

/**
 * 功能：SDK初始化
 */
public class FSInit {

    /**
     * Each step calls getInstance() on a singleton, so every module keeps state shared across the
     * app. The update, upload and clean calls come only after all modules are initialized.
     */
    public static void init(Context context, FSAppInfo appInfo) {

        // 初始化配置信息
        FSConfig.getInstance().init(context);

        // 初始化UDID信息
        FSUdid.Args udidArgs = new FSUdid.Args(
                appInfo.getAppType(),
                0,
                "",
                "",
                "");
        // This must run before FSApp.init below, because FSApp is given
        // FSUdid.getInstance().get().
        FSUdid.getInstance().init(context, udidArgs);

        // 初始化后台线程池
        FSExecutor.getInstance().init();

        // 初始化计时器
        FSTimer.getInstance().init();

        // 初始化偏好配置
        FSPreference.getInstance().init(context);

        // 初始化应用信息
        FSApp.getInstance().init(
                context,
                appInfo.getAppType().getName(),
                appInfo.getVersion(),
                FSUdid.getInstance().get(),
                "0");

        // 初始化目录信息
        FSDirMgmt.getInstance().init(context, appInfo.getAppType());

        // 初始化崩溃信息收集
        FSDump.getInstance().init(context);

        // 初始化Cache
        FSCache.getInstance().init(context);

        // 初始化DAS服务
        FSDas.getInstance().init(context);

        // 初始化本地信息
        FSLocal.getInstance().init(context);

        // 初始化统计
        FSReporter.getInstance().init();

        // 更新配置信息
        FSConfig.getInstance().update();

        // 更新偏好配置
        FSPreference.getInstance().update();

        // 上传崩溃信息
        FSDump.getInstance().upload();

        // 清除无用文件
        FSDirMgmt.getInstance().clean();

    }

    /**
     * Only FSLocal is torn down here. The other modules set up in init are left as they are.
     */
    public static void destory() {

        FSLocal.getInstance().destroy();

    }
}
