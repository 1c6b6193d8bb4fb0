package com.zendalia.wzry.account;

import android.app.Dialog;
import android.content.Context;

import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 请求进行中显示的加载框（转圈加"加载中…"），点外面不关闭
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_loading);
		// Only outside touches are ignored; the dialog is still cancelable otherwise.
		setCanceledOnTouchOutside(false);
	}
}
