/*
 * Sends a set of tracking URLs one after another with a single request object. run builds fresh
 * requestParams for each URL and calls HttpRequest.run once per URL, and getUrl and
 * configureConnection read those current params. finished turns true just before the last send, so
 * the owning TrackUploadTask can tell which response is the final one.
 */
package com.zendalia.ssp.base.core.track;

import android.text.TextUtils;

import com.zendalia.ssp.base.core.ad.model.AdRequestParams;
import com.zendalia.ssp.base.core.task.HttpRequest;
import com.zendalia.ssp.base.core.task2.PrioritizedTask;

import java.net.HttpURLConnection;
import java.util.Set;

final class TrackUploadRequest extends HttpRequest {

    /**
     * Sent in the set's iteration order; a HashSet gives no defined order.
     */
    private Set<String> urls;

    /**
     * Set before the last super.run, so callbacks for that final send already see true.
     */
    private boolean finished = false;

    TrackUploadRequest(Set<String> urls) {
        super(RequestType.TRACK);
        this.urls = urls;
        initParams();
    }

    @Override
    public final int priority() {
        return PrioritizedTask.Priority.NORMAL;
    }

    @Override
    protected final byte[] getBody() {
        return new byte[0];
    }

    @Override
    protected final String getUrl() {
        // Returns the trimmed URL that run stored in title for the current send.
        return requestParams.title;
    }

    @Override
    protected final void configureConnection(HttpURLConnection connection) {
        // Adds a Host header only when description is non-empty.
        if (!TextUtils.isEmpty(requestParams.description)) {
            connection.setRequestProperty("Host", requestParams.description);
        }
    }

    @Override
    public final String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public final void run() {
        int index = 0;
        // With 3 URLs, index reaches 3 on the third pass, so finished is set only then; an empty
        // set sends nothing and finished stays false.
        for (String url : urls) {
            requestParams = new AdRequestParams();
            requestParams.title = url.trim();
            index++;
            // 当最后一次请求时，设置finished为true，用于task更改状态
            if (index == urls.size()) {
                finished = true;
            }
            super.run();
        }
    }

    final boolean isFinished() {
        return finished;
    }

}
