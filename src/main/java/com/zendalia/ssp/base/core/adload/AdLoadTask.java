/*
 * Runs one ad request for a slot and turns the server reply into RequestConfig objects for a
 * DataListener. execute() clears the listener and rejects a missing network or an empty slot id.
 * It then stamps the shared ErrorInfo and hands off to BaseTask, which issues the AdHttpRequest
 * from createTaskInfo. process() records the return time, parses the JSON, checks the timeout and
 * the ad type against the slot, and delivers the list or its first entry. Every failure goes
 * through reportFailure, which posts to the main thread before listener.onError runs.
 */
package com.zendalia.ssp.base.core.adload;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.listener.DataListener;
import com.zendalia.ssp.base.core.task.BaseTask;
import com.zendalia.ssp.base.core.task.HttpRequest;
import com.zendalia.ssp.base.core.net.ssl.HttpResponse2;
import com.zendalia.ssp.base.core.errorreport.ErrorInfo;
import com.zendalia.ssp.base.core.track.TrackerManager;
import com.zendalia.ssp.base.core.request.params.RequestConfig;
import com.zendalia.ssp.base.core.request.params.RequestParams;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.DeviceInfo;
import com.zendalia.ssp.base.device.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdLoadTask extends BaseTask {
    private DataListener listener;
    private RequestParams slot;
    /**
     * Caller-owned record that this task fills with request and return times, slot details and the
     * response id.
     */
    private ErrorInfo state;

    AdLoadTask(RequestParams slot, ErrorInfo state, DataListener listener) {
        this.listener = listener;
        this.slot = slot;
        this.state = state;
    }

    @Override
    public final void onNetworkError() {
        // Network and server errors both stamp returnTime before reporting, so ErrorInfo shows
        // when the failure came back.
        state.returnTime = System.currentTimeMillis();
        reportFailure("网络异常", -1280);
    }

    @Override
    public final void onErrorReceived(String errorMsg, int errorCode) {
        state.returnTime = System.currentTimeMillis();
        reportFailure(errorMsg, errorCode);
    }

    @Override
    public final void process(HttpResponse2 response) throws Exception {
        state.returnTime = System.currentTimeMillis();
        Logger2.info(getClass().getSimpleName() + "广告返回:" + Logger2.formatTime(state.returnTime));
        // A null result means the body was empty (only logged) or error_code was nonzero (already
        // reported), so process simply stops.
        ArrayList<RequestConfig> result = parseResponse(response.getBody());
        if (result != null) {
            if (result.isEmpty()) {
                reportFailure("广告返回空集合", -7);
                return;
            }
            // Only the first entry's timeout and type are checked, even when a NATIVE reply
            // delivers the whole list.
            RequestConfig temp = result.get(0);
            // Example: requestTime 10000, a reply at 12500 and connectTimeout 2000 give 2500 >=
            // 2000, which is reported with code -2.
            if (System.currentTimeMillis() - state.requestTime >= temp.connectTimeout) {
                reportFailure(slot.poolConfig.getName() + "请求超时   ：   " + temp.connectTimeout, -2);
                return;
            }
            // A type that differs from the slot's pool config is reported with -6. A null from
            // fromType separates an unknown type from a known but incompatible one.
            if (temp.adType != slot.poolConfig.getType()) {
                ConstantPool.AdType adType = ConstantPool.AdType.fromType(temp.adType);
                if (adType == null)
                    reportFailure("未知 广告类型 ： " + temp.adType, -6);
                else
                    reportFailure(adType.getName() + "  无法转换成  " + slot.poolConfig.getName() + "  展示 ", -6);
                return;
            }
            // With no listener, a valid reply is only logged and dropped.
            if (listener == null) {
                Logger2.debug("回调Listener == null");
                return;
            }
            // NATIVE replies hand over the whole list through setItems; other types pass only the
            // first config through add.
            if (temp.adType == ConstantPool.AdType.NATIVE.getType()) {
                listener.setItems(result);
            } else {
                listener.add(temp);
            }
        }
    }

    @Override
    protected final HttpRequest createTaskInfo() {
        return new AdHttpRequest(slot);
    }

    private void reportFailure(final String errorMsg, final int errorCode) {
        // Posting means listener.onError always runs on the main thread, and reportFailure returns
        // before the callback runs.
        AppContext2.postToMainThread(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("onAdLoadFailed errorMsg:" + errorMsg);
                Logger2.debug("onAdLoadFailed errorCode:" + errorCode);
                dispatchError(errorMsg, errorCode);
            }
        });
    }

    @Override
    public final void execute() {
        // The listener is cleared before any check, so even a request rejected below starts from
        // an empty listener.
        if (listener != null) listener.clear();
        // A network type of -1 is treated as no network and reported with -1280, the same code
        // onNetworkError uses.
        if (SspDeviceUtils.getNetworkTypeDetail() == -1) {
            reportFailure("无网络", -1280);
            return;
        }
        if (TextUtils.isEmpty(slot.adslotId)) {
            reportFailure("广告 id 为空", -1281);
            return;
        }
        // requestTime is stamped before super.execute() queues the request; the timeout check in
        // process() measures from this moment.
        state.requestTime = System.currentTimeMillis();
        // Slot id, app id and pool config are copied into ErrorInfo only when the request
        // proceeds; a rejected request leaves them unchanged.
        state.adSlotId = slot.adslotId;
        state.appId = slot.appId;
        state.adType = slot.poolConfig;
        super.execute();
        Logger2.info("广告开始请求:" + Logger2.formatTime(state.requestTime));
    }

    public final void dispatchError(String message, int code) {
        if (listener != null) listener.onError(message, code);
    }

    /**
     * request_id, error_code, expiration_time, get_ad_in_same_view_interval and adms are read with
     * get*, so if any of them is missing a JSONException propagates out of process().
     */
    private synchronized ArrayList<RequestConfig> parseResponse(String result) throws JSONException {
        if (TextUtils.isEmpty(result)) {
            Logger2.error("json 为空！");
            return null;
        }
        JSONObject json = new JSONObject(result);
        state.responseId = json.getString("request_id");
        int error_code = json.getInt("error_code");
        // error_code 6 is reported as no ad; any other nonzero value is reported with that value
        // as the error code.
        if (error_code == 6) {
            reportFailure("无广告", error_code);
            return null;
        }
        if (error_code != 0) {
            reportFailure("business_error_code:" + error_code, error_code);
            return null;
        }
        long expire = json.getLong("expiration_time");
        // The values are in seconds: expiration_time 1800 sets retentionMillis to 1800000. Zero or
        // a negative value keeps the previous setting, and the same applies to the interval below.
        if (expire > 0) TrackerManager.retentionMillis = expire * 1000;
        long requestTimeout = json.getLong("get_ad_in_same_view_interval");
        if (requestTimeout > 0)
            com.zendalia.ssp.base.core.common.DeviceInfo.requestTimeout = requestTimeout * 1000;
        // Each optional switch is read in its own try, so a missing field skips only that switch.
        // commit() then writes all the edits together, synchronously.
        SharedPreferences.Editor editor = AppContext2.getSharedPreferences().edit();
        try {
            int enable = json.getInt(ConstantPool.SWITCH_KEY);
            // The flag is true only when the value is exactly 1; any other integer stores false.
            editor.putBoolean("dex_update_switch", enable == 1);
        } catch (Exception e) {
            Logger2.warn("无自更新开关字段返回");
        }
        try {
            int swich = json.getInt(ConstantPool.BREAK_DOWN_KEY);
            // Unlike the other switches, this one is stored as the raw integer.
            editor.putInt("is_report_crash_log_switch", swich);
        } catch (Exception e) {
            Logger2.warn("无上报异常开关字段返回");
        }
        try {
            int dwlconfirm = json.getInt(ConstantPool.DOWNLOAD_CONFIRM_KEY);
            editor.putBoolean(ConstantPool.DOWNLOAD_CONFIRM_KEY, dwlconfirm == 1);
        } catch (Exception e) {
            Logger2.warn("无下载二次确认开关字段返回");
        }
        try {
            int lg = json.getInt(ConstantPool.LG_SWITCH_KEY);
            editor.putBoolean(ConstantPool.LG_SWITCH_KEY, lg == 1);
        } catch (Exception e) {
            Logger2.warn("无logo开关字段返回");
        }
        editor.commit();
        ArrayList<RequestConfig> result2 = new ArrayList<>();
        // Array entries that are not JSON objects are skipped. parseAdInfo throws on a missing
        // required key, which aborts the whole list.
        JSONArray adms = json.getJSONArray("adms");
        if (adms == null) {
            Logger2.warn("服务器返回的广告集合为null");
            return result2;
        }
        for (int i = 0; i < adms.length(); i++) {
            JSONObject adData = adms.optJSONObject(i);
            if (adData != null) result2.add(parseAdInfo(adData));
        }
        return result2;
    }

    /**
     * Maps one ad object onto a RequestConfig. ad_type, interaction_type, w, h, creative_type and
     * clkurl are required; the other fields are optional. The timeouts and retry limit start at 0,
     * so missing keys leave zeros.
     */
    private static RequestConfig parseAdInfo(JSONObject jsonObject) throws JSONException {
        RequestConfig config = new RequestConfig();
        jsonObject.getString("adslot_id");
        config.adType = jsonObject.getInt("ad_type");
        config.setConnectTimeout(0);
        config.setReadTimeout(0);
        config.networkType = jsonObject.getInt("interaction_type");
        config.setRetryLimit(0);
        config.adCount = jsonObject.getInt("w");
        config.refreshInterval = jsonObject.getInt("h");
        // Tracker lists are keyed by int: 0 imptrackers, 1 clktrackers, 2 dwnlst, 3 dwnltrackers,
        // 4 intltrackers, 5 actvtrackers, 6 dplkwkup.
        config.urlsByType = new SparseArray<>();
        try {
            // lg and lgsrc share one try: if lg is present and lgsrc is missing, orientation is
            // kept and keyword stays unset.
            config.orientation = jsonObject.getInt("lg");
            config.keyword = jsonObject.getString("lgsrc");
        } catch (JSONException e1) {
            Logger2.warn("lg or lgsrc is null");
        }
        try {
            // These three share one try: if rqto is present and rdto is missing, connectTimeout is
            // set while the read timeout and retry limit stay 0.
            config.setConnectTimeout(jsonObject.getInt("rqto"));
            config.setReadTimeout(jsonObject.getInt("rdto"));
            config.setRetryLimit(jsonObject.getInt("ctop"));
        } catch (JSONException e1) {
            Logger2.warn("rqto or rdto or ctop is null");
        }
        try {
            String dplk = jsonObject.getString("dplk");
            // dplk is accepted only when it contains "://". The dplkwkup list stored under key 6
            // can be null when that array is absent.
            if (!TextUtils.isEmpty(dplk) && dplk.contains("://")) {
                config.clickData = dplk;
                String[] urls = parseStringArray(jsonObject, "dplkwkup");
                config.urlsByType.put(6, urls);
            } else {
                Logger2.warn("dplk is error");
            }
        } catch (JSONException e1) {
            Logger2.warn("dplk is null");
        }
        config.bidType = jsonObject.getInt("creative_type");
        // creative_type 2 reads imgurl, 3 reads the mix object and 5 reads the nativ object; any
        // other value leaves those fields unset.
        switch (config.bidType) {
            case 2:
                String p = jsonObject.getString("imgurl");
                config.extraParams = p;
                break;
            case 3:
                JSONObject bean = jsonObject.getJSONObject("mix");
                config.deviceInfo = new DeviceInfo();
                config.deviceInfo.imsi = bean.getString("title");
                config.deviceInfo.sdkVersion = bean.getString("sub_title");
                config.deviceInfo.deviceId = bean.getString("imgurl");
                config.deviceInfo.macAddress = bean.getString("acimgurl");
                config.deviceInfo.androidId = bean.getString("bg_color");
                config.deviceInfo.carrierName = bean.getString("text_color");
                break;
            case 5:
                JSONObject slot = jsonObject.getJSONObject("nativ");
                config.slot = new RequestConfig.AdSlotInfo();
                config.slot.slotId = slot.getInt("type");
                config.slot.slotName = slot.getString("title");
                config.slot.slotType = slot.getString("sub_title");
                config.slot.urls = parseStringArray(slot, "imgurl");
                config.slot.format = slot.getString("source");
                break;
        }
        config.tag = jsonObject.getString("clkurl");
        String[] impUrls = parseStringArray(jsonObject, "imptrackers");
        config.urlsByType.put(0, impUrls);
        // Types 1 and 3 store only click trackers. Type 2 also stores bundle and the four
        // download-related lists. Any other type stores no click trackers.
        switch (config.networkType) {
            case 1:
            case 3:
                String[] clkUrls = parseStringArray(jsonObject, "clktrackers");
                config.urlsByType.put(1, clkUrls);
                break;

            case 2:
                clkUrls = parseStringArray(jsonObject, "clktrackers");
                config.urlsByType.put(1, clkUrls);
                config.sessionId = jsonObject.getString("bundle");
                String[] stepUrls = parseStringArray(jsonObject, "dwnlst");
                config.urlsByType.put(2, stepUrls);
                String[] downloadUrl = parseStringArray(jsonObject, "dwnltrackers");
                config.urlsByType.put(3, downloadUrl);
                String[] installUrl = parseStringArray(jsonObject, "intltrackers");
                config.urlsByType.put(4, installUrl);
                String[] activeUrl = parseStringArray(jsonObject, "actvtrackers");
                config.urlsByType.put(5, activeUrl);
                break;
        }
        return config;
    }

    /**
     * Returns null rather than an empty array when the key is missing or is not an array, so
     * urlsByType can hold null entries.
     */
    private static String[] parseStringArray(JSONObject jsonObject, String key) {
        JSONArray array;
        String[] result = null;
        try {
            array = jsonObject.getJSONArray(key);
            result = new String[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = (String) array.opt(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


}
