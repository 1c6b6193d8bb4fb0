/*
 * Base for tasks that make one HTTP request and report through the listener set by the processor.
 * preExecute stops the request when there is no connection or the network type exceeds netLevel.
 * onExcute builds the URL, configures an HttpRequest from the flags, and runs it with this task as
 * the callback. The request calls onAddHeaders and getEntity while building, then onRecive with
 * the status and body. Failed checks and caught exceptions reach the listener as onError with one
 * of the negative codes below.
 */
package com.zendalia.wzry.framework.base.net;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.wzry.framework.base.ReqType;
import com.zendalia.wzry.framework.base.Task;
import com.zendalia.wzry.framework.base.utils.CommonInfoProducer;
import com.zendalia.base.utils.LogUtils;
import com.zendalia.wzry.framework.base.utils.PropertiesUtils;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;

public abstract class NetTask extends Task implements NetResponseListener {

    private static final String TAG = "AbstractNetTask";

    // 异常
    public static final int ERROR_NOT_CONNECT = -1; // 没网络
    public static final int ERROR_CONNECT_EXCEPTION = -2; // 连接异常
    public static final int ERROR_UNKNOWN_NET_TYPE = -3; // 未知网络，
    public static final int ERROR_NET_TYPE_MISMATCH = -4; // 网络类型限制
    public static final int ERROR_FILE_NOT_FOUND = -5; // 文件未找到
    public static final int ERROR_UNKNOWN_HOST = -6; // 域名无法解析错误

    private static final int HTTP_TIMEOUT_MS = 180 * 1000; // 默认http请求超时时间
    private static final int HTTP_MIN_TIMEOUT_MS = 3 * 1000; // 最小超时为3秒
    private static final int SOCKET_TIMEOUT_MS = 180 * 1000; // 默认请求超时时间
    private static final int SOCKET_MIN_TIMEOUT_MS = 3 * 1000; // 最小超时为3秒

    /**
     * When true, onExcute passes the URL through CommonInfoProducer.buildUrlParams before
     * requesting.
     */
    protected boolean isHjRequest = true;
    /**
     * When true, both timeouts drop from 180000 ms to 3000 ms.
     */
    protected boolean isHotTimeRequest = false;
	protected boolean isGzipRequest = true;
	/**
	 * Compared with NetworkUtils.getNetworkType; a current level above this value blocks the
	 * request.
	 */
	protected int netLevel = 6;

    public NetTask(Context context, boolean goBack) {
        super(context, goBack);
    }

    /**
     * 是否应该请求.
     *
     * @return
     */
    @Override
    protected boolean preExecute() {
        boolean ret = false;
        // Both failure branches call onNetworkError, so mListener must already be set. With the
        // default netLevel 6, a network type of 7 blocks the request with -3.
        if (!NetworkUtils.isConnected(mContext)) {
            // 无网络连接
            onNetworkError(ERROR_NOT_CONNECT, "没有网络连接");
        } else if (NetworkUtils.getNetworkType(mContext) > netLevel) {
            // 网络类型不满足当前的网络等级，子接口中指定，高于当前类型
            onNetworkError(ERROR_UNKNOWN_NET_TYPE, "允许的网络等级限制,netLevel : " + netLevel);
        } else {
            ret = true;
        }
        return ret;
    }

    protected abstract String getURL();

    protected abstract ReqType getReqType();

    @Override
    protected void onExcute() {
        String url = getURL();
        // A null or empty URL skips the request entirely, and neither finish nor onError is
        // called.
        if (!TextUtils.isEmpty(url)) {
            HttpRequest request;
            if (isHjRequest) {
                // 为请求附加公共参数
                CommonInfoProducer mInfoProducer = CommonInfoProducer.getInstance(mContext);
                url = mInfoProducer.buildUrlParams(url);
            }

            try {
                request = new HttpRequest(getReqType(), url);

                request.setGzipEnabled(isGzipRequest);
                // 热点时段的请求使用最小超时时间
                if (isHotTimeRequest) {
                    // setTimeouts takes the read timeout first, so HTTP_* values set the read
                    // timeout and SOCKET_* values the connect timeout.
                    request.setTimeouts(HTTP_MIN_TIMEOUT_MS, SOCKET_MIN_TIMEOUT_MS);
                } else {
                    request.setTimeouts(HTTP_TIMEOUT_MS, SOCKET_TIMEOUT_MS);
                }

				// onRecive runs inside execute, so an exception thrown by the listener's finish is
				// caught below and reported as an error too.
				request.execute(this);

            } catch (UnknownHostException e) {
				// Both specific exceptions are IOException subclasses, so they must be caught
				// before the general Exception. A 404 thrown by getInputStream lands in the
				// FileNotFoundException branch as -5.
				onNetworkError(ERROR_UNKNOWN_HOST, PropertiesUtils.exceptionToString(e));
				LogUtils.e(TAG, e);
				e.printStackTrace();
            } catch (FileNotFoundException e) {
                LogUtils.e("host", "出错了。");
				onNetworkError(ERROR_FILE_NOT_FOUND, PropertiesUtils.exceptionToString(e));
				LogUtils.e(TAG, e);
				e.printStackTrace();
            } catch (Exception e) {
				// Malformed URLs, timeouts and error statuses that throw a plain IOException all
				// map to -2 here.
				onNetworkError(ERROR_CONNECT_EXCEPTION, PropertiesUtils.exceptionToString(e));
				LogUtils.e(TAG, e);
				e.printStackTrace();
            }
		}
    }

    protected abstract void onAddHeaders(HttpURLConnection conn);

    protected abstract void getEntity(OutputStream os);

    public void onNetworkError(int errorCode, String errorType) {
        mListener.onError(errorCode, errorType);
        mExcuteSucc = false;
    }

    @Override
    public void onRecive(int errorCode, String data) {
        // errorCode is the HTTP status from getResponseCode, not one of the negative codes; data
        // is the body or the reason phrase.
        mListener.finish(errorCode, data);
    }
}
