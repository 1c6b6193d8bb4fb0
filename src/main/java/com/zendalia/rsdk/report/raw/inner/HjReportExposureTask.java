/*
 * Builds the exposure report request: a signed JSON POST whose reportData is an array of every
 * string in the given set. getURL fetches the endpoint with common parameters and adds
 * from_update=1 for reports coming from an update. It also stores the first returned element in
 * time, which transformToJson signs with. getEntity writes the JSON as UTF-8 and writes nothing
 * when the body could not be built.
 */
package com.zendalia.rsdk.report.raw.inner;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.base.LaunchMode;
import com.zendalia.base.ReqType;
import com.zendalia.base.net.AbstractNetTask;
import com.zendalia.rsdk.sdkutils.HjNetworkUrlSettings;
import com.zendalia.rsdk.sdkutils.HjReportCommenInfoProducer;
import com.zendalia.rsdk.sdkutils.SdkUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 曝光量统计
 * */
public class HjReportExposureTask extends AbstractNetTask {

	public static final String TAG = HjReportExposureTask.class.getSimpleName();
	/**
	 * Held by reference and iterated in transformToJson; an empty set still yields a request with
	 * reportData [].
	 */
	public HashSet<String> mHashSet;
	public Context mContext;
	/**
	 * Empty until getURL runs; a body built earlier would be signed with an empty time.
	 */
	public String time = "";
	public boolean fromUpdate = false;

	public HjReportExposureTask(Context context, HashSet<String> hashSet, boolean fromUpdate) {
		super(context, false);
		this.mHashSet = hashSet;
		this.mContext = context;
		this.fromUpdate = fromUpdate;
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
					.appendCommonParameter(HjNetworkUrlSettings.EXPOSURE);
			time = url[0];
			if (fromUpdate) {
				url[1] = url[1] + "&from_update=1";
			}
			return url[1];
        }
		// With no context the URL is empty and time is left unchanged.
		return "";
	}

	@Override
	public void onAddHeaders(HttpURLConnection connection) {
		connection.setRequestProperty("Content-Type", "application/json");
	}

	@Override
	public String getName() {
		return HjReportExposureTask.class.getSimpleName();
	}

	/**
	 * --------------------------------------------------------- 发送的正文(post)
	 * 
	 * @return
	 */
	public String transformToJson() {
		try {
			JSONArray array = new JSONArray();
			JSONObject object = new JSONObject();
			Iterator<String> iterator = mHashSet.iterator();
			// HashSet order is unspecified, but the signature is computed from this same array's
			// string; a set of a and b may send ["b","a"], and the sign matches that order.
			while (iterator.hasNext()) {
				String str = iterator.next();
				array.put(str);
			}
			String data = HjReportCommenInfoProducer.getInstance(mContext)
					.buildSortParams(HjNetworkUrlSettings.EXPOSURE, time);
			object.put("reportData", array);
			// The array's JSON text, not the individual strings, is what gets signed together with
			// the parameter string.
			object.put("sign", SdkUtils.getResult(mContext, SdkUtils.buildSign(array.toString(), data)));
			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
