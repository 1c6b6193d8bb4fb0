/*
 * Wraps android.util.Log with a level gate and a prefix naming the calling method and line. The
 * static block picks the level once, when the class loads. Each d, i, w, v and e method compares
 * that level with its own, and passes accepted messages through createLog; creatThrowableInfo
 * first turns a throwable into text.
 */
package com.zendalia.base.utils;

import android.util.Log;

public class LogUtils {

	public static final String TAG = "LogUtils";
	/**
	 * 控制日志的输出级别的属性名
	 */
	public final static String LOG_LEVEL = "logLevel";

	/**
	 * 日志打印的格式: [tag.方法名(L:行号)]消息，主要用于日志定位
	 */
	public static final String TEMPLATE1 = "[%s.%s(L:%d)]%s";

	public static final String DEBUG_INFO = "debugInfo";

	/**
	 * 日志文件名称的格式: 按照日期
	 */
	public static final String LOG_FILE_NAME_PATTERN = "yyyy-MM-dd";

	/**
	 * Declaration order sets the ordering used by compareTo, from NONE up to VERBOSE, so a higher
	 * configured level lets more messages through.
	 */
	public static enum Levle {
		/**
		 * 0:不打印任何日志
		 */
		NONE("LEVEL_NONE"),
		/**
		 * 1:定义输出异常的级别
		 */
		ERROR("LEVEL_ERROR"),
		/**
		 * 2:各个模块输出警告逻辑信息的级别
		 */
		WARN("LEVEL_WARN"),
		/**
		 * 3:关键信息或模块状态信息的打印级别
		 */
		INFO("LEVEL_INFO"),
		/**
		 * 4:开发人员打印调试信息的级别
		 */
		DEBUG("LEVEL_DEBUG"),
		/**
		 * 5:开发人员打印详细信息的级别
		 */
		VERBOSE("LEVEL_VERBOSE");

		public final String name;

		Levle(String name) {
			this.name = name;
		}

		/**
		 * .通过名称获得日志级别
		 * 
		 * @param name
		 * @return
		 */
		public static Levle getInstanceByName(String name) {
			// Compares against the LEVEL_ strings held in name, not the constant names, and
			// returns null when nothing matches.
			Levle result = null;
			for (Levle level : Levle.values()) {
				if (level.getName().equals(name)) {
					result = level;
				}
			}
			return result;
		}

		public String getName() {
			return this.name;
		}
	}


	public static boolean isDebug = true;

	public static Levle mLogLevel;


	static {
		try {
			// isDebug is declared above this block, so its value true is already set here and the
			// level becomes VERBOSE; otherwise the logLevel key from the properties file decides,
			// with NONE as the default.
			if (!isDebug) {
				mLogLevel = Levle.NONE;
				String value = FileUtils.readProperties(LOG_LEVEL, Levle.NONE.getName());
				mLogLevel = Levle.getInstanceByName(value);
			} else {
				mLogLevel = Levle.VERBOSE;
			}
		} catch (Exception e) {
			mLogLevel = Levle.NONE;
			e.printStackTrace();
		}
	}

	/**
	 * 描述：按模板生成带调用位置的日志
	 */
	public synchronized static String createLog(Levle type, StackTraceElement[] trace, String tag, String msg) {
		String str = String.format(TEMPLATE1, tag, trace[1].getMethodName(), trace[1].getLineNumber(), msg);
		return str;
	}

	/**
	 * 描述：创建异常信息
	 */
	public static String creatThrowableInfo(Throwable t) {
		StringBuffer sb = new StringBuffer();
		for (StackTraceElement traceElement : t.getStackTrace()) {
			sb.append(traceElement.toString() + "\n");
		}
		sb.append("\ncauseBy:" + t.getMessage() + "\n");
		Throwable cause = t.getCause();
		// Only the first cause's frames are added, not its message.
		if (cause != null) {
			for (StackTraceElement traceElement : cause.getStackTrace()) {
				sb.append(traceElement.toString() + "\n");
			}
		}
		String msg = sb.toString();
		return msg;
	}

	public static void d(String tag, String msg) {
		// With mLogLevel at WARN this check fails and nothing is formatted, while e and w still
		// print.
		if (mLogLevel.compareTo(Levle.DEBUG) >= 0) {
			msg = createLog(Levle.DEBUG, new Throwable().getStackTrace(), tag, msg);

			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (mLogLevel.compareTo(Levle.ERROR) >= 0) {
			msg = createLog(Levle.ERROR, new Throwable().getStackTrace(), tag, msg);
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, Throwable e) {
		if (mLogLevel.compareTo(Levle.ERROR) >= 0) {
			String msg = creatThrowableInfo(e);
			msg = createLog(Levle.ERROR, new Throwable().getStackTrace(), tag, msg);
			Log.e(TAG, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (mLogLevel.compareTo(Levle.INFO) >= 0) {
			msg = createLog(Levle.INFO, new Throwable().getStackTrace(), tag, msg);
			Log.i(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (mLogLevel.compareTo(Levle.VERBOSE) >= 0) {
			msg = createLog(Levle.VERBOSE, new Throwable().getStackTrace(), tag, msg);
			Log.v(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (mLogLevel.compareTo(Levle.WARN) >= 0) {
			msg = createLog(Levle.WARN, new Throwable().getStackTrace(), tag, msg);
			Log.w(tag, msg);
		}
	}

	public static void w(String tag, Throwable e) {
		if (mLogLevel.compareTo(Levle.WARN) >= 0) {
			String msg = creatThrowableInfo(e);
			msg = createLog(Levle.WARN, new Throwable().getStackTrace(), tag, msg);
			Log.w(tag, msg);
		}
	}

}
