/*
 * Static probes read device identifiers, SIM and cell data, location, display, locale, app version
 * and CPU details through the context held by AppContext2. Other helpers gzip bytes, encrypt
 * identifiers and open a URL. Most probes catch exceptions, log them and return a fallback such as
 * "nul", "0", "460" or {-1, -1}, so a missing permission or missing hardware yields a value rather
 * than an exception. CPU type comes from readCpuInfo reading /proc/cpuinfo and parseCpuInfo
 * turning the text into flag bits, while getCpuSerial runs cat on the same file. No method in the
 * class reads or writes the public instance fields.
 */
package com.zendalia.ssp.base.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.zendalia.ssp.base.SspDeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class DeviceInfo {

	public byte[] gzipData;
	public byte[] encryptedData;
	public String imsi;
	public String carrierName;
	public String sdkVersion;
	public String macAddress;
	public String deviceId;
	public String androidId;
	
	/**
	 * Returns "nul" when AppContext2 has no context yet, when getSubscriberId gives null or empty,
	 * or when it throws (for example a SecurityException without phone-state permission), since
	 * the value is then never reassigned.
	 */
	public static String getImsi() {
		String _imsi = "nul";
		Context mContext = AppContext2.getContext();
		if (mContext == null){
			return _imsi;
		}
		
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			_imsi = telephonyManager.getSubscriberId();
			if(TextUtils.isEmpty(_imsi)){
				_imsi = "nul";
			}
		}catch (Exception e) {
			Logger2.error("获取IMSI 失败");
			Logger2.debug(e);
		}
		return _imsi;
	}

	/**
	 * <pre>
	 * 获取手机服务商类型
	 * imsi前缀：46000、46002 移动 -> 1
	 * 		   46001        联通 -> 3
	 * 		   46003        电信 -> 2
	 * 		   其他              -> 0
	 * </pre>
	 */
	public static int getCarrierType() {

		int type = 0;
		try {
			// getImsi never returns null, so startsWith cannot throw; "nul" matches no prefix and
			// yields 0.
			String imsi = getImsi();
			if(imsi.startsWith("46000") || imsi.startsWith("46002")){
				//移动
				type = 1;
			}else if(imsi.startsWith("46001")){
				//联通
				type = 3;
			}else if(imsi.startsWith("46003")){
				//电信
				type = 2;
			}
		}catch (Exception e) {
			Logger2.error("获取手机服务商名字 失败");
			Logger2.debug(e);
		}

		return type;
	}
	 /**
	  * Only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN count as no SIM; any other state, such as PIN
	  * required, counts as present. A null manager throws, and the callers catch that.
	  */
	 public static boolean hasSimCard(TelephonyManager telephonyManager) {
	        boolean result = true;
	        int simState = telephonyManager.getSimState();
	        switch (simState) {
	            case TelephonyManager.SIM_STATE_ABSENT:
	                result = false;
	                break;
	            case TelephonyManager.SIM_STATE_UNKNOWN:
	                result = false;
	                break;
	        }
	        Logger2.info(result?"有SIM卡":"无SIM卡");
	        return result;
	 }
	/**
	 * 获取Cell Id
	 */
	public static String getCellId() {
		// Appending the int to "" turns it into a decimal string: the GSM cid, or the CDMA base
		// station id. No SIM, a null location, another location type or an exception all end as
		// "0".
		String cellId = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) AppContext2.getContext().getSystemService(Context.TELEPHONY_SERVICE);
				 if (!hasSimCard(telephonyManager)) {
				         Logger2.error("没有sim卡");
				         if(TextUtils.isEmpty(cellId)){
			            	 cellId = "0";
			            }
				         return cellId;
				 }
			CellLocation cellLocation = telephonyManager.getCellLocation();
			if (cellLocation != null) {
				if (cellLocation instanceof GsmCellLocation) {
					GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
					cellId = cellId + gsmCellLocation.getCid();
				} else if (cellLocation instanceof CdmaCellLocation) {
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
					cellId = cellId + cdmaCellLocation.getBaseStationId();
				} else {
					cellId = "";
				}
			} else {
				cellId = "";
			}
		} catch (Exception e) {
			Logger2.error("getCellularId 失败");
			Logger2.debug(e);
		}
		if(TextUtils.isEmpty(cellId)){
			 cellId = "0";
		}
		
		return cellId;
	}

	/**
	 * 获取LAC位置区域码
	 */
	public static String getLac() {
		// Same steps as getCellId, returning the GSM location area code or the CDMA network id,
		// with "0" as the fallback.
		String lac = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) AppContext2.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			if (!hasSimCard(telephonyManager)) {
				Logger2.error("没有sim卡");
				if (TextUtils.isEmpty(lac)) {
					lac = "0";
				}
				return lac;
			}
			CellLocation cellLocation = telephonyManager.getCellLocation();
			if (cellLocation != null) {
				if (cellLocation instanceof GsmCellLocation) {
					GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
					lac = lac + gsmCellLocation.getLac();
				} else if (cellLocation instanceof CdmaCellLocation) {
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
					lac = lac + cdmaCellLocation.getNetworkId();
				} else {
					lac = "";
				}
			} else {
				lac = "";
			}
		} catch (Exception e) {
			Logger2.error("Get Lac 失败");
			Logger2.debug(e);
		}
		if (TextUtils.isEmpty(lac)) {
			lac = "0";
		}

		return lac;
	}

	/**
	 * 获取Mcc(国家码,默认460)
	 */
	public static String getMcc() {
		String Mcc = "nul";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) AppContext2.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				String operator = telephonyManager.getNetworkOperator();
				// The network operator string is the 3-digit MCC followed by the MNC, so "46001"
				// gives "460". A shorter string, a null manager or an exception falls back to
				// "460".
				if (operator != null && operator.length() > 3) {
					Mcc = operator.substring(0, 3);
				}
			}
		} catch (Exception e) {
			Logger2.error("get Mcc 失败");
			Logger2.debug(e);
		}
		if(TextUtils.isEmpty(Mcc)|| "nul".equals(Mcc)){
			Mcc = "460";
		}
		return Mcc;
	}

	/**
	 * 获取WIFI连接状态的mac 地址
	 */
	public static String getMacAddress() {
		// Returns the BSSID of the connected Wi-Fi access point, not this device's own address;
		// null or empty becomes "0".
		String macAddr = "nul";
		try {
			WifiManager wifiMan = (WifiManager) AppContext2.
					getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiMan != null) {
				WifiInfo wifiInf = wifiMan.getConnectionInfo();
				if (wifiInf != null)
					macAddr = wifiInf.getBSSID();
			}

		} catch (Exception e) {
			Logger2.error("获取手机mac地址 失败");
			Logger2.debug(e);
		}
		if(TextUtils.isEmpty(macAddr)){
			 macAddr = "0";
		}
		return macAddr;
	}
	
	/**
	 * 获取 Android ID，为空时返回 nul，不足16位用2补齐，超过16位截取前16位
	 */
	public static String getAndroidId() {
		String id = "nul";
		try {
			// A null ANDROID_ID makes trim() throw, so id keeps "nul". Example: "abc" has res 13
			// and becomes "abc" plus thirteen "2" characters.
			id = Settings.Secure.getString(AppContext2.getContext().getContentResolver(), Settings.Secure.ANDROID_ID).trim();
			if (TextUtils.isEmpty(id)) {
				id = "nul";
			} else {
				int res = 16 - id.length();
				if (res <= 0) {
					id = id.substring(0, 16);
				} else {
					StringBuilder builder = new StringBuilder(id);
					while (res > 0) {
						builder.append("2");
						res--;
					}
					id = builder.toString();
				}
			}
		} catch (Exception e) {
			Logger2.error("获取Android ID 失败");
			Logger2.debug(e);
		}
		return id;
	}

	/**
	 * 获取地理坐标
	 */
	public static double[] getLocation() {
		// Returns {longitude, latitude}, in that order. It uses only the cached last known fix and
		// never requests a new one. The result is {-1, -1} when neither provider is enabled, no
		// fix is cached, or the lookup throws.
		double[] location = null;
		try {
			LocationManager locationManager = (LocationManager) AppContext2.getContext()
					.getSystemService(Context.LOCATION_SERVICE);
			// 获取所有可用的位置提供器
			List<String> providers = locationManager.getProviders(true);
			String provider = null;
			Location mLocation = null;
			// 优先使用GPS定位, 后使用基站定位
			if (providers.contains(LocationManager.GPS_PROVIDER)) {
				provider = LocationManager.GPS_PROVIDER;
			} else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
				provider = LocationManager.NETWORK_PROVIDER;
			}

			if (provider != null) {
				mLocation = locationManager.getLastKnownLocation(provider);
			}
			if (null == mLocation) {
				location = new double[] { -1, -1 };
			} else {
				location = new double[] { mLocation.getLongitude(), mLocation.getLatitude() };
			}
		} catch (Exception e) {
			Logger2.error("获取经纬度失败");
			e.printStackTrace();
			location = new double[] { -1, -1 };
		}

		return location;
	}
	
	/**
	 * On failure the plaintext input is returned unchanged, so the result alone does not show
	 * whether it was encrypted.
	 */
	private static String encrypt(String str) {
		String result = str;
		try {
			result = Encryptor.encrypt(str);
		} catch (Exception e) {
			Logger2.error("encrypt ChannelID error." + e);
		}
		return result;
	}
	
	
	/**
	 * Returns the encrypted IMEI of slot 0.
	 */
	public static String getEncryptedSlot0Imei() {
		String imei = SspDeviceUtils.getImei(0)	;
		return encrypt(imei);
	}

	/**
	 * A null or empty MAC returns "" without encrypting.
	 */
	public static String getEncryptedMac() {
		String mac = SspDeviceUtils.getMacAddress();
		if (!TextUtils.isEmpty(mac)) {
			return encrypt(mac);
		}

		return "";
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the application
	 * context, not an Activity. Only ActivityNotFoundException is caught; other exceptions reach
	 * the caller.
	 */
	public static boolean openUrl(String url) {
		boolean openFlag = false;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri mUri = Uri.parse(url);
			intent.setData(mUri);
			AppContext2.getContext().startActivity(intent);
			openFlag = true;
		} catch (ActivityNotFoundException e) {
			Logger2.error("跳转系统浏览器 失败");
			Logger2.debug(e);
			openFlag = false;
		}
		return openFlag;
	}

	/**
	 * 获取App 版本名字
	 */
	public static String getAppVersion() {
		// Gives versionName, or "nul" when the package lookup failed.
		return getPackageInfo() == null ? "nul" : getPackageInfo().versionName;
	}

	private static PackageInfo getPackageInfo() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = AppContext2.getContext().getPackageManager()
					.getPackageInfo(AppContext2.getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			Logger2.error("AppVersionInfo 获取失败");
			Logger2.debug(e);
		}

		return packageInfo;
	}

	/**
	 * finish() and close() write the gzip trailer before toByteArray, so the bytes form a complete
	 * gzip stream. Any exception, including a null input, returns null.
	 */
	public static byte[] gzipCompress(byte[] bytesData) {
		GZIPOutputStream gzip;
		byte[] bts = null;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(os);
			gzip.write(bytesData);
			gzip.finish();
			gzip.close();
			bts = os.toByteArray();
			os.close();
		} catch (Exception e) {
			Logger2.error("GZip压缩失败");
			Logger2.debug(e);
		}
		return bts;
	}

	
	/**
	 * 获取系统语言
	 */
	public static String getSystemLanguage() {
		// Gives the language code of the current configuration locale, such as "en"; "nul" if the
		// lookup throws.
		String lang = "nul";
		try {
			Configuration config = AppContext2.getResources().getConfiguration();
			lang = config.locale.getLanguage();
		} catch (Exception e) {
			Logger2.error("系统语言 获取失败");
			Logger2.debug(e);
		}

		return lang;
	}

	/**
	 * 获取手机屏幕分辨率
	 */
	@SuppressLint("NewApi")
	public static String getScreenResolution() {
		// Formats the size as "width_height", for example "1080_1920". Above API 13 it uses
		// getSize, otherwise getWidth and getHeight. An exception leaves "" and that becomes
		// "nul".
		String reso = "";
		try {
			Display display = ((WindowManager) AppContext2.
					getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int sdkInt = Build.VERSION.SDK_INT;
			if (sdkInt > 13) {
				Point pt = new Point();
				display.getSize(pt);
				reso = pt.x + "_" + pt.y;
			} else {
				reso = display.getWidth() + "_" + display.getHeight();
			}

		} catch (Exception e) {
			Logger2.error("手机分辨率 获取失败");
			Logger2.debug(e);
		}
		if(TextUtils.isEmpty(reso)){
			reso = "nul";
		}
		return reso;
	}

	/**
	 * 判断是否ROOT
	 */
	public static boolean isRooted() {
		// Reports root when a file named su exists in any listed directory, stopping at the first
		// hit. Only existence is checked, not whether the file can run.
		boolean rooted = false;
		String[] paths = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
		try {
			for (int i = 0; i < paths.length; i++) {
				File file = new File(paths[i] + "su");
				if (file.exists()) {
					rooted = true;
					break;
				}
			}
		} catch (Exception e) {
			Logger2.error("root检测失败");
			Logger2.debug(e);
		}

		return rooted;
	}

	/**
	 * 获取蓝牙Mac地址
	 */
	public static String getBluetoothMac() {
		// Without a Bluetooth adapter getDefaultAdapter returns null, the call throws, and the
		// result stays "nul".
		String mac = "nul";
		try {
			mac = BluetoothAdapter.getDefaultAdapter().getAddress();
			Logger2.info("蓝牙 mac  ：  " + mac);
		} catch (Exception e) {
			Logger2.error("蓝牙Mac地址获取失败");
			Logger2.debug(e);
		}

		return mac;
	}

	/**
	 * 获取pseudo-unique ID
	 */
	public static String getSerialNumber() {
		String serialnum = "nul";
		try {
			// Build.SERIAL is read only on API 9 and later; below that the result stays "nul".
			if (Build.VERSION.SDK_INT >= 9) {
				serialnum = Build.SERIAL;
			}

		} catch (Exception e) {
			Logger2.error("pseudo-unique ID 获取失败");
			Logger2.debug(e);
		}
		return serialnum;
	}

	/**
	 * 获取CPU类型
	 */
	public static String getCpuType() {
		String type = "nul";
		try {
			// readCpuInfo returns null when the file is empty or unreadable. info.archFlags then
			// throws, and the result is "nul" rather than "unknown". parseCpuInfo sets at most one
			// architecture bit, so the order of these tests does not matter.
			final CpuInfo info = readCpuInfo();
			if ((info.archFlags & 1) == 1) {
				type = "armv5";
			} else if ((info.archFlags & 0x10) == 16) {
				type = "armv6";
			} else if ((info.archFlags & 0x100) == 256) {
				type = "armv7";
			} else {
				type =  "unknown";
			}
		} catch (Exception e) {
			Logger2.error("CPU 类型获取失败");
			Logger2.debug(e);
		}

		return type;
	}

	private static CpuInfo readCpuInfo() {
		String text = "";
		try {
			// Reads only the first 1024 bytes. The unused part of the zero-filled buffer decodes
			// to NUL characters, so the text is cut at the first one. An IOException leaves "",
			// which parseCpuInfo turns into null.
			byte[] buf = new byte[1024];
			RandomAccessFile reader = new RandomAccessFile(CPU_ADDRESS, "r");
			if (reader.read(buf) != -1) {
				text = new String(buf, "UTF-8");
			}
			reader.close();
			int pos = text.indexOf('\0');
			if (pos != -1) {
				text = text.substring(0, pos);
			}

		} catch (IOException e) {
			Logger2.error("CPU info 获取失败");
			Logger2.debug(e);
		}
		return parseCpuInfo(text);
	}

	/**
	 * Only the first matching architecture is kept, checked from ARMv5 to ARMv7. Features set
	 * independent bits: neon 0x100, vfpv3 0x10, " vfp" 0x1; a line with both " vfp" and "vfpv3"
	 * sets both bits. The variant comes from Integer.decode, so "0x2" gives 2. Zero or unparseable
	 * text gives 1, and the last "CPU variant" line wins.
	 */
	private static DeviceInfo.CpuInfo parseCpuInfo(final String text) {
		if (text == null || "".equals(text)) {
			return null;
		}
		final DeviceInfo.CpuInfo cpuInfo = new DeviceInfo.CpuInfo();
		cpuInfo.archFlags = 0;
		cpuInfo.featureFlags = 0;
		cpuInfo.variant = 1;
		if (text.contains("ARMv5")) {
			cpuInfo.archFlags |= 1;
		} else if (text.contains("ARMv6")) {
			cpuInfo.archFlags |= 0x10;
		} else if (text.contains("ARMv7")) {
			cpuInfo.archFlags |= 0x100;
		}
		if (text.contains("neon")) {
			cpuInfo.featureFlags |= 0x100;
		}
		if (text.contains("vfpv3")) {
			cpuInfo.featureFlags |= 0x10;
		}
		if (text.contains(" vfp")) {
			cpuInfo.featureFlags |= 0x1;
		}
		final String[] lines = text.split("\n");
		for (final String line : lines) {
			if (line.contains("CPU variant")) {
				final int index = line.indexOf(": ");
				if (index >= 0) {
					final String variantName = line.substring(index + 2);
					try {
						cpuInfo.variant = Integer.decode(variantName);
						cpuInfo.variant = ((cpuInfo.variant == 0) ? 1 : cpuInfo.variant);
					} catch (NumberFormatException e) {
						cpuInfo.variant = 1;
					}
				}
			}
		}
		return cpuInfo;
	}

	/**
	 * Bit sets and variant number filled by parseCpuInfo; the bit values match the tests in
	 * getCpuType.
	 */
	static final class CpuInfo {
		int archFlags;
		int featureFlags;
		int variant;
	}

	private static final String CPU_ADDRESS = "/proc/cpuinfo";

	/**
	 * Scans the cat output of /proc/cpuinfo for the first line containing "Serial" and returns the
	 * trimmed text after its first colon, so "Serial : 1234" gives "1234". It keeps the
	 * sixteen-zero default when no line matches or any step throws.
	 */
	public static String getCpuSerial() {
		InputStream istream = null;
		LineNumberReader reader = null;

		String str = "0000000000000000";

		try {
			Process process = Runtime.getRuntime().exec("cat " + CPU_ADDRESS);
			istream = process.getInputStream();
			reader = new LineNumberReader(new InputStreamReader(istream, "UTF-8"));
			String line = "";
			// At most 99 readLine calls. After the end of the output readLine keeps returning
			// null, so the loop ends without a match.
			for (int i = 1; i < 100; i++) {
				line = reader.readLine();
				if (line != null) {
					if (line.contains("Serial")) {
						str = line.substring(line.indexOf(":") + 1, line.length()).trim();
						break;
					}
				}
			}
		} catch (Exception e) {
			Logger2.error("CPU 序列号 获取失败");
			Logger2.debug(e);
		} finally {
			SspDeviceUtils.closeQuietly(reader);

		}

		return str;
	}

}
