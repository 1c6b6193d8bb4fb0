/*
 * Performs one HTTP or HTTPS request to a fixed URL and hands the outcome to a caller-supplied
 * object. The constructor picks the path from the scheme. execute opens a connection with the
 * stored timeouts, lets the NetTask add headers and, for POST, write the body. It then reads the
 * status and body, passes them to onRecive, and closes everything. executeWithCallback uses the
 * same setup for a DownloadTask2 but neither reads the response nor closes the connection itself.
 * Settings must be applied before execute to take effect.
 */
package com.zendalia.wzry.framework.base.net;

import android.text.TextUtils;

import com.zendalia.wzry.framework.base.ReqType;
import com.zendalia.wzry.framework.base.download.DownloadTask2;
import com.zendalia.wzry.framework.base.utils.PropertiesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {
    /**
     * Milliseconds: 3 * 60 * 1000 = 180000, kept unless setTimeouts replaces it.
     */
    private int readTimeout = 3 * 60 * 1000; // 3分钟
    private int connectTimeout = 3 * 60 * 1000; // 3minutes
    private boolean gzipEnabled = true;
    private ReqType method; // POST or GET
    private URL url;          // 请求的URL
    /**
     * Set only by the constructor; it selects executeHttps in execute.
     */
    private boolean https = false;  // 是否是https.

    /**
     * HttpRequest
     *
     * @param method
     * @param host
     * @throws Exception
     */
    public HttpRequest(ReqType method, String host) throws Exception {

        this.method = method;

        // TextUtils.isEmpty treats null and zero-length alike, so either raises this Exception
        // before any parsing.
        if (TextUtils.isEmpty(host)) {
            throw new Exception("URL is Empty");
        }

        if (host.substring(0, host.indexOf(":")).equals("https")) {
            https = true;
        }
        // new URL throws MalformedURLException for an unknown scheme or bad syntax, and it
        // propagates out of the constructor.
        url = new URL(host);
    }

    /**
     * setGzipEnabled
     *
     * @param enabled
     */
    public void setGzipEnabled(boolean enabled) {
        gzipEnabled = enabled;
    }

    /**
     * setTimeouts
     *
     * @param readTimeout
     * @param connectTimeout
     */
    public void setTimeouts(int readTimeout, int connectTimeout) {
        // Read timeout comes first, then connect, both in milliseconds; they affect only
        // connections opened afterwards.
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }

    /**
     * 具体网络请求处理.
     *
     * @param listener
     * @throws Exception
     */
    public void execute(NetTask listener) throws Exception {
        if (https) {
            executeHttps(listener);
        } else {
            executeHttp(listener);
        }
    }


    /**
     * 具体下载处理
     *
     * @throws Exception
     */

    public void executeWithCallback(DownloadTask2 callback) throws Exception {

        // The connection is typed as HttpURLConnection for either scheme and gets the same base
        // settings as executeHttp.
        HttpURLConnection connection = openConnection();

        // 是否使用gzip
        if (gzipEnabled) {
            connection.addRequestProperty("Accept-Encoding", "gzip,deflate");
        } else {
            // An empty Accept-Encoding value is sent when gzip is disabled.
            connection.addRequestProperty("Accept-Encoding", "");
        }
        // setRange gets the connection before the method is set and before anything is sent, so it
        // can still add request properties.
        callback.setRange(connection);

        switch (method) {
            case Get: {
                // 设置GET请求类型
                connection.setRequestMethod("GET");

                break;
            }
            case Post: {
                // 设置Post请求类型
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // 以二进制流形式向服务器提交数据

                OutputStream os = null;
                try {
                    os = connection.getOutputStream();
                    // Failures while writing the body are only printed, so download still runs
                    // afterwards.
                    callback.onOutputStream(os);


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
        // download receives the still-open connection; this method neither reads the response nor
        // disconnects.
        callback.download(connection);
    }

    /**
     * 真正请求方法
     *
     * @throws Exception
     */
    private void executeHttp(NetTask listener) throws Exception {
        HttpURLConnection connection = null;
        InputStream connectionStream = null;

        try {

            // Every step up to onRecive sits inside the try, so the finally block closes the
            // stream and disconnects even when a step throws.
            connection = openConnection();

            // 是否使用gzip
            if (gzipEnabled) {
                connection.addRequestProperty("Accept-Encoding", "gzip,deflate");
            } else {
                connection.addRequestProperty("Accept-Encoding", "");
            }
			// 添加制定的Http头
			listener.onAddHeaders(connection);

            // Headers from onAddHeaders are added before getOutputStream or getResponseCode
            // connects, because request properties can no longer change after that.
            switch (method) {
                case Get: {
                    // 设置GET请求类型
                    connection.setRequestMethod("GET");

                    break;
                }
                case Post: {
                    // 设置Post请求类型
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // 以二进制流形式向服务器提交数据
					OutputStream os = null;
					try {
						os = connection.getOutputStream();
						// getEntity writes the POST body. A failure is printed and the response is
						// still read, so the server may have received a partial body.
						listener.getEntity(os);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (os != null) {
							try {
								os.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

                }
            }

            // getResponseCode sends the request if it is not yet sent and returns the HTTP status,
            // such as 200.
            int errorCode = connection.getResponseCode();
            // For a status of 400 or above getInputStream throws, e.g. FileNotFoundException on
            // 404. onRecive is therefore reached only for lower statuses, and NetTask turns the
            // exception into an error code.
            connectionStream = connection.getInputStream();

            String encoding = connection.getContentEncoding();
            // The Content-Encoding header goes to readStream together with the stream, and the
            // resulting text then passes through decodeResponse.
            String body = PropertiesUtils.decodeResponse(PropertiesUtils.readStream(connectionStream, encoding));
			// An empty body falls back to the status line's reason phrase, so a 200 with no
			// content typically yields "OK".
			String result = TextUtils.isEmpty(body) ? connection.getResponseMessage()
					: body;

			// 发送已收到请求
			listener.onRecive(errorCode, result);

        } finally {
            // Close and disconnect errors are printed, not thrown, so they never replace an
            // exception from the try block.
            if (connectionStream != null) {
                try {
                    connectionStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 打开一个HttpURLConnection
     *
     * @return
     * @throws IOException
     */

    private HttpURLConnection openConnection() throws IOException {
        // 打开连接
        HttpURLConnection connection = (HttpURLConnection) url
                .openConnection();
        // 连接超时
        connection.setConnectTimeout(connectTimeout);
        // 读取超时

        connection.setReadTimeout(readTimeout);
        // HttpURLConnection follows redirects automatically, but not one that switches between
        // http and https.
        connection.setInstanceFollowRedirects(true);
        connection.addRequestProperty("Accept-Charset", "UTF-8;");
        return connection;
    }


    /**
     * https请求实现
     *
     * @param listener
     * @throws Exception
     */
    private void executeHttps(NetTask listener) throws Exception {
        HttpsURLConnection connection = null;
        InputStream connectionStream = null;

        try {

            // The cast holds because an https URL opens an HttpsURLConnection, and execute comes
            // here only when the constructor saw that scheme.
            connection = openSecureConnection();

            // 是否使用gzip
            if (gzipEnabled)
                connection.addRequestProperty("Accept-Encoding",
                        "gzip,deflate");
            // 添加制定的Http头
            listener.onAddHeaders(connection);

            // Unlike executeHttp, no Accept-Encoding header is added here when gzip is disabled.
            switch (method) {
                case Get: {
                    // 设置GET请求类型
                    connection.setRequestMethod("GET");

                    break;
                }
                case Post: {
                    // 设置Post请求类型
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // 以二进制流形式向服务器提交数据
					OutputStream os = null;
					try {
						os = connection.getOutputStream();
						listener.getEntity(os);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (os != null) {
							try {
								os.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

                }
            }

            int errorCode = connection.getResponseCode();
            connectionStream = connection.getInputStream();

            // Response handling matches executeHttp, so a throw from getInputStream skips
            // onRecive.
            String body = PropertiesUtils.decodeResponse(PropertiesUtils.readStream(connectionStream, connection.getContentEncoding()));
			String result = TextUtils.isEmpty(body) ? connection.getResponseMessage()
					: body;

            // 发送已收到请求
            listener.onRecive(errorCode, result);

        } finally {
            if (connectionStream != null) {
                try {
                    connectionStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 打开https连接
     *
     * @return
     * @throws IOException
     */
    private HttpsURLConnection openSecureConnection() throws IOException {
        // 打开连接
        HttpsURLConnection connection = (HttpsURLConnection) url
                .openConnection();
        // 连接超时
        connection.setConnectTimeout(connectTimeout);
        // 读取超时
        connection.setReadTimeout(readTimeout);

        // 使用系统默认的证书校验和主机名校验
        connection.setInstanceFollowRedirects(true);
        connection.addRequestProperty("Accept-Charset", "UTF-8;");

        return connection;
    }

}
