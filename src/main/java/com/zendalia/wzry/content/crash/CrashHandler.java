/*
 * Catches every uncaught exception in the process. It adds the device model, OS release and build
 * fingerprint to the stack trace and writes the result to a file under the app's files directory.
 * It also logs the report or sends it to the analytics agent, then exits the app. On the next
 * start, sendStoredCrash reads each saved file, deletes it and uploads it through CrashProcessor.
 * A per-day count is stored in preferences and reset to 10 when the day changes. init must run
 * first, because both paths take the log directory from context.
 */
package com.zendalia.wzry.content.crash;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;

import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.utils.AppConfig;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Date;

/**
 * 管理全局的崩溃、异常捕捉
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "HjExceptionHandler---->";
	/**
	 * Public and static, so getInstance and direct field access both reach this one object.
	 */
	public static CrashHandler INSTANCE = new CrashHandler();
	private Context context;

	/** 私有化构造方法，保证外部不能够直接通过new来创建实例 */
	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Replaces the process-wide default handler. Any earlier handler is not kept.
	 */
	public void init(Context ctx) {
		context = ctx;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread t, Throwable ex) {
		// Get exception stack dump as string
		String exceptionStr = "";
		// If formatting fails, exceptionStr stays empty and that empty string is still saved and
		// reported.
		try {

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);

			StackTraceElement[] arr = ex.getStackTrace();

			int basics = arr.length;
			// The array has three slots more than the original trace, for the three device
			// entries.
			StackTraceElement[] newArr = new StackTraceElement[basics + 3];
			System.arraycopy(arr, 0, newArr, 0, basics);

			// Device data is carried as fake frames so it prints with the trace. For example, this
			// one prints as Android.MODEL(model:1); the two with line -1 print without a line
			// number.
			StackTraceElement elem = new StackTraceElement("Android", "MODEL",
					Build.MODEL, 1);
			newArr[basics] = elem;
			elem = new StackTraceElement("Android", "VERSION",
					Build.VERSION.RELEASE, -1);
			newArr[basics + 1] = elem;
			elem = new StackTraceElement("Android", "FINGERPRINT",
					Build.FINGERPRINT, -1);
			newArr[basics + 2] = elem;

			ex.setStackTrace(newArr);
			ex.printStackTrace(pw);

			exceptionStr = sw.toString();
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 设置当天存储的崩溃次数，与当前时间和最大比较
		int max_request_oneday = SpUtils.getInt(
				"hj_Strategy_Statistics_time_setting_max_request_oneday", 0);
		Date nowTime = new Date(System.currentTimeMillis());
		// "isday" holds the millisecond time of the last report. A missing value reads as 0, which
		// is never the same day as now.
		Date setTime = new Date(SpUtils.getLong("isday", 0L));
		// The count resets to 10 when the last report was on another day or the count is used up.
		// For example, a count of 3 from yesterday becomes 10.
		if (!CommonUtils.isSameDay(nowTime, setTime) || max_request_oneday <= 0) {
			// 默认设置为10
			SpUtils.putInt("hj_Strategy_Statistics_time_setting_max_request_oneday", 10);
			sendErrorReport(exceptionStr, 10);
		} else {
			sendErrorReport(exceptionStr, max_request_oneday);
		}

		AppManager.getInstance().exitApp(context);
	}

	/**
	 * 上报崩溃日志
	 * 
	 * @param error_msg
	 *            异常堆栈信息
	 */
	private void sendErrorReport(String error_msg, int max_request_oneday) {
		// Saved in form-field style; CrashTask later posts it unchanged.
		String errObject = "error_message=" + error_msg;
		// 配置关闭上报错误日志时不上传内容
		try {
			// Defaults to reporting. When reporting is switched off, an empty file is still
			// written.
			if (!SpUtils.getBoolean("hj_Strategy_Statistics_time_setting_report_error_log", true)) {
				errObject = "";
			}
			// 存下，下次启动时由CrashProcessor上报
			writeLogFile(errObject, getCrashLogDir());

			// With AppConfig.enabled the report only goes to the local log; otherwise it goes to
			// the analytics agent.
			if (AppConfig.enabled) {
				Logger2.log("崩溃日志 = " + errObject);
			} else {
				MobclickAgent.reportError(context, errObject);
			}
			// Marks today as the report day, for the check in uncaughtException.
			SpUtils.putLong("isday", System.currentTimeMillis());
			// 退出
			AppManager.getInstance().exitApp(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 启动时上报上次崩溃存下的日志（apkCrashUrl），读出即删除，只报一次
	 */
	public void sendStoredCrash() {
		// listFiles returns null when the directory does not exist, for example when nothing has
		// crashed yet.
		File[] logs = new File(getCrashLogDir()).listFiles();
		if (logs == null) {
			return;
		}
		// This read defaults to 10, while the handler's read defaults to 0.
		int max_request_oneday = SpUtils.getInt(
				"hj_Strategy_Statistics_time_setting_max_request_oneday", 10);
		for (File log : logs) {
			try {
				// Reads the whole file. The int cast assumes the log is smaller than 2 GB.
				byte[] data = new byte[(int) log.length()];
				DataInputStream in = new DataInputStream(new FileInputStream(log));
				in.readFully(data);
				in.close();
				// The file is deleted before the upload starts, so each log is sent at most once
				// and is lost if the upload fails.
				log.delete();
				// trim drops the newline that writeLogFile adds after the text.
				new CrashProcessor(context, max_request_oneday, new String(data, "UTF-8").trim()).process();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Internal app storage, so no storage permission is involved.
	 */
	private String getCrashLogDir() {
		return context.getFilesDir() + "/crash";
	}

	/**
	 * 重设剩余请求次数
	 */
	private void resetRequestCount(int max_request_oneday) {
		SpUtils.putInt("hj_Strategy_Statistics_time_setting_max_request_oneday", max_request_oneday - 1);
	}

	private void writeLogFile(String exceptionStr, String location) {

		// Create directory if it doesn't exist
		File dir = new File(location);
		if (!dir.exists())
			dir.mkdirs();
		// Write the stacktrace to disk
		String timeStamp = DateFormat.format("yyyyMMdd_kkmmss",
				System.currentTimeMillis()).toString();
		String path = location + "/hjexception_" + timeStamp + ".log";
		try {
			FileOutputStream fos = new FileOutputStream(path);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
			BufferedWriter bw = new BufferedWriter(outputStreamWriter);
			bw.write(exceptionStr);
			bw.newLine();
			// Closing the BufferedWriter flushes the text and closes the writer and file stream
			// under it.
			bw.close();
			outputStreamWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
