/*
 * Callback for queue events: one item added, resumed or removed, plus cancel-all and resume-all
 * across the whole queue.
 */
package com.zendalia.ssp.base.core.download.listener;

import com.zendalia.ssp.base.core.download.model.DownloadItem;

public interface DownloadQueueListener {
    // 下载失败，任务已停止
    void onCancelAll();

    // 任务加入下载队列并开始下载
    void onAdd(DownloadItem item);

    // 下载完成
    void onResume(DownloadItem item);

    // 任务被取消并移除
    void onRemove(DownloadItem item);

    // 网络恢复后任务重新开始下载
    void onResumeAll();
}
