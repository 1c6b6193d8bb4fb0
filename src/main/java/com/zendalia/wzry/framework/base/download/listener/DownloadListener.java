package com.zendalia.wzry.framework.base.download.listener;

import com.zendalia.wzry.framework.base.download.DownloadItem;

/**
 * DownloadManager的下载、安装、打开等状态回调
 */
public interface DownloadListener {
    /**
     * Every callback carries the DownloadItem it concerns, so one listener can follow several
     * downloads.
     */
    void onDownloadStart(DownloadItem item);

    void onDownloadPause(DownloadItem item);

    void onDownloadComplete(DownloadItem item);

    void onDownloadCancel(DownloadItem item);

    void onDownloadError(DownloadItem item, int errorCode, String errorMsg);

    void onInstalled(DownloadItem item);

    void onOpened(DownloadItem item);

    /**
     * 需要上报的监测地址
     */
    void onReportTracker(String tracker);
}
