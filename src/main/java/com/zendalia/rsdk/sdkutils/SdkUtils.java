/*
 * Loads the native hjkeywords library when the class is first used. It also appends URL-encoded
 * report data to a sign string and MD5-hashes a string.
 */
package com.zendalia.rsdk.sdkutils;

import android.content.Context;

import com.zendalia.base.utils.LogUtils;
import com.zendalia.base.utils.Utils;

import java.net.URLEncoder;

public class SdkUtils {
    static {
        System.loadLibrary("hjkeywords");
    }

    public native static String getResult(Context mContext, String id);

    public static String SECRET = "0";

    /**
     * @desc 根据生成的reportData生成带标记的reportData，即签名中的参数
     * @param reportData
     * @return sign + reportData=reportData
     */
    public static String buildSign(String reportData, String sign) {
        LogUtils.d("fza", sign + "reportData=" + URLEncoder.encode(reportData));
        // The one-argument URLEncoder.encode uses the platform default charset.
        return sign + "reportData=" + URLEncoder.encode(reportData);
    }

    /**
     * 获取签名（即，md5（sign））
     *
     * @param sign
     * @return
     */
    public static String getSecret(String sign) {
        // getBytes() also uses the platform default charset.
        return Utils.toMd5(sign.getBytes(), false);
    }
}
