/*
 * Sends a statistics event to the server. reportEvent adds the event name to the caller's
 * parameter map, then adds a map entry holding that map serialised by toJsonString. It hands the
 * result to a RequestTask whose listener only logs the outcome.
 */
package com.zendalia.wzry.utils;

import android.content.Context;

import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.framework.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

/**
 * 统计 数据上报工具
 */
public class StatisticsUtils {

    /**
     * 统计
     */
    public static void reportEvent(Context context, String event,
                                   HashMap<String, String> params) {
        String url = UrlUtil.appendCommonParams(ApiUrls.statisticsUrl);
        // The caller's map is changed in place: an existing event entry is overwritten and the map
        // entry is added.
        params.put("event", event);
        // The JSON is built before the map entry is put, so it contains the caller's entries plus
        // event but not itself.
        params.put("map", toJsonString(params));
        RequestTask rq = new RequestTask(true, url);
        rq.setParams(params);
        rq.setListener(new RequestListener() {

            @Override
            public void onReuestSuccess(int stateCode, String jsonStr) {
                Logger2.log("请求成功 = " + stateCode + " json = " + jsonStr);
            }

            @Override
            public void onReuestError(int state, String error) {
                Logger2.log("请求成功 = " + state + " json = " + error);
            }
        });
        rq.process();
    }

    public static String toJsonString(Object obj) {
        try {
            JSONObject jsonObject;
            if (obj instanceof Map<?, ?>) {
                Map map = (Map) obj;
                Iterator entries = map.entrySet().iterator();
                JSONStringer jsonStringer = new JSONStringer();
                jsonStringer.object();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    String key = (String) entry.getKey();
                    // Each value is turned into a string by recursion, so a nested map becomes an
                    // escaped JSON string; for example, {a:{b:c}} gives {"a":"{\"b\":\"c\"}"}.
                    jsonStringer.key(key).value(toJsonString(entry.getValue()));
                }
                jsonStringer.endObject();
                jsonObject = new JSONObject(new JSONTokener(
                        jsonStringer.toString()));
                return jsonObject.toString();
            }
            if (obj instanceof List<?>) {
                List<?> list = (List<?>) obj;
                JSONStringer stringer = new JSONStringer();
                stringer.array();
                for (int i = 0; i < list.size(); i++) {
                    stringer.value(toJsonString(list.get(i)));
                }
                stringer.endArray();
                JSONArray jsonArray = new JSONArray(new JSONTokener(
                        stringer.toString()));
                return jsonArray.toString();
            }
            return obj.toString();
        } catch (Exception e) {
            // On any failure, such as a null object or a key that is not a String, the exception
            // message is returned in place of JSON.
            return e.getMessage();
        }
    }


}
