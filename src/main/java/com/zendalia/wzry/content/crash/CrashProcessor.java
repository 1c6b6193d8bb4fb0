/*
 * Uploads one stored crash log. Before the framework processes the request, it writes the daily
 * count minus one back to preferences. The request itself is a CrashTask carrying the log text.
 * Success and failure are both only logged; the process keeps running, and nothing is retried.
 */
package com.zendalia.wzry.content.crash;

import android.content.Context;

import com.zendalia.wzry.framework.base.Task;
import com.zendalia.wzry.framework.base.net.NetTask;
import com.zendalia.wzry.framework.base.net.NetTaskProcessor;
import com.zendalia.wzry.utils.SpUtils;

import java.util.logging.Logger;

/**
 * 上报崩溃日志（启动时发送上次存下的崩溃）
 */
public class CrashProcessor extends NetTaskProcessor {

	Logger logger = Logger.getLogger("HjAppCrashProcessor");
	private Context context;
	private String errorMessage;

	private int maxRequestOneDay;

	/**
	 * errorMessage is the file content, already in the form "error_message=...".
	 */
	public CrashProcessor(Context context, int maxRequestOneDay,
			String errorMessage) {
		this.context = context;
		this.maxRequestOneDay = maxRequestOneDay;
		this.errorMessage = errorMessage;
	}

	@Override
	protected NetTask createTask() {
		return buildTask();
	}

	protected NetTask buildTask() {
		return new CrashTask(context, errorMessage);
	}

	/**
	 * The count is written before the request is processed, so it drops even if the upload later
	 * fails. For example, a count of 10 becomes 9.
	 */
	@Override
	public void process() {
		resetRequestCount();
		super.process();
	}

	/**
	 * 重设当前请求的剩余次数
	 */
	private void resetRequestCount() {
		SpUtils.putInt(
				"hj_Strategy_Statistics_time_setting_max_request_oneday", maxRequestOneDay - 1);
	}

	/**
	 * Only logs the result, because this runs in a freshly started process.
	 */
	@Override
	public void finish(int error_code, String result) {
		// 在新启动的进程里上报，不再结束进程
		logger.info("crash report sent: " + result);
	}

	@Override
	public void onError(int error_code, String errorMessage) {
		logger.warning("crash report not sent: " + errorMessage);
	}
}
