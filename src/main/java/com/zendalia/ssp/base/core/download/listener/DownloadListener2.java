/*
 * Callback for the life of one download item: start, error with a message, pause, progress and
 * completion.
 */
package com.zendalia.ssp.base.core.download.listener;

import com.zendalia.ssp.base.core.download.model.DownloadItem;

public interface DownloadListener2 {
    void onStart(DownloadItem item);

    void onError(DownloadItem item, String s);

    void onPause(DownloadItem item);

    void onProgress(DownloadItem item);

    void onComplete(DownloadItem item);

}
