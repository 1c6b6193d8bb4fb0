/*
 * Sends the activation request through ActiveTask. It runs the request only while ActiveStore
 * reports that no activation has been recorded. On a successful response it records the activation
 * in the store, with the server time converted to milliseconds. Any other response is only logged,
 * so a later run can try again.
 */
package com.zendalia.wzry.content.active;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.base.Task;
import com.zendalia.wzry.framework.base.net.NetTask;
import com.zendalia.wzry.framework.base.net.NetTaskProcessor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活处理的task
 * 
 * 
 */
public class ActiveProcessor extends NetTaskProcessor {
	private ActiveStore activeStore;
	private Context context = null;

	/**
	 * The store is used both to decide whether to run and to record the result. It must be
	 * non-null, because canRunTask calls it directly.
	 */
	public ActiveProcessor(Context context, ActiveStore activeStore) {
		this.context = context;
		this.activeStore = activeStore;
	}

	@Override
	protected NetTask createTask() {
		return newTask();
	}

	/**
	 * Kept separate from createTask so a subclass can supply a different task.
	 */
	protected NetTask newTask() {
		return new ActiveTask(context);
	}

	@Override
	protected boolean canProcess(NetTask task) {
		return canRunTask(task);
	}

	@Override
	public void finish(int what, String result) {
		handleResponse(what, result);
	}

	@Override
	public void onError(int what, String strError) {
		// Errors are only logged and the store is not changed, so the activation flag stays clear.
		Logger2.logError("onErrorReceived. StatusCode = " + what + ";errorInfo = " + strError);
	}

	/**
	 * Activation is recorded only when the body parses and error_code is present and equals 0.
	 * Every other case falls to one of the two error logs.
	 */
	public void handleResponse(int what, String result) {
		 if (result != null && !TextUtils.isEmpty(result)) {
			HjResponseInfo info = new HjResponseInfo();
			boolean hasErrorCode = false;
			try {
				JSONObject jsonObject = new JSONObject(result);
				// If either field is missing, the exception leaves the remaining defaults at 0; a
				// missing error_code is not counted as success.
				info.setError_code(jsonObject.getInt("error_code"));
				hasErrorCode = true;

				// If time is missing after error_code has parsed, hasErrorCode is already true and
				// time stays 0, so activation is recorded with time 0.
				info.setTime(jsonObject.getLong("time"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			 // A body that fails to parse or lacks error_code does not mark activation.
			 if (hasErrorCode && info.getError_code() == 0) {
				 Logger2.info("record ActiveFlag, response==" + result);
				if (activeStore != null) {
					Logger2.info("info.getStime() =======" + info.getTime());
					// The server sends seconds and the store keeps milliseconds; for example,
					// 1700000000 becomes 1700000000000.
					activeStore.markActive(info.getTime()*1000);//本地统一毫秒
				}
			} else {
				Logger2.logError("not really active!!!maybe network respond error!!!");
			 }
		} else {
			 Logger2.logError("not really active!!!maybe network respond error!!!");
		 }
	 }
	/**
	 * 是否允许当前请求
	 * 已经处理，不允许重复激活
	 * @param task
	 * @return
	 */
	protected boolean canRunTask(NetTask task) {
		// Whether the task may run is decided only by ActiveStore.isAvailable, which is false once
		// activation has been recorded.
		super.canProcess(task);
		return activeStore.isAvailable();
	}
}
