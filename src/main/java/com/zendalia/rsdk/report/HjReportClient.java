/*
 * Provides one shared client that checks each report or download request and forwards it to a
 * transaction proxy. getInstance builds the client from the application context and installs the
 * exception handler once per construction. initWithAppIdAndChannelId writes the app id, channel id
 * and secret into static fields, then creates the built-in HjRawReportTransactionProxy. setProxy
 * instead takes the proxy from HjDexManager. Until one of these sets the proxy, every forwarding
 * method returns without doing anything. release frees the proxy and clears the singleton, so the
 * next getInstance builds a fresh client.
 */
package com.zendalia.rsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.base.utils.LogUtils;
import com.zendalia.rsdk.report.monitor.exception.ExceptionHandler;
import com.zendalia.rsdk.report.raw.bean.HjDownloadBean;
import com.zendalia.rsdk.report.raw.inner.AbstractDownloadListener;
import com.zendalia.rsdk.report.raw.inner.HjRawReportTransactionProxy;
import com.zendalia.rsdk.report.raw.listener.IHjDownloadListener;
import com.zendalia.rsdk.report.raw.listener.IHjReportListener;
import com.zendalia.rsdk.report.raw.listener.IHjReportSuccessListener;
import com.zendalia.rsdk.report.raw.listener.IHjRequestRecommendListListener;
import com.zendalia.rsdk.sdkdexloader.HjSDKInterface;
import com.zendalia.rsdk.sdkdexloader.manager.HjDexManager;
import com.zendalia.rsdk.sdkutils.ReportVersionInfo;
import com.zendalia.rsdk.sdkutils.SdkUtils;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * @ClassName: HjReportClient
 * @Description: 上报工具类
 * 
 */
public class HjReportClient {

    public static final String TAG = "HjReportClient";

    /**
     * Holds the application context, not the caller's context, because the singleton outlives any
     * single screen.
     */
    public Context mContext = null;

    public static ConcurrentHashMap<String, String> map;

    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed instance
     * published by another thread.
     */
    public static volatile HjReportClient sHjReportClient = null;

    /**
     * Target of every forwarded call. It stays null until init or setProxy sets it, and release
     * sets it back to null.
     */
    public HjSDKInterface mContentTransactionProxy = null;

    /**
     * Static, so a change made through any instance applies to the whole process. It starts at 2.
     */
    public static int ENVIRONMENT = 2;

    public void changeEnvironment(int environment) {
        // Writes the shared static field, not a per-instance setting.
        ENVIRONMENT = environment;
    }

    public HjReportClient(Context context) {
        this.mContext = context.getApplicationContext();
        ExceptionHandler.initExceptionHandler(mContext);
        LogUtils.d(TAG, "Zendalia  MSDK Version:1.3.0");
    }

    public void setProxy() {
        // The proxy comes from the dex manager instead of the built-in class. Because init only
        // creates a proxy when the field is null, a later init keeps this one.
        mContentTransactionProxy = HjDexManager.getInstance(mContext)
                .getSDKProxy();
        mContentTransactionProxy.init(mContext);
    }

    /**
     * 
     * @Description: 全局单例
     * @param context
     */
    public static HjReportClient getInstance(Context context) {
        // Double-checked locking: only the first call's context is used, and later contexts are
        // ignored while the instance exists.
        if (sHjReportClient == null) {
            synchronized (HjReportClient.class) {
                if (sHjReportClient == null) {
                    sHjReportClient = new HjReportClient(context);
                }
            }
        }
        return sHjReportClient;
    }

    /**
     * 外部初始化 call
     * 
     * @param appId
     * @param channelId
     */
    public void initWithAppIdAndChannelId(final String appId,
            final String channelId, String secret) {

        // On empty input it returns before anything is stored, so no proxy is created and later
        // report calls stay no-ops.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)
                || TextUtils.isEmpty(channelId)) {
            return;
        }
        // These are shared static values, set before init() so they are in place by the time the
        // proxy is created and initialised.
        ReportVersionInfo.APP_ID = appId;
        ReportVersionInfo.CHANNEL_ID = channelId;
        SdkUtils.SECRET = secret;
        init();
    }

    private void init() {
        LogUtils.d(TAG, "===========HjReportClient init=============");
        // Only the first successful init creates a proxy; repeated calls keep the existing one.
        if (mContentTransactionProxy == null) {
            mContentTransactionProxy = new HjRawReportTransactionProxy(
                    mContext);
            mContentTransactionProxy.init(mContext);
        }
    }

    /**
     * 
     * @Description: 释放静态单例对象
     */
    public static void releaseStaticSingleInstance() {
        // Drops only the static reference. Releasing the proxy is done by release() before it
        // calls this.
        sHjReportClient = null;
    }

    /**
     * 
     * @Description: 释放所有上下文资源
     */
    public void release() {
        // The proxy is released and cleared first, so calls on this old instance after release
        // become no-ops.
        if (mContentTransactionProxy != null) {
            mContentTransactionProxy.onRelase();
            mContentTransactionProxy = null;
        }
        // After this, getInstance constructs a new client, which installs the exception handler
        // again.
        releaseStaticSingleInstance();
        LogUtils.d(TAG, "==========HjReportClient close==========");
    }

    /**
     * 
     * @Title: requestRecommendList
     * @Description: 请求推荐列表
     * @param page
     * @param number
     */
    public void requestRecommendList(final int page, final int number,
            final IHjRequestRecommendListListener listener) {

        // A request without a listener is dropped, since its result would have nowhere to go.
        if (listener == null) {
            return;
        }
        if (mContentTransactionProxy != null) {
            mContentTransactionProxy.requestRecommendList(page, number,
                    listener);
        }

    }

    /**
     * 
     * @Title: reportExposure
     * @Description: 上报展示
     * @param packageName
     * @param resultListener
     */
    public void reportExposure(final HashSet<String> packageName,
            final IHjReportListener resultListener, final boolean isOnlyWifi) {

        // An empty or null set is ignored, and a null listener is also dropped at the next check.
        if (packageName == null || packageName.size() <= 0) {
            return;
        }
        // Needs both a proxy and a listener; if either is missing, the call is silently skipped.
        if (mContentTransactionProxy != null && resultListener != null) {
            mContentTransactionProxy.reportExposure(packageName,
                    resultListener, isOnlyWifi);
        }

    }

    /**
     * 
     * @Title: downloadItemWithShow
     * @Description: 下载请求接口
     * @param baseDownloadInfo
     */
    public void downloadItemWithShow(final HjDownloadBean baseDownloadInfo,
            final AbstractDownloadListener listener) {

        // Only the bean is checked here; the listener is forwarded even when null.
        if (baseDownloadInfo == null) {
            return;
        }

        if (mContentTransactionProxy != null) {
            mContentTransactionProxy.downloadItemWithShow(baseDownloadInfo,
                    listener);
        }

    }

    /**
     * 
     * reportActive: 上报激活
     * 
     * @param packageName
     * @param listener
     */
    public void reportActive(final String packageName,
            final IHjReportSuccessListener listener) {
        // An empty or null package name is ignored, and a null listener is skipped below.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        if (mContentTransactionProxy != null && listener != null) {
            mContentTransactionProxy.reportActive(packageName, listener);
        }

    }

    /**
     * 
     * reportDownloadStart: 开始下载
     * 
     * @param baseDownloadInfo
     * @param listener
     */
    public void reportDownloadStart(final HjDownloadBean baseDownloadInfo,
            final IHjDownloadListener listener) {
        // A null bean or a null listener stops the call before it reaches the proxy.
        if (baseDownloadInfo == null) {
            return;
        }

        if (mContentTransactionProxy != null && listener != null) {
            mContentTransactionProxy.reportDownloadStart(baseDownloadInfo,
                    listener);
        }
    }

    /**
     * 
     * reportDownloadSuccess: 上报下载完成
     * 
     * @param packageName
     * @param listener
     */
    public void reportDownloadSuccess(final String packageName,
            final IHjReportSuccessListener listener) {
        // Same checks as reportActive: a non-empty package name, a proxy and a listener are all
        // required.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        if (mContentTransactionProxy != null && listener != null) {
            mContentTransactionProxy.reportDownloadSuccess(packageName,
                    listener);
        }

    }

    /**
     * 
     * reportInstall: 上报安装
     * 
     * @param baseDownloadInfo
     * @param listener
     */
    public void reportInstall(final String baseDownloadInfo,
            final IHjReportSuccessListener listener) {
        // Despite its name, this argument is a package-name string checked for emptiness.
        if (TextUtils.isEmpty(baseDownloadInfo)) {
            return;
        }

        if (mContentTransactionProxy != null && listener != null) {
            mContentTransactionProxy.reportInstall(baseDownloadInfo, listener);
        }

    }

}
