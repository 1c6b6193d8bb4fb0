/*
 * Sends an install report for one package as a signed JSON POST, allowed only when the report
 * database holds state 2 for that package. getURL fetches the endpoint with common parameters and
 * keeps the first returned element in time, which transformToJson feeds into the signed parameter
 * string. time starts as null, so getURL must run before getEntity. The body carries the package
 * name as reportData plus its signature.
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

public class HjReportInstallTask extends AbstractNetTask {

	public static final String TAG = HjReportInstallTask.class.getSimpleName();
	public Context mContext;
	public String mPackageName;
	public IHjReportSuccessListener mListener;
	public String time;

	public HjReportInstallTask(Context context, String packageName, IHjReportSuccessListener listener) {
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
					.appendCommonParameter(HjNetworkUrlSettings.INSTALL);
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
		return HjReportInstallTask.class.getSimpleName();
	}

	@Override
	public boolean preExecute() {
		boolean type = false;
		if (mContext != null && mPackageName != null) {
			// Here the base check runs first and the database is queried only when it passes, the
			// reverse of the download-success task's order.
			if (super.preExecute()) {
				String query = ReportDBManager.getInstance(mContext).query(mPackageName);
				// Example: a stored "1", the state the download-start parser writes, fails here,
				// as does null for an unknown package; only "2" lets the request go.
				if ("2".equals(query)) {
					type = true;
				}
			}
		}
		// One flag carries every outcome, so a missing context, a null package, a failed base
		// check and a wrong state all produce the same failure message.
		if (!type && mListener != null) {
			// The failure is reported only when a listener is set.
			mListener.onFaild(-1, "not fonud this packageName");
		}
		return type;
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
					.buildSortParams(HjNetworkUrlSettings.INSTALL, time);
			object.put("reportData", mPackageName);
			// The signed input is the same package name sent as reportData, so the two must change
			// together.
			object.put("sign", SdkUtils.getResult(mContext, SdkUtils.buildSign(mPackageName, data)));
			return object.toString();
		} catch (Exception e) {
			// Any failure while building the body returns null, and getEntity then sends an empty
			// body.
			e.printStackTrace();
		}
		return null;
	}
}
