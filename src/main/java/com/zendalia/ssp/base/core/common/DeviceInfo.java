/*
 * Caches device, app and screen facts in static fields, filling each field on the first getter
 * call and returning the stored value afterwards. String caches count as unset while null or
 * empty, so a source that returns empty is asked again on the next call; numeric caches use 0 or
 * -1 as their unset marker. Some getters store the placeholder "nul" when the platform value is
 * empty, and that placeholder then stays cached. init records the channel, reads the stored SDK
 * version and saves the user agent in shared preferences once.
 */
package com.zendalia.ssp.base.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.Encryptor;
import com.zendalia.ssp.base.device.Logger2;

public final class DeviceInfo {
    private static String appVersion;
    private static String packageName;
    private static int screenType;
    private static String osVersion;
    private static String brand;
    private static String model;
    private static String androidId;
    private static String imei;
    private static String encryptedImei;
    private static String imsi;
    private static String macAddress;
    private static String deviceName;
    private static String ipAddress;
    private static String encryptedSlot0Imei;
    private static String encryptedMac;
    private static String sdkInt;
    public static long requestTimeout = 60000L;
    private static int rootFlag = -1;
    public static String sdkName = ConstantPool.SDK_TAG;
    public static String protocolVersion = "1";
    /**
     * -1 marks density and densityDpi as not yet read; real display densities are positive.
     */
    private static float density = -1f;
    private static double densityDpi = -1;
    public static String channelId = "";
    public static String sdkVersion = "1.10.2";

    public static String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            // Delegates to the device-layer DeviceInfo, which shares this class's simple name,
            // hence the fully qualified call.
            appVersion = com.zendalia.ssp.base.device.DeviceInfo.getAppVersion();
        }
        return appVersion;
    }

    public static String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = AppContext2.getContext().getPackageName();
        }
        return packageName;
    }

    public static int getScreenType() {
        if (screenType == 0) {
            // Size bits of 3 or more (large, xlarge) give 5 and smaller sizes give 4; e.g. a
            // normal screen (2) yields 4. The result is never 0, so it is computed only once.
            screenType = (Configuration.SCREENLAYOUT_SIZE_MASK & AppContext2.getResources().getConfiguration().screenLayout)  >= 3 ? 5 : 4;
        }
        return screenType;
    }

    public static String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            String temp = android.os.Build.VERSION.RELEASE;
            if (TextUtils.isEmpty(temp)) {
                // "nul" is non-empty, so it is cached and the platform value is not read again.
                osVersion = "nul";
            } else {
                osVersion = temp;
            }
        }
        return osVersion;
    }

    public static String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            String temp = Build.BRAND;
            if (TextUtils.isEmpty(temp)) {
                brand = "nul";
            } else {
                brand = temp;
            }
        }
        return brand;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            String temp = Build.MODEL;
            if (TextUtils.isEmpty(temp)) {
                model = "nul";
            } else {
                model = temp;
            }
        }
        return model;
    }

    public static String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            androidId = com.zendalia.ssp.base.device.DeviceInfo.getAndroidId();
        }
        return androidId;
    }

    public static String getImei() {
        if (TextUtils.isEmpty(imei)) {
            imei = SspDeviceUtils.getImei(3);
        }
        return imei;
    }

    public static String getEncryptedImei() {
        if (TextUtils.isEmpty(encryptedImei)) {
            // Built from getImei, so it fills the IMEI cache first if needed.
            encryptedImei = Encryptor.encrypt(getImei());
        }
        return encryptedImei;
    }

    public static String getImsi() {
        if (TextUtils.isEmpty(imsi)) {
            imsi = com.zendalia.ssp.base.device.DeviceInfo.getImsi();
        }
        return imsi;
    }

    public static String getMacAddress() {
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = SspDeviceUtils.getMacAddress();
        }
        return macAddress;
    }

    /**
     * Underscores inside the manufacturer and model become hyphens, so the one joining underscore
     * stays unambiguous; e.g. manufacturer "A_B" and model "C" give "A-B_C".
     */
    public static String getDeviceName() {
        if (TextUtils.isEmpty(deviceName)) {
            String model = Build.MODEL;
            if (TextUtils.isEmpty(model)) {
                model = "nul";
            } else {
                model = model.replace("_", "-");
            }

            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                manufacturer = "nul";
            } else {
                manufacturer = manufacturer.replace("_", "-");
            }
            deviceName = manufacturer + "_" + model;

        }
        return deviceName;
    }

    public static String getIpAddress() {
        if (TextUtils.isEmpty(ipAddress)) {
            ipAddress = SspDeviceUtils.getIpAddress();
        }
        return ipAddress;
    }

    public static String getEncryptedSlot0Imei() {
        if (TextUtils.isEmpty(encryptedSlot0Imei)) {
            encryptedSlot0Imei = com.zendalia.ssp.base.device.DeviceInfo.getEncryptedSlot0Imei();
        }
        return encryptedSlot0Imei;
    }

    public static String getEncryptedMac() {
        if (TextUtils.isEmpty(encryptedMac)) {
            encryptedMac = com.zendalia.ssp.base.device.DeviceInfo.getEncryptedMac();
        }
        return encryptedMac;
    }

    public static String getSdkInt() {
        if (TextUtils.isEmpty(sdkInt)) {
            // Stored as text, e.g. API level 29 becomes "29"; it is never empty, so it is computed
            // once.
            sdkInt = "" + Build.VERSION.SDK_INT;
        }
        return sdkInt;
    }

    public static float getDensity() {
        if (density == -1) {
            WindowManager wm = (WindowManager) AppContext2.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            density = dm.density;
        }
        return density;
    }

    public static double getDensityDpi() {
        if (densityDpi == -1) {
            WindowManager wm = (WindowManager) AppContext2.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            densityDpi = dm.densityDpi;
        }
        return densityDpi;
    }

    private static String systemLanguage;
    private static String screenResolution;

    public static String getSystemLanguage() {
        if (TextUtils.isEmpty(systemLanguage)) {
            systemLanguage = com.zendalia.ssp.base.device.DeviceInfo.getSystemLanguage();
        }
        return systemLanguage;
    }

    public static String getScreenResolution() {
        if (TextUtils.isEmpty(screenResolution)) {
            screenResolution = com.zendalia.ssp.base.device.DeviceInfo.getScreenResolution();
        }
        return screenResolution;
    }

    public static int getRootFlag() {
        if (rootFlag == -1) {
            // Cached as 1 for rooted and 0 otherwise, with -1 meaning not yet checked.
            rootFlag = com.zendalia.ssp.base.device.DeviceInfo.isRooted() ? 1 : 0;
        }
        return rootFlag;
    }

    private static String bluetoothMac;

    public static String getBluetoothMac() {
        if(TextUtils.isEmpty(bluetoothMac)) {
            bluetoothMac = com.zendalia.ssp.base.device.DeviceInfo.getBluetoothMac();
        }
        return bluetoothMac;
    }

    private static String serialNumber;

    public static String getSerialNumber() {
        if(TextUtils.isEmpty(serialNumber)) {
            serialNumber = com.zendalia.ssp.base.device.DeviceInfo.getSerialNumber();
        }
        return serialNumber;
    }

    private static String cpuType;

    public static String getCpuType() {
        if(TextUtils.isEmpty(cpuType)) {
            cpuType = com.zendalia.ssp.base.device.DeviceInfo.getCpuType();
        }
        return cpuType;
    }

    private static String cpuSerial;

    public static String getCpuSerial() {
        if(TextUtils.isEmpty(cpuSerial)) {
            cpuSerial = com.zendalia.ssp.base.device.DeviceInfo.getCpuSerial();
        }
        return cpuSerial;
    }


    /**
     * The parameter shadows the packageName cache field, so only channelId receives it;
     * getPackageName still reads the context's package name.
     */
    public static void init(String packageName) {
        channelId = packageName;
        SharedPreferences sp = AppContext2.getSharedPreferences();
        // Overwrites sdkVersion with the stored value, falling back to the built-in default when
        // nothing is stored.
        sdkVersion = sp.getString("sdk_version", "1.10.2");

        String ua = null;
        try {
            ua = sp.getString(ConstantPool.USER_AGENT_KEY, null);
            // A user agent is looked up only while none is stored, so the lookup repeats on each
            // init until a non-empty value is saved.
            if (ua == null) {
                // WebSettings.getDefaultUserAgent exists from API 17; older systems and any
                // failure of that call fall back to the http.agent system property.
                if (Build.VERSION.SDK_INT >= 17) {
                    try {
                        ua = WebSettings.getDefaultUserAgent(AppContext2.getContext());
                    } catch (Exception e) {
                        ua = System.getProperty("http.agent");
                    }
                } else {
                    ua = System.getProperty("http.agent");
                }

                if (TextUtils.isEmpty(ua)) {
                    Logger2.warn("获取UA失败");
                } else {
                    // commit writes synchronously; an empty result is not stored, so the next init
                    // tries again.
                    sp.edit().putString(ConstantPool.USER_AGENT_KEY, ua).commit();
                }
            }
        } catch (Exception e) {
            Logger2.warn("UserAgent 获取失败");
            Logger2.debug(e);
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever init read from preferences; a later init call reads the stored value
     * again.
     */
    public static void setSdkVersion(String sdkVer) {
        sdkVersion = sdkVer;
    }

    /**
     * getValues hands out a copy, so callers can't change VALUES.
     */
    public static final class DisplayMode {
        public static final int SINGLE = 1;
        public static final int DOUBLE = 2;

        private static final int[] VALUES = new int[]{SINGLE, DOUBLE};

        public static int[] getValues() {
            return VALUES.clone();
        }

        protected DisplayMode() {
        }
    }

    /**
     * Private and never reassigned in this class, so getDisplayMode always returns DOUBLE (2).
     */
    private static int displayMode = DisplayMode.DOUBLE;

    public static int getDisplayMode() {
        return displayMode;
    }

}
