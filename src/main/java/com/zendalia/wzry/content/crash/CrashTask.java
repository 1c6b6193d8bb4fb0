/*
 * Describes the crash upload for the network framework. It is a POST to the crash URL with the
 * common query parameters added. The body is the stored log text as UTF-8 bytes, labelled as form
 * data.
 */
package com.zendalia.wzry.content.crash;

import android.content.Context;

import com.zendalia.wzry.framework.base.LaunchMode;
import com.zendalia.wzry.framework.base.ReqType;
import com.zendalia.wzry.framework.base.net.NetTask;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.UrlUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 崩溃日志上报任务
 */
public class CrashTask extends NetTask {
	private static final String TAG = "HjAppCrashTask";
	/**
	 * Sent exactly as given; it is not URL-encoded here.
	 */
	private String body;

	public CrashTask(Context context, String mgs) {
		super(context, false);
		body = mgs;
	}

	@Override
	public LaunchMode getLaunchMode() {
		return LaunchMode.updateold;
	}

	@Override
	public String getName() {
		return TAG;
	}

	@Override
	protected String getURL() {
		String url = ApiUrls.apkCrashUrl;

		return UrlUtil.appendCommonParams(url);
	}

	@Override
	protected void getEntity(OutputStream os) {

		try {
			// A write failure, including a null body, is only printed, and the request goes out
			// with whatever was written.
			os.write(body.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onAddHeaders(HttpURLConnection con) {
		// 设置请求属性
		con.addRequestProperty("Content-type", "application/x-www-form-urlencoded");

	}

	@Override
	protected ReqType getReqType() {

		return ReqType.Post;
	}

}
