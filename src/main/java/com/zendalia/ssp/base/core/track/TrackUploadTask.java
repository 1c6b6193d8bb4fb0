/*
 * Sends one TrackUploadRequest and tallies its results URL by URL. process and the error callbacks
 * run once per URL, and any failure clears success and stores that URL through
 * TrackerManager.saveTracker. When the request reaches its last URL, the callback fires if every
 * send succeeded. If needCache is false, the last URL also triggers reportPending to resend stored
 * trackers; reportPending's own tasks pass true, so they do not chain again.
 */
package com.zendalia.ssp.base.core.track;

import com.zendalia.ssp.base.core.errorreport.ErrorInfo;
import com.zendalia.ssp.base.core.errorreport.ErrorReporter;
import com.zendalia.ssp.base.core.listener.ActionListener;
import com.zendalia.ssp.base.core.net.ssl.HttpResponse2;
import com.zendalia.ssp.base.core.task.BaseTask;
import com.zendalia.ssp.base.core.task.HttpRequest;
import com.zendalia.ssp.base.device.Logger2;

import java.util.Set;

final class TrackUploadTask extends BaseTask {

    private TrackUploadRequest request;

    /**
     * Starts true and is only ever cleared, so a single failed URL blocks the final callback.
     */
    private boolean success = true;

    private ActionListener callback;

    /**
     * True only for resend tasks from reportPending, which stops them from starting another
     * reportPending.
     */
    private boolean needCache = false;

    TrackUploadTask(Set<String> urls, ActionListener callback, boolean needCache) {
        this.callback = callback;
        this.needCache = needCache;
        request = new TrackUploadRequest(urls);
    }

    @Override
    protected final HttpRequest createTaskInfo() {
        return request;
    }

    @Override
    public final void process(HttpResponse2 response) throws Exception {
        boolean isPreviousSuccess = true;
        // Only codes below 300 count as success: 204 passes, while 302 or 404 fail and the URL is
        // cached.
        isPreviousSuccess &= response.getResponseCode() < 300;
        if (!isPreviousSuccess) {
            Logger2.error("  httpCode："+response.getResponseCode());
            logFailure("监播发送失败 ,   httpCode：" + response.getResponseCode() + " , URL：" + request.getUrl());
            success = false;
        } else {
            success &= isPreviousSuccess;
        }
        // Checked after every response, but true only for the last URL's response.
        if (request.isFinished()) {
            if (success && callback != null) {
                callback.onFinish();
            }
            if (!needCache) {
                TrackerManager.getInstance().reportPending();
            }
        }
    }

    @Override
    public final void onNetworkError() {
        logFailure("监播发送失败,网络错误，URL：" + request.getUrl());
        success = false;
    }

    @Override
    public final void onErrorReceived(String eroMsg, int errorCode) {
        logFailure("监播发送失败, error_msg : " + eroMsg + "  \nURL：" + request.getUrl());
        success = false;
        if (!needCache && request.isFinished()) {
            TrackerManager.getInstance().reportPending();
        }
    }

    /**
     * request.getUrl returns the URL currently being sent, which is the one that failed.
     */
    private void logFailure(String errorMessage) {
        //上报失败则缓存该监播，并上报错误
        TrackerManager.getInstance().saveTracker(request.getUrl());
        ErrorReporter.getInstance().report(new ErrorInfo(), -11, errorMessage);
    }
}
