/*
 * Contract for the widget layer. It creates a ViewRenderer for a given width and height, sets text
 * on a view, and registers progress and action listeners. It loads a RequestConfig either directly
 * or at an index, binds request parameters and error info to a DataListener, and tests a view
 * against a visibility ratio.
 */
package com.zendalia.ssp.base.core.ui;

import android.content.Context;
import android.view.View;

import com.zendalia.ssp.base.core.listener.ActionListener;
import com.zendalia.ssp.base.core.listener.DataListener;
import com.zendalia.ssp.base.core.listener.ProgressListener;
import com.zendalia.ssp.base.core.errorreport.ErrorInfo;
import com.zendalia.ssp.base.core.request.params.RequestConfig;
import com.zendalia.ssp.base.core.request.params.RequestParams;

/**
 * widget 层 抽象接口
 */
public interface AdView {

	public ViewRenderer createView(Context context, int width, int height);

	public void applyText(View view, String text);

	public void setProgressListener(ProgressListener progressListener);

	public void setActionListener(ActionListener actionListener);

	public void loadRequest(RequestConfig params);

	public void loadRequestAt(RequestConfig params, int index);

	/**
	 * Interface members are implicitly public, so leaving out the modifier here changes nothing.
	 */
	void bindResponse(RequestParams params, ErrorInfo error, DataListener object);

	public boolean isVisibleAtRatio(View view, float area);
}
