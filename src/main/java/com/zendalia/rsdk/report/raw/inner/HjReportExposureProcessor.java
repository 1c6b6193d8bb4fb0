/*
 * Handles the reply to an exposure report covering a set of package names. createTask passes the
 * set and the update flag to HjReportExposureTask. finish checks the HTTP status, then the
 * parser's return code, and calls the listener once. Network failures reach the listener through
 * onError.
 */
package com.zendalia.rsdk.report.raw.inner;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.base.net.AbstractNetProcessor;
import com.zendalia.base.net.AbstractNetTask;
import com.zendalia.rsdk.report.raw.listener.IHjReportListener;

import java.net.HttpURLConnection;
import java.util.HashSet;

public class HjReportExposureProcessor extends AbstractNetProcessor implements HjRawReportParser {

	public IHjReportListener mListener;
	public Context mContext;
	public HashSet<String> mHashSet;
	public boolean fromUpdate = false;

	public HjReportExposureProcessor(Context mContext, HashSet<String> hashSet, boolean fromUpdate) {
		this.mContext = mContext;
		this.mHashSet = hashSet;
		this.fromUpdate = fromUpdate;
	}

	@Override
	public AbstractNetTask createTask() {
		// The listener is not given to the task, so setListener only has to happen before finish
		// or onError runs.
		return new HjReportExposureTask(mContext, mHashSet, fromUpdate);
	}

	@Override
	public void finish(int rsp_code, String entity) {
		// An empty body ends here without any callback.
		if (TextUtils.isEmpty(entity)) {
			return;
		}
		AbstractHjRawReportParser parse = createParse();
		if (mListener != null) {
			if (rsp_code == HttpURLConnection.HTTP_OK) {
				try {
					int returnCode = parse.parse(entity);
					if (returnCode == 0) {
						// Only the return code is checked, so onSuccess always receives 0 and no
						// success body is parsed.
						mListener.onSuccess(returnCode);
					} else {
						HjErrorResponseModel errorResult = parse.parseErrorResponse(entity);
						mListener.onFaild(errorResult.errorCode, errorResult.errorMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parsing failures and exceptions thrown by the listener's onSuccess both end
					// in onFaild(-1, "parse error").
					mListener.onFaild(-1, "parse error");
					return;
				}
			} else {
				mListener.onFaild(rsp_code, entity);
			}
		}

	}

	@Override
	public AbstractHjRawReportParser createParse() {
		return new HjReportExposureParser();
	}

	@Override
	public void onError(int errCode, String errMessage) {
		if (mListener != null) {
			mListener.onFaild(errCode, errMessage);
		}
	}

	public void setListener(IHjReportListener listener) {
		this.mListener = listener;
	}

}
