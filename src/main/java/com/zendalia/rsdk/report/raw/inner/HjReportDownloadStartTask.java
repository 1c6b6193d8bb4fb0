/*
 * Sends a download-start report for the package in an HjDownloadBean as a signed JSON POST. getURL
 * builds the endpoint with common parameters and keeps the first returned element in time.
 * transformToJson then signs the package name together with the sorted parameters for that same
 * time, so getURL has to run before getEntity. Update and resume downloads are marked with extra
 * query flags. preExecute stops the request and hands the bean back to the listener when the
 * package name is empty.
 */
package com.zendalia.rsdk.report.raw.inner;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.base.LaunchMode;
import com.zendalia.base.ReqType;
import com.zendalia.base.net.AbstractNetTask;
import com.zendalia.rsdk.report.raw.bean.HjDownloadBean;
import com.zendalia.rsdk.report.raw.listener.IHjDownloadListener;
import com.zendalia.rsdk.sdkutils.HjNetworkUrlSettings;
import com.zendalia.rsdk.sdkutils.HjReportCommenInfoProducer;
import com.zendalia.rsdk.sdkutils.SdkUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HjReportDownloadStartTask extends AbstractNetTask {

	public IHjDownloadListener mHjDownloadListener;
	public HjDownloadBean mBean;
	/**
	 * Starts empty and is filled by getURL; if the body is built first, the signed parameter
	 * string uses the empty value.
	 */
	public String time = "";

	public HjReportDownloadStartTask(Context context, HjDownloadBean bean,
			IHjDownloadListener listener) {
		super(context, false);
		this.mBean = bean;
		this.mHjDownloadListener = listener;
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
					.appendCommonParameter(HjNetworkUrlSettings.DOWNLOAD_START);
			time = url[0];
			if (mBean.isUpdate()) {
				// Both flags can apply at once, giving a URL ending in &from_update=1&is_resume=1.
				url[1] = url[1] + "&from_update=1";
			}
			if (mBean.isResume()) {
				url[1] = url[1] + "&is_resume=1";
			}
			return url[1];
        }
		// Without a context no URL is produced and time keeps its empty default.
		return "";
	}

	@Override
	public void onAddHeaders(HttpURLConnection connection) {
		connection.setRequestProperty("Content-Type", "application/json");
	}

	@Override
	public String getName() {
		return HjReportDownloadStartTask.class.getSimpleName();
	}

	@Override
	public boolean preExecute() {
		// super.preExecute is consulted first; the package-name check only runs when it passes,
		// and either failure reaches the listener with the bean.
		if (super.preExecute() && !TextUtils.isEmpty(mBean.getPackageName())) {
			return true;
		} else {
			mHjDownloadListener.onFaild(-1, "not fonud this packageName", mBean);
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
					.buildSortParams(HjNetworkUrlSettings.DOWNLOAD_START, time);
			object.put("reportData", mBean.getPackageName());
			// The signed input is exactly the reportData value, so changing one without the other
			// makes them disagree.
			object.put("sign", SdkUtils.getResult(mContext, SdkUtils.buildSign(mBean.getPackageName(), data)));
			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
