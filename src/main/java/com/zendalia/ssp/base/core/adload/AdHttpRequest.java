/*
 * Builds the GET request for one ad slot. getUrl turns the slot into a request string with
 * RequestBuilder, encrypts it, URL-encodes it as UTF-8 into the ad URL template from
 * SspDeviceUtils, and appends BaseTask's common parameters. The body is empty and the connection
 * is not configured, so everything travels in the query string.
 */
package com.zendalia.ssp.base.core.adload;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.task.BaseTask;
import com.zendalia.ssp.base.core.task.HttpRequest;
import com.zendalia.ssp.base.core.task2.PrioritizedTask.Priority;
import com.zendalia.ssp.base.core.request.params.RequestBuilder;
import com.zendalia.ssp.base.core.request.params.RequestParams;
import com.zendalia.ssp.base.device.Encryptor;
import com.zendalia.ssp.base.device.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

final class AdHttpRequest extends HttpRequest {

    private RequestParams slot;

    AdHttpRequest(RequestParams slot) {
        super(RequestType.GET);
        this.slot = slot;
    }

    @Override
    public final int priority() {
        return Priority.UNIQUE;
    }

    @Override
    public final String key() {
        StringBuilder sb = new StringBuilder();
        // Two requests for the same slot id produce the same key.
        sb.append(getClass().getSimpleName()).append("  :  ").append(slot.adslotId);
        return sb.toString();
    }

    @Override
    protected final byte[] getBody() {
        return new byte[0];
    }

    @Override
    protected final void configureConnection(HttpURLConnection conn) {
    }

    @Override
    protected final String getUrl() throws UnsupportedEncodingException {
        String result = "";
        try {
            String request = RequestBuilder.build(slot);
            Logger2.debug("  request json  :  " + request);
            result = Encryptor.encrypt(request);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String url = String.format(SspDeviceUtils.getAdUrl(),
                URLEncoder.encode(result, "UTF-8"));
        sb.append(url).append(BaseTask.buildCommonParams());
        return sb.toString();
    }

}
