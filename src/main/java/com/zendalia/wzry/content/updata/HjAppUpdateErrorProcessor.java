/*
 * Sends a request through HjUpdateErrorTask and only logs the outcome; nothing is returned to
 * callers. The boolean given to the constructor reaches the task, which uses it to pick between
 * two endpoints and also passes it to NetTask.
 */
package com.zendalia.wzry.content.updata;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.base.net.NetTask;
import com.zendalia.wzry.framework.base.net.NetTaskProcessor;

public class HjAppUpdateErrorProcessor extends NetTaskProcessor {

	private Context mContext;
	private boolean mIsUpdate = false;

	public HjAppUpdateErrorProcessor(Context pContext, boolean pIsUpdate) {
		mContext = pContext;
		this.mIsUpdate = pIsUpdate;
	}

	@Override
	protected NetTask createTask() {
		return new HjUpdateErrorTask(mContext, mIsUpdate);
	}

	@Override
	public void process() {
		super.process();
	}

	@Override
	public void finish(int pRequestCode, String pResult) {
		// A null or empty body is logged as empty data, not treated as an error.
		if (!TextUtils.isEmpty(pResult)) {
			Logger2.log("发送统计成功  = " + pResult);
		} else {
			Logger2.log("数据为空 = " + pResult);
		}

	}

	@Override
	public void onError(int pRequestCode, String pErrorInfo) {
		if (!TextUtils.isEmpty(pErrorInfo)) {
			Logger2.log("request error + RequestCode = " + pRequestCode
					+ ",errorInfo = " + pErrorInfo);
		}
	}

}
