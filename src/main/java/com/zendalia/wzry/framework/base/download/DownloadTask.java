/*
 * Adapts a DownloadItem to the TaskProcessor framework. createTask builds the DownloadTask2 worker
 * from the stored context, item and listener. setListener must therefore be called before
 * createTask, and cancelTask needs createTask to have run.
 */
package com.zendalia.wzry.framework.base.download;

import android.content.Context;

import com.zendalia.wzry.framework.base.Task;
import com.zendalia.wzry.framework.base.TaskProcessor;

public class DownloadTask extends TaskProcessor {

	private Context context;
	private DownloadTask2 worker;
	private DownloadItem item;
	private DownloadListener2 listener;

	public DownloadTask(Context context, DownloadItem item) {
		this.context = context;
		this.item = item;
	}

	public void setListener(DownloadListener2 listener) {
		this.listener = listener;
	}

	@Override
	protected Task createTask() {
		worker = new DownloadTask2(context, item, listener);
		return worker;
	}

	/**
	 * Left empty; results reach callers through the listener handed to the worker.
	 */
	@Override
	public void onError(int errorCode, String message) {

	}

	@Override
	public void finish(int taskId, Object obj) {

	}

	public void cancelTask() {
		worker.cancel();
	}
}
