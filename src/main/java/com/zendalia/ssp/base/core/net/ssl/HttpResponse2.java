package com.zendalia.ssp.base.core.net.ssl;

import com.zendalia.ssp.base.device.AppContext2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 一次请求的响应，包装已连接的 HttpURLConnection
 */
public final class HttpResponse2 {

	private final HttpURLConnection connection;
	private String body;

	public HttpResponse2(HttpURLConnection connection) {
		this.connection = connection;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	public int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}

	/**
	 * 响应头 Content-Length，没有时为 -1
	 */
	public long getContentLength() {
		// Parsed as long so lengths above Integer.MAX_VALUE survive. A missing or malformed header
		// falls back to the int getContentLength, which is -1 when unknown.
		String length = connection.getHeaderField("Content-Length");
		try {
			return Long.parseLong(length.trim());
		} catch (Exception e) {
			return connection.getContentLength();
		}
	}

	/**
	 * 原始响应流
	 */
	public InputStream getInputStream() throws IOException {
		return connection.getInputStream();
	}

	/**
	 * 按 Content-Encoding 解压后的 UTF-8 文本，只读取一次
	 */
	public synchronized String getBody() throws Exception {
		// The stream can be read only once, so after getBody the raw stream is spent; use one or
		// the other.
		if (body == null) {
			body = AppContext2.readStream(
					AppContext2.wrapDecodingStream(connection.getInputStream(), connection.getContentEncoding()));
		}
		return body;
	}
}
