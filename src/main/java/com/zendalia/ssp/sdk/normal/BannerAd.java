/*
 * Full-width banner ad that refreshes itself. After each tracker task finishes, and after
 * retryable errors, it posts reloadTask on a delay. reloadTask re-requests only while the view is
 * attached. Click-state changes either cancel a pending refresh or bring it forward to one second.
 * Attaching the view starts the first showing request, and detaching cancels pending refreshes.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;

import com.zendalia.ssp.base.core.common.CommonConfig;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.component.listener.ClickAdStateListener;
import com.zendalia.ssp.base.core.component.listener.TrackerTaskListener;
import com.zendalia.ssp.base.core.report.error.ErrorReporter;
import com.zendalia.ssp.base.util.AppContext;

public class BannerAd extends AbsNormalAd implements ClickAdStateListener {

    /**
     * Clears isShow on the current ad and requests again with the same parameters; it does nothing
     * when the view is detached or no ad has been received.
     */
    public Runnable reloadTask;

    public BannerAd(Activity activity, String adSlotId) {
        super(activity, adSlotId, ConstantPool.AdType.BANNER);
        reloadTask = new Runnable() {
            @Override
            public void run() {
                if (getAdView().isAttachToWindow()) {
                    try {
                        if (mAd != null) {
                            mAd.isShow = false;
                            requestAd(mAdParameter, mErrorInfo, BannerAd.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        setTrackerTaskListener(new TrackerTaskListener() {
            @Override
            public void onTaskFinished() {
                // The refresh delay never drops below 10 s: a configured 5000 ms becomes 10000 ms,
                // while 30000 ms stays 30000 ms.
                AppContext.postDelayed(reloadTask, Math.max(CommonConfig.bannerRefreshInterval, 10 * 1000L));
            }
        });
        setClickAdListener(this);
    }

    @Override
    public void onClickAdStateChang(int stateChange) {
        // States 2, 17 and 18 schedule a refresh one second out; states 1 and 16 cancel any
        // pending refresh.
        switch (stateChange) {
            case 2:
                AppContext.postDelayed(reloadTask, 1 * 1000L);
                break;
            case 1:
            case 16:
                AppContext.removeCallbacks(reloadTask);
                break;
            case 17:
            case 18:
                AppContext.postDelayed(reloadTask, 1 * 1000L);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdError(String errorMsg, int errorCode) {
        // Errors not listed in isRetryableError take the base path, which frees the slot entry and
        // notifies on the UI thread.
        if (!isRetryableError(errorCode)) {
            super.onAdError(errorMsg, errorCode);
            return;
        }

        // Retryable errors reach the listener directly on the calling thread, and the slot entry
        // is kept for the retry.
        if (adListener != null)
            adListener.onAdError(errorMsg, errorCode);
        // Retry waits at least 60 s, or longer if the refresh interval is longer.
        AppContext.postDelayed(reloadTask, Math.max(CommonConfig.bannerRefreshInterval, 60 * 1000L));
        ErrorReporter.getInstance().report(mErrorInfo, errorCode, errorMsg);
    }

    @Override
    public void onAdClose(int type) {
        removeSelf();
    }

    @Override
    public ClickableAdView createAdView(Context context) {
        return new BannerAdView(context);
    }

    private boolean isRetryableError(int errorCode) {
        // Codes 6, -1280, -2, -3 and -4 count as retryable; all others are final.
        return errorCode == 6 || errorCode == -1280
                || errorCode == -2 || errorCode == -3 || errorCode == -4;
    }

    public final class BannerAdView extends ClickableAdView {
        public static final double HEIGHT_RATIO = 0.16;

        public BannerAdView(Context context) {
            super(context);
        }

        @Override
        public final void drawView(Canvas canvas) {
            drawText(canvas, getSmartSize(14), "广告", getSmartSize(4), Gravity.LEFT | Gravity.BOTTOM);
            drawCloseView(canvas, getSmartSize(30), null, getSmartSize(8));
            drawLogo(canvas, 1.0F);
        }

        @Override
        public final int[] getViewSize() {
            // Width is the first screen dimension and height 16% of it: 1080 gives 1080 x 172,
            // with 172.8 truncated by the int cast.
            return new int[]{screenSizes[0], (int) (HEIGHT_RATIO * screenSizes[0])};
        }

        @Override
        public final void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Each attach starts a fresh request that shows on load.
            showAd2();
        }

        @Override
        public final void onDetachedFromWindow() {
            // Cancelled before super so no refresh fires once the view has left the window.
            AppContext.removeCallbacks(reloadTask);
            super.onDetachedFromWindow();
        }
    }
}
