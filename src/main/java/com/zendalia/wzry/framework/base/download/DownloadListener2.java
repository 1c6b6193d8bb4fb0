/*
 * Callbacks for a download's lifecycle, each given the DownloadItem; errors also pass a code and
 * message.
 */
package com.zendalia.wzry.framework.base.download;

public interface DownloadListener2 {
	void onStart(DownloadItem item);

	void onError(DownloadItem item, int errorCode, String errorMessage);

	void onPause(DownloadItem item);

	void onComplete(DownloadItem item);

	void onCancel(DownloadItem item);
}
