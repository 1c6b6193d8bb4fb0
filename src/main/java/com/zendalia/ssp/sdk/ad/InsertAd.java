/*
 * Interstitial ad shown in a dialog. The dialog is created in the constructor, filled with the
 * content view when the base class reports the ad shown, and closing it closes the ad. showAd lets
 * the caller display an ad that has already rendered, from the main thread. close and onAfterClose
 * dismiss the dialog and free the slot through attachView.
 */
package com.zendalia.ssp.sdk.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zendalia.ssp.base.core.ad.view.AbstractAdView;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.task2.ThreadPools;
import com.zendalia.ssp.base.device.Logger2;

public class InsertAd extends AdView {

	/**
	 * Created once per ad, and not cancelable until the ad is actually shown.
	 */
	private AlertDialog adDialog;

	@Override
	protected AbstractAdView.AdContentView createAdView(Context context) {
		return createInsertContent(context);
	}

	private Activity activity;

	public InsertAd(Activity activity, String appKey) {
		super(activity, appKey, ConstantPool.AdType.INSERT);
		this.activity = activity;
		adDialog = new AlertDialog.Builder(this.activity).create();
		adDialog.setCancelable(false);
		adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				Logger2.debug("InsertAd adDialog onDismiss ");
				// Any dismissal, including the one in onAfterClose, closes the view with type 2.
				closeView(2);
			}
		});

	}

	protected AdContentView createInsertContent(Context context) {
		return new InsertContentView(context);
	}

	final class InsertContentView extends AdContentView {
		public InsertContentView(Context context) {
			super(context);
		}

		@Override
		public final int[] getViewSize() {
			// A 4:3 box at 90% of the screen width. A 1080 px screen gives 972 by 729.
			int w = (int) (screenSize[0] * .9);
			int h = (int) (w * .75);
			return new int[] { w, h };
		}

		@Override
		protected final void drawContent(Canvas canvas) {
			drawText(canvas, scale(18), "\u5e7f\u544a",
					scale(8), Gravity.TOP | Gravity.LEFT);
			drawCloseButton(canvas, scale(36), null, scale(12));
			drawFrame(canvas, 1.3f);
		}
	}

	@Override
	protected void onAdShow() {
		// The dialog is shown only while the activity is alive, but the listener is notified
		// through super.onAdShow either way.
		if (activity != null && !activity.isFinishing()) {
			adDialog.show();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					getAdView().getViewSize()[0], getAdView().getViewSize()[1]);
			params.gravity = Gravity.CENTER;
			// The content is set after show, sized from getViewSize and centered in the dialog.
			adDialog.setContentView(getAdView(), params);
			// From here on, back press can cancel the dialog. That goes through the dismiss
			// listener to closeView(2).
			adDialog.setCancelable(true);
		}
		super.onAdShow();
	}

	@Override
	protected void onAfterClose(int closeType) {
		try {
			if (adDialog != null && adDialog.isShowing()) {
				Logger2.debug(" InsertAd  onAdClose  adDialog.dismiss()");
				adDialog.dismiss();
			}
			Logger2.debug(" InsertAd  onAdClose  removeSelf");
			attachView();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showAd() {
		// Only the main looper thread may show the ad. Calls from other threads are only logged.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// A prior render is required. isRendered is cleared afterwards, so each rendered ad is
			// shown once, and a second call reports error -5.
			if (adState.isRendered) {
				adState.isClosed = false;
				adState.isShow = getAdView().showIfReady();
				// The visibility check runs on the request pool so that the UI thread is not
				// blocked.
				ThreadPools.getRequestPool().execute(new Runnable() {
					@Override
					public void run() {
						checkAdVisible();
					}
				});
				adState.isRendered = false;
			} else {
				if (listener != null) {
					listener.onAdError("\u8bf7\u5148\u8c03\u7528InsertAd.loadAd()", -5);
				}
			}
		} else {
			Logger2.error("PLZ call InsertAd.showAd() in UI thread");
		}
	}

	public void close() {
		// Only an ad that has rendered is closed.
		if (isReady()) {
			attachView();
		}
	}
}
