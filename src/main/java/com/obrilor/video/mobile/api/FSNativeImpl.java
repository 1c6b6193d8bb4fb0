/*
 * Implements FSNative by turning each call into a FSNativeRequest built by Util, then sending it
 * through the inherited syncSendRequest or syncSendQueryRequest. init must run first, because it
 * stores the application context and version that the reconnect path in syncSendRequest reads.
 * Methods that return task or query data turn a missing response, a non-zero status or an absent
 * payload into null. manage and the config setters return the raw status, or 0 when there is no
 * response. exit clears the singleton and releases the proxy under mLock.
 */
package com.obrilor.video.mobile.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrilor.proxy.FsProxyUtil;
import com.obrilor.proxy.FsTasksInfo;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.mobile.api.FSNativeRequest.RequestConfig;
import com.obrilor.video.mobile.api.FSNativeRequest.RequestQuery;
import com.obrilor.video.mobile.api.FSNativeRequest.RequestTask;
import com.obrilor.video.mobile.api.FSNativeResponse.NativeResponse;
import com.obrilor.video.mobile.api.FSNativeResponse.NativeResponseQuery;
import com.obrilor.video.mobile.api.FSNativeResponse.NativeResponseTask;
import com.obrilor.video.mobile.api.FSNativeResponse.ResponseQueryData;
import com.obrilor.video.mobile.api.FSNativeResponse.ResponseTask;
import com.obrilor.video.mobile.api.FSNativeResponse.ResponseTaskData;
import com.obrilor.video.mobile.manage.TransferConstants;
import com.obrilor.video.mobile.manage.TransferImpl;
import com.obrilor.video.util.Utils;

import java.util.List;

public class FSNativeImpl extends FSNative {

    @Override
    public int init(Context ctx, String key, String id, String hash, String version, int channel, String type, String extra) throws NativeException {
        // Keeps the application context rather than ctx itself, so the stored reference does not
        // tie this singleton to a shorter-lived context.
        mContext = ctx.getApplicationContext();
        this.version = version;
        Log.e("FE", version +"  " +channel+"  " + type);
        // Passes the key through Util.toHexString and an empty string as the final argument; the
        // proxy's return code is returned unchanged.
        return FsProxyUtil.getInstance().initialProxyAndService(Util.toHexString(key), id, hash, version, channel, type, extra, "");
    }


    @Override
    public int sendMessage(String message) throws NativeException {
        // Returns 0 without sending anything.
        return 0;
    }

    @Override
    public int reconnect(String addr, String version) throws NativeException {
        // Called by syncSendRequest on STATUS_FAIL_CONNECT; a result of 0 there triggers the
        // single resend.
        return FsProxyUtil.getInstance().reconnectObrilorService(addr, version);
    }

    @Override
    public ResponseTask addTask(int mediaType, String goto_uri, String fileName, String savePath, int ts_m3u8,
                                long cacheSizeM, boolean isPreload, boolean isDir) throws NativeException {
        // Arguments are matched by position, so the abstract method's playFlag arrives here as
        // isPreload and is forwarded in that slot.
        final FSNativeRequest req = Util.createAddRequest(mediaType, goto_uri, fileName, savePath, ts_m3u8, cacheSizeM, isPreload, isDir);
        NativeResponseTask response = syncSendRequest(req, NativeResponseTask.class);
        FSLogcat.d(TransferImpl.LOG_TAG, " FSNativeImpl addTask response" + response);
        // Status 0 is STATUS_SUCCESS. Any other status yields null, including the 4 returned after
        // reInit; a failed resend throws NativeException instead.
        if (response == null || response.getStatus() != 0)
            return null;

        ResponseTaskData data = response.getData();
        if (data == null || Utils.isEmptyArray(data.getTask_list()) ){
            return null;
        }

        // Only the first task of the reply list is returned, so a single-task request gets its own
        // ResponseTask, with its per-task error_code.
        return data.getTask_list().get(0);
    }

    @Override
    public List<ResponseTask> addTasks(List<RequestTask> array) throws NativeException {
        final FSNativeRequest req = Util.createAddRequest(array);
        NativeResponseTask response = syncSendRequest(req, NativeResponseTask.class);
        FSLogcat.d(TransferImpl.LOG_TAG, " FSNativeImpl addTasks response" + response);
        if (response == null || response.getStatus() != 0)
            return null;

        ResponseTaskData data = response.getData();
        if (data == null || Utils.isEmptyArray(data.getTask_list()) ){
            return null;
        }

        // Returns the reply's list object itself, in the order the native side sent it.
        return data.getTask_list();
    }

    @Override
    public FsTasksInfo query(int flag, String key, String filename) throws NativeException {
        return syncSendQueryRequest(Util.createQueryRequest(flag, key, filename));
    }

    @Override
    public ResponseQueryData queryByHttp(int flag, List<RequestQuery> list) throws NativeException {
        final FSNativeRequest req = Util.createQueryRequest(flag, list);
        // Unlike the query overloads, this path gets the reconnect and reInit handling of
        // syncSendRequest, and returns only the data part of a status-0 reply.
        NativeResponseQuery response = syncSendRequest(req, NativeResponseQuery.class);

        if (response == null || response.getStatus() != 0)
            return null;

        return response.getData();
    }

    @Override
    public FsTasksInfo query(int flag, List<RequestQuery> list) throws NativeException {
        return syncSendQueryRequest(Util.createQueryRequest(flag, list));
    }

    @Override
    public int manage(int[] actions, String key, String filename) throws NativeException {
        TransferConstants.debug_log(" FSNativeImpl manage response"+ actions + "  " +key + " " + filename);

        // An empty or null key skips the request and returns 0, the same value as STATUS_SUCCESS,
        // so the result alone does not show whether anything was sent.
        if (TextUtils.isEmpty(key))
            return 0;

        final FSNativeRequest req = Util.createManageRequest(actions, key, filename);
        NativeResponse response = syncSendRequest(req, NativeResponse.class);
        TransferConstants.debug_log(" FSNativeImpl manage response"+ response);
        if (response == null)
            return 0;

        // Returns the native status, for example 0 for success or 2 for STATUS_FAIL_REQFORMAT.
        return response.getStatus();
    }

    @Override
    public int setConfig(int keyid, String keyValue) throws NativeException {
        final FSNativeRequest req = Util.createConfigRequest(keyid, keyValue);
        NativeResponse response = syncSendRequest(req, NativeResponse.class);
        // A null response, which syncSendRequest gives for an empty reply, is reported as 0.
        if (response == null)
            return 0;

        return response.getStatus();
    }

    @Override
    public int setConfigs(List<RequestConfig> global_param_list) throws NativeException {
        final FSNativeRequest req = Util.createConfigRequest(global_param_list);
        NativeResponse response = syncSendRequest(req, NativeResponse.class);
        // As in setConfig, an empty reply becomes 0 and any other reply returns its status
        // unchanged.
        if (response == null)
            return 0;

        return response.getStatus();
    }
    @Override
    public void exit() {
        // Cleared first, so the next getInstance builds a new FSNativeImpl, which needs init
        // again.
        mInstance = null;
        try {
            // Exceptions from the release are swallowed, and in that case mContext is left set.
            mLock.lock();
            FsProxyUtil.getInstance().releaseProxyAndService();
            mContext = null;
        } catch (Exception e) {
        }finally {
            // mLock is set to null after unlocking, so this instance's lock cannot be taken again.
            mLock.unlock();
            mLock = null;
        }
    }

}
