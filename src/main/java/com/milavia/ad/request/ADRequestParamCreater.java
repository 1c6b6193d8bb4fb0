/*
 * Builds the ad request parameter string. createParams gathers device, SIM, network, build and app
 * values into a DataEntity and serialises it to JSON with fastjson. getRequestParams then encrypts
 * that JSON with AES, hex-encodes the result and puts "enjson=" in front. The AES key is the MD5
 * digest of a key string, which gives 16 bytes and so AES-128. The static oaid and ijd are copied
 * into every request, and decrypt with toByte runs the reverse path from hex text back to a
 * string.
 */
package com.milavia.ad.request;

import android.content.Context;
import android.net.wifi.WifiInfo;

import com.alibaba.fastjson.JSON;
import com.obrilor.video.util.FSCompleteDeviceInfo;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ADRequestParamCreater {
    public static final String DEFAULT_CODING = "utf-8";
    /**
     * Read by createParams on each call; it stays empty unless other code assigns it.
     */
    public static String oaid = "";
    /**
     * Sent as "0" until other code assigns a different value.
     */
    public static String ijd = "0";
    /**
     * Every field is a public string that starts out empty, so any field createParams does not
     * overwrite is serialised as an empty string. The private constructor leaves creation to the
     * outer class.
     */
    public class DataEntity {
        /** 外层wifi的SSID */
        public String w_name = "";

        /** 外层wifi的BSSID */
        public String w_mac = "";

        /** 外层android ID */
        public String android_id = "";

        /** 外层sim卡 imei */
        public String imei = "";

        /** 外层mac地址 */
        public String mac = "";
        /** 外层carrier MNC */
        public String carrier = "";

        /** 外层Country MCC */
        public String country = "";

        /** 屏幕分辨率 */
        public String screen = "";

        /** 外层网络类型 */
        public String network = "";

        /** android */
        public String os_name = "android";

        /** 操作系统的版本 */
        public String os_ver = "";

        /** 设备位置（经度） */
        public String lon = "";

        /** 设备位置（纬度） */
        public String lat = "";

        /** 设备时区 */
        public String timezone = "";

        /** 设备当前使用的sim卡imsi */
        public String imsi = "";

        public String B_BOARD = "";

        public String B_BRAND = "";

        public String B_CPU_ABI = "";

        public String B_DEVICE = "";

        public String B_DISPLAY = "";

        public String B_HOST = "";

        public String B_ID = "";

        public String B_MANUFACTURER = "";

        public String B_MODEL = "";

        public String B_PRODUCT = "";

        public String B_TAGS = "";

        public String B_TYPE = "";

        public String B_USER = "";

        public String appid = "";

        public String appver = "";

        public String ijd = "";

        public String oaid = "";

        private DataEntity() {
        }
    }

    /**
     * 创建参数
     */
    private String createParams(Context context) {
        DataEntity dataEntity = new DataEntity();
        FSCompleteDeviceInfo.SIMInfo s = FSCompleteDeviceInfo.getSIMInfo(context);
        WifiInfo wifiInfo = FSCompleteDeviceInfo.getWifiInfo(context);

        // With no Wi-Fi info, both Wi-Fi fields keep their empty defaults.
        if (wifiInfo != null) {
            dataEntity.w_name = wifiInfo.getSSID();
            dataEntity.w_mac = wifiInfo.getBSSID();
        }

        dataEntity.android_id = FSCompleteDeviceInfo.getAndroidID(context);

        // Country and carrier are set together only when MCC is known; if MNC is null, carrier is
        // then overwritten with null.
        if (s != null && s.MCC != null) {
            dataEntity.country = s.MCC;
            dataEntity.carrier = s.MNC;
        }

        dataEntity.imei = FSCompleteDeviceInfo.getIMEI(context);
        dataEntity.imsi = FSCompleteDeviceInfo.getIMSI(context);
        dataEntity.mac = FSCompleteDeviceInfo.getMacAddress2(context);

        dataEntity.screen = FSCompleteDeviceInfo.getResoluton(context);
        dataEntity.network = FSCompleteDeviceInfo.getNetworkType(context);
        dataEntity.os_ver = FSCompleteDeviceInfo.getOSVersion();
        dataEntity.lon = FSCompleteDeviceInfo.getLongitude(context);
        dataEntity.lat = FSCompleteDeviceInfo.getLatitude(context);
        // Concatenating with an empty string turns the returned offset into its text form.
        dataEntity.timezone = FSCompleteDeviceInfo.getTimeZoneOffset(context) + "";


        dataEntity.B_BOARD = FSCompleteDeviceInfo.getBuildBOARD(context);
        dataEntity.B_BRAND = FSCompleteDeviceInfo.getBuildBRAND(context);
        dataEntity.B_CPU_ABI = FSCompleteDeviceInfo.getBuildCPUABI(context);
        dataEntity.B_DEVICE = FSCompleteDeviceInfo.getBuildDEVICE(context);
        dataEntity.B_DISPLAY = FSCompleteDeviceInfo.getBuildBOARD(context);
        dataEntity.B_HOST = FSCompleteDeviceInfo.getBuildHOST(context);
        dataEntity.B_ID = FSCompleteDeviceInfo.getBuildID(context);
        dataEntity.B_MANUFACTURER = FSCompleteDeviceInfo.getBuildMANUFACTURER(context);
        dataEntity.B_PRODUCT = FSCompleteDeviceInfo.getBuildPRODUCT(context);
        dataEntity.B_MODEL = FSCompleteDeviceInfo.getBuildMODEL(context);
        dataEntity.B_TAGS = FSCompleteDeviceInfo.getBuildTAGS(context);
        dataEntity.B_TYPE = FSCompleteDeviceInfo.getBuildTYPE(context);
        dataEntity.B_USER = FSCompleteDeviceInfo.getBuildUSER(context);
        dataEntity.appid = FSCompleteDeviceInfo.getPackageName(context);
        dataEntity.appver = FSCompleteDeviceInfo.getAppVersionName(context);
        // Both values are read from the static fields at call time, so a later change to those
        // fields shows up in the next request.
        dataEntity.ijd = ijd;

        dataEntity.oaid = oaid;

        return JSON.toJSONString(dataEntity);
    }

    /**
     * Reverses encrypt: toByte turns the hex text into bytes, which are decrypted with a key made
     * from the MD5 digest of code. Any failure, such as a wrong key or bad padding, is rethrown as
     * a RuntimeException that wraps the cause. The result is decoded with the platform default
     * charset.
     */
    public static String decrypt( String data, String code ) throws Exception  {
        byte[] code_bytes = code.getBytes(DEFAULT_CODING);

        String result = null;
        try {
            //创建摘要对象
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            //摘要
            byte[] md5 = digest.digest(code_bytes);

            SecretKeySpec skeySpec = new SecretKeySpec(md5, "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            result = new String(cipher.doFinal(toByte(data)));

        } catch ( Exception e ) {
            throw new RuntimeException("aes\u7459\uff45\u7611\u5bee\u509a\u7236", e);
        }

        return result;
    }

    /**
     * The key is the 16-byte MD5 digest of a fixed key string. With padded ECB, 20 input bytes pad
     * to 32, and 32 bytes gain a full extra block to reach 48. update fills the start of the
     * buffer and doFinal writes the rest at the offset that update returned, so 32 or 48 bytes
     * become 64 or 96 hex characters.
     */
    public static String encrypt(String data) throws Exception {

        String outputStr = null;
        byte[] data_bytes = data.getBytes(DEFAULT_CODING);
        byte[] code_bytes = "YOUR_AD_PARAM_KEY".getBytes(DEFAULT_CODING);

        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] md5 = messageDigest.digest(code_bytes);

        SecretKeySpec skeySpec = new SecretKeySpec(md5, "AES");

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        byte[] cipherText = new byte[cipher.getOutputSize(data_bytes.length)];
        cipher.doFinal(cipherText, cipher.update(data_bytes, 0, data_bytes.length, cipherText, 0));

        outputStr = parseByte2HexStr(cipherText);

        return outputStr;
    }

    /**
     * 将二进制转换成16进制
     */
    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" and not "ffffffff".
            // A single digit gets a leading zero, so 10 becomes "0a", and every byte gives exactly
            // two characters.
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Reads two hex characters per byte: "0aff" gives 10 and -1, because 255 narrows to -1. An odd
     * trailing character is dropped, and a pair that is not hex throws NumberFormatException.
     */
    public static byte[] toByte(String data) {
        byte[] b = new byte[data.length()/2];

        for ( int i = 0; i < b.length; i++ ) {
            b[i] = Integer.valueOf(data.substring(2*i, 2*i+2), 16).byteValue();
        }
        return b;
    }

    /**
     * On any failure the stack trace is printed and an empty string is returned, so callers get
     * either "" or "enjson=" followed by the hex text.
     */
    public String getRequestParams(Context context) {
        String str = "";
        try {
            str = "enjson=" + ADRequestParamCreater.encrypt(createParams(context));

        } catch (Exception e) {
            e.printStackTrace();

        }
        return str;
    }
}
