package com.zendalia.ssp.base.core.task;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.ad.model.AdRequestParams;
import com.zendalia.ssp.base.core.net.ssl.HttpResponse2;
import com.zendalia.ssp.base.core.task2.PrioritizedTask;
import com.zendalia.ssp.base.device.Logger2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一次 HTTP 请求，在线程池中执行，结果交给创建它的任务：
 * 网络异常调用 onNetworkError，HTTP 状态码不小于 400 调用 onErrorReceived，其余调用 process。
 */
public abstract class HttpRequest implements PrioritizedTask {

	/**
	 * Timeouts in milliseconds.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	/**
	 * 请求类型；POST 和 CRASH_REPORT 以 POST 发送请求体，其余为 GET
	 */
	public enum RequestType {
		GET, POST, CRASH_REPORT, TRACK, HOST_MAPPING, DOWNLOAD
	}

	private final RequestType requestType;
	private BaseTask task;
	protected AdRequestParams requestParams;

	protected HttpRequest(RequestType requestType) {
		this.requestType = requestType;
	}

	protected void initParams() {
		requestParams = new AdRequestParams();
	}

	/**
	 * Must be set before run(); every outcome is reported to it.
	 */
	final void setTask(BaseTask task) {
		this.task = task;
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	@Override
	public int priority() {
		return Priority.NORMAL;
	}

	/**
	 * UNIQUE 任务按 key 去重，默认为类名
	 */
	@Override
	public String key() {
		// With the default, all requests of one class share a key. A subclass needs its own key to
		// run several at once.
		return getName();
	}

	protected abstract String getUrl() throws Exception;

	protected abstract byte[] getBody();

	protected abstract void configureConnection(HttpURLConnection connection);

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			String url = getUrl();
			Logger2.debug(getName() + "  url : " + url);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setUseCaches(false);
			// Runs before the POST setup, so for POST types the Content-Type below replaces any
			// set here.
			configureConnection(connection);

			if (requestType == RequestType.POST || requestType == RequestType.CRASH_REPORT) {
				// Only POST types call getBody. A null body sends an empty request body.
				byte[] body = getBody();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				try {
					if (body != null) {
						out.write(body);
					}
					out.flush();
				} finally {
					SspDeviceUtils.closeQuietly(out);
				}
			} else {
				connection.setRequestMethod("GET");
			}

			int code = connection.getResponseCode();
			Logger2.debug(getName() + "  httpCode : " + code);
			// 1xx to 3xx go to process, including redirects HttpURLConnection does not follow
			// itself.
			if (code >= 400) {
				task.onErrorReceived(connection.getResponseMessage(), code);
			} else {
				task.process(new HttpResponse2(connection));
			}
		} catch (IOException e) {
			Logger2.error(getName() + "  网络异常 : " + e);
			task.onNetworkError();
		} catch (Exception e) {
			Logger2.error(getName() + "  处理异常 : " + e);
			Logger2.debug(e);
			task.onErrorReceived("数据处理异常 : " + e, -1);
		} finally {
			// The connection is closed once process returns, so the response must be fully
			// consumed inside process.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
