package com.zendalia.ssp.base.dex.config;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.common.DeviceInfo;
import com.zendalia.ssp.base.core.task.HttpRequest;
import com.zendalia.ssp.base.core.task2.PrioritizedTask;

import java.net.HttpURLConnection;

final class DexConfigRequest extends HttpRequest {


    DexConfigRequest() {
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
    public int priority() {
        return PrioritizedTask.Priority.UNIQUE;
    }

    @Override
    public String key() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrl() throws Exception {
        String url = String.format(SspDeviceUtils.getCheckUpdateUrl(),
                DeviceInfo.sdkVersion, DeviceInfo.protocolVersion, DeviceInfo.channelId);
        return url;
    }

}
