/*
 * Runs a PostRequestTask through NetTaskProcessor and relays the result to an optional
 * RequestListener. newTask reads params at the moment it builds the task, so setParams must be
 * called before that. finish and onError pass the tag and text on to the listener, and do nothing
 * when no listener is set.
 */
package com.zendalia.wzry.content.request;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.base.Task;
import com.zendalia.wzry.framework.base.net.NetTask;
import com.zendalia.wzry.framework.base.net.NetTaskProcessor;

import java.util.HashMap;

public class RequestTask extends NetTaskProcessor {
    private final String url;
    private final boolean hjRequest;
    private HashMap<String, String> params;
    private RequestListener listener;

    @Override
    public void finish(int flag, String obj) {
        // Every finish call is reported as success, whatever the flag; the flag becomes the
        // listener's tag.
        notifySuccess(flag, obj);
    }

    @Override
    protected NetTask createTask() {
        return newTask();
    }


    public RequestTask(boolean hjRequest, String url) {
        this.hjRequest = hjRequest;
        this.url = url;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    protected NetTask newTask() {
        // The task always uses the application context and longconnection false.
        return new PostRequestTask(MyApplication.getMyContext(), false, url, hjRequest, params);
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void notifySuccess(int tag, String res) {
        if (listener != null) {
            listener.onReuestSuccess(tag, res);
        }
    }

    @Override
    public void onError(int tag, String error) {
        if (listener != null) {
            listener.onReuestError(tag, error);
        }
    }
}
