package com.zendalia.wzry.content.request;

import android.content.Context;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.base.net.NetTask;
import com.zendalia.wzry.utils.CommonUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * GET（有表单参数时POST）一个接口，带上指定的请求头，把返回的JSON用Gson解析成responseType，在主线程回调。
 * 论坛（标签、帖子列表、发帖）和话题列表使用。
 */
public class JsonRequest<T> {

    private final String baseUrl;
    private String url;
    private HashMap<String, String> headers = new HashMap<>();
    private HashMap<String, String> params;
    private Class<T> responseType;

    public JsonRequest(String baseUrl) {
        this.baseUrl = baseUrl;
        // url starts out equal to baseUrl. url() can override it, but the log line keeps printing
        // baseUrl.
        this.url = baseUrl;
    }

    public JsonRequest<T> url(String url) {
        this.url = url;
        return this;
    }

    public JsonRequest<T> headers(HashMap<String, String> headers) {
        // Must not be null, because every entry is added to the connection in enqueue.
        this.headers = headers;
        return this;
    }

    /** 表单参数，有参数时以POST提交 */
    public JsonRequest<T> params(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public JsonRequest<T> responseType(Class<T> responseType) {
        this.responseType = responseType;
        return this;
    }

    public void enqueue(final ResponseCallback<T> callback) {
        final Context context = MyApplication.getMyContext();
        RequestTask task = new RequestTask(false, url) {
            @Override
            protected NetTask newTask() {
                return new PostRequestTask(context, false, url, false, params) {
                    @Override
                    protected void onAddHeaders(HttpURLConnection conn) {
                        // Default headers are added first. The entries here use
                        // addRequestProperty, so a header with the same name is sent twice rather
                        // than replaced.
                        super.onAddHeaders(conn);
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            conn.addRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                };
            }
        };
        task.setListener(new RequestListener() {
            @Override
            public void onReuestSuccess(int tag, String response) {
                Logger2.log(baseUrl + " 返回 = " + response);
                T result = null;
                try {
                    // A parse exception leaves result null. Gson also returns null for an empty
                    // body. Both cases reach onFailure("数据解析失败").
                    result = new Gson().fromJson(response, responseType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final T model = result;
                // Success and failure callbacks both run on the main thread.
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model == null) {
                            callback.onFailure("数据解析失败");
                        } else {
                            callback.onSuccess(model);
                        }
                    }
                });
            }

            @Override
            public void onReuestError(int tag, final String error) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(error);
                    }
                });
            }
        });
        task.process();
    }

    public interface ResponseCallback<T> {
        void onSuccess(T model);

        void onFailure(String error);
    }
}
