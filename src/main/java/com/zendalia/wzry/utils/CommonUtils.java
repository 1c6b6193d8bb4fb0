/*
 * Gathers static helpers for the app: posting work to the handler from MyApplication, reading
 * resources, checking network and permissions, formatting sizes and numbers, hashing, measuring
 * the screen, and opening ReplacFragmentActivity with a fragment class name. Many helpers reach
 * the app through MyApplication.getMyContext() rather than a passed context, so they depend on
 * that context being set up first. The only mutable field in the class is the last click time used
 * by isFastClick; the two daily checks keep their timestamps in SpUtils instead. Many methods
 * catch exceptions, print them and return a fallback such as an empty string, -1, zero or null, so
 * callers see a value rather than an error.
 */
package com.zendalia.wzry.utils;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.ui.activity.ReplacFragmentActivity;
import com.zendalia.wzry.ui.fragment.HeroDetailGroupFragment;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 通用工具类
 */
public class CommonUtils {

	/**
	 * Time of the last click isFastClick let through; it starts at 0, so the first call is never
	 * counted as fast.
	 */
	private static long lastClickTime;

	/**
	 * 在主线程执行
	 */
	public static void post(Runnable runnable) {
		MyApplication.getMyHanlder().post(runnable);
	}

	/**
	 * 在主线程延迟执行
	 */
	public static void postDelayed(Runnable runnable, int ms) {
		// ms is a delay in milliseconds from now; removeRunnable can cancel the post if it has not
		// run yet.
		MyApplication.getMyHanlder().postDelayed(runnable, ms);
	}

	/**
	 * 在主线程执行-将Runable封装成消息加入队列
	 */
	public static void runOnMainThread(Runnable ra) {
		MyApplication.getMyHanlder().post(ra);
	}

	/**
	 * 清除主线程的消息
	 */
	public static void clearMainHandler() {
		// A null token removes every pending runnable and message on this shared handler,
		// including those posted by other callers through post and postDelayed.
		MyApplication.getMyHanlder().removeCallbacksAndMessages(null);
	}

	/**
	 * 移除卡的消息
	 */
	public static void removeRunnable(Runnable r) {
		// Removes only pending posts of this exact Runnable instance; one that has already started
		// is not stopped.
		MyApplication.getMyHanlder().removeCallbacks(r);
	}

	/**
	 * 是否是快速点击
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A click counts as fast when it comes less than 1000 ms after the last accepted one; a
		// zero or negative gap, as after a clock change, is accepted.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		// Only accepted clicks move the stamp, so clicks at 0, 500 and 1200 ms give false, true,
		// false: the 500 ms click does not restart the window.
		lastClickTime = time;
		return false;
	}

	/**
	 * 获取像素尺寸
	 */
	public static int getDimenPixels(int resId) {
		// getDimensionPixelSize rounds to whole pixels and keeps any nonzero size at least one
		// pixel.
		return MyApplication.getMyContext().getResources()
				.getDimensionPixelSize(resId);
	}

	/**
	 * url带中文上传要进行编码
	 */
	public static String urlEncode(String destString) {
		String dst = "";
		try {
			// Encodes for form use, so a space becomes "+" and each Chinese character becomes its
			// UTF-8 bytes as %XX triples; the empty string stays if encoding fails.
			dst = URLEncoder.encode(destString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return dst;
	}

	/**
	 * View 从父容器移除
	 */
	public static void removeFromParent(View view) {
		if (view != null) {
			ViewParent parent = view.getParent();
			// A view with no parent, or with a parent that is not a ViewGroup, is left as is; a
			// null view does nothing.
			if (parent == null || !(parent instanceof ViewGroup))
				return;
			((ViewGroup) parent).removeView(view);
		}
	}

	/**
	 * 判断是不是同一天
	 */
	public static boolean isSameDay(Date date1, Date date2) {
		Calendar calDateA = Calendar.getInstance();
		calDateA.setTime(date1);

		Calendar calDateB = Calendar.getInstance();
		calDateB.setTime(date2);

		// Both dates are read in the device's default time zone, and DATE is the day of the month,
		// so the same two instants can count as one day in one zone and two in another.
		return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
				&& calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH)
				&& calDateA.get(Calendar.DATE) == calDateB.get(Calendar.DATE);
	}

	/**
	 * The URI that hands an apk to the installer: from Android 7 through the app's file provider,
	 * before that the file's own URI.
	 */
	public static Uri apkUri(Context context, File file) {
		// The authority, package name plus ".fileprovider", must match a FileProvider the app
		// declares, and getUriForFile throws for a file outside that provider's paths.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
	}

	/**
	 * 安装APK
	 */
	public static void installApk(File file, Context context) {
		if (file != null && context != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets a non-activity context start the installer, and the read grant
				// lets the installer open the content URI from apkUri.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(apkUri(context, file),
						"application/vnd.android.package-archive");
				// Any failure, such as no activity able to install, is printed and swallowed, so
				// the caller gets no signal.
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开系统设置
	 */
	public static void openWirelessSettings() {
		try {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			// The flag is needed because the application context, not an activity, starts the
			// screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.getMyContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取资源文件的Resources
	 */
	public static Resources getResources() {
		return MyApplication.getMyContext().getResources();
	}

	/**
	 * Takes a color resource id and resolves it through the application context; it does not
	 * accept a raw color value.
	 */
	public static int getColor(int resId) {
		return MyApplication.getMyContext().getResources().getColor(resId);
	}

	public static ColorStateList getColorStateList(int resId) {
		return MyApplication.getMyContext().getResources()
				.getColorStateList(resId);
	}

	/**
	 * 获取字符串资源
	 */
	public static String getStringRes(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * 获取图片资源
	 */
	public static Drawable getDrawableRes(int resId) {
		return getResources().getDrawable(resId);
	}

	/**
	 * 获取尺寸
	 */
	public static float getDimensionRes(int resId) {
		return getResources().getDimension(resId);
	}

	/**
	 * 获取字符串数组
	 */

	public static String[] getStringArrayRes(int resId) {
		return getResources().getStringArray(resId);
	}

	/**
	 * 当前是否是Wi-Fi网络
	 */
	public static boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication
				.getMyContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = cm.getActiveNetworkInfo();
		if (activeInfo != null
				&& activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			// Only a Wi-Fi network that is both active and connected counts; a Wi-Fi network still
			// connecting gives false.
			if (activeInfo.isConnected())
				return true;
		}
		return false;
	}

	/**
	 * 只要有网就行
	 */
	public static boolean hasActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication
				.getMyContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Unlike isWifiConnected, any active network info counts without checking isConnected, and
		// a missing connectivity service gives false.
		NetworkInfo activeInfo = cm != null ? cm.getActiveNetworkInfo() : null;
		if (activeInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 解码并裁取位图
	 */
	public static Bitmap decodeSampledBitmap(String pathName) {
		BitmapFactory.Options mode = new BitmapFactory.Options();
		mode.inJustDecodeBounds = true;
		// This first pass fills only outWidth and outHeight without allocating pixels; if the file
		// cannot be decoded they are -1, the ratios come out at most zero, sampling stays 1 and
		// the second decode returns null.
		BitmapFactory.decodeFile(pathName, mode);
		int width = mode.outWidth;
		int height = mode.outHeight;
		int w;
		int h;
		Display display = ((WindowManager) MyApplication.getMyContext()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		w = display.getWidth();
		h = display.getHeight();
		// Integer division, so a side smaller than the display gives 0: a 900 px wide image on a
		// 1080 px display has a width ratio of 0.
		int widthRatio = width / w;
		int heightRatio = height / h;
		// 只有两个方向的比例都大于1时才取较大的比例进行缩放
		int sampleSize = 1;
		// Only the larger ratio is used, and only when the smaller one is above 1. For 5000x2400
		// on 1000x1000 the sample size is 5. Equal ratios, such as 4000x3000 on 1000x750 (4 and
		// 4), give a sample size of 4.
		if (heightRatio >= widthRatio && widthRatio > 1) {
			sampleSize = heightRatio;
		} else if (widthRatio > heightRatio && heightRatio > 1) {
			sampleSize = widthRatio;
		}
		mode.inJustDecodeBounds = false;
		// inSampleSize shrinks each side by that factor, and the decoder rounds it down to a power
		// of two, so a sample size of 5 acts as 4.
		mode.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(pathName, mode);
		return bitmap;
	}

	/**
	 * 获取系统已经安装的应用
	 */
	public static synchronized ArrayList<String> getInstalledUserApps(
			Context context) {
		// The list exists before anything can throw, so the result is never null, though a failure
		// midway returns it partly filled or empty; the inner block takes the same
		// CommonUtils.class lock the method already holds.
		ArrayList<String> installedUserApps = null;
		try {
			// 首先,初始化数据结构
			installedUserApps = new ArrayList<String>();
			// 首先获取PackageManager
			synchronized (CommonUtils.class) {

				List<PackageInfo> packages = context.getPackageManager()
						.getInstalledPackages(0);

				if (packages != null && packages.size() > 0) {
					for (PackageInfo packInfo : packages) {
						String packageName = packInfo.packageName;

						// 判断是用户安装的还是系统自带的
						boolean isSystemApp = (packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
						// FLAG_SYSTEM is the bit value 1, so the masked value is 0 or 1; every
						// package without that bit is kept.
						if (!isSystemApp) {
							installedUserApps.add(packageName);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return installedUserApps;
	}

	/**
	 * 字串颜色
	 */
	@SuppressLint("ResourceAsColor")
	public static SpannableStringBuilder makeColoredText(String description,
			int start, int end, boolean underLine) {
		// An empty or null text becomes an empty builder with a 0 to 0 span, so the caller's start
		// and end are ignored; otherwise they must lie within the text or setSpan throws.
		if (TextUtils.isEmpty(description)) {
			description = "";
			start = 0;
			end = 0;
		}
		SpannableStringBuilder style = new SpannableStringBuilder(description);
		// EXCLUSIVE_INCLUSIVE lets text inserted right at end take the color, while the underline
		// uses EXCLUSIVE_EXCLUSIVE and does not grow.
		style.setSpan(
				new ForegroundColorSpan(CommonUtils
						.getColor(R.color.c_5ABFDD)), start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if (underLine) {
			style.setSpan(new UnderlineSpan(), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return style;
	}

	@SuppressLint("ResourceAsColor")
	public static SpannableStringBuilder makeColoredTextWithColor(
			String description, int start, int end, boolean underLine,
			int color) {
		if (TextUtils.isEmpty(description)) {
			description = "";
			start = 0;
			end = 0;
		}
		SpannableStringBuilder style = new SpannableStringBuilder(description);
		// color is passed to getColor, so it must be a color resource id, not an ARGB value.
		style.setSpan(new ForegroundColorSpan(CommonUtils.getColor(color)),
				start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if (underLine) {
			style.setSpan(new UnderlineSpan(), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return style;
	}

	/**
	 * 剪切板
	 */
	public static void copyToClipboard(String content) {
		ClipboardManager cmb = (ClipboardManager) MyApplication.getMyContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// "copy" is only the clip's label; the toast is shown after the clip is set.
		ClipData clip = ClipData.newPlainText("copy", content);
		cmb.setPrimaryClip(clip);
		ToastUtils.showToast("复制成功");
	}

	/**
	 * 文本输入框加粗
	 */
	public static void setBoldText(TextView textView) {
		TextPaint tp = textView.getPaint();
		// Fake bold is drawn by the paint itself, so it works with any typeface without switching
		// fonts.
		tp.setFakeBoldText(true);
	}

	/**
	 * 设置下划线
	 */
	public static void setUnderlineText(TextView textView) {
		// setFlags replaces all of the paint's flags, dropping any set earlier, which is why
		// anti-aliasing is switched back on next.
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.getPaint().setAntiAlias(true);
	}

	/**
	 * 计算文件的md5
	 */
	public static String getFileMd5(File file) {
		MessageDigest digest = null;
		String md5 = "";
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			// null comes back only when MD5 is unavailable; a missing file and a read error both
			// give the empty string.
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			return md5;
		}
		byte buffer[] = new byte[8192];
		int len = 0;
		try {
			// Reads 8 KB chunks until read returns zero or less, so large files are hashed without
			// loading them whole.
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			final byte[] md5bytes = digest.digest();
			final BigInteger bi = new BigInteger(1, md5bytes);
			// BigInteger drops leading zero digits, so the hex is padded with spaces to 32
			// characters and the spaces turned into zeros: a digest starting with byte 0x0f gives
			// "0f..." rather than "f...".
			md5 = String.format("%32s", bi.toString(16)).replace(' ', '0');
		} catch (IOException e) {
			return "";
		} finally {
			try {
				// in is non-null here because a failed open already returned.
				in.close();
			} catch (IOException e) {
			}
		}
		return md5;
	}

	/**
	 * 获取类中指定name的静态int字段的值，获取不到，就返回-1
	 */
	public static int getStaticIntField(String fieldName,
			Class<?> clazzWithTarget) {
		int value = -1;
		try {
			Field field = clazzWithTarget.getDeclaredField(fieldName);
			// For a static field the object passed to getInt is ignored; a missing, non-int or
			// inaccessible field is caught and leaves -1.
			value = field.getInt(field);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 格式化每隔三位加","
	 *
	 * @param str
	 * @return
	 */
	public static String formatThousands(String str) {
		try {
			// Only strings of ASCII digits are grouped; anything else, such as a sign or a decimal
			// point, is returned unchanged.
			if (isDigits(str)) {
				StringBuilder sb;
				str = new StringBuilder(str).reverse().toString();
				String tmp = "";
				// Grouping works on the reversed string so groups count from the right: "1234567"
				// reverses to "7654321", splits into "765,432,1" and reverses back to "1,234,567".
				for (int i = 0; i < str.length(); i++) {

					if ((i * 3 + 3) > str.length()) {
						tmp += str.substring(i * 3, str.length());
						break;
					} else {
						tmp += str.substring(i * 3, i * 3 + 3) + ",";
					}
				}
				// When the length is a multiple of three, as with "123456", the loop appends a
				// comma after the last full group and then an empty tail, so that comma is dropped
				// here.
				if (tmp.endsWith(",")) {
					tmp = tmp.substring(0, tmp.length() - 1);
				}
				sb = new StringBuilder(tmp);
				return sb.reverse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 判断是否都是数字
	 *
	 * @param str
	 * @return
	 */
	public static boolean isDigits(String str) {
		try {
			Pattern p;
			// "*" also matches the empty string, so "" counts as digits and formatThousands
			// returns it unchanged.
			p = Pattern.compile("[0-9]*");
			Matcher m = p.matcher(str);
			if (m.matches()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only if matching throws, as with a null string, and then the answer is true.
		return true;
	}

	/**
	 * 启动fragment
	 *
	 * @param className
	 */
	public static void startFragmentActivity(String className) {
		try {
			// The intent starts from the activity AppManager reports on top; with none, nothing
			// opens and no error is raised.
			Activity joinActivity = AppManager.getInstance().getTopActivity();
			if (joinActivity != null) {
				Intent intent = new Intent(joinActivity,
						ReplacFragmentActivity.class);
				// The fragment class name travels under the fixed key "class_name".
				intent.putExtra("class_name", className);
				joinActivity.startActivity(intent);
				joinActivity.overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 启动fragment
	 *
	 * @param className
	 */
	public static void startFragmentActivity(String className, Bundle Bundle) {
		try {
			Activity joinActivity = AppManager.getInstance().getTopActivity();
			if (joinActivity != null) {
				Intent intent = new Intent(joinActivity,
						ReplacFragmentActivity.class);
				intent.putExtra("class_name", className);
				// The Bundle is stored under the class name itself as key, so the receiver must
				// look it up by that same name.
				intent.putExtra(className, Bundle);
				joinActivity.startActivity(intent);
				joinActivity.overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 启动fragment
	 *
	 * @param className
	 */
	public static void startFragmentActivity(String className,
			Serializable obj) {
		try {
			Activity joinActivity = AppManager.getInstance().getTopActivity();
			if (joinActivity != null) {
				Intent intent;
				// HeroDetailGroupFragment is hosted by ReplacFragmentActivity too, which turns
				// swipe-back off for it.
				if (className.equals(HeroDetailGroupFragment.class.getName())) {
					intent = new Intent(joinActivity, ReplacFragmentActivity.class);
					intent.putExtra("class_name", className);
				} else {
					intent = new Intent(joinActivity,
							ReplacFragmentActivity.class);
					intent.putExtra("class_name", className);
				}
				intent.putExtra(className, obj);
				joinActivity.startActivity(intent);
				joinActivity.overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 启动fragment
	 *
	 * @param className
	 */
	public static void startFragmentActivity(String className,
			Parcelable obj) {
		try {
			Activity joinActivity = AppManager.getInstance().getTopActivity();
			if (joinActivity != null) {
				Intent intent = new Intent(joinActivity,
						ReplacFragmentActivity.class);
				intent.putExtra("class_name", className);
				intent.putExtra(className, obj);
				joinActivity.startActivity(intent);
				joinActivity.overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 启动fragment
	 *
	 * @param activity
	 * @param className
	 */
	public static void startFragmentActivity(Activity activity,
			String className, Serializable obj) {
		// This overload starts from the given activity rather than the top one and does nothing
		// for null.
		if (activity != null) {
			try {
				Intent intent = new Intent(activity,
						ReplacFragmentActivity.class);
				intent.putExtra("class_name", className);
				intent.putExtra(className, obj);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 格式化文件大小
	 *
	 * @param fileSize
	 * @return
	 */
	public static String formatFileSize(long fileSize) {
		String formatStr = "";
		try {
			long m = 1024 * 1024;//1M的大小
			// Thresholds apply to the value as given: 2097152 gives "2.0 GB", 204800 gives 200.0
			// and so "200 Mb", 51200 gives "50.0 Mb", and 500 gives "500 kb"; String.format uses
			// the default locale, so the decimal separator can be a comma.
			if (fileSize >= m) {
				formatStr = String.format("%.1f GB", (float) fileSize / m);
			} else if (fileSize >= 1024) {
				float fSize = (float) fileSize / 1024;
				//100M以下的，格式化精度1位小数，其它的就取整
				formatStr = String.format(fSize > 100F ? "%.0f Mb" : "%.1f Mb"
						, fSize);
			} else {
				formatStr = String.format("%d kb", fileSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return formatStr;
	}

	/**
	 * 启动app
	 *
	 * @param pname
	 */
	public static void launchApp(String pname) {
		try {
			Intent intent;
			// getLaunchIntentForPackage returns null for a package that is not installed or has no
			// launcher activity; the exception that follows is caught and nothing opens.
			intent = MyApplication.getMyContext().getPackageManager()
					.getLaunchIntentForPackage(pname);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.getMyContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 是否登录
	 *
	 * @return
	 */
	public static boolean isUserLoggedIn() {
		// A user object is not enough on its own; its token must also be non-empty.
		return UserManager.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(UserManager
				.getInstance().getCurrentUser().getToken());
	}

	/**
	 * 上报统计数据
	 *
	 * @param context
	 * @param content
	 * @param params
	 */
	public static void reportEvent(Activity context, String content,
			HashMap<String, String> params) {
		// A null activity or an empty event id is dropped silently; a null map sends the event
		// without attributes.
		if (context == null || TextUtils.isEmpty(content))
			return;
		if (params == null) {
			MobclickAgent.onEvent(context, content);
		} else {
			MobclickAgent.onEvent(context, content, params);
		}
	}

	/**
	 * 是否是主线程
	 *
	 * @return
	 */
	public static boolean isMainThread() {
		return (Looper.myLooper() == Looper.getMainLooper());
	}

	/**
	 * 获取图片的缓存大小
	 */
	public static String getImageCacheSize(Context context) {
		String iamgeCache = "";
		try {
			// A missing folder makes getFolderSize return 0, so the result is then "0.0Byte".
			File file = new File(context.getCacheDir() + "/image_manager_disk_cache");
			double size = getFolderSize(file);
			iamgeCache = formatByteSize(size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iamgeCache;
	}

	/**
	 * 取得文件夹大小
	 *
	 * @param f
	 * @return
	 * @throws Exception
	 */
	public static long getFolderSize(java.io.File f) throws Exception {
		long size = 0;
		try {
			// listFiles gives null for a missing or unreadable folder; the exception that follows
			// is caught, so such a folder adds 0 while its siblings are still summed by the
			// recursion.
			java.io.File flist[] = f.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFolderSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return size;
	}

	/**
	 * 格式化单位
	 *
	 * @param size
	 * @return
	 */
	public static String formatByteSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			// Below 1024 the raw double is printed, as in "512.0Byte".
			return size + "Byte";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Going through Double.toString keeps the printed digits before rounding half up to
			// two places: 1536 bytes is 1.5 KB and prints "1.50KB".
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		// From 1024 GB on, the value is shown in TB with two decimals.
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}

	/**
	 * 创建黑白滤镜
	 *
	 * @param saturation 饱和度
	 * @return
	 */
	public static ColorMatrixColorFilter createGrayscaleFilter(float saturation) {
		//饱和度为0即为黑白滤镜
		ColorMatrix cm = new ColorMatrix();
		// 0 removes all color, 1 leaves the image unchanged, and values between blend toward gray.
		cm.setSaturation(saturation);
		return new ColorMatrixColorFilter(cm);
	}

	/**
	 * 有网络且当天尚未记录时，记录当前时间并返回false；其余情况返回true
	 *
	 * @return
	 */
	public static boolean shouldReportDailyStat() {
		// A missing stamp reads as 0, the epoch, so the first call with a network records a stamp
		// and returns false; later calls that day, and any call without a network, return true.
		if (hasActiveNetwork() && !isSameDay(new Date(System.currentTimeMillis()), new Date(
				SpUtils.getLong(ConfigKeys.wangzheCatchData, 0)))) {
			SpUtils.putLong(ConfigKeys.wangzheCatchData, System.currentTimeMillis());
			return false;
		}
		return true;
	}

	/**
	 * 获取状态栏高度
	 *
	 * @return
	 */
	public static int getStatusBarHeight() {
		int height = -1;
		try {
			//获取系统提供的统一资源id
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			// Reads the status_bar_height id from the internal dimen class by reflection and
			// resolves it to pixels; any failure along the way leaves -1.
			Object r = c.newInstance();
			String heightStr = c.getField("status_bar_height").get(r).toString();
			int resourceId = Integer.parseInt(heightStr);
			//根据资源id获取高度
			height = UiUtils.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return height;
	}

	/**
	 * 下载图片到缓存
	 *
	 * @param url
	 */
	public static String downloadImageToCache(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// get() below blocks the calling thread until Glide has the file in its cache or the load
		// fails.
		FutureTarget<File> future = Glide.with(MyApplication.getMyContext())
				.load(url)
				.downloadOnly(100, 100);
		try {
			File cacheFile = future.get();
			String path = cacheFile.getAbsolutePath();
			if (!TextUtils.isEmpty(path)) {
				return path;
			} else {
				return "";
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 如果当前不是同一天,上报每日统计
	 */
	public static void reportDailyStat() {

		// This stamp uses a different key from shouldReportDailyStat, so the two daily checks do
		// not affect each other.
		long lastReportTime = SpUtils.getLong(ConfigKeys.contentUvTime, 0);
		if (!isSameDay(new Date(System.currentTimeMillis()), new Date(
				lastReportTime))) {
			// The stamp below is written even when reportEvent drops the event because no top
			// activity exists.
			reportEvent(AppManager.getInstance().getTopActivity(), "all", null);

			SpUtils.putLong(ConfigKeys.contentUvTime, System.currentTimeMillis());
			Logger2.log("不是同一天统计了");
		}
	}

	/**
	 * 获取底部按钮的高度
	 *
	 * @param context
	 */
	public static int getNavigationBarHeight(Context context) {
		// The height from UiUtils.getRealScreenHeight minus what getScreenHeight reports: 2400 and
		// 2280 give 120, and equal heights give 0.
		return UiUtils.getRealScreenHeight(context) - getScreenHeight(context);
	}

	/**
	 * 获取屏幕高度
	 *
	 * @param context
	 */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// getMetrics reports the app's usable display area, which can be smaller than the real
		// panel.
		return outMetrics.heightPixels;
	}

	/**
	 * 获取屏幕分辨率
	 *
	 * @return int[2]
	 */
	public static int[] getRealScreenSize() {
		int[] size = new int[2];
		WindowManager wm = (WindowManager) MyApplication.getMyContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();

		@SuppressWarnings("rawtypes")
		Class c;
		try {
			// getRealMetrics is called through reflection; if it cannot be found or invoked, both
			// entries stay 0, with width at index 0 and height at index 1.
			c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			size[0] = dm.widthPixels;
			size[1] = dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 获得一个字符窜的 md5摘要
	 */
	public static String md5(String string) {
		// Null or empty input returns "" without hashing.
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		MessageDigest md5 = null;

		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
		// getBytes with no charset uses the platform default encoding.
		byte[] bs = md5.digest(string.getBytes());
		StringBuilder hexString = new StringBuilder();
		for (byte b : bs) {
			int value = b & 0xFF;
			String str = Integer.toHexString(value);
			// Each byte becomes two hex digits: 0x0a prints as "a" and is padded to "0a", so the
			// result is always 32 characters.
			if (str.length() == 1) {
				str = "0" + str;
			}
			hexString.append(str);
		}
		return hexString.toString();
	}

	/**
	 * 是否初始化过广告
	 */
	public static boolean isAdInitialized() {
		// Only a stored 1 counts; the default 0 and any other value mean not initialized.
		return SpUtils.getInt("initad", 0) == 1;
	}

	/**
	 * 创建带圆角的背景
	 *
	 * @param color 背景色
	 * @param cr    圆角半径
	 * @return
	 */
	public static Drawable createRoundRectDrawable(int color, float cr) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		// One radius, in pixels, is used for all four corners.
		bg.setCornerRadius(cr);
		return bg;
	}

	/**
	 * Answers whether of not a permission has been granted to this application.
	 *
	 * @param context    Context to be used to request the permission.
	 * @param permission The permission to be checked.
	 * @return True when the permission has been granted for this application. False if the
	 * permission has not been granted.
	 */
	public static boolean hasPermission(final Context context,
			final String permission) {
		boolean result;
		// From API 23 checkSelfPermission is called by reflection, where 0 is PERMISSION_GRANTED,
		// and a failed call gives false; older versions ask the package manager about this
		// package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				Class<?> contextClazz = Class.forName("android.content.Context");
				Method method = contextClazz.getMethod("checkSelfPermission",
						String.class);
				int rs = (Integer) method.invoke(context, permission);
				result = rs == 0;
			} catch (Exception ignore) {
				result = false;
			}
		} else {
			final int permissionCheck = context.getPackageManager()
					.checkPermission(permission, context.getPackageName());
			result = permissionCheck == PackageManager.PERMISSION_GRANTED;
		}
		return result;
	}

	/**
	 * 获取手机设备相关的信息(设备id,mac地址)
	 *
	 * @param context
	 */
	public static String getDeviceInfoJson(Context context) {
		String macString = null;
		String deviceId = null;
		JSONObject json = null;
		try {
			json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The device id is read only when READ_PHONE_STATE is granted, and a SecurityException
			// still leaves it null.
			if (hasPermission(context, permission.READ_PHONE_STATE)) {
				try {
					deviceId = tm.getDeviceId();
				} catch (SecurityException e) {
					deviceId = null;
				}
			}

			FileReader fstream = null;
			try {
				// Reads the wlan0 address and falls back to eth0. If eth0 is missing too, the
				// mac stays null.
				fstream = new FileReader("/sys/class/net/wlan0/address");
			} catch (FileNotFoundException fnfe) {
				try {
					fstream = new FileReader("/sys/class/net/eth0/address");
				} catch (FileNotFoundException e) {
					fstream = null;
				}
			}
			if (fstream != null) {
				BufferedReader in = null;
				try {
					in = new BufferedReader(fstream, 1024);
					// Only the first line is read; a read error leaves the mac null.
					macString = in.readLine();
				} catch (IOException e) {
					// 读取失败时mac为空
				} finally {
					// The file reader is closed first and then the BufferedReader that wraps it.
					if (fstream != null) {
						try {
							fstream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// JSONObject.put with a null value leaves "mac" out of the object.
			json.put("mac", macString);

			//对于设备号，传入设备标识
			if (TextUtils.isEmpty(deviceId)) {
				// The device id falls back first to the mac address and then to the secure
				// android_id setting.
				deviceId = macString;
			}
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = Settings.Secure.getString(
						context.getContentResolver(), "android_id");
			}

			json.put("device_id", deviceId);

			// Any exception while building the JSON makes the method return null rather than a
			// string.
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


}
