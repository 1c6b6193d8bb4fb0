/*
 * Reads a successful detail-click response: stores content.reportType in preferences, records the
 * package's entry from content.reportData in HjReportClient.map, and returns 0, or -1 on malformed
 * JSON.
 */
package com.zendalia.rsdk.report.raw.inner;

import android.content.Context;

import com.zendalia.base.utils.LogUtils;
import com.zendalia.rsdk.report.HjReportClient;
import com.zendalia.rsdk.sdkutils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HjReportDetailClickParser extends AbstractHjRawReportParser<Integer> {

	public final static String TAG = "HjReportDetailClickParser";

	public String mPackageName ;

    public HjReportDetailClickParser(String packageName) {
		mPackageName = packageName ;
	}

	@Override
	public Integer parseSuccessResponse(Context context, String content) {

		try {
			JSONObject json = new JSONObject(content);
			JSONObject downloadInfo = json.optJSONObject("content");
			// Only JSONException is caught, so a missing content or reportData object leaves a
			// null that is then dereferenced, and that exception escapes.
			JSONObject reportData = downloadInfo.optJSONObject("reportData");
			PreferenceUtils.putInt(context, "reportType", downloadInfo.optInt("reportType"));
			// optString gives an empty string when the package has no entry, and that empty value
			// is still stored.
			String reportMapping = reportData.optString(mPackageName);
			LogUtils.d(TAG, "key: " + mPackageName + ",value" + reportMapping);
			HjReportClient.map.put(mPackageName, reportMapping);
			return 0 ;
		} catch (JSONException e) {
			e.printStackTrace();
			return -1 ;
		}
	}
}
