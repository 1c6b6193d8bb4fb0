/*
 * Describes a POST that carries one error payload as UTF-8 bytes to a fixed URL, with NORMAL
 * priority and no extra connection settings. Its key is the simple class name, so every
 * ErrorRequest shares one key. TaskManager.add replaces same-key tasks only when the priority is
 * UNIQUE, so that key does not make queued error requests replace one another there.
 */
package com.zendalia.ssp.base.core.errorreport;

import com.zendalia.ssp.base.core.task.HttpRequest;
import com.zendalia.ssp.base.core.task2.PrioritizedTask;
import com.zendalia.ssp.base.device.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

final class ErrorRequest extends HttpRequest {
	private String url;
	private String body;

	ErrorRequest(String url, String body) {
		super(RequestType.POST);
		this.url = url;
		this.body = body;
	}

	@Override
	public int priority() {
		return PrioritizedTask.Priority.NORMAL;
	}

	@Override
	protected void configureConnection(HttpURLConnection connection) {
	}

	@Override
	protected byte[] getBody() {
		byte[] postData = null;
		try {
			Logger2.debug("错误信息  ：  ");
			Logger2.debug(body);
			postData = body.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return postData;
	}

	@Override
	public String key() {
		return getClass().getSimpleName();
	}

	@Override
	protected String getUrl() throws Exception {
		return url;
	}
}
