/*
 * Collects device, OS, network and cell details into one process-wide instance and turns them into
 * URL query parameters or a JSON report. getInstance builds the instance with the first Context it
 * gets, and the constructor runs initCommonInfo so that most values are fetched once and cached in
 * fields. Most getters re-query only while their field is still empty (or "0"/0), so a failed
 * lookup is retried on the next call. The persistent cuid is looked up in SharedPreferences, then
 * in system settings, then in an encrypted file on external storage; if none has it, a new one is
 * built from the IMEI, the Android ID and a random UUID, then written back. Several identifiers
 * are passed through CipherUtils with the cuid before they are URL-encoded and sent.
 */
package com.zendalia.wzry.framework.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zendalia.base.utils.LogUtils;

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

	/**
	 * Log tag passed to every LogUtils call in this class.
	 */
	private static final String TAG = "CommonInfoProducer";

	/**
	 * Values returned by getNetType and mapNetSubtypeLevel; the shown code yields only WIFI, 2G,
	 * 3G, 4G, 5 and 6 from them.
	 */
	public static final int NET_LEVEL_WIFI = 1;
	public static final int NET_LEVEL_2G = 2;
	public static final int NET_LEVEL_3G = 3;
	public static final int NET_LEVEL_4G = 4;
	public static final int NET_LEVEL_5 = 5;
	public static final int NET_LEVEL_6 = 6;
	public static final int NET_LEVEL_18 = 18;
	public static final int NET_LEVEL_19 = 19;
	public static final int NET_LEVEL_20 = 20;
	public static final int NET_LEVEL_21 = 21;

	/**
	 * 保存当前下载网络类型
	 */
	public static final String DOWNLOAD_NET_LEVEL_KEY = "download_net_level";

	/**
	 * Settings.System key that createCuid reads and saveCuidToSettings writes; the next two are
	 * the CipherUtils argument used for the backup file and that file's path relative to the
	 * external storage root.
	 */
	private static final String CUID_SETTINGS_KEY = "com.zendalia.stub.cuid.20140311.v1";
	private static final String CUID_SECRET = "CUID_KEY_16BYTES";
	private static final String CUID_FILE_PATH = "zendalia/.cuid";

	private static final String APP_ID_KEY = "app_id";
	private static final String DEFAULT_APP_ID = "0000";
	
	/**
	 * CHANNEL_ID_KEY is the JSON key for the channel id in buildJsonReport.
	 */
	private static final String CHANNEL_ID_KEY = "channel_id";
	private static final String SDK_VERSION_KEY = "sdk_version";
	private static final String DEFAULT_CHANNEL_ID = "0000";

	/**
	 * Held for the life of the singleton; every system service and preference lookup goes through
	 * it.
	 */
	private Context context = null;
	private String channelId = DEFAULT_CHANNEL_ID;
	private String appId = DEFAULT_APP_ID;
	/**
	 * An empty string in these fields means "not collected yet", so the lazy getters fetch again.
	 * mcc, mnc, lac and cellId start at "0" and are changed only by updateCellInfo.
	 */
	private String osVersion = "";
	private String serialCache = "";
	private String imsi = "";
	private String cuid = "";
	private int netType = NET_LEVEL_6;
	private String deviceModel = "";
	private String mcc = "0";
	private String mnc = "0";
	private String lac = "0";
	private String cellId = "0";
	private String macAddress = "";
	private String androidId = "";
	private String osLevel = "";
	private String bssid = "";
	private String resolution = "";
	private int dpi = 0;
	private String clientIp = "";
	private String clientVersion = "";
	private String logSwitch = "";
	/**
	 * Volatile so the double-checked locking in getInstance never sees a half-built instance.
	 */
	private static volatile CommonInfoProducer sInstance = null;
	/**
	 * Public and static, so it outlives the instance and can be preset; getImei skips the
	 * TelephonyManager call whenever it is non-empty.
	 */
	public static String cachedImei = "";
	private Properties properties = null;

	/**
	 * Collecting everything here fills the cuid field before encryptChannelId reads it.
	 */
	private CommonInfoProducer(Context context) {
		this.context = context;
		initCommonInfo();
	}

	/**
	 * Read once from the "logSwitch" property, with "0" as the default; after that the cached
	 * value is returned.
	 */
	public String getLogSwitch(){
		if (TextUtils.isEmpty(logSwitch)) {
			Properties properties = getProperties();
			logSwitch = properties.getProperty("logSwitch", "0");
		}
		return logSwitch;
	}

	/**
	 * Underscores become hyphens, so a release of "5.1_b" is cached as "5.1-b"; an empty release
	 * becomes "0.0".
	 */
	private String getOsVersion() {
		if (TextUtils.isEmpty(osVersion)) {
			osVersion = android.os.Build.VERSION.RELEASE;
			if (TextUtils.isEmpty(osVersion)) {
				osVersion = "0.0";
			} else {
				osVersion = osVersion.replace("_", "-");
			}
		}
		return osVersion;
	}

	// 采集手机imei
	private String getImei() {
		// A null result, or one with a ':' in it, ends up as "" through cleanValue, so the lookup
		// runs again on the next call.
		if (TextUtils.isEmpty(cachedImei)) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					cachedImei = tm.getDeviceId();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			cachedImei = cleanValue(cachedImei);
		}
		return cachedImei;
	}

	// 采集手机imsi
	private String getImsi() {
		// If an exception is thrown before cleanValue runs, imsi keeps its old value, and the next
		// call tries again.
		if (TextUtils.isEmpty(imsi)) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					imsi = tm.getSubscriberId();
				}
				imsi = cleanValue(imsi);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return imsi;
	}

	/**
	 * Checks memory first, then SharedPreferences, and calls createCuid last. Only a non-empty new
	 * cuid is saved, and commit writes it synchronously, so later instances find it in the
	 * preferences.
	 */
	private String getCuid() {
		if (TextUtils.isEmpty(cuid)) {
			// 重新读取数据
			cuid = readCuidCache();
			if (TextUtils.isEmpty(cuid)) {
				cuid = createCuid();
				if (!TextUtils.isEmpty(cuid)) {
					SharedPreferences preferences = context.getSharedPreferences(CacheKeys.PREF_NAME, Context.MODE_PRIVATE);
					preferences.edit().putString(CacheKeys.CUID_CACHE_KEY, cuid).commit();
				}
			}
		}
		return cuid;
	}

	/**
	 * Not cached: each call reads the current connection. Connection types other than wifi and
	 * mobile, a missing service, or any exception all give NET_LEVEL_6.
	 */
	private int getNetType() {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo info = manager.getActiveNetworkInfo();
				int netType = info.getType();
				if (netType == ConnectivityManager.TYPE_WIFI) {
					return NET_LEVEL_WIFI;
				} else if (netType == ConnectivityManager.TYPE_MOBILE) {
					int subType = info.getSubtype();
					return mapNetSubtypeLevel(subType);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NET_LEVEL_6;
	}

	/**
	 * Underscores inside each part are turned into '-', so the single '_' separates manufacturer
	 * from model. For example, manufacturer "Acme" and model "X_1" give "Acme_X-1"; a missing part
	 * becomes "NUL".
	 */
	private String getDeviceModel() {
		if (TextUtils.isEmpty(deviceModel)) {
			String model = android.os.Build.MODEL;
			if (TextUtils.isEmpty(model)) {
				model = "NUL";
			} else {
				model = model.replace("_", "-");
			}
			String manufacturer = android.os.Build.MANUFACTURER;
			if (TextUtils.isEmpty(manufacturer)) {
				manufacturer = "NUL";
			} else {
				manufacturer = manufacturer.replace("_", "-");
			}
			deviceModel = manufacturer + "_" + model;
		}
		return deviceModel;
	}

	/**
	 * Not cached; returns "0" on API level 8 or lower, or when reading Build.SERIAL throws.
	 */
	@SuppressLint("NewApi")
	private String getSerial() {
		String serial = "0";
		try {
			if (android.os.Build.VERSION.SDK_INT > 8) {
				serial = android.os.Build.SERIAL;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serial;
	}


	/**
	 * A null or failed lookup leaves "", so the Wi-Fi service is asked again on the next call.
	 */
	private String getMacAddress() {
		if (TextUtils.isEmpty(macAddress)) {

			try {
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if (wifi != null) {
					WifiInfo info = wifi.getConnectionInfo();
					if (info != null) {
						macAddress = info.getMacAddress();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (TextUtils.isEmpty(macAddress)) {
				macAddress = "";
			}
		}
		return macAddress;
	}

	/**
	 * Same lazy pattern as getMacAddress, using the ANDROID_ID secure setting; any failure leaves
	 * "" and is logged.
	 */
	private String getAndroidId() {
		if (TextUtils.isEmpty(androidId)) {

			try {
				androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				LogUtils.e(TAG, "Settings.System.getString or putString failed");
				e.printStackTrace();
			}

			if (TextUtils.isEmpty(androidId)) {
				androidId = "";
			}
		}
		return androidId;
	}

	/**
	 * SDK_INT converted to text, for example "23"; the "0" fallback would apply only if that text
	 * were empty.
	 */
	private String getOsLevel() {
		if (TextUtils.isEmpty(osLevel)) {
			osLevel = String.valueOf(android.os.Build.VERSION.SDK_INT);
			if (TextUtils.isEmpty(osLevel)) {
				osLevel = "0";
			}
		}
		return osLevel;
	}

	/**
	 * Same lazy pattern as getMacAddress, reading the BSSID of the current Wi-Fi connection.
	 */
	private String getBssid() {
		if (TextUtils.isEmpty(bssid)) {

			try {
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if (wifi != null) {
					WifiInfo info = wifi.getConnectionInfo();
					if (info != null) {
						bssid = info.getBSSID();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (TextUtils.isEmpty(bssid)) {
				bssid = "";
			}
		}
		return bssid;
	}

	/**
	 * Gives "width_height", for example "1080_1920". Above API 13 it uses Display.getSize;
	 * otherwise it uses the older getWidth and getHeight.
	 */
	@SuppressLint("NewApi")
	private String getResolution() {
		if (TextUtils.isEmpty(resolution)) {
			try {
				WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Display dis = windowManager.getDefaultDisplay();
				if (Build.VERSION.SDK_INT > 13) {
					Point point = new Point();
					dis.getSize(point);
					resolution = point.x + "_" + point.y;
				} else {
					resolution = dis.getWidth() + "_" + dis.getHeight();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(resolution)) {
				resolution = "";
			}
		}
		return resolution;
	}

	/**
	 * 0 marks "not fetched", so a failed lookup is retried on the next call.
	 */
	private int getDpi() {
		if (dpi == 0) {
			try {
				WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				final DisplayMetrics metrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(metrics);
				dpi = metrics.densityDpi;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dpi;
	}

	private String getClientIp() {
		if (TextUtils.isEmpty(clientIp)) {
			try {
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager !=null) {
					WifiInfo info = wifiManager.getConnectionInfo();
					if (info !=null) {
						int ipAddress = info.getIpAddress();
						StringBuffer client_ip = new StringBuffer();
						client_ip.append(ipAddress & 0xFF).append(".");
						client_ip.append((ipAddress >> 8) & 0xFF).append(".");
						client_ip.append((ipAddress >> 16) & 0xFF).append(".");
						client_ip.append((ipAddress >> 24) & 0xFF);
						clientIp = client_ip.toString();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(clientIp)) {
				clientIp = "";
			}
		}
		return clientIp;
	}

	/**
	 * Runs only from initCommonInfo, so the cell fields describe the device when the instance was
	 * built. Without both location permissions the fields keep their "0" defaults.
	 */
	private void updateCellInfo() {
		try {
			// 判断是否有权限获取基站信息
			if (hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") && hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					CellLocation cl = tm.getCellLocation();
					// 获取mcc和mnc
					String netOper = tm.getNetworkOperator();
					// The first three characters of the operator string become mcc, for example
					// "460" from "46000"; the rest is used for mnc only when mnc is empty.
					if (netOper != null && netOper.length() > 3) {
						mcc = netOper.substring(0, 3);
						if (TextUtils.isEmpty(mnc)) {
							mnc = netOper.substring(3);
						}
					}
					if (cl != null && cl instanceof GsmCellLocation) {
						GsmCellLocation gsmCellLocation = (GsmCellLocation) cl;
						lac = gsmCellLocation.getLac() + "";
						cellId = gsmCellLocation.getCid() + "";
					} else if (cl != null && cl instanceof CdmaCellLocation) {
						CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cl;
						lac = cdmaCellLocation.getNetworkId() + "";
						cellId = cdmaCellLocation.getBaseStationId() + "";
						mnc = cdmaCellLocation.getSystemId() + "";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lac = orZero(lac);
			cellId = orZero(cellId);
		}
	}

	/**
	 * Loads the "hjinfo" properties through PropertiesUtils on first use and reuses them
	 * afterwards.
	 */
	public Properties getProperties() {
		if (properties == null) {
			properties = PropertiesUtils.loadProperties(context, "hjinfo");
		}
		return properties;
	}

	/**
	 * Returns "" when no cuid has been cached in SharedPreferences yet.
	 */
	private String readCuidCache() {
		SharedPreferences preferences = context.getSharedPreferences(CacheKeys.PREF_NAME, Context.MODE_PRIVATE);
		return preferences.getString(CacheKeys.CUID_CACHE_KEY, "");
	}

	/**
	 * Does not touch SharedPreferences; getCuid does that. Calling this public method directly
	 * skips both caches and goes straight to the system setting and the backup file.
	 */
	public String createCuid() {
		LogUtils.d(TAG, "**** createCuid ****");
		String imei = getImei();
		String android_id = getAndroidId();

		LogUtils.d(TAG, "imei " + imei);
		LogUtils.d(TAG, "android id = " + android_id);

		String cuid = "";
		// 从系统设置中获取cuid
        try{
            cuid = Settings.System.getString(context.getContentResolver(), CUID_SETTINGS_KEY);
            LogUtils.d(TAG, "<<< Try to get CUID from sys : " + cuid);
        }catch (Exception e){
            LogUtils.e(TAG, "Settings.System.getString or putString failed");
        }

		// A value found in system settings is copied to the external-storage backup; a value found
		// only in the backup is copied back to settings. Either way, both stores end up holding it
		// where permissions allow.
		if (!TextUtils.isEmpty(cuid)) {
			// 系统中已有cuid，备份到SDcard
			writeCuidToSdcard(cuid);
		} else {
			// 系统中前没有cuid，从外部存储中获取cuid
			cuid = readCuidFromSdcard();
			if (!TextUtils.isEmpty(cuid)) {
				LogUtils.d(TAG, "<<< Get CUID from ext : " + cuid);
				saveCuidToSettings(CUID_SETTINGS_KEY, cuid);
			}

            // 确实从系统和备份中都没有找到CUID
            if (TextUtils.isEmpty(cuid)) {
                // 生成随机UUID
                String uuid = UUID.randomUUID().toString();
                LogUtils.d(TAG, "uuid: " + uuid);
                // 生成deviceId
                String deviceId = imei + android_id + uuid;
                // 生成CUID
                cuid = PropertiesUtils.encode(deviceId.getBytes(), true);
                LogUtils.d(TAG, "CUID-generated: " + cuid);
                // 保存CUID
                saveCuidToSettings(CUID_SETTINGS_KEY, cuid);
                writeCuidToSdcard(cuid);
            }

		}
		return cuid;
	}

	/**
	 * Null, empty, or any value containing ':' becomes "". For example, "12:34" gives "".
	 */
	private String cleanValue(String value) {
		if (value != null && value.contains(":")) {
			value = "";
		} else if (TextUtils.isEmpty(value)) {
			value = "";
		}
		return value;
	}

	/**
	 * Same test as cleanValue, but the fallback is "0", so the cell fields always hold a
	 * number-like string.
	 */
	private String orZero(String value) {
		if (TextUtils.isEmpty(value)) {
			value = "0";
		} else if (value.contains(":")) {
			value = "0";
		}
		return value;
	}

	/**
	 * Maps a mobile subtype to a level constant; any unlisted subtype gives NET_LEVEL_5. For
	 * example, NETWORK_TYPE_HSPA gives 3 and the literal 19 gives 2.
	 */
	public static int mapNetSubtypeLevel(int subType) {
		int level = NET_LEVEL_5;
		switch (subType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				level = NET_LEVEL_4G;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case 18:
			case 20:
			case 21:
				level = NET_LEVEL_3G;
				break;
			case 19:
				level = NET_LEVEL_2G;
				break;
			default:
				level = NET_LEVEL_5;
				break;
		}
		return level;
	}

	/**
	 * Uses the cuid field, not getCuid(), so it relies on the constructor having filled cuid
	 * already. If encryption throws, the input is returned unchanged.
	 */
	public String encryptChannelId(String channelId) {
		try {
			channelId = CipherUtils.encrypt(cuid, channelId);
		} catch (Exception e) {
			LogUtils.e(TAG, "encrypt ChannelID error.");
		}
		return channelId;
	}

	/**
	 * UTF-8 URL encoding; if the charset is rejected, the input is returned as it is.
	 */
	private String urlEncode(String str) {
		try {
			str = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Empty values skip both steps and are sent as "". If encryption fails, the plain value is
	 * still URL-encoded, because encryptChannelId returns its input.
	 */
	private String encryptAndUrlEncode(String src) {
		try {
			if (!TextUtils.isEmpty(src)) {
				src = encryptChannelId(src);
				src = URLEncoder.encode(src, "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return src;
	}

	/**
	 * checkCallingOrSelfPermission also counts permissions held by the caller of an IPC, not only
	 * this app.
	 */
	private static boolean hasPermission(Context context, String permName) {
		return context.checkCallingOrSelfPermission(permName) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Skips silently without WRITE_SETTINGS; failures are logged, not thrown.
	 */
	private void saveCuidToSettings(String settings_key, String cuid_value) {
        if (hasPermission(context, "android.permission.WRITE_SETTINGS")) {
            try{
                Settings.System.putString(context.getContentResolver(), settings_key, cuid_value);
            }catch (Exception e){
                LogUtils.e(TAG, "Settings.System.getString or putString failed");
            }
		}
	}

	/**
	 * Joins all lines with no separator, Base64-decodes the result, decrypts it with CUID_SECRET,
	 * and builds a String with the default charset. A missing file, a read failure or a decode
	 * failure each return "" after logging.
	 */
	private static String readCuidFromSdcard() {
		String cuid = "";
		File cuidFile = new File(Environment.getExternalStorageDirectory(), CUID_FILE_PATH);
		try {
			FileReader fileReader = new FileReader(cuidFile);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			StringBuilder builder = new StringBuilder();
			String str;
			while ((str = bufferedReader.readLine()) != null) {
				builder.append(str);
			}
			bufferedReader.close();
			String readedStr = builder.toString();

			// A file holding only whitespace counts as having no backup.
			if (!TextUtils.isEmpty(readedStr.trim())) {
				cuid = new String(CipherUtils.decryptBytes(CUID_SECRET, CUID_SECRET,
						Base64Utils.decode(readedStr.getBytes())));
			}
		} catch (FileNotFoundException e) {
			LogUtils.d(TAG, "No sdcard backup found!");
		} catch (IOException e) {
			LogUtils.e(TAG, "Read sdcard backup fail!\r\n");
		} catch (Exception e) {
			LogUtils.e(TAG, "Decode sdcard backup fail!\r\n");
		}
		return cuid;
	}

	/**
	 * Reverses readCuidFromSdcard: encrypt with CUID_SECRET, Base64-encode, then overwrite the
	 * file (append is false).
	 */
	private static void writeCuidToSdcard(String cuid) {
		if (TextUtils.isEmpty(cuid)) {
			return;
		}

		File cuidFile = new File(Environment.getExternalStorageDirectory(), CUID_FILE_PATH);
		FileWriter fileWriter = null;
		try {
			// The parent directory is created first because FileWriter does not create missing
			// directories.
			File file = new File(cuidFile.getParent()); // 去掉文件名，变成目录
			file.mkdirs();
			fileWriter = new FileWriter(cuidFile, false);
			String encryptedStr = "";
			byte[] data = CipherUtils.encryptBytes(CUID_SECRET, CUID_SECRET, cuid.getBytes());
			encryptedStr = Base64Utils.encode(data, "utf-8");
			LogUtils.d(TAG, ">>> Write encoded ：\r\n" + encryptedStr);
			fileWriter.write(encryptedStr);
			fileWriter.flush();
			fileWriter.close();
		} catch (IOException e) {
			LogUtils.e(TAG, "Write sdcard backup fail!\r\n");
		} catch (Exception e) {
			LogUtils.e(TAG, "Encode sdcard backup fail!\r\n");
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only the Context from the first call is kept; contexts passed later are ignored.
	 */
	public static CommonInfoProducer getInstance(Context context) {
		if (sInstance == null) {
			synchronized (CommonInfoProducer.class) {
				if (sInstance == null) {
					sInstance = new CommonInfoProducer(context);
				}
			}
		}
		return sInstance;
	}

	/**
	 * Fills the cached fields. getCuid runs before anything that calls encryptChannelId, and
	 * updateCellInfo is only ever called from here.
	 */
	private void initCommonInfo() {
		getOsVersion();
		getImei();
		getImsi();
		getCuid();
		getDeviceModel();
		updateCellInfo();
		getMacAddress();
		getAndroidId();
		getOsLevel();
		getBssid();
		getResolution();
		getDpi();
		getClientIp();
		getClientVersion();
	}

	/**
	 * "0" is also treated as missing, so a failed version lookup is retried. The versionName comes
	 * from the package manager.
	 */
	private String getClientVersion() {
	 if (TextUtils.isEmpty(clientVersion) || clientVersion.equals("0")) {
		 try {
			 PackageInfo pkg = context.getPackageManager().getPackageInfo(
					 context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			 if (pkg != null) {
				 clientVersion = pkg.versionName;
			 }
		 } catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
		 }
		 if (TextUtils.isEmpty(clientVersion)) {
			 clientVersion = "0";
		 }
	  }
		return clientVersion;
	}

	public String buildUrlParams(String url) {
		StringBuffer sb = new StringBuffer();
		if (url.substring(url.length() - 1, url.length()).equals("?")) {
			sb.append("cuid=");
		} else {
			sb.append("&cuid=");
		}
		sb.append(urlEncode(getCuid()))
				.append("&ovr=").append(urlEncode(getOsVersion()))
				.append("&device=").append(urlEncode(getDeviceModel()))
				.append("&net_type=").append(getNetType())
				.append("&client_id=")
				.append(encryptAndUrlEncode(getImei()))
				.append("&info_ms=")
				.append(encryptAndUrlEncode(getImsi()))
				.append("&info_ma=")
				.append(encryptAndUrlEncode(getMacAddress()))
				.append("&mno=").append(mnc)
				.append("&info_la=")
				.append(encryptAndUrlEncode(lac))
				.append("&info_ci=")
				.append(encryptAndUrlEncode(cellId)).append("&mcc=")
				.append(mcc).append("&clientversion=")
				.append(urlEncode(getClientVersion()))
				.append("&bssid=").append(encryptAndUrlEncode(getBssid()))
				.append("&os_level=")
				.append(getOsLevel()).append("&os_id=")
				.append(getAndroidId()).append("&resolution=")
				.append(getResolution())
				.append("&dpi=").append(getDpi())
				.append("&client_ip=").append(getClientIp())
				.append("&pdunid=").append(getSerial());
		url += new String(sb);
		return url;
	}

	/**
	 * Sends the same fields as buildUrlParams, plus svr, app_id, channel_id, sn and error_info.
	 * String values stay URL-encoded even inside JSON, while debug and content go in as given.
	 */
	public String buildJsonReport(String debug, String content, String svr,
	                              String aid, String cid) {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object().key("cuid").value(urlEncode(getCuid()))
					.key("svr").value(urlEncode(svr))
					.key("ovr").value(urlEncode(getOsVersion()))
					.key("device").value(urlEncode(getDeviceModel()))
					.key("app_id").value(urlEncode(aid))
					.key(CHANNEL_ID_KEY).value(urlEncode(cid))
					.key("net_type").value(getNetType())
					.key("client_id").value(encryptAndUrlEncode(getImei()))
					.key("info_ms").value(encryptAndUrlEncode(getImsi()))
					.key("info_ma").value(encryptAndUrlEncode(getMacAddress()))
					.key("mno").value(mnc)
					.key("info_la").value(encryptAndUrlEncode(lac))
					.key("info_ci").value(encryptAndUrlEncode(cellId))
					.key("mcc").value(mcc)
					.key("clientversion").value(urlEncode(getClientVersion()))
					.key("bssid").value(encryptAndUrlEncode(getBssid()))
					.key("os_level").value(getOsLevel())
					.key("os_id").value(getAndroidId())
					.key("resolution").value(getResolution())
					.key("dpi").value(getDpi())
					.key("client_ip").value(getClientIp())
					.key("pdunid").value(getSerial())
					.key("sn").value(debug)
					.key("error_info").value(content)
					.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStringer.toString();
	}

}
