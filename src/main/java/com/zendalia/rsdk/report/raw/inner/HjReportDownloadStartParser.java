/*
 * Turns a successful download-start reply into a DownloadBean and records the package in the
 * report database with state 1, together with the APK URL from the reply. Returns null when the
 * JSON cannot be read.
 */
package com.zendalia.rsdk.report.raw.inner;

import android.content.Context;

import com.zendalia.rsdk.report.database.ReportDBManager;
import com.zendalia.rsdk.report.raw.bean.DownloadBean;
import com.zendalia.rsdk.report.raw.bean.ReportBean;

import org.json.JSONException;
import org.json.JSONObject;

public class HjReportDownloadStartParser extends AbstractHjRawReportParser<DownloadBean> {

	public static final String TAG = "HjReportExposureParser";
	public String mUrl;

	@Override
	public DownloadBean parseSuccessResponse(Context context, String result) {
		try {
			DownloadBean bean = new DownloadBean();
			JSONObject object = new JSONObject(result);
			JSONObject contentObj = object.optJSONObject("content");
			JSONObject infoObj = contentObj.optJSONObject("info");
			// The URL is kept in a field as well as in the bean, because the database record below
			// stores it too.
			mUrl = infoObj.optString("apkUrl");
			bean.setApkUrl(mUrl);// 替换downloadurl
			bean.setApkMd5(infoObj.optString("apkMd5"));
			bean.setPackageName(infoObj.optString("package"));
			// versionCode and apkSize arrive as strings and are parsed to long; optString yields
			// an empty string for a missing key.
			bean.setVersionCode(Long.parseLong(infoObj.optString("versionCode")));
			bean.setApkSize(Long.parseLong(infoObj.optString("apkSize")));

			ReportBean rb = new ReportBean();
			rb.setPackageName(infoObj.optString("package"));
			// The stored state 1 is what HjReportDownloadSuccessTask.preExecute requires before it
			// will send its report.
			ReportDBManager.getInstance(context).add(rb, 1, mUrl);

			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
