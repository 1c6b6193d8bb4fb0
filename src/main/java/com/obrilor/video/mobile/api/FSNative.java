/*
 * Defines the client-side contract for a native transfer service reached through FsProxyUtil, plus
 * the shared path that every JSON command takes. getInstance lazily creates one FSNativeImpl, and
 * init on that instance stores the context and version that syncSendRequest later needs in order
 * to reconnect. syncSendRequest serialises a FSNativeRequest with fastjson, sends it and checks
 * the returned status. On a connect failure it reconnects, reports the attempt and resends once;
 * on an uninitialised status it triggers Transfer's reInit. Query commands instead go through
 * syncSendQueryRequest, which hands over the JSON and returns the proxy's FsTasksInfo untouched.
 */
package com.obrilor.video.mobile.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obrilor.http.FSHttpParams;
import com.obrilor.proxy.FsProxyUtil;
import com.obrilor.proxy.FsTasksInfo;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.mobile.manage.TransferConstants;
import com.obrilor.video.mobile.manage.TransferImpl;
import com.obrilor.video.report.FSReporter;
import com.obrilor.video.util.FSDevice;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class FSNative {
    /**
     * Set by init from the caller's application context, and passed to FSDevice.Wifi.getIPAddress
     * when syncSendRequest has to reconnect.
     */
    public Context mContext = null;

    public final String TAG = getClass().getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance;
     * FSNativeImpl.exit resets it to null, so the next getInstance builds a fresh FSNativeImpl.
     */
    public static volatile FSNative mInstance;

    /**
     * Version passed to init, reused as the version argument when syncSendRequest reconnects.
     */
    public String version;
    /**
     * The outer null check avoids locking once the instance exists; the inner one stops two
     * threads that both saw null from creating two instances.
     */
    public static FSNative getInstance() {
        if (mInstance == null) {
            synchronized (FSNative.class) {
                if (mInstance == null)
                    mInstance = new FSNativeImpl();
            }
        }
        return mInstance;
    }

    public abstract int init(Context ctx, String key, String id, String hash, String version, int channel, String type, String extra) throws NativeException;

    public abstract int sendMessage(String message) throws NativeException;

    public abstract int reconnect(String addr, String version) throws NativeException;

    public abstract FSNativeResponse.ResponseTask addTask(int mediaType, String goto_uri, String fileName, String savePath, int ts_m3u8, long cacheSizeM, boolean playFlag, boolean isDir) throws NativeException;

    public abstract List<FSNativeResponse.ResponseTask> addTasks(List<FSNativeRequest.RequestTask> array) throws NativeException;

    public abstract FsTasksInfo query(int flag, String key, String filename) throws NativeException;

    public abstract FsTasksInfo query(int flag, List<FSNativeRequest.RequestQuery> list) throws NativeException;

    public abstract FSNativeResponse.ResponseQueryData queryByHttp(int flag, List<FSNativeRequest.RequestQuery> list) throws NativeException;

    public abstract int manage(int[] actions, String key, String filename) throws NativeException;

    public abstract int setConfig(int keyid, String keyValue) throws NativeException;

    public abstract int setConfigs(List<FSNativeRequest.RequestConfig> global_param_list) throws NativeException;

    public abstract void exit();

    /**
     * Taken in FSNativeImpl.exit around releasing the proxy.
     */
    public Lock mLock = new ReentrantLock();

    /**
     * A null request returns null without contacting the proxy. Otherwise the proxy's FsTasksInfo
     * comes back as is, with none of the status, reconnect or reInit handling of syncSendRequest.
     */
    public FsTasksInfo syncSendQueryRequest(FSNativeRequest req) throws NativeException {
        if (req == null)
            return null;
        String json = JSON.toJSONString(req);
        FsTasksInfo response = FsProxyUtil.getInstance().syncSendQueryRequest(json);
        return response;
    }

    public <T extends FSNativeResponse.NativeResponse> T syncSendRequest(FSNativeRequest req, Class<T> clazz) throws NativeException {
        if (req == null)
            return null;

        String json = JSON.toJSONString(req);
        FSLogcat.d(TransferImpl.LOG_TAG, " syncSendRequest requeset: " + json);

        String response = FsProxyUtil.getInstance().syncSendRequest(json);
        TransferConstants.debug_log(" syncSendRequest response"+ response);

        if (TextUtils.isEmpty(response))
            return null;

        // The body is first read as the base NativeResponse only to inspect its status; the typed
        // object for clazz is parsed separately from the final response string at the end.
        final FSNativeResponse.NativeResponse response2 = (FSNativeResponse.NativeResponse) JSON.parseObject(response, FSNativeResponse.NativeResponse.class);
        FSLogcat.d(TransferImpl.LOG_TAG, " syncSendRequest " + response2);

        // Status 1 means reconnect using the device IP and the stored version, then resend once if
        // reconnect returned 0.
        if (response2.getStatus() == FSNativeResponse.NativeResponse.STATUS_FAIL_CONNECT) {
            final String ip_addr = FSDevice.Wifi.getIPAddress(mContext);

            final int ret = reconnect(ip_addr, version);
            //report
            FSHttpParams params = new FSHttpParams();
            // The reported value is "1|2|", then the reconnect result, then "|0"; after a
            // successful reconnect that gives "1|2|0|0".
            String value = "1|2" + "|" + ret;
            value += "|0";
            params.put("value", value);
            params.put("rprotocol","1");
            FSReporter.getInstance().report(FSReporter.Type.P2PINIT, params);
            // When reconnect returns non-zero nothing is resent, and the original failed response
            // is parsed into clazz below.
            if (ret == 0) {
                //reconnect SUCCESS, send the request once more
                response = FsProxyUtil.getInstance().syncSendRequest(JSON.toJSONString(req));
                if (TextUtils.isEmpty(response))
                    return null;

                final FSNativeResponse.NativeResponse response3 = JSON.parseObject(response, FSNativeResponse.NativeResponse.class);
                // If the resent request still fails, its status is thrown as a NativeException. On
                // success, response now holds the resent body, and that is what gets parsed below.
                if (response3.getStatus() != FSNativeResponse.NativeResponse.STATUS_SUCCESS)
                    throw new NativeException(response3.getStatus());
            }
        } else if (response2.getStatus() == FSNativeResponse.NativeResponse.STATUS_FAIL_UNINITIALIZED) {
            FSLogcat.d(TransferImpl.LOG_TAG, " P2p init faile re init()t ");
            // After reInit the original response, still carrying status 4, is returned, so callers
            // that check for status 0 treat it as a failure.
            Transfer.getInstance().reInit();
        }

        // Unchecked cast; clazz decides which NativeResponse subtype fastjson builds from the
        // JSON.
        return (T) JSON.parseObject(response, clazz);
    }

    /**
     * Extends Throwable rather than Exception, so a catch (Exception e) block does not catch it.
     */
    public static class NativeException extends Throwable {
        public static final long serialVersionUID = 8035033618962386519L;
        public int code;
        public String msg;

        /**
         * The code is kept in the code field and also appears in the message text, for example
         * "error code is 4".
         */
        public NativeException(int code) {
            super("error code is " + code);
            this.code = code;
        }

        /**
         * Unlike the one-argument form, the message is used as given and does not contain the
         * code; neither constructor assigns the msg field.
         */
        public NativeException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
