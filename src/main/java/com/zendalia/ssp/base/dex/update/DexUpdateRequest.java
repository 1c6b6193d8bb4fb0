package com.zendalia.ssp.base.dex.update;

import com.zendalia.ssp.base.core.task.HttpRequest;
import com.zendalia.ssp.base.core.task2.PrioritizedTask;
import com.zendalia.ssp.base.device.AppContext2;

import java.net.HttpURLConnection;

final class DexUpdateRequest extends HttpRequest {


    DexUpdateRequest() {
        super(RequestType.GET);
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {
    }

    @Override
    protected byte[] getBody() {
        return new byte[0];
    }


    @Override
    public String key() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrl() throws Exception {
        return AppContext2.getSharedPreferences().getString("dex_url", "");
    }

    @Override
    public int priority() {
        return PrioritizedTask.Priority.UNIQUE;
    }

}
