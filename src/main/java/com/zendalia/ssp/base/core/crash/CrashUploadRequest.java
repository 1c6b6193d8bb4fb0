/*
 * Request that sends all cached crash reports in one body. run builds that body from
 * CrashHandler.getCachedLogs and only hands over to HttpRequest.run when there is something to
 * send. getBody then encodes the stored body as UTF-8, and the URL is the crash URL pattern filled
 * with the SDK tag, followed by BaseTask's common parameters.
 */
package com.zendalia.ssp.base.core.crash;

import android.text.TextUtils;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.task.BaseTask;
import com.zendalia.ssp.base.core.task.HttpRequest;
import com.zendalia.ssp.base.core.task2.PrioritizedTask;
import com.zendalia.ssp.base.device.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

final class CrashUploadRequest extends HttpRequest {

    /**
     * Filled by run before super.run, so getBody relies on run having been called first.
     */
    private String body;

    CrashUploadRequest() {
        super(RequestType.CRASH_REPORT);
    }

    @Override
    public final int priority() {
        return PrioritizedTask.Priority.NORMAL;
    }

    @Override
    public final String getName() {
        return getClass().getSimpleName();
    }

    @Override
    protected final byte[] getBody() {
        byte[] content = null;
        try {
            // Java guarantees UTF-8 support, so the catch branch does not run in practice.
            content = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    protected final String getUrl() throws Exception {
        return String.format(SspDeviceUtils.getCrashUrl(), ConstantPool.SDK_TAG)
                + BaseTask.buildCommonParams();
    }

    @Override
    protected final void configureConnection(HttpURLConnection connection) {

    }

    @Override
    public final void run() {
        body = buildReportBody();
        // Covers both null, when there are no rows or the build failed, and empty; in either case
        // no network call is made.
        if (TextUtils.isEmpty(body)) {
            Logger2.warn( "没有异常日志上报");
            return;
        }
        super.run();
    }

    /**
     * Produces {"exception":[report, report, ...]} with one element per stored row, in HashMap
     * iteration order rather than row order. If any stored record is not valid JSON, the exception
     * is caught and null is returned, so nothing is sent.
     */
    private static String buildReportBody() {
        String reportBody = null;
        try {
            Map<String, String>  logs=  CrashHandler.getInstance().getCachedLogs();
            if (logs.isEmpty()) {
                return reportBody;
            }
            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object().key("exception").array();
            for (Map.Entry<String, String> entry : logs.entrySet()) {
                String record = entry.getValue();
                JSONObject recordObj = new JSONObject(record);
                jsonStringer.value(recordObj);
            }
            jsonStringer.endArray().endObject();
            reportBody = jsonStringer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reportBody;
    }


}
