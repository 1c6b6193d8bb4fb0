/*
 * Sends one JSON error payload as a POST and keeps it for a later retry if sending fails. The
 * target URL is built once in the constructor, and createTaskInfo wraps it with the payload in an
 * ErrorRequest. A 200 response body is handed to ErrorReporter as the switch and filter config. A
 * non-200 code, an error callback or a network error stores the payload in the error_cache table
 * through saveError.
 */
package com.zendalia.ssp.base.core.errorreport;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.task.BaseTask;
import com.zendalia.ssp.base.core.task.HttpRequest;
import com.zendalia.ssp.base.core.net.ssl.HttpResponse2;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

final class ErrorReportTask extends BaseTask {

	private String json;
	private String url;

	ErrorReportTask(String json) {
		this.json = json;
		try {
			this.url = SspDeviceUtils.getErrorUrl()
					+ BaseTask.buildCommonParams();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected HttpRequest createTaskInfo() {
		return new ErrorRequest(url, json);
	}

	@Override
	public void process(HttpResponse2 response) throws Exception {
		if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
			ErrorReporter.getInstance().saveError(json);
		} else {
			String jsonObject = response.getBody();

			ErrorReporter.getInstance().handleSwitchConfig(jsonObject);
		}
	}

	/**
	 * 错误信息保存，用于重复上报
	 */
	@Override
	public void onErrorReceived(String message, int errorCode) {
		ErrorReporter.getInstance().saveError(json);
	}

	/**
	 * 网络异常，保存错误信息，用于重复上报
	 */
	@Override
	public void onNetworkError() {
		ErrorReporter.getInstance().saveError(json);
	}

	@Override
	public void execute() {
		// Disabled reporting skips the task entirely, including the save in onNetworkError.
		if (!ErrorReporter.reportEnabled) {
			return;
		}
		super.execute();
	}
}
