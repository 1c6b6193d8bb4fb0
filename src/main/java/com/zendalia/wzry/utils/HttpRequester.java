/*
 * Builds a RequestTask from the URL, params and listener, then runs process. getInstance creates a
 * new stateless object on each call.
 */
package com.zendalia.wzry.utils;

import android.text.TextUtils;

import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;

import java.util.HashMap;

public class HttpRequester {

    public static HttpRequester getInstance() {
        return new HttpRequester();
    }

    public void request(String url, boolean isShortLink, HashMap<String, String> params, RequestListener l) {
        // A null or empty URL returns at once, so no task runs and the listener is never called.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isShortLink) {
            url = UrlUtil.appendCommonParams(url);
        }
        RequestTask task = new RequestTask(isShortLink, url);
        task.setParams(params);
        task.setListener(l);
        task.process();
    }
}
