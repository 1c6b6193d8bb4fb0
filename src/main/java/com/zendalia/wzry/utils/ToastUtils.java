/*
 * Shows messages through one shared Toast whose text is replaced on each call, so quick successive
 * messages update one toast instead of queuing. Whichever method creates it first fixes its
 * duration, short or long, for all later calls.
 */
package com.zendalia.wzry.utils;

import android.widget.Toast;

public class ToastUtils {
	
	private static Toast shortToast;
	private static Toast longToast;

	/* 弹出吐司 */
	public static void showToast(String toastStr) {
		if (ToastUtils.shortToast == null) {
			ToastUtils.shortToast = Toast.makeText(UiUtils.getContext(), toastStr, Toast.LENGTH_SHORT);
		}
		ToastUtils.shortToast.setText(toastStr);
		ToastUtils.shortToast.show();
	}
	
	public static void showToastOnUiThread(final String message) {
		// 切换到主线程显示
		CommonUtils.post(new Runnable() {
			@Override
			public void run() {
				if (ToastUtils.shortToast == null) {
					ToastUtils.shortToast = Toast.makeText(UiUtils.getContext(), message,
							Toast.LENGTH_LONG);
				}
				ToastUtils.shortToast.setText(message);
				ToastUtils.shortToast.show();
			}

		});
	}
	
}
