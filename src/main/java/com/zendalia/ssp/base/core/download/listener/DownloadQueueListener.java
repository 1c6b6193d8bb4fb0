package com.zendalia.ssp.base.core.download.listener;

import com.zendalia.ssp.base.core.download.model.DownloadItem;

public interface DownloadQueueListener {
    void onQueueStart();

    void onTaskAdded(DownloadItem item);

    void onQueueEmpty();

    void onTaskRemoved(DownloadItem item);

    void onTaskChanged(DownloadItem item);
}
