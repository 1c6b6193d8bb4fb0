/*
 * Filters, formats and sends error reports, and caches the ones that fail. report keeps only codes
 * in (-1280, 0], drops messages that contain any ignored substring, builds a JSON object and
 * starts an ErrorReportTask. The server's reply to each report reaches handleSwitchConfig and sets
 * the on/off switch and the ignore list; both are saved in shared preferences and reloaded by the
 * constructor. Failed payloads go to the error_cache table. reportCachedErrors drains that table
 * at most once every 30 minutes, and reportInstallFailed sends install failures at most once every
 * 24 hours.
 */
package com.zendalia.ssp.base.core.errorreport;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.db.DbManager;
import com.zendalia.ssp.base.core.download.db.DownloadDao;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.Logger2;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 错误上报类	，负责结构处理上报，开关控制和错误上报信息的过滤
 * 
 *
 */
public final class ErrorReporter {
	private static ErrorReporter instance = null;
	private DbManager dbManager;
	// 上报开关
	static boolean reportEnabled = true;
	// 忽略的错误信息，包含其中任一内容的错误不上报
	private volatile Set<String> ignoredMessages = new HashSet<String>();

	private ErrorReporter() {
		// Defaults to enabled when no switch value has been saved yet.
		this.reportEnabled = AppContext2.getSharedPreferences().getBoolean("error_msg_switch", true);
		dbManager = DbManager.getInstance();
		try {
			String ignoredStr = AppContext2.getSharedPreferences().getString(
					"error_msg_data", "");
			// If the saved list is empty, or is not a valid JSON array, the ignore set stays
			// empty.
			if (!TextUtils.isEmpty(ignoredStr)) {
				loadIgnoredMessages(new JSONArray(ignoredStr));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static synchronized ErrorReporter getInstance() {
		if (instance == null) {
			instance = new ErrorReporter();
		}
		return instance;
	}

	/**
	 * 错误上报，errorInfo 为空时使用空的错误信息
	 */
	public void report(ErrorInfo errorInfo, int errorCode, String errorMsg) {
		if (errorInfo == null) {
			Logger2.warn("errorInfo == null");
			errorInfo = new ErrorInfo();
		}
		// 只上报 (-1280, 0] 范围内的错误码
		if (errorCode <= 0 && errorCode > -1280) {
			errorInfo.errorCode = errorCode;
			errorInfo.errorMsg = errorMsg;
			String jsonStr = buildJson(errorInfo);

			// buildJson returns null when the message matches an ignored substring, so that report
			// is neither sent nor cached.
			if (TextUtils.isEmpty(jsonStr)) {
				Logger2.debug("Json为空，没有错误信息上报，任务中断");
				return;
			}
			new ErrorReportTask(jsonStr).execute();
		}
	}

	/**
	 * json构造
	 * 
	 * @return
	 */
	private String buildJson(ErrorInfo info) {
		// errorMsg must be non-null whenever the ignore set has entries, because contains is
		// called on it.
		for (String ignoredMessage : ignoredMessages) {
			if (info.errorMsg.contains(ignoredMessage)) {
				Logger2.warn("不发送本次错误信息 信息如下:");
				Logger2.warn("错误码：" + info.errorCode);
				Logger2.warn("错误信息：" + info.errorMsg);
				return null;
			}
		}
		JSONStringer stringer = new JSONStringer();
		try {
			stringer.object()
					.key("response_id").value(info.responseId)
					.key("create_time")
					.value(Logger2.formatTime(System.currentTimeMillis()))
					.key("request_time").value(info.requestTime)
					.key("return_time").value(info.returnTime)
					.key("connect_type").value(SspDeviceUtils.getNetworkTypeDetail())
					.key("appId").value(info.appId)
					.key("ad_slot_id").value(info.adSlotId)
					.key("ad_type").value(info.adType).key("ero_code")
					.value(info.errorCode).key("ero_msg").value(info.errorMsg)
					.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
			// If JSONStringer fails, the exception text is returned, and report sends that text as
			// the payload.
			return e.toString();
		}
		return stringer.toString();
	}

	/**
	 * 错误上报相关配置
	 * 
	 * @param content
	 */
	final void handleSwitchConfig(String content) {
		JSONObject root;
		try {
			root = new JSONObject(content);
			// The switch is on only when the value is exactly "1". A missing key throws, and the
			// catch below leaves both the switch and the ignore list unchanged.
			boolean isReportOpen = "1".equals(root.getString(ConstantPool.SWITCH_KEY));
			if (reportEnabled != isReportOpen) {

				reportEnabled = isReportOpen;
				AppContext2
						.getSharedPreferences()
						.edit()
						.putBoolean("error_msg_switch",
								reportEnabled).commit();
			}

			// A missing emgSwich array throws after the switch has already been applied, so only
			// the ignore list keeps its old contents.
			JSONArray jsonArray = root.getJSONArray("emgSwich");
			AppContext2.getSharedPreferences().edit()
					.putString("error_msg_data", jsonArray.toString())
					.commit();
			loadIgnoredMessages(jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载配置文件中下发的忽略信息
	 * 
	 * @param jsonArray
	 */
	private void loadIgnoredMessages(JSONArray jsonArray) {
		// The set is cleared first, so an empty array from the server removes every filter. An
		// unreadable element stops loading at that index, and earlier entries are kept.
		ignoredMessages.clear();
		if (jsonArray != null && jsonArray.length() > 0) {
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					ignoredMessages.add(jsonArray.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * 读取数据库中的错误信息并删除
	 * 
	 * @return
	 */
	private synchronized Set<String> loadCachedErrors() {
		Set<String> errors = new HashSet<String>();
		Cursor cursor = null;
		SQLiteDatabase database = null;
		try {
			database = dbManager.openDatabase();
			cursor = database.query("error_cache", new String[] {
					"_id", "error_msg" }, null,
					null, null, null, null);

			// Payloads go into a Set, so identical cached rows are sent only once.
			if (cursor.moveToFirst()) {// 游标指向第一条数据
				while (!cursor.isAfterLast()) {
					String error = cursor.getString(cursor
							.getColumnIndex("error_msg"));
					errors.add(error);
					cursor.moveToNext();
				}
			}
			// Rows are deleted right after reading, even before sending; the tasks store them
			// again in onNetworkError.
			database.delete("error_cache", null, null);// 删除所有数据
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			SspDeviceUtils.closeQuietly(cursor);
			dbManager.closeDatabase();
		}
		return errors;
	}

	/**
	 * 保存错误信息，用于重复上报
	 * 
	 * @param errorJson
	 */
	final void saveError(String errorJson) {
		// The database is opened outside the DbManager.class lock; the closeDatabase in finally
		// balances this open.
		SQLiteDatabase database = dbManager.openDatabase();
		synchronized (DbManager.class) {
			try {
				ContentValues values = new ContentValues();
				values.put("error_msg", errorJson);
				database.insert("error_cache", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbManager.closeDatabase();
			}
		}
	}

	/**
	 * 上报缓存的错误信息
	 */
	public synchronized void reportCachedErrors() {
		// 无网络则不上报
		if (SspDeviceUtils.getNetworkTypeDetail() == -1) {
			return;
		}
		// 判断两次发送之间时间间隔是否大于30分钟
		if (!AppContext2.isIntervalExpired(
				"lastPostEro",
				1800000L)) {
			Logger2.info("距离上次发送错误缓存的时间不足30分钟");
			return;
		}

		// 获取本地缓存的错误信息
		Set<String> cachedErrors = ErrorReporter.getInstance()
				.loadCachedErrors();
		// 没有缓存则停止
		if (cachedErrors.isEmpty()) {
			Logger2.info("没有错误缓存！");
			return;
		}

		// 保存本次发送时间到sp 间隔30分钟
		AppContext2.getSharedPreferences().edit()
				.putLong("lastPostEro", System.currentTimeMillis())
				.commit();

		// Each payload is sent as its own task; one that fails again is written back to
		// error_cache by the task's callbacks and waits for the next round.
		for (String cachedError : cachedErrors) {
			new ErrorReportTask(cachedError).execute();
		}
	}

	public synchronized void reportInstallFailed() {
		// 无网络则不上报
		if (SspDeviceUtils.getNetworkTypeDetail() == -1) {
			return;
		}
		// 距离上次发送安装失败信息时间间隔不足24小时
		if (!AppContext2.isIntervalExpired(
				"report_install_failed_last_time",
				86400000L)) {
			Logger2.info("距离上次发送不足24小时");
			return;
		}
		// 安装失败的信息
		String listJson = DownloadDao
				.getInstance(AppContext2.getContext()).popInstallFailures();
		if (TextUtils.isEmpty(listJson)) {
			Logger2.debug("没有安装错误信息上报,任务中断");
			return;
		}
		new ErrorReportTask(listJson).execute();
		// The time is stored as soon as the task is started, before its result is known; a failed
		// send is still cached by the task and retried through reportCachedErrors.
		AppContext2
				.getSharedPreferences()
				.edit()
				.putLong("report_install_failed_last_time",
						System.currentTimeMillis()).commit();
	}

}
