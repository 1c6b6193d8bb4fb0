package com.zendalia.ssp.base.device;

import android.util.Log;

import com.zendalia.ssp.base.core.common.ConstantPool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 日志输出，标签为 SSP_SDK。level 为 0 时不输出；数值越大输出越多：
 * 1 error，2 warn，3 info，4 debug，5 verbose。
 */
public final class Logger2 {

	/**
	 * 0 keeps the SDK silent until setLevel is called. volatile makes a change visible to logging
	 * on other threads.
	 */
	private static volatile int level = 0;

	private Logger2() {
	}

	public static void setLevel(int newLevel) {
		level = newLevel;
	}

	public static void verbose(Object msg) {
		if (level >= 5) {
			Log.v(ConstantPool.SDK_TAG, toText(msg));
		}
	}

	public static void debug(Object msg) {
		if (level >= 4) {
			Log.d(ConstantPool.SDK_TAG, toText(msg));
		}
	}

	public static void info(Object msg) {
		if (level >= 3) {
			Log.i(ConstantPool.SDK_TAG, toText(msg));
		}
	}

	public static void warn(Object msg) {
		if (level >= 2) {
			Log.w(ConstantPool.SDK_TAG, toText(msg));
		}
	}

	public static void error(Object msg) {
		if (level >= 1) {
			Log.e(ConstantPool.SDK_TAG, toText(msg));
		}
	}

	public static String getStackTraceString(Throwable tr) {
		return Log.getStackTraceString(tr);
	}

	/**
	 * 毫秒时间转为 "yyyy-MM-dd HH:mm:ss.SSS"
	 */
	public static String formatTime(long millis) {
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe. The
		// device's default time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(millis));
	}

	// 异常打印完整堆栈，其他对象取其字符串
	private static String toText(Object msg) {
		// A null message prints as "null".
		if (msg instanceof Throwable) {
			return getStackTraceString((Throwable) msg);
		}
		return String.valueOf(msg);
	}
}
