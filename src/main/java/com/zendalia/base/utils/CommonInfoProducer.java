/*
 * Collects device, SIM, network and cell identifiers once per process and serializes them either
 * as a JSON object or as query parameters appended to a URL. The lazily created singleton runs
 * init(), which fills the instance fields through getters that query a system service only while
 * their field is still empty or at its default, so later calls return cached values. The client id
 * (cuid) is resolved in order from shared preferences, a system settings entry, an AES-encrypted
 * Base64 file on external storage, and finally a fresh MD5 of IMEI, Android ID and a random UUID,
 * with each found or new value copied into the other stores. Cell station info is read only during
 * init, while the network type and the serial are read again on every call.
 */
package com.zendalia.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONStringer;

public class CommonInfoProducer {

    public static final String DEFAULT_CHANNELID = "0000";

    public static final String DEFAULT_APPID = "0000";

    public static final String DOWNLOAD_NET_LEVEL = "download_net_level";

    public static final String APPID_KEY = "app_id";

    public static final String ChannlID_KEY = "channel_id";

    public static final String SDK_VERSION_KEY = "sdk_version";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    public static volatile CommonInfoProducer mBuilder;

    /**
     * Static, unlike the other identifier fields, so the value cached by one instance is seen by
     * every instance and outlives it.
     */
    public static String mIMEI = "";

    public Context mContext = null;

    public static final String TAG = "CommonInfoProducer";

    public String mAppId = DEFAULT_APPID;

    public String mSdkChannel = DEFAULT_CHANNELID;

    public String mOsVersion = "";

    public String mSdkVersion = "";

    public String mIMSI = "";

    public String mCuid = "";

    /**
     * Network class codes returned by getNetType and getMobileNetClass; the lower the code, the
     * faster the link class, from 1 for Wi-Fi to 4 for 2G.
     */
    public static final int NET_2G = 4;

    public static final int NET_3G = 3;

    public static final int NET_4G = 2;

    public static final int NET_WIFI = 1;

    public static final int NET_UNKNOWN = 5;

    public static final int NET_NONE = 6;

    public int mNetType = NET_NONE;

    public String mDeviceInfo = "";

    /**
     * Kept unless getStationInfo finds an operator string longer than three characters.
     */
    public String mMCC = "460";

    /**
     * Filled by getIMSI from two IMSI digits, then overwritten by getStationInfo with the CDMA
     * system id on CDMA cells.
     */
    public String mMno = "";

    /**
     * Default restored by checkStationInfo whenever the cell read fails or yields an empty or
     * colon-containing value.
     */
    public String mLAC = "4527";

    public String mCID = "28883";

    public String mMac = "";

    public String mAndroidID = "";

    public String mOsLevel = "";

    public String mBssID = "";

    public String mResolution = "";

    /**
     * Zero means not yet read, so getDpi keeps retrying until a real density is stored.
     */
    public int mDpi = 0;

    public String mIp = "";

    public String mClientVersionCode = "";

    public String mLogSwitch = "";

    /**
     * Joins all lines of the backup file without separators, Base64-decodes the text and
     * AES-decrypts it with AES_KEY passed as both key arguments. Returns an empty string when the
     * file is missing, blank, unreadable or fails to decode.
     */
    public static String getExternalCuid() {
        String value = "";
        File src = new File(Environment.getExternalStorageDirectory(), EXT_FILE);
        try {
            FileReader reader = new FileReader(src);
            BufferedReader br = new BufferedReader(reader);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            br.close();
            String content = builder.toString();
            if (!TextUtils.isEmpty(content.trim())) {
                byte[] raw = Base64.decode(content.toString().getBytes());
                byte[] decrypted = AESUtil.decrypt(AES_KEY, AES_KEY, raw);
                value = new String(decrypted);
            }
        } catch (FileNotFoundException fnfe) {
            LogUtils.d(TAG, "No sdcard backup found!");
        } catch (IOException ex) {
            LogUtils.e(TAG, "Read sdcard backup fail!\r\n");
        } catch (Exception ex) {
            LogUtils.e(TAG, "Decode sdcard backup fail!\r\n");
        }
        return value;
    }

    /**
     * Inverse of getExternalCuid: encrypts with the same key arguments, Base64-encodes and
     * overwrites the file, creating its parent directory first. Empty ids are ignored so a blank
     * value never replaces a stored backup.
     */
    public static void setExternalCuid(String cuid) {
        if (TextUtils.isEmpty(cuid)) {
            return;
        }
        File dest = new File(Environment.getExternalStorageDirectory(), EXT_FILE);
        FileWriter writer = null;
        try {
            new File(dest.getParent()).mkdirs();
            writer = new FileWriter(dest, false);
            byte[] encrypted = AESUtil.encrypt(AES_KEY, AES_KEY, cuid.getBytes());
            String encoded = Base64.encode(encrypted, "utf-8");
            LogUtils.d(TAG, ">>> Write encoded ：\r\n" + encoded);
            writer.write(encoded);
            writer.flush();
        } catch (IOException ex) {
            LogUtils.e(TAG, "Write sdcard backup fail!\r\n");
        } catch (Exception ex) {
            LogUtils.e(TAG, "Encode sdcard backup fail!\r\n");
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns an empty string when no cuid has been cached in preferences yet.
     */
    private String loadCUID() {
        String pref = mContext.getSharedPreferences(Config.PREFERENCE_NAME,
                Context.MODE_PRIVATE).getString(Config.PREFERENCE_KEY_CUID, "");
        return pref;
    }

    /**
     * Checks both the calling process and this app, so the result also holds when called from an
     * IPC binder thread.
     */
    public static boolean isPermissionAllowed(Context context, String permName) {
        boolean permAllowed = false;
        int permCmp = context.checkCallingOrSelfPermission(permName);
        permAllowed = permCmp == PackageManager.PERMISSION_GRANTED ? true
                : false;
        return permAllowed;
    }

    /**
     * Only the context passed on the very first call is kept; contexts given later are ignored.
     */
    public static CommonInfoProducer getInstance(Context context) {
        if (mBuilder == null) {
            synchronized (CommonInfoProducer.class) {
                if (mBuilder == null) {
                    mBuilder = new CommonInfoProducer(context);
                }
            }
        }
        return mBuilder;
    }

    /**
     * Normalizes null, empty, or colon-containing input to an empty string, for example "00:11"
     * becomes "".
     */
    private String checkImei(String mImei) {
        if (mImei != null && mImei.contains(":")) {
            mImei = "";
        } else if (TextUtils.isEmpty(mImei)) {
            mImei = "";
        }
        return mImei;
    }

    /**
     * Same normalization as checkImei but falls back to "0" instead of an empty string.
     */
    private String checkImsi(String mImsi) {
        if (mImsi != null && mImsi.contains(":")) {
            mImsi = "0";
        } else if (TextUtils.isEmpty(mImsi)) {
            mImsi = "0";
        }
        return mImsi;
    }

    /**
     * Falls back to the mLAC default when the location area code is empty or contains a colon.
     */
    private String checkStationInfo(String data) {
        if (TextUtils.isEmpty(data) || data.contains(":")) {
            data = "4527";
        }
        return data;
    }

    /**
     * Falls back to the mCID default under the same conditions as checkStationInfo.
     */
    private String checkStationInfo2(String data) {
        if (TextUtils.isEmpty(data) || data.contains(":")) {
            data = "28883";
        }
        return data;
    }

    /**
     * Uses the cached mCuid as key; on any failure the input is returned unchanged.
     */
    public String decrypt(String text) {
        try {
            text = AESUtil.decrypt(mCuid, text);
        } catch (Exception e) {
            LogUtils.e("encrypt ChannelID error.", e);
        }
        return text;
    }

    /**
     * Goes through getCuid, so it may trigger cuid creation; on failure the plain text is
     * returned.
     */
    public String encrypt(String text) {
        try {
            text = AESUtil.encrypt(getCuid(), text);
        } catch (Exception e) {
            LogUtils.e(TAG, "encrypt ChannelID error.");
        }
        return text;
    }

    /**
     * Loads the "hjinfo" properties once and reuses them on later calls.
     */
    public Properties getProperties() {
        if (hjinfoProperties == null)
            hjinfoProperties = Utils.getProperties(mContext, "hjinfo");
        return hjinfoProperties;
    }

    public CommonInfoProducer(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * getCuid runs first, and createCuid fills mIMEI and mAndroidID as a side effect. getIMSI must
     * precede getStationInfo so a CDMA system id can override the IMSI-derived mMno.
     */
    private void init() {
        getCuid();
        getOsVersion();
        getIMSI();
        getDeviceInfo();
        getStationInfo();
        getMac();
        getAndroidId();
        getOsLevel();
        getBSSID();
        getResolution();
        getDpi();
        getIp();
        getClientVersion();
        getIMEI();

    }

    /**
     * Each lookup step runs only while the previous one yielded nothing; a newly created id is
     * committed to preferences synchronously so the next process finds it through loadCUID.
     */
    private String getCuid() {
        if (TextUtils.isEmpty(mCuid)) {
            mCuid = loadCUID();
            if (TextUtils.isEmpty(mCuid)) {
                mCuid = createCuid();
                if (!TextUtils.isEmpty(mCuid)) {
                    mContext.getSharedPreferences(Config.PREFERENCE_NAME,
                            Context.MODE_PRIVATE).edit()
                            .putString(Config.PREFERENCE_KEY_CUID, mCuid)
                            .commit();
                }

            }
        }
        return mCuid;
    }

    public static final String AES_KEY = "aes-key-16-bytes";

    /**
     * Same literal that createCuid reads from system settings, so both reads and writes hit one
     * entry.
     */
    public static final String KEY_SYSTEM_SETTINGS_CUID = "com.zendalia.stub.cuid.20140311.v1";

    /**
     * Resolved relative to the external storage root by both backup methods.
     */
    public static final String EXT_FILE = "zendalia/.cuid";

    /**
     * Raw network-type codes checked in getMobileNetClass next to TelephonyManager's named
     * constants.
     */
    public static final int NETWORK_TYPE_EVDO_B = 18;

    public static final int NETWORK_TYPE_EHRPD = 20;

    public static final int NETWORK_TYPE_LTE = 19;

    public static final int NETWORK_TYPE_HSPAP = 21;

    public Properties hjinfoProperties = null;
    
    private String getIp() {
        if (TextUtils.isEmpty(mIp)) {
            try {
                WifiManager wifiManager = (WifiManager) mContext
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        int ipAddress = wifiInfo.getIpAddress();
                        mIp = (new StringBuffer())
                                .append((ipAddress & 0xff)).append(".")
                                .append((ipAddress >> 8 & 0xff)).append(".")
                                .append((ipAddress >> 16 & 0xff))
                                .append(".").append((ipAddress >> 24 & 0xff))
                                .toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(mIp)) {
                mIp = "";
            }
        }
        return mIp;
    }

    /**
     * Reads densityDpi from the default display's metrics; any failure leaves zero so the next
     * call tries again.
     */
    private int getDpi() {
        if (mDpi == 0) {
            try {
                WindowManager windowManager = (WindowManager) mContext
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                Display display = windowManager.getDefaultDisplay();
                display.getMetrics(displayMetrics);
                mDpi = displayMetrics.densityDpi;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mDpi;
    }

    /**
     * Formats the display size as width_height, for example "1080_1920", using getSize above API
     * 13 and the older width and height getters below it.
     */
    @SuppressLint("NewApi")
    private String getResolution() {
        if (TextUtils.isEmpty(mResolution)) {
            try {
                WindowManager windowManager = (WindowManager) mContext
                        .getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                if (Build.VERSION.SDK_INT > 13) {
                    Point resolution = new Point();
                    display.getSize(resolution);
                    mResolution = resolution.x + "_" + resolution.y;
                } else {
                    mResolution = display.getWidth() + "_"
                            + display.getHeight();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(mResolution)) {
                mResolution = "";
            }
        }
        return mResolution;
    }

    /**
     * Converts the running API level to a string once and caches it.
     */
    private String getOsLevel() {
        if (TextUtils.isEmpty(mOsLevel)) {
            mOsLevel = String.valueOf(Build.VERSION.SDK_INT);
            if (TextUtils.isEmpty(mOsLevel)) {
                mOsLevel = "0";
            }
        }
        return mOsLevel;
    }

    /**
     * Reads the access point BSSID of the current Wi-Fi connection, storing an empty string when
     * none is available so the next call retries.
     */
    private String getBSSID() {
        if (TextUtils.isEmpty(mBssID)) {
            try {
                WifiManager wifiManager = (WifiManager) mContext
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        mBssID = wifiInfo.getBSSID();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(mBssID)) {
                mBssID = "";
            }
        }
        return mBssID;
    }

    /**
     * Builds a flat JSON object in a fixed key order; identifiers go through the encode helpers
     * while mno, mcc, bssid, os_id, resolution and the rest are written raw. server_url, appId and
     * channelId must be non-null, since getEncodeValue lets URLEncoder's NullPointerException
     * propagate.
     */
    public String getCommonInfo(String sn, String errorinfo,

        String server_url, String appId, String channelId) {
        JSONStringer jstr = new JSONStringer();
        try {
            jstr.object()
                    .key("cuid")
                    .value(getEncodeValue(getCuid()))
                    .key("svr")
                    .value(getEncodeValue(server_url))
                    .key("ovr")
                    .value(getEncodeValue(getOsVersion()))
                    .key("device")
                    .value(getEncodeValue(getDeviceInfo()))
                    .key(APPID_KEY)
                    .value(getEncodeValue(appId))
                    .key(ChannlID_KEY)
                    .value(getEncodeValue(channelId))
                    .key("net_type")
                    .value(this.getNetType())
                    .key("client_id")
                    .value(getEncryptEncodeValue(getIMEI()))
                    .key("info_ms")
                    .value(getEncryptEncodeValue(getIMSI()))
                    .key("info_ma")
                    .value(getEncryptEncodeValue(getMac()))
                    .key("mno").value(mMno)
                    .key("info_la").value(getEncryptEncodeValue(mLAC))
                    .key("info_ci").value(getEncryptEncodeValue(mCID))
                    .key("mcc").value(mMCC).key("clientversion").value(getEncodeValue(getClientVersion())).key("bssid").value(getBSSID())
                    .key("os_level").value(getOsLevel()).key("os_id")
                    .value(getAndroidId()).key("resolution")
                    .value(getResolution()).key("dpi").value(getDpi())
                    .key("client_ip").value(getIp())
                    .key("pdunid").value(getPdunid()).key("sn").value(sn)
                    .key("error_info").value(errorinfo).endObject();

        } catch (JSONException e) {
            // On a JSON error the stringer's current state is still returned below.
            e.printStackTrace();

        }

        return jstr.toString();

    }

    /**
     * Stores versionName; "0" is both the fallback and a trigger to retry the lookup on the next
     * call.
     */
    private String getClientVersion() {
        if (TextUtils.isEmpty(mClientVersionCode) || mClientVersionCode.equals("0")) {
            try {
                PackageManager manager = mContext.getPackageManager();
                PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (info != null) {
                    mClientVersionCode = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(mClientVersionCode)) {
                mClientVersionCode = "0";
            }
        }
        return mClientVersionCode;
    }

    /**
     * Reads logSwitch from the "hjinfo" properties with "0" as default and caches the first
     * non-empty result.
     */
    public String getLogSwitch() {
        if (TextUtils.isEmpty(mLogSwitch)) {
            mLogSwitch = getProperties().getProperty("logSwitch","0");
        }
        return mLogSwitch;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID, leaving an empty string on failure so later calls retry.
     */
    private String getAndroidId() {
        if (TextUtils.isEmpty(mAndroidID)) {
            try {
                mAndroidID = Settings.Secure.getString(
                        mContext.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);

            } catch (Exception ex) {
                LogUtils.e(TAG, "Settings.System.getString or putString failed");
                ex.printStackTrace();
            }
            if (TextUtils.isEmpty(mAndroidID)) {
                mAndroidID = "";
            }
        }
        return mAndroidID;
    }

    /**
     * Carries the same fields as getCommonInfo except svr, app and channel ids, sn and error_info.
     * A URL ending in "?" gets "cuid=" directly, for example "h/p?" becomes "h/p?cuid=…", while
     * any other URL, with or without a query, gets "&cuid=". The URL must be non-empty, because
     * the last-character substring throws otherwise.
     */
    public String appendCommonParameter(String url) {
        StringBuffer sb = new StringBuffer();
        if (url.substring(url.length() - 1, url.length()).equals("?")) {
            sb.append("cuid=");
        } else {
            sb.append("&cuid=");
        }
        sb.append(getEncodeValue(getCuid()))
                .append("&ovr=")
                .append(getEncodeValue(getOsVersion()))
                .append("&device=")
                .append(getEncodeValue(getDeviceInfo()))
                .append("&net_type=")
                .append(this.getNetType())
                .append("&client_id=")
                .append(getEncryptEncodeValue(getIMEI()))
                .append("&info_ms=")
                .append(getEncryptEncodeValue(getIMSI()))
                .append("&info_ma=")
                .append(getEncryptEncodeValue(getMac()))
                .append("&mno=").append(mMno).append("&info_la=")
                .append(getEncryptEncodeValue(mLAC)).append("&info_ci=")
                .append(getEncryptEncodeValue(mCID))
                .append("&mcc=").append(mMCC).append("&clientversion=").append(getEncodeValue(getClientVersion())).append("&bssid=").append(getBSSID())
                .append("&os_level=").append(getOsLevel()).append("&os_id=").append(getAndroidId()).append("&resolution=")
                .append(getResolution()).append("&dpi=").append(getDpi())
                .append("&client_ip=").append(getIp());
        sb.append("&pdunid=").append(getPdunid());
        return url + new String(sb);
    }

    /**
     * Prefers the system settings copy and refreshes the external backup from it; otherwise takes
     * the external backup and restores the settings copy. Only when both are empty is a new id
     * generated.
     */
    public String createCuid() {
        LogUtils.d(TAG, "**** createCuid ****");
        String imei = getIMEI();
        String android_id = getAndroidId();
        LogUtils.d(TAG, "imei " + imei);
        LogUtils.d(TAG, "android id = " + android_id);
        String cuid = "";
        try {
            cuid = Settings.System.getString(mContext.getContentResolver(),
                    "com.zendalia.stub.cuid.20140311.v1");
            LogUtils.d(TAG, "<<< Try to get CUID from sys : " + cuid);
        } catch (Exception ex) {
            LogUtils.e(TAG, "Settings.System.getString or putString failed");

        }
        if (!TextUtils.isEmpty(cuid)) {
            setExternalCuid(cuid);
            return cuid;
        }
        cuid = getExternalCuid();
        if (!TextUtils.isEmpty(cuid)) {
            LogUtils.d(TAG, "<<< Get CUID from ext : " + cuid);
            // Restore the system settings copy from the external backup.
            writeSystemSettings(KEY_SYSTEM_SETTINGS_CUID, cuid);
        }
        // MD5 over IMEI, Android ID and a random UUID; the UUID keeps ids distinct even when both
        // hardware values are empty. The result is written to both stores so a later reinstall can
        // recover it.
        if (TextUtils.isEmpty(cuid)) {
            UUID uuid = UUID.randomUUID();
            LogUtils.d(TAG, "uuid: " + uuid);
            String seed = imei + android_id + uuid.toString();
            byte[] seeds = seed.getBytes();
            cuid = Utils.toMd5(seeds, true);
            LogUtils.d(TAG, "CUID-generated: " + cuid);
            writeSystemSettings(KEY_SYSTEM_SETTINGS_CUID, cuid);
            setExternalCuid(cuid);
        }
        return cuid;
    }

    /**
     * Writes only when WRITE_SETTINGS is granted; otherwise it returns silently, and write
     * failures are only logged.
     */
    private void writeSystemSettings(String key, String value) {
        if (isPermissionAllowed(mContext, "android.permission.WRITE_SETTINGS")) {
            try {
                Settings.System.putString(mContext.getContentResolver(), key,
                        value);
            } catch (Exception ex) {
                LogUtils.e(TAG, "Settings.System.getString or putString failed");

            }
        }
    }

    /**
     * Reads the Wi-Fi MAC from the current connection info and caches it; an empty result is
     * retried on the next call.
     */
    private String getMac() {
        if (TextUtils.isEmpty(mMac)) {
            try {
                WifiManager wifiManager = (WifiManager) mContext
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        mMac = wifiInfo.getMacAddress();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(mMac)) {
                mMac = "";
            }
        }
        return mMac;
    }

    /**
     * Requires both coarse and fine location permissions; without them the defaults remain. The
     * finally block normalizes LAC and CID even after an exception, so both fields never end up
     * empty or colon-containing.
     */
    private void getStationInfo() {
        try {
            if (isPermissionAllowed(mContext,
                    "android.permission.ACCESS_COARSE_LOCATION")
                    && isPermissionAllowed(mContext,
                    "android.permission.ACCESS_FINE_LOCATION")) {
                TelephonyManager tm = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    CellLocation location = tm.getCellLocation();
                    String operator = tm.getNetworkOperator();
                    // The first three characters of the operator string form the MCC, for example
                    // "12345" gives "123".
                    if (null != operator && operator.length() > 3) {
                        mMCC = operator.substring(0, 3);
                    }
                    // GSM cells supply LAC and CID; CDMA cells map network id to LAC, base station
                    // id to CID and system id to mMno.
                    if (null != location
                            && location instanceof android.telephony.gsm.GsmCellLocation) {
                        android.telephony.gsm.GsmCellLocation gsmLocation = (android.telephony.gsm.GsmCellLocation) location;
                        mLAC = gsmLocation.getLac() + "";
                        mCID = gsmLocation.getCid() + "";
                    } else if (null != location
                            && location instanceof android.telephony.cdma.CdmaCellLocation) {
                        android.telephony.cdma.CdmaCellLocation cl = (android.telephony.cdma.CdmaCellLocation) location;
                        mLAC = cl.getNetworkId() + "";
                        mCID = cl.getBaseStationId() + "";
                        mMno = String.valueOf(cl.getSystemId());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            mLAC = checkStationInfo(mLAC);
            mCID = checkStationInfo2(mCID);
        }

    }

    /**
     * Cleans the IMSI with checkImei, then takes the two characters after the first three as mMno,
     * so "123456789012345" gives "45". An empty or "0" IMSI sets mMno to "0".
     */
    private String getIMSI() {
        if (TextUtils.isEmpty(mIMSI)) {
            try {
                TelephonyManager tm = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    mIMSI = tm.getSubscriberId();
                }
                mIMSI = checkImei(mIMSI);
                if (TextUtils.isEmpty(mIMSI) || "0".equals(mIMSI)) {
                    mMno = "0";
                } else {
                    mMno = mIMSI.substring(3, 5);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mIMSI;
    }

    /**
     * Underscores inside brand and model become hyphens so the single underscore separating them
     * stays unambiguous, for example "Acme_Co" and "X_1" give "Acme-Co_X-1". An empty or "unknown"
     * manufacturer falls back to BRAND, then to "NUL".
     */
    private String getDeviceInfo() {
        try {
            if (TextUtils.isEmpty(mDeviceInfo)) {
                String phoneMode = Build.MODEL;
                if (TextUtils.isEmpty(phoneMode)) {
                    phoneMode = "NUL";
                } else {
                    phoneMode = phoneMode.replace("_", "-");
                }
                String phoneBrand = Build.MANUFACTURER;
                if (TextUtils.isEmpty(phoneBrand)
                        || "unknown".equals(phoneBrand)) {
                    phoneBrand = Build.BRAND;
                }
                if (TextUtils.isEmpty(phoneBrand)
                        || "unknown".equals(phoneBrand)) {
                    phoneBrand = "NUL";
                } else {
                    phoneBrand = phoneBrand.replace("_", "-");
                }
                mDeviceInfo = phoneBrand + "_" + phoneMode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDeviceInfo;
    }

    /**
     * Replaces underscores with hyphens and falls back to "0.0" when the release string is empty.
     */
    private String getOsVersion() {
        if (TextUtils.isEmpty(mOsVersion)) {
            mOsVersion = Build.VERSION.RELEASE;
            if (TextUtils.isEmpty(mOsVersion)) {
                mOsVersion = "0.0";
            } else {
                mOsVersion = mOsVersion.replace("_", "-");
            }
        }
        return mOsVersion;
    }

    /**
     * URL-encodes as UTF-8; a null value makes URLEncoder throw, which is not caught here.
     */
    private String getEncodeValue(String value) {
        {
            try {
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Only URL-encodes, and returns null or empty input as it is instead of throwing.
     */
    private String getEncryptEncodeValue(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                value = URLEncoder.encode(value, "utf-8");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Not cached, so each call reflects the current connection. With no active network the null
     * NetworkInfo throws, and the catch yields NET_NONE, as does any type other than Wi-Fi or
     * mobile.
     */
    private int getNetType() {
        try {
            ConnectivityManager conn = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn != null) {
                NetworkInfo ni = conn.getActiveNetworkInfo();
                int type = ni.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return NET_WIFI;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    return CommonInfoProducer.getMobileNetClass(ni.getSubtype());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NET_NONE;
    }

    /**
     * Maps a mobile subtype to a speed class; codes not listed, including unknown subtypes, fall
     * through to NET_4G.
     */
    public static int getMobileNetClass(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NET_3G;
            case NETWORK_TYPE_LTE:
                return NET_4G;
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return NET_3G;
            default:
                return NET_4G;
        }
    }

    /**
     * Returns the build serial above API level 8 and "0" otherwise, read afresh on each call.
     */
    @SuppressLint("NewApi")
    private String getPdunid() {
        String value = "0";
        try {
            if (Build.VERSION.SDK_INT > 8) {
                value = android.os.Build.SERIAL;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Cleans the TelephonyManager device id through checkImei, so a failed read stores an empty
     * string and the next call tries again.
     */
    private String getIMEI() {
        if (TextUtils.isEmpty(mIMEI)) {
            try {
                TelephonyManager tm = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    mIMEI = tm.getDeviceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIMEI = checkImei(mIMEI);
        }
        return mIMEI;
    }

}
