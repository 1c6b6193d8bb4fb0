/*
 * Describes the update-check request: a GET to the check-update endpoint with the common
 * parameters appended, no extra headers and no body. HjAppUpdateProcessor creates it and parses
 * the response.
 */
package com.zendalia.wzry.content.updata;

import android.content.Context;

import com.zendalia.wzry.framework.base.LaunchMode;
import com.zendalia.wzry.framework.base.ReqType;
import com.zendalia.wzry.framework.base.net.NetTask;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.UrlUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;

public class HjAppUpdateNetTask extends NetTask {
	private final String TAG = "HjAppUpdateNetTask";

	public HjAppUpdateNetTask(Context pContext, String pUpdateType) {
		super(pContext, true);
		this.mContext = pContext;
		isHjRequest = true;
	}

	@Override
	protected String getURL() {
		return UrlUtil.appendCommonParams(ApiUrls.checkUpdateUrl);
	}

	@Override
	public LaunchMode getLaunchMode() {
		return LaunchMode.updateold;
	}

	@Override
	protected void onAddHeaders(HttpURLConnection pTmpConnection) {

	}

	/**
	 * Empty because a GET request sends no body.
	 */
	@Override
	protected void getEntity(OutputStream pOutStream) {
	}

	@Override
	protected ReqType getReqType() {
		return ReqType.Get;
	}

	@Override
	public String getName() {
		return TAG;
	}

}
