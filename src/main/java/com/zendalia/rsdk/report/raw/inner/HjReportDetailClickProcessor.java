/*
 * Handles the server's reply to a detail-click report for one package: createTask builds the
 * request, and finish turns the HTTP status and body into a single listener callback. finish
 * checks the HTTP status first, then the parser's return code, then the parsed success value. So a
 * 200 reply can still end in onFaild when the return code is nonzero or the success value is -1.
 * Network-level failures reach the listener through onError instead.
 */
package com.zendalia.rsdk.report.raw.inner;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.base.net.AbstractNetProcessor;
import com.zendalia.base.net.AbstractNetTask;
import com.zendalia.rsdk.report.raw.listener.IHjReportSuccessListener;

import java.net.HttpURLConnection;

public class HjReportDetailClickProcessor extends AbstractNetProcessor implements HjRawReportParser {

	public IHjReportSuccessListener mListener;
	public Context mContext;
	public String mPackageName;

	public HjReportDetailClickProcessor(Context context, String packageName) {
		this.mContext = context;
		this.mPackageName = packageName;
	}

	@Override
	public AbstractNetTask createTask() {
		// The listener is handed to the task when it is built, so setListener must run before
		// createTask for the task to receive it.
		return new HjReportDetailClickTask(mContext, false, mPackageName, mListener);
	}

	@Override
	public void finish(int rsp_code, String entity) {
		// An empty body ends here with no callback at all, even when the HTTP code is not 200.
		if (TextUtils.isEmpty(entity)) {
			return;
		}
		AbstractHjRawReportParser<Integer> parse = createParse();
		if (mListener != null) {
			if (rsp_code == HttpURLConnection.HTTP_OK) {
				try {
					int returnCode = parse.parse(entity);
					if (returnCode == 0) {
						Integer successResult = parse.parseSuccessResponse(mContext, entity);
						// Example: a body with return code 0 whose success value parses to -1 is
						// reported as onFaild(-1, ...) although the HTTP status was 200.
						if (successResult == -1) {
							mListener.onFaild(-1, "数据解析错误");
						} else {
							mListener.onSuccess(returnCode);
						}
					} else {
						HjErrorResponseModel errorResult = parse.parseErrorResponse(entity);
						mListener.onFaild(errorResult.errorCode, errorResult.errorMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions from parsing and from the listener's own onSuccess both end here,
					// so onFaild can follow a failed onSuccess.
					mListener.onFaild(-1, "UNKNOW_ERROR");
					return;
				}
			} else {
				mListener.onFaild(rsp_code, entity);
			}
		}

	}

	@Override
	public AbstractHjRawReportParser createParse() {
		return new HjReportDetailClickParser(mPackageName);
	}

	@Override
	public void onError(int errCode, String errMessage) {
		if (mListener != null) {
			mListener.onFaild(errCode, errMessage);
		}
	}

	public void setListener(IHjReportSuccessListener listener) {
		this.mListener = listener;
	}

	@Override
	public boolean canProcess(AbstractNetTask task) {
		return true;
	}

}
