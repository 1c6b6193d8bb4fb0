/*
 * Keeps the one-time activation flag and its time in a private SharedPreferences file. isAvailable
 * is true until markActive has been called; after that ActiveProcessor stops sending the request.
 */
package com.zendalia.wzry.content.active;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendalia.wzry.framework.base.net.Cancellable;
import com.zendalia.wzry.utils.ConfigKeys;

/**
 * 保存激活初始时间
 * 
 */
public class ActiveStore implements Cancellable {
	private Context context;
	// 保存是否激活的标志位
	private static final String PREFS_NAME = "hj_settings";
	private static final String KEY_ACTIVE_FLAG = ConfigKeys.strategyActive;

	private SharedPreferences prefs = null;

	public ActiveStore(Context context) {
		// Holding the application context means the store does not keep an Activity alive.
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private boolean isActivated() {
		return prefs.getBoolean(KEY_ACTIVE_FLAG, false);
	}

	/**
	 * Expects milliseconds. apply writes to disk asynchronously, but the in-memory values change
	 * at once, so isAvailable turns false right away.
	 */
	void markActive(long stime) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_ACTIVE_FLAG, true);
		editor.putLong(ConfigKeys.wankaActiveStime, stime);
		editor.apply();
	}
	/**
	 * Returns 0 when activation has never been recorded.
	 */
	public long getActiveTime(){
		return prefs.getLong(ConfigKeys.wankaActiveStime, 0);
	}

	@Override
	public boolean isAvailable() {
		return !isActivated();
	}
}
