/*
 * Builds the POST request for an activation report. preExecute lets it run only for a package
 * whose stored record type is "3", getURL obtains a timestamp along with the address, and
 * getEntity writes a JSON body of the package name and a sign built from that same timestamp, so
 * getURL must run before getEntity or the sign is built with a null time.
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

public class HjReportActiveTask extends AbstractNetTask {

	public Context mContext ;
	
	public String mPackageName ;
	
	public IHjReportSuccessListener mListener ;
	
	public String time ;
	
	public static final String TAG = "HjReportInstallTask" ;
	
	public HjReportActiveTask(Context context ,String packageName , IHjReportSuccessListener listener) {
		super(context, false);
		mPackageName = packageName ;
		mContext = context ;
		mListener = listener ;
	}
	
	@Override
	public void getEntity(OutputStream output) {
		String tempString = transformToJson();
		if (!TextUtils.isEmpty(tempString)) {
			try {
				// The body is written as UTF-8; if building the JSON failed, nothing is written.
				output.write(tempString.getBytes("UTF-8"));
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
		if (null != mContext) {
			HjReportCommenInfoProducer commenInfo = HjReportCommenInfoProducer.getInstance(mContext);
			// 返回值依次为时间与地址
			String[] urlInfo = commenInfo.appendCommonParameter(HjNetworkUrlSettings.APPACTIVE);
			time = urlInfo[0] ;
			return  urlInfo[1];
		}
		// Without a context the address is empty.
		return "";
	}
	
	@Override
	public void onAddHeaders(HttpURLConnection con) {
		con.setRequestProperty("Content-Type","application/json");
	}
	
	
	@Override
	public boolean preExecute() {
		// Only a non-null context and package, a passing base check and a stored type of "3" let
		// the task run; every other case sends error -1 to the listener and returns false.
		if (null != mContext && null != mPackageName) {
			boolean is = super.preExecute();
			if (is) {
				String createtype = ReportDBManager.getInstance(mContext).query(mPackageName);
				if ("3".equals(createtype)) {
					return true;
				}
			}
		}
		if (mListener != null) {
			mListener.onFaild(-1, "not fonud this packageName");
		}
		return false;
	}
	
	/**
	 * 将实体类转换为json
	 * @return
	 */
	public String transformToJson(){
		try {
			JSONObject jsonObject = new JSONObject() ;
			HjReportCommenInfoProducer commenInfo = HjReportCommenInfoProducer.getInstance(mContext);
			// Uses the time saved by getURL, so the signed parameters match the ones in the
			// address.
			String sortParams = commenInfo.buildSortParams(HjNetworkUrlSettings.APPACTIVE,time);
			jsonObject.put("reportData", mPackageName);
			jsonObject.put("sign",SdkUtils.getResult(mContext, SdkUtils.buildSign(mPackageName, sortParams)));
			return jsonObject.toString() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

 
	@Override
	public String getName() {
		return "HjReportActiveTask";
	}	
}
