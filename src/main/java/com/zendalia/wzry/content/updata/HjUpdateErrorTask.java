/*
 * Builds the request that HjAppUpdateErrorProcessor sends: a GET to one of two endpoints, chosen
 * by the boolean given at construction, with CommonInfoProducer's shared parameters added to the
 * URL.
 */
package com.zendalia.wzry.content.updata;

import android.content.Context;

import com.zendalia.wzry.framework.base.LaunchMode;
import com.zendalia.wzry.framework.base.ReqType;
import com.zendalia.wzry.framework.base.net.NetTask;
import com.zendalia.wzry.framework.base.utils.CommonInfoProducer;
import com.zendalia.wzry.utils.ApiUrls;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.logging.Logger;

public class HjUpdateErrorTask extends NetTask {
	private static final String TASK_NAME = "HjUpdateErrorTask";
	private Context mContext = null;
	Logger logger = Logger.getLogger(TASK_NAME);
	private boolean mIsUpdate;

	public HjUpdateErrorTask(Context pContext, boolean pIsUpdate) {
		super(pContext, pIsUpdate);
		// Keeps only the application context, so an Activity passed in is not held by the task.
		mContext = pContext.getApplicationContext();
		this.mIsUpdate = pIsUpdate;
	}

	@Override
	public LaunchMode getLaunchMode() {
		return LaunchMode.addnew;
	}

	/**
	 * true selects updateErrorUrl and false selects updateErrorAltUrl; both get the same common
	 * parameters.
	 */
	@Override
	protected String getURL() {
		return mIsUpdate ? CommonInfoProducer.getInstance(mContext).buildUrlParams(
				ApiUrls.updateErrorUrl) : CommonInfoProducer.getInstance(mContext)
				.buildUrlParams(ApiUrls.updateErrorAltUrl);
	}

	@Override
	protected void onAddHeaders(HttpURLConnection pTmpConnection) {
		// Declares a form-encoded content type, but getEntity writes nothing, so the parameters
		// travel only in the URL.
		pTmpConnection.addRequestProperty("Content-type",
				"application/x-www-form-urlencoded");
	}

	@Override
	protected void getEntity(OutputStream pOutStream) {
	}

	@Override
	protected ReqType getReqType() {
		return ReqType.Get;
	}

	@Override
	public String getName() {
		return TASK_NAME;
	}

}
