/*
 * Handles the reply to an install report for one package. createTask builds an HjReportInstallTask
 * with the current listener, and finish turns the HTTP status, parsed return code and parsed
 * success value into one listener callback. Network failures arrive through onError.
 */
package com.zendalia.rsdk.report.raw.inner;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.base.net.AbstractNetProcessor;
import com.zendalia.base.net.AbstractNetTask;
import com.zendalia.rsdk.report.raw.listener.IHjReportSuccessListener;

import java.net.HttpURLConnection;

public class HjReportInstallProcessor extends AbstractNetProcessor implements HjRawReportParser {

	public Context mContext;
	public String mPackageName;
	public IHjReportSuccessListener mListener;

	public HjReportInstallProcessor(Context context, String packageName) {
		this.mContext = context;
		this.mPackageName = packageName;
	}

	@Override
	public boolean canProcess(AbstractNetTask task) {
		// Accepts every task offered to it, whatever its type.
		return true;
	}

	@Override
	public AbstractNetTask createTask() {
		// The listener reference is copied into the task here, so setListener must come first for
		// the task's preExecute failures to be reported.
		return new HjReportInstallTask(mContext, mPackageName, mListener);
	}

	@Override
	public void finish(int rsp_code, String entity) {
		// An empty body produces no callback at all, even for a non-200 code.
		if (TextUtils.isEmpty(entity)) {
			return;
		}
		AbstractHjRawReportParser<Integer> parse = createParse();
		if (mListener != null) {
			if (rsp_code == HttpURLConnection.HTTP_OK) {
				try {
					int returnCode = parse.parse(entity);
					if (returnCode == 0) {
						// The success value from HjreportInstallParser is forwarded to onSuccess
						// without further checks.
						Integer successResult = parse.parseSuccessResponse(mContext, entity);
						mListener.onSuccess(successResult);
					} else {
						HjErrorResponseModel errorResult = parse.parseErrorResponse(entity);
						mListener.onFaild(errorResult.errorCode, errorResult.errorMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Both parse errors and exceptions thrown inside the listener's onSuccess land
					// here as onFaild(-1, "UNKNOW_ERROR").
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
		return new HjreportInstallParser(mPackageName);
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

}
