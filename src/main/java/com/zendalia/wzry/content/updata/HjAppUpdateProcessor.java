/*
 * Runs an update-check request and turns the raw result into one of three listener callbacks. The
 * type string only goes into the net task; the two constants are the values HjAppUpdateChecker
 * passes in.
 */
package com.zendalia.wzry.content.updata;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.base.net.NetTask;
import com.zendalia.wzry.framework.base.net.NetTaskProcessor;

public class HjAppUpdateProcessor extends NetTaskProcessor {

	public static final String UPDATE_TYPE_AUTO = "auto";
	public static final String UPDATE_TYPE_MANU = "manu";

	private String mUpdateType;
	private IHjAppUpdateListener mListener;

	public HjAppUpdateProcessor(String pUpdateType,
			IHjAppUpdateListener pListener) {
		this.mUpdateType = pUpdateType;
		mListener = pListener;
	}

	@Override
	protected NetTask createTask() {
		return new HjAppUpdateNetTask(MyApplication.getMyContext(), mUpdateType);
	}

	/**
	 * {"has_new_version":1,...} calls onHigherVersion, and 0 or an absent key calls
	 * onNoHigherVersion. A null or empty body parses to null and is reported as netError. With no
	 * listener the result is ignored.
	 */
	@Override
	public void finish(int pRequestCode, String pResult) {
		if (mListener != null) {
			Gson gson = new Gson();
			HjAppUpdateInfo info = gson.fromJson(pResult, HjAppUpdateInfo.class);
			if (info != null) {
				if (info.getHas_new_version() == 1) {
					mListener.onHigherVersion(info);
				} else {
					mListener.onNoHigherVersion();
				}
			} else {
				mListener.netError();
			}
		}
	}


	@Override
	public void onError(int pRequestCode, String pErrorInfo) {
		if (mListener != null) {
			mListener.netError();
		}
	}

}
