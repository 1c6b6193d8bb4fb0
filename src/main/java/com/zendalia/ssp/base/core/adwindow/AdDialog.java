/*
 * Shows an ad page full-screen in a dialog and relays its lifecycle to an optional
 * ProgressListener as numeric progress codes. The constructor wires this object in as the dialog's
 * key, show and dismiss listener and as the AdWebView's Callback, so dialog and page events both
 * come back here. show() sizes the window and loads the click URL. Page start and finish send the
 * RequestConfig's click tracking at most once. Closing from the web view's nav bar dismisses the
 * dialog, and dismissing destroys the web view.
 */
package com.zendalia.ssp.base.core.adwindow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zendalia.ssp.base.core.listener.ProgressListener;
import com.zendalia.ssp.base.core.request.params.RequestConfig;
import com.zendalia.ssp.base.core.track.TrackerManager;
import com.zendalia.ssp.base.device.Logger2;

/**
 * 广告对话框，封装广告WebView
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class AdDialog implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener,
		DialogInterface.OnShowListener, AdWebView.Callback {

	private Context context;
	private AlertDialog dialog;
	private ProgressListener listener;
	private AdWebView webView;
	private RequestConfig adInfo;

	/**
	 * Any exception during setup is only printed; if the dialog was never created, show() later
	 * returns without doing anything.
	 */
	public AdDialog(Context context, RequestConfig adInfo) {
		this.context = context;
		this.adInfo = adInfo;
		try {
			this.webView = new AdWebView(this.context, this);
			this.dialog = new AlertDialog.Builder(this.context).create();
			this.dialog.setOnKeyListener(this);
			this.dialog.setOnShowListener(this);
			this.dialog.setOnDismissListener(this);
			// The window feature has to be requested before any content view is set, which only
			// happens later in show().
			this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 开启广告窗体
	public void show(String clickUrl) {
		// 广告窗上下文为正在结束的Activity时，不显示
		if (this.context != null && this.context instanceof Activity && ((Activity) this.context).isFinishing()) {
			return;
		}

		// A second show() while the dialog is already visible is ignored, so the URL is not
		// reloaded.
		if ((this.dialog == null) || (this.dialog.isShowing())) {
			return;
		}

		Window window = this.dialog.getWindow();

		if (window == null) {
			Logger2.error("window == null");
			return;
		}

		// The window attributes are changed after show(), so the dialog is then widened and
		// heightened to fill the screen.
		this.dialog.show();
		// 全屏显示布局
		WindowManager.LayoutParams attributes = window.getAttributes();

		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(attributes);

		// The web view's root is null when its construction failed; the dialog is then shown
		// without content and no URL is loaded.
		if (this.webView.getView() != null) {
			// 创建布局参数

			this.dialog.setContentView(this.webView.getView(),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Both flags are cleared so form fields in the loaded page can take focus and get
			// keyboard input.
			this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			this.dialog.getWindow()
					.setSoftInputMode(4);

			this.webView.loadUrl(clickUrl);
		}
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		if (this.listener != null) {
			this.listener.onProgress(1);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (this.listener != null) {
			this.listener.onProgress(2);
		}
		this.webView.destroy();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		// 接管返回按键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			// The key is consumed only when the page had history to go back to. Otherwise false is
			// returned and the dialog's own back handling applies.
			return this.webView.goBack();
		}
		return false;
	}

	@Override
	public void onClose() {
		if ((this.dialog != null) && (this.dialog.isShowing())) {
			this.dialog.dismiss();
		}
	}

	@Override
	public void onPageStarted() {
		if (this.listener != null) {
			this.listener.onProgress(3);
		}

		// retryLimit picks when the click tracking goes out: 1 at page start, 2 at page finish,
		// and other values never here. Setting isClickable makes later redirects or reloads skip
		// the report.
		if ((adInfo.retryLimit == 1) && (!adInfo.isClickable)) {
			Logger2.debug("web 页开始加载   页面开始加载发送点击监播");
			adInfo.isClickable = true;
			TrackerManager.getInstance().reportAll(adInfo.getUrls(1));
		}
	}

	@Override
	public void onPageFinished() {
		if (this.listener != null) {
			this.listener.onProgress(4);
		}
		// This mirrors the page-start case for retryLimit 2. Because isClickable is shared,
		// whichever branch fires first blocks any repeat.
		if ((adInfo.retryLimit == 2) && (!adInfo.isClickable)) {
			Logger2.debug("web 页加载完毕   页面加载完毕之后发送点击监播");
			adInfo.isClickable = true;
			TrackerManager.getInstance().reportAll(
					adInfo.getUrls(1));
		}
	}
}
