/*
 * Builds the common query parameters and the signing string that report requests carry. A single
 * shared instance captures the app and channel IDs, the SDK version, the client app version and
 * the user agent when it is created. appendCommonParameter adds these values to an endpoint URL
 * along with a fresh nonce in seconds. buildSortParams passes that URL through CommonInfoProducer,
 * parses the query back into a map with the static parsers, and emits ten keys in sorted order.
 */
package com.zendalia.rsdk.sdkutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zendalia.base.utils.CommonInfoProducer;
import com.zendalia.rsdk.sdkdexloader.processor.HjDexUpdateProcessor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class HjReportCommenInfoProducer {
    /**
     * Volatile, so the double-checked locking in getInstance lets other threads see only a fully
     * constructed instance; only the first caller's context is kept.
     */
    public static volatile HjReportCommenInfoProducer mBuilder;
    public static final String DEFAULT_APPID = "0000";
    public static final String DEFAULT_CHANNEL_ID = "0000";
    public Context mContext;
    public String mAppId = DEFAULT_APPID;
    public String mChannelId = DEFAULT_CHANNEL_ID;
    public String mSdkVersion_name = "";
    public String mSdkVersion_code = "";
    public String mClientVersionName = "";
    public int mClientVersionCode = 0;
    public String userAgent = "";
    /**
     * Overwritten by each append call with the current Unix time in seconds.
     */
    public long mTime;

    public HjReportCommenInfoProducer(Context context) {
        mContext = context;
        init();
    }

    public static HjReportCommenInfoProducer getInstance(Context mContext) {
        if (mBuilder == null) {
            synchronized (HjReportCommenInfoProducer.class) {
                if (mBuilder == null) {
                    mBuilder = new HjReportCommenInfoProducer(mContext);
                }
            }
        }
        return mBuilder;
    }

    private void init() {
        // Copies the current ReportVersionInfo values, so later changes to those public fields are
        // not seen by an existing instance.
        mAppId = ReportVersionInfo.APP_ID;
        mChannelId = ReportVersionInfo.CHANNEL_ID;
        getSdkVersion();
        getSdkVersionCode();
        getClientVersion();
        getUserAgent();
    }

    /**
     * # * 截取url中?后面的参数部分
     * # * @parm String url
     * # * @return 参数部分，没有时为null
     */
    public static String TruncateUrlPage(String url) {
        String strAllParam = null;
        url = url.trim();
        // Splitting on a literal '?' keeps only the text between the first and second '?':
        // "h/x?a=1&b" gives "a=1&b", and a URL with no '?' gives null.
        String[] arrSplit = url.split("[?]");
        if (url.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }

    /**
     * # * 页面请求参数解析成Map
     * # * @parm String strURL
     */
    public static Map<String, String> URLRequest(String strURL) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        String[] arrSplit = null;
        String strUrlParam = TruncateUrlPage(strURL);
        if (strUrlParam == null) {
            return mapRequest;
        }
//每个键值为一组
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");
//解析出键值
            if (arrSplitEqual.length > 1) {
//正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                if (arrSplitEqual[0] != "")
//只有参数没有值，值记为空串
                    mapRequest.put(arrSplitEqual[0], "");
            }
        }
        return mapRequest;
    }

    private void getUserAgent() {
        //直接源码获取
        userAgent = System.getProperty("http.agent");
    }

    /**
     * 拼接共有参数
     *
     * @param url
     * @return
     */
    public String[] appendCommonParameter(String url) {
        mTime = System.currentTimeMillis() / 1000l;
        StringBuffer stringBuffer = new StringBuffer();

        // A URL ending in '?', such as ACTIVE, gets "app_id=" directly; any other URL gets
        // "?app_id=".
        if (url.substring(url.length() - 1, url.length()).equals("?")) {
            stringBuffer.append("app_id=");
        } else {
            stringBuffer.append("?app_id=");
        }
        // channel_id, svr_name, sdk_name and ua are UTF-8 URL-encoded; app_id, svr, sdk_code, pkg
        // and nonce go in as they are.
        stringBuffer.append(mAppId)
                .append("&channel_id=")
                .append(getEncodeValue(mChannelId))
                .append("&svr=")
                .append(mClientVersionCode)
                .append("&svr_name=")
                .append(getEncodeValue(mClientVersionName))
                .append("&sdk_code=")
                .append(mSdkVersion_code)
                .append("&sdk_name=")
                .append(getEncodeValue(mSdkVersion_name))
                .append("&ua=")
                .append(getEncodeValue(userAgent))
                .append("&pkg=")
                .append(mContext.getPackageName())
                .append("&nonce=")
                .append(mTime);
        // Index 0 is the same nonce the URL carries; index 1 is the full URL.
        return new String[]{mTime + "", url + new String(stringBuffer)};
    }

    /**
     * 应用列表此时的公共参数
     *
     * @param url
     * @return
     */
    public String appendCommonParameterReportAppList(String url) {
        mTime = System.currentTimeMillis() / 1000l;
        StringBuffer stringBuffer = new StringBuffer();
        // Starts with '&', so the URL passed in must already contain a query; here svr is the SDK
        // version name and svc the SDK code, unlike appendCommonParameter.
        stringBuffer.append("&app_id=")
                .append(mAppId)
                .append("&channel_id=")
                .append(getEncodeValue(mChannelId))
                .append("&pkg=")
                .append(mContext.getPackageName())
                .append("&svr=")
                .append(getEncodeValue(mSdkVersion_name))
                .append("&svc=")
                .append(mSdkVersion_code)
                .append("&nonce=")
                .append(mTime);
        return url + new String(stringBuffer);
    }

    /**
     * 将请求参数按照join(param1=value&param2=value.....)的方式排序,用于生成签名
     */
    public String buildSortParams(String type, String nonce) {

        try {
            // type is an endpoint URL; this call also overwrites mTime.
            String tParam = CommonInfoProducer.getInstance(mContext).appendCommonParameter(appendCommonParameter(type)[1]);
            Map<String, String> params = URLRequest(tParam);

            Map<String, String> results = new HashMap<String, String>();
            // A key absent from the parsed query maps to null and is written as the text "null" by
            // the StringBuilder below.
            results.put("client_ip", params.get("client_ip"));
            // The nonce argument is used, not the one appendCommonParameter just put in the URL.
            results.put("nonce", "" + nonce);
            results.put("os_id", params.get("os_id"));
            results.put("client_id", params.get("client_id"));
            results.put("info_ms", params.get("info_ms"));
            results.put("info_ma", params.get("info_ma"));
            results.put("device", params.get("device"));
            results.put("channel_id", params.get("channel_id"));
            results.put("app_id", params.get("app_id"));
            results.put("cuid", params.get("cuid"));
            Object[] keys = results.keySet().toArray();
            // Keys are Strings, so the order is app_id, channel_id, client_id, client_ip, cuid,
            // device, info_ma, info_ms, nonce, os_id; the result ends with '&'.
            Arrays.sort(keys);

            StringBuilder stringBuilder = new StringBuilder();
            for (int j = 0; j < keys.length; j++) {
                stringBuilder.append(keys[j]).append("=").append(results.get(keys[j])).append("&");
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from the parsers or CommonInfoProducer yields an empty string.
        return "";
    }

    private String getEncodeValue(String value) {
        try {
            // If UTF-8 is reported unsupported, the raw value is returned.
            return value = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * 获取当前应用版本
     */
    private String getClientVersion() {
        // The version is looked up only while the name is unset or "0"; a failed lookup leaves the
        // code at 0 and sets the name to "0".
        if (TextUtils.isEmpty(mClientVersionName) || mClientVersionName.equals("0")) {
            try {
                PackageInfo info = mContext.getPackageManager().
                        getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (info != null) {
                    mClientVersionName = info.versionName;
                    mClientVersionCode = info.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(mClientVersionName))
                mClientVersionName = "0";
        }
        return mClientVersionName;
    }

    public void getSdkVersion() {
        // Mode 0 is MODE_PRIVATE; when the dex-load preferences hold no version,
        // ReportVersionInfo.SDK_VERSION is used.
        mSdkVersion_name = mContext.getSharedPreferences(HjDexUpdateProcessor.DEX_LOAD_INFO, 0).getString(HjDexUpdateProcessor.DEX_VERSION, ReportVersionInfo.SDK_VERSION);
    }

    public void getSdkVersionCode() {
        mSdkVersion_code = mContext.getSharedPreferences(HjDexUpdateProcessor.DEX_LOAD_INFO, 0).getString(HjDexUpdateProcessor.DEX_VERSION_CODE, ReportVersionInfo.SDK_VERSION_CODE);
    }

}
