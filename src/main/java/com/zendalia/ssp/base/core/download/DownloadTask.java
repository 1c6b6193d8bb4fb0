/*
 * Streams an HTTP download for one DownloadItem into its save path, resuming from the bytes
 * already on disk. createTaskInfo gives the base task a RangeRequest, which sets the Range header
 * from the item's local size. process then compares the response's ETag (or the URL when none is
 * sent) with the tag stored on the item, and restarts from zero on a mismatch. It appends the body
 * to the file and reports start, throttled progress, pause, completion or failure to the listener.
 * The item's state is read on every loop pass, so changing it elsewhere stops the copy.
 */
package com.zendalia.ssp.base.core.download;

import android.text.TextUtils;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.download.listener.DownloadListener2;
import com.zendalia.ssp.base.core.download.model.DownloadItem;
import com.zendalia.ssp.base.core.task.BaseTask;
import com.zendalia.ssp.base.core.task.HttpRequest;
import com.zendalia.ssp.base.core.net.ssl.HttpResponse2;
import com.zendalia.ssp.base.device.Logger2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public final class DownloadTask extends BaseTask {

	/**
	 * Shared with the RangeRequest built from it; both read and write its sizes.
	 */
	private DownloadItem item;
	/**
	 * Optional; every callback below is skipped while this is null.
	 */
	private DownloadListener2 listener;

	DownloadTask(DownloadItem mDownLoadItem) {
		this.item = mDownLoadItem;
	}

	public final void setListener(DownloadListener2 listener) {
		this.listener = listener;
	}

	@Override
	protected final HttpRequest createTaskInfo() {
		// A new RangeRequest is built on each execution, so its Range header reflects the item's
		// sizes at that moment.
		return new RangeRequest(item);
	}

	@Override
	public final void process(HttpResponse2 response) throws Exception {

		BufferedInputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			// Starts empty so that a failing header lookup falls through to the URL fallback
			// below.
			String dls = "";
			try {
				dls = response.getConnection().getHeaderField("ETag");
			} catch (Exception e) {
				e.printStackTrace();
			}
			long contentLength = response.getContentLength();

			// With no ETag header the download URL is stored as the tag, so a mismatch can then
			// come only from a changed URL.
			if (TextUtils.isEmpty(dls)) {
				dls = item.getDownLoadUrl();
			}

			// A zero total marks a fresh download, so the reported length and tag are recorded.
			// Otherwise a differing tag zeroes both sizes and calls execute() again, which starts
			// a new request at byte 0 and abandons this response.
			if (item.getCurrentFileSize() == 0) {
				item.setCurrentFileSize(contentLength);
				item.setETag(dls);
			} else {
				if (!dls.equals(item.getETag())) {// 缓存的ETag与本次请求的不一致
					item.setCurrentFileSize(0);
					item.setLocalFileSize(0);
					Logger2.debug("reDownLoad");
					this.execute();
					return;
				}
			}

			// Any status other than 206 means the whole body was sent, so progress restarts: local
			// 500 with a 200 response of length 2000 becomes local 0, total 2000.
			if (response.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				item.setLocalFileSize(0);
				item.setCurrentFileSize(contentLength);
			}

			File saveFile = new File(item.getSavePath());
			// The file is opened in append mode, so when writing starts from byte zero an old file
			// must go first; a failed delete is only logged.
			if (item.getLocalFileSize() == 0 && saveFile.exists()) {
				if (saveFile.delete()) {
					Logger2.info("删除文件成功");
				} else {
					Logger2.error("删除文件失败");
				}
			}

			// 开始下载
			if (listener != null) {
				listener.onStart(item);
			}
			// The loop runs only while the state stays 1; any other value written to the item ends
			// the copy after the current chunk.
			item.setCurrentState(1);

			fileOutputStream = new FileOutputStream(saveFile, true);
			inputStream = new BufferedInputStream(response.getInputStream());
			byte[] buffer = new byte[2048];

			int length;

			long lastTimeStamp = 0;
			while ((length = inputStream.read(buffer)) != -1
					&& item.getCurrentState() == 1) {
				fileOutputStream.write(buffer, 0, length);
				item.setLocalFileSize(item.getLocalFileSize() + length);
				// Progress callbacks come at most once per second; lastTimeStamp starts at 0, so
				// the first chunk always reports.
				if (System.currentTimeMillis() - lastTimeStamp > 1000) {
					if (listener != null) {
						listener.onProgress(item);
					}
					lastTimeStamp = System.currentTimeMillis();
				}
			}

			// 下载已中断
			int currentState = item.getCurrentState();
			// States 3, 4 and 7 are reported as a pause. Otherwise completion needs a non-zero
			// total equal to the bytes written: total 2000 and local 2000 gives state 5, while
			// local 1800 fails.
			if (currentState == 3
					|| currentState == 4
					|| currentState == 7) {
				if (listener != null) {
					listener.onPause(item);
				}
			} else if (item.getCurrentFileSize() != 0
					&& (item.getCurrentFileSize() == item.getLocalFileSize())) {
				item.setCurrentState(5);
				if (listener != null) {
					listener.onComplete(item);
				}
			} else {
				fail("File Size Cannot Match !");
			}
		} catch (IOException e) {
			// Only IOException is turned into a failure here; other exceptions reach the caller,
			// and both streams are closed either way.
			fail("下载失败 : " + Logger2.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			SspDeviceUtils.closeQuietly(inputStream, fileOutputStream);
		}
	}

	/**
	 * Only logs; the item's state and the listener are left untouched.
	 */
	@Override
	public final void onErrorReceived(String message, int code) {
		Logger2.error("----- onErrorReceived -----");
		Logger2.error("----- eroCode : " + code);
		Logger2.error("----- eroMsg : " + message);
	}

	@Override
	public final void onNetworkError() {
		Logger2.error("----- onNetworkError -----");
	}

	/**
	 * Marks the item with state 4 before notifying the listener.
	 */
	private void fail(String message) {
		item.setCurrentState(4);
		if (listener != null) {
			listener.onError(item, message);
		}
	}

}
