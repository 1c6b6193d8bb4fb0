/*
 * Sends a download-success report for one package as a signed JSON POST, but only after the report
 * database shows the package in state 1. getURL fetches the endpoint with common parameters and
 * stores the first returned element in time, which transformToJson passes into the signed
 * parameter string. time starts as null, so getURL must precede getEntity. The body carries the
 * package name as reportData and a sign computed over that name and the parameters.
 */
package com.zendalia.rsdk.report.raw.inner;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.base.LaunchMode;
import com.zendalia.base.ReqType;
import com.zendalia.base.net.AbstractNetTask;
import com.zendalia.rsdk.report.database.ReportDBManager;
import com.zendalia.rsdk.report.raw.listener.IHjReportSuccessListener;
import com.zendalia.rsdk.sdkutils.HjNetworkUrlSettings;
import com.zendalia.rsdk.sdkutils.HjReportCommenInfoProducer;
import com.zendalia.rsdk.sdkutils.SdkUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class HjReportDownloadSuccessTask extends AbstractNetTask {

	public static final String TAG = "HjReportExposureTask";
	public Context mContext;
	public String mPackageName;
	public IHjReportSuccessListener mListener;
	public String time;

	public HjReportDownloadSuccessTask(Context context, String packageName,
			IHjReportSuccessListener listener) {
		super(context, false);
		this.mPackageName = packageName;
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	public void getEntity(OutputStream out) {
		String json = transformToJson();
		if (!TextUtils.isEmpty(json)) {
			try {
				out.write(json.getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public LaunchMode getLaunchMode() {
		return LaunchMode.addnew;
	}

	@Override
	public ReqType getReqType() {
		return ReqType.Post;
	}

	@Override
	public String getURL() {
		if (mContext != null) {
			String[] url = HjReportCommenInfoProducer.getInstance(mContext)
					.appendCommonParameter(HjNetworkUrlSettings.DOWNLOAD_SUCCESS);
			// The first element is kept for signing; the second is the URL actually requested.
			time = url[0];
			return url[1];
		}
		return "";
	}

	@Override
	public void onAddHeaders(HttpURLConnection connection) {
		connection.setRequestProperty("Content-Type", "application/json");
	}

	@Override
	public String getName() {
		return HjReportDownloadSuccessTask.class.getSimpleName();
	}

	@Override
	public boolean preExecute() {
		// The database is queried before super.preExecute, and because of && the base check only
		// runs when the stored value is "1".
		if (mContext != null && mPackageName != null) {
			String str = ReportDBManager.getInstance(mContext).query(
					mPackageName);
			// "1" is the state the download-start parser writes; any other value, including null
			// for an unknown package, blocks the request.
			if ("1".equals(str) && super.preExecute()) {
				return true;
			}
		}
		// The failure is reported only when a listener is set.
		if (mListener != null) {
			mListener.onFaild(-1, "not fonud this packageName");
		}
		return false;
	}

	/**
	 * --------------------------------------------------------- 发送的正文(post)
	 * 
	 * @return
	 */
	public String transformToJson() {
		try {
			JSONObject object = new JSONObject();
			String data = HjReportCommenInfoProducer.getInstance(mContext)
					.buildSortParams(HjNetworkUrlSettings.DOWNLOAD_SUCCESS, time);

			object.put("reportData", mPackageName);

			// The signed input is the same mPackageName placed in reportData, so the two must stay
			// in step.
			object.put("sign", SdkUtils.getResult(mContext, SdkUtils.buildSign(mPackageName, data)));
			return object.toString();
		} catch (Exception e) {
			// Catching Exception means any failure while building the body yields null, and
			// getEntity then writes nothing.
			e.printStackTrace();
		}
		return null;
	}
}
