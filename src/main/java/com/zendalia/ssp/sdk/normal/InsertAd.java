/*
 * Shows an interstitial ad inside an AlertDialog that belongs to the host Activity. The
 * constructor builds the dialog once, and any dismissal of it calls closeView(2). showAd must run
 * on the main thread and only proceeds after a load has set mAdInfo.isLoaded. onAdViewShow then
 * shows the dialog and places the ad view in it, sized by InsertAdView.getViewSize. onAdClose
 * dismisses the dialog if it is open and removes the ad view.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zendalia.ssp.base.utils.Logger;
import com.zendalia.ssp.base.core.common.ConstantPool;

/**
 * 类描述:插屏广告相关
 */
public class InsertAd extends AbsNormalAd {
    public AlertDialog dialog;
    public Activity activity;

    public InsertAd(Activity activity, String slotId) {
        super(activity, slotId, ConstantPool.AdType.INSERT);
        this.activity = activity;
        dialog = new AlertDialog.Builder(this.activity).create();
        // The dialog starts non-cancelable and is only made cancelable at the end of onAdViewShow,
        // once the ad content is in place.
        dialog.setCancelable(false); // 设置不可点击外部关闭
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() { // 对话框关闭时关闭广告
            public void onDismiss(DialogInterface dialog) {
                Logger.debug("InsertAd adDialog onDismiss ");
                // Every dismissal goes through here, including the dismiss call made by onAdClose.
                closeView(2);
            }
        });
    }

    /**
     * 清除缓存广告View
     */
    public void clearAd() {
        // Removal is skipped when no ad is ready, so calling this repeatedly is harmless.
        if (isAdReady()) {
            removeSelf();
        }
    }

    @Override
    public void onAdClose(int closeType) {
        try {
            // Only a visible dialog is dismissed; the view is still removed in either case.
            if (dialog != null && dialog.isShowing()) {
                Logger.debug(" InsertAd  onAdClose  adDialog.dismiss()");
                dialog.dismiss();
            }
            Logger.debug(" InsertAd  onAdClose  removeSelf");
            removeSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdViewShow() {
        // A dialog shown on a finishing Activity can fail, so the dialog is skipped then, but
        // super.onAdViewShow still runs.
        if(activity!=null && !activity.isFinishing() ) {
            // For an AlertDialog, content set before show() is replaced by the dialog's own layout
            // when it is first created, so show() must come before setContentView.
            dialog.show();
            // For a 1080 px wide screen this gives 972 x 729 px, as traced in getViewSize.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    getAdView().getViewSize()[0],
                    getAdView().getViewSize()[1]);
            params.gravity = Gravity.CENTER;
            dialog.setContentView(getAdView(), params);
            dialog.setCancelable(true);
        }
        super.onAdViewShow();
    }

    public void showAd() {
        // Main-thread check: compares the current thread id with the main Looper's thread id.
        if (Thread.currentThread().getId() == Looper.getMainLooper()
                .getThread().getId()) {
            if (mAdInfo.isLoaded) {
                mAdInfo.pendingShow = false;
                mAd.isShow = getAdView().showAdView();
                checkView();
                // Clearing isLoaded means each successful load can be shown only once; a second
                // showAd reports error -5.
                mAdInfo.isLoaded = false;
            } else {
                if (adListener != null) {
                    adListener.onAdError("请先调用InsertAd.loadAd()", -5);
                }
            }
        } else {
            Logger.error("PLZ call InsertAd.showAd() in UI thread");
        }
    }

    @Override
    public ClickableAdView createAdView(Context context) {
        return new InsertAdView(context);
    }

    public final class InsertAdView extends ClickableAdView {
        // 宽
        private final int WIDTH_PARAM=90;
        // 高
        private final int HEIGHT_PARAM=75;
        // 广告字边距
        private final int TOP_LEFT_POSITION=8;
        // 关闭按钮尺寸
        private final int CLOSE_WIDTH=36;
        // logo 缩放
        private final int LOGO_PARAM=130;
        // 关闭按钮参数
        private final int WORD_LOGO_HEIGHT=12;

        public InsertAdView(Context context) {
            super(context);
        }

        @Override
        public final int[] getViewSize() {
            // 显示尺寸
            int width = (int) (screenSizes[0] * (WIDTH_PARAM / 100.0d));
            // The width is 90% of screenSizes[0] and the height is 75% of that width, e.g. 1080
            // gives 972 and then 729.
            return new int[] { width, (int) (width * (HEIGHT_PARAM / 100.0d)) };
        }

        @Override
        public final void drawView(Canvas canvas) {
            // 广告字体
            drawText(canvas, getSmartSize(18), "广告", getSmartSize(TOP_LEFT_POSITION), Gravity.LEFT | Gravity.TOP);
            // 边角区域及关闭按钮
            drawCloseView(canvas, getSmartSize(CLOSE_WIDTH), null, getSmartSize(WORD_LOGO_HEIGHT));
            // LOGO_PARAM 130 becomes a scale of 1.3.
            drawLogo(canvas, LOGO_PARAM / 100F);
        }
    }
}
