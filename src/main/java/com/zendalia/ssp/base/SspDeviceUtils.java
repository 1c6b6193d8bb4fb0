package com.zendalia.ssp.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

/**
 * SDK 的服务地址、网络与设备信息读取，以及流、文件、图形的小工具。
 * 读取失败时返回空串或 0，不抛出异常。
 */
public final class SspDeviceUtils {

	// 广告服务地址
	private static final String AD_URL = "http://ads.example/ssp/ad?data=%s";
	private static final String MAPPING_URL = "http://ads.example/ssp/hosts?";
	private static final String ERROR_URL = "http://ads.example/ssp/error?";
	private static final String CRASH_URL = "http://ads.example/ssp/crash?sdk=%s";
	private static final String CHECK_UPDATE_URL = "http://ads.example/ssp/dex?svr=%s&pv=%s&channel_id=%s";

	/**
	 * Kept private so the class cannot be instantiated; every member is static.
	 */
	private SspDeviceUtils() {
	}

	/**
	 * 请求广告，%s 为编码后的请求数据
	 */
	public static String getAdUrl() {
		return AD_URL;
	}

	/**
	 * 域名映射，后接公共参数
	 */
	public static String getMappingUrl() {
		return MAPPING_URL;
	}

	/**
	 * 错误上报，后接公共参数
	 */
	public static String getErrorUrl() {
		return ERROR_URL;
	}

	/**
	 * 崩溃日志上报，%s 为 SDK 标识
	 */
	public static String getCrashUrl() {
		return CRASH_URL;
	}

	/**
	 * dex 更新配置，依次为 SDK 版本、协议版本、渠道号
	 */
	public static String getCheckUpdateUrl() {
		return CHECK_UPDATE_URL;
	}

	/**
	 * <pre>
	 * 当前网络类型
	 * -1 无网络，0 未知，1 以太网，2 wifi，
	 * 3 未知移动网络，4 2G，5 3G，6 4G，7 5G
	 * </pre>
	 */
	public static int getNetworkTypeDetail() {
		// Stays 0 when the lookup throws and for any connected type other than wifi, ethernet or
		// mobile, so callers cannot tell an unknown network from a failed read.
		int type = 0;
		try {
			ConnectivityManager cm = (ConnectivityManager) AppContext2.getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				type = -1;
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				type = 2;
			} else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
				type = 1;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				type = getMobileClass(info.getSubtype());
			}
		} catch (Exception e) {
			Logger2.error("获取网络类型失败");
			Logger2.debug(e);
		}
		return type;
	}

	/**
	 * Maps a mobile subtype to 4 (2G), 5 (3G), 6 (4G) or 7 (5G). Any subtype not listed, including
	 * NETWORK_TYPE_UNKNOWN, gives 3. Subtypes 16 to 20 are matched by number, as noted beside
	 * each.
	 */
	private static int getMobileClass(int subtype) {
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case 16: // GSM
			return 4;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case 17: // TD_SCDMA
			return 5;
		case TelephonyManager.NETWORK_TYPE_LTE:
		// IWLAN is counted as 4G here.
		case 18: // IWLAN
		case 19: // LTE_CA
			return 6;
		case 20: // NR
			return 7;
		default:
			return 3;
		}
	}

	/**
	 * 本机第一个非回环的 IPv4 地址
	 */
	public static String getIpAddress() {
		try {
			// Returns the first match in enumeration order, not the active interface. With several
			// interfaces up, the result depends on that order.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logger2.error("获取IP地址失败");
			Logger2.debug(e);
		}
		return "";
	}

	/**
	 * Returns null when the service is missing or the call throws. The getters below turn null
	 * into "" or 0.
	 */
	private static WifiInfo getWifiInfo() {
		WifiInfo info = null;
		try {
			WifiManager wifiManager = (WifiManager) AppContext2.getContext().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				info = wifiManager.getConnectionInfo();
			}
		} catch (Exception e) {
			Logger2.error("获取WIFI信息失败");
			Logger2.debug(e);
		}
		return info;
	}

	public static String getWifiNetworkId() {
		WifiInfo info = getWifiInfo();
		// When no wifi network is joined, getNetworkId gives -1, so this returns "-1" rather than
		// "".
		return info == null ? "" : String.valueOf(info.getNetworkId());
	}

	public static String getWifiSsid() {
		WifiInfo info = getWifiInfo();
		// getSSID usually wraps the name in double quotes, and it is passed on unchanged.
		String ssid = info == null ? null : info.getSSID();
		return ssid == null ? "" : ssid;
	}

	public static int getWifiLinkSpeed() {
		WifiInfo info = getWifiInfo();
		return info == null ? 0 : info.getLinkSpeed();
	}

	public static int getWifiRssi() {
		WifiInfo info = getWifiInfo();
		return info == null ? 0 : info.getRssi();
	}

	/**
	 * 漫游中返回 1，否则 0
	 */
	public static int isRoaming() {
		try {
			TelephonyManager tm = (TelephonyManager) AppContext2.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null && tm.isNetworkRoaming()) {
				return 1;
			}
		} catch (Exception e) {
			Logger2.error("获取漫游状态失败");
			Logger2.debug(e);
		}
		return 0;
	}

	/**
	 * 指定卡槽的 IMEI；无权限或无此卡槽时返回空串
	 */
	@SuppressWarnings("deprecation")
	public static String getImei(int slotIndex) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) AppContext2.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// getImei(slot) exists from API 26. Below that, getDeviceId ignores slotIndex. A
				// SecurityException from a missing permission is caught and yields "".
				if (Build.VERSION.SDK_INT >= 26) {
					imei = tm.getImei(slotIndex);
				} else {
					imei = tm.getDeviceId();
				}
			}
		} catch (Exception e) {
			Logger2.error("获取IMEI失败");
			Logger2.debug(e);
		}
		return imei == null ? "" : imei;
	}

	/**
	 * wlan0 网卡的 MAC 地址，如 "aa:bb:cc:dd:ee:ff"
	 */
	public static String getMacAddress() {
		try {
			NetworkInterface nif = NetworkInterface.getByName("wlan0");
			// A missing wlan0 and a null hardware address both end as "".
			byte[] mac = nif == null ? null : nif.getHardwareAddress();
			if (mac != null && mac.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// The mask turns the byte into 0..255, so 0xAB prints as "ab" and each part is
					// always two digits.
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			Logger2.error("获取MAC地址失败");
			Logger2.debug(e);
		}
		return "";
	}

	/**
	 * 写入周边基站信息数组（一个值），如 [{"type":"lte","cid":123,"lac":456}]；读取不到时为空数组
	 */
	public static void appendCellInfo(JSONStringer stringer) throws JSONException {
		// Exactly one array value is always written, even when reading fails partway. Cells
		// collected before the exception are kept. The stringer must be at a point where a value
		// is allowed.
		JSONArray cells = new JSONArray();
		try {
			TelephonyManager tm = (TelephonyManager) AppContext2.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			List<CellInfo> infos = tm == null ? null : tm.getAllCellInfo();
			if (infos != null) {
				for (CellInfo info : infos) {
					JSONObject cell = new JSONObject();
					if (info instanceof CellInfoGsm) {
						CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
						cell.put("type", "gsm").put("cid", id.getCid()).put("lac", id.getLac());
					} else if (info instanceof CellInfoWcdma) {
						CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
						cell.put("type", "wcdma").put("cid", id.getCid()).put("lac", id.getLac());
					} else if (info instanceof CellInfoLte) {
						CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
						// LTE fills the shared "cid"/"lac" keys with cell identity and tracking
						// area code. CDMA uses base station id and network id. Unavailable fields
						// come through as Integer.MAX_VALUE.
						cell.put("type", "lte").put("cid", id.getCi()).put("lac", id.getTac());
					} else if (info instanceof CellInfoCdma) {
						CellIdentityCdma id = ((CellInfoCdma) info).getCellIdentity();
						cell.put("type", "cdma").put("cid", id.getBasestationId()).put("lac", id.getNetworkId());
					} else {
						// Cell kinds other than the four above are left out rather than written
						// with empty fields.
						continue;
					}
					cells.put(cell);
				}
			}
		} catch (Exception e) {
			Logger2.warn("获取基站信息失败");
			Logger2.debug(e);
		}
		stringer.value(cells);
	}

	/**
	 * 依次关闭，忽略 null 和关闭时的异常
	 */
	public static void closeQuietly(Closeable... closeables) {
		// A null array is ignored. A null element is skipped and later elements are still closed.
		if (closeables == null) {
			return;
		}
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (Exception e) {
					Logger2.debug(e);
				}
			}
		}
	}

	/**
	 * 读完整个流（不关闭流）
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads until end of stream and holds the whole content in memory. The caller still owns
		// and closes in.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/**
	 * 文件的 32 位小写十六进制 MD5；读取失败时返回空串
	 */
	public static String getFileMd5(File file) {
		String md5 = "";
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			BigInteger bi = new BigInteger(1, digest.digest());
			// BigInteger drops leading zero digits, so padding restores the length: a digest
			// beginning 0x0a prints 31 characters starting "a", which becomes "0a…".
			md5 = String.format("%32s", bi.toString(16)).replace(' ', '0');
		} catch (Exception e) {
			Logger2.error("文件MD5计算失败 : " + file);
			Logger2.debug(e);
		} finally {
			closeQuietly(in);
		}
		return md5;
	}

	/**
	 * 应用专属的外部存储目录，不可用时使用内部 files 目录
	 */
	public static String getSdAppDataPath() {
		Context context = AppContext2.getContext();
		File dir = null;
		try {
			// Null when external storage is unavailable, which leads to the internal files
			// directory.
			dir = context.getExternalFilesDir(null);
		} catch (Exception e) {
			Logger2.debug(e);
		}
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap toRoundedBitmap(Bitmap source, int radius) {
		// The output is always ARGB_8888, so the cut corners stay transparent whatever the source
		// config. Radius 0 gives a plain copy. The source is not recycled.
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		return output;
	}

	/**
	 * 填充色加 1 像素描边的矩形
	 */
	public static GradientDrawable createStrokedDrawable(int fillColor, int strokeColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(fillColor);
		// The width is 1 pixel, not dp.
		drawable.setStroke(1, strokeColor);
		return drawable;
	}
}
