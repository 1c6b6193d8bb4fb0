/*
 * Runs one activation report: createTask builds the request task, createParse builds the parser,
 * and finish turns the HTTP result into a listener call. setListener has to come before the task
 * is created, because createTask hands the current listener to the task.
 */
package com.zendalia.rsdk.report.raw.inner;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.base.net.AbstractNetProcessor;
import com.zendalia.base.net.AbstractNetTask;
import com.zendalia.rsdk.report.raw.listener.IHjReportSuccessListener;

public class HjReportActiveProcessor extends AbstractNetProcessor implements HjRawReportParser {

    public Context mContext;

    public String mPackageName;

    public IHjReportSuccessListener mListener;

    public HjReportActiveProcessor(Context context, String packageName) {
        mContext = context;
        mPackageName = packageName;
    }

    @Override
    public AbstractHjRawReportParser createParse() {
        return new HjreportActiveParser(mPackageName);
    }

    @Override
    public void onError(int errorCode, String connectInfo) {
        if (mListener != null) {
            mListener.onFaild(errorCode, connectInfo);
        }
    }

    public void setListener(IHjReportSuccessListener listener) {
        this.mListener = listener;

    }

    @Override
    public AbstractNetTask createTask() {
        return new HjReportActiveTask(mContext, mPackageName, mListener);
    }

    @Override
    public void finish(int statusCode, String content) {

        // An empty body returns here whatever the status, so the listener hears nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        AbstractHjRawReportParser parser = createParse();
        if (null != mListener) {
            if (statusCode == 200) {
                try {
                    int parseResult = parser.parse(content);
                    // Parse result 0 means success; the success value is cast to Integer, and a
                    // failed cast or a null lands in the catch below as error -1.
                    if (0 == parseResult) {

                        Object s = parser.parseSuccessResponse(mContext, content);
                        mListener.onSuccess((Integer) s);
                    } else {
                        HjErrorResponseModel errorModel = parser.parseErrorResponse(content);
                        mListener.onFaild(errorModel.errorCode, errorModel.errorMessage);
                    }
                } catch (Exception e) {
					e.printStackTrace();
					mListener.onFaild(-1, "UNKNOW_ERROR");
				}

            } else {
                // Any status other than 200 is passed on with the raw body as the message.
                mListener.onFaild(statusCode, content);
            }
        }

    }

    @Override
    public boolean canProcess(AbstractNetTask task) {
        // Accepts every task.
        return true;
    }

}
