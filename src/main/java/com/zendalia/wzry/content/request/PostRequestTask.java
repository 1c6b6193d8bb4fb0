/*
 * Sends a form-encoded HTTP request to one URL, carrying the given key/value pairs as the body.
 * Each method overrides a NetTask hook, supplying the URL, headers, request method and body.
 * getReqType picks Post only when params holds at least one pair, and otherwise Get. In that Get
 * case getEntity writes nothing. buildQuery turns the map into the body string.
 */
package com.zendalia.wzry.content.request;

import android.content.Context;

import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.base.LaunchMode;
import com.zendalia.wzry.framework.base.ReqType;
import com.zendalia.wzry.framework.base.net.NetTask;
import com.zendalia.wzry.utils.CommonUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PostRequestTask extends NetTask {
    private final String url;
    /**
     * getReqType treats a null or empty map as a Get request.
     */
    private final HashMap<String, String> params;

    public PostRequestTask(Context context, boolean longconnection, String url, boolean isHjRequest, HashMap<String, String> params) {
        super(context, longconnection);
        this.url = url;
        // isHjRequest is inherited from NetTask; this constructor only stores the flag.
        this.isHjRequest = isHjRequest;
        this.params = params;
    }

    @Override
    protected String getURL() {
        return url;
    }

    @Override
    protected void getEntity(OutputStream stream) {
        Logger2.log("要post的参数是=" + buildQuery(params));
        // An empty map sends no body, which matches getReqType choosing Get.
        if (params == null || params.size() <= 0) {
            return;
        }
        try {
            // The query is sent as UTF-8 bytes; an encoding or write failure is printed and
            // swallowed, so the caller sees no exception from here.
            byte[] query = buildQuery(params).getBytes("UTF-8");
            Logger2.log("要post的参数是=" + buildQuery(params));
            stream.write(query);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the pairs as key=value separated by &, with only the values passed through
     * CommonUtils.urlEncode. Order follows HashMap iteration, so it is not fixed; {a:"1", b:"2"}
     * gives a=1&b=2 or b=2&a=1.
     */
    private static String buildQuery(HashMap<String, String> params) {
        StringBuffer sb = new StringBuffer();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            Logger2.log("post的参数是 key = " + entry.getKey());
            Logger2.log("post的参数是 value = " + entry.getValue());
            sb.append(entry.getKey()).append("=").append(
                    CommonUtils.urlEncode(entry.getValue())).append("&");
        }
        try {
            // Drops the trailing &; on an empty map the buffer is empty, deleteCharAt(-1) throws,
            // the exception is caught and an empty string is returned.
            sb.deleteCharAt(sb.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    protected void onAddHeaders(HttpURLConnection conn) {
        conn.addRequestProperty("Content-type",
                "application/x-www-form-urlencoded");
        conn.addRequestProperty("X-Requested-With", "XMLHttpRequest");
    }

    @Override
    protected ReqType getReqType() {
        return (params != null && params.size() > 0) ? ReqType.Post : ReqType.Get;
    }

    @Override
    public String getName() {
        return "RequestDataTask + mUrl";
    }

    @Override
    public LaunchMode getLaunchMode() {
        return LaunchMode.addnew;
    }
}
