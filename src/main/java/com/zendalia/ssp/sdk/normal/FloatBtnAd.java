/*
 * Small floating ad that fetches a list of ads once and then rotates through it locally.
 * floatAdResponseSuccess stores the list and marks the response as received. Until then,
 * reloadTask asks the view for a new showing request. Afterwards it hands the next list entry to
 * onAdReach on TaskExecutor. Rotations are scheduled after tracker tasks finish, on click-state
 * changes, after retryable errors and on re-attach, and are cancelled on detach.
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
import com.zendalia.ssp.base.core.component.task.TaskExecutor;
import com.zendalia.ssp.base.core.data.bean.ad.AdEntity;
import com.zendalia.ssp.base.core.report.error.ErrorReporter;
import com.zendalia.ssp.base.util.AppContext;
import com.zendalia.ssp.base.util.Logger;

import java.util.List;

public class FloatBtnAd extends AbsNormalAd implements ClickAdStateListener {

    public FloatBtnAd(Activity activity, String adSlotId) {
        super(activity, adSlotId, ConstantPool.AdType.FLOATAD);
        setTrackerTaskListener(new TrackerTaskListener() {
            @Override
            public void onTaskFinished() {
                // The refresh delay never drops below 10 s, as in the banner.
                AppContext.postDelayed(reloadTask, Math.max(CommonConfig.floatRefreshInterval, 10 * 1000L));
            }
        });
        setClickAdListener(this);
    }

    @Override
    public void onClickAdStateChang(int stateChange) {
        // States 2, 17 and 18 schedule a rotation one second out; states 1 and 16 cancel any
        // pending one.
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

    public List<AdEntity> adList;
    /**
     * Starts at 1, so the first rotation shows entry 1. With three entries, nextAd yields 1, 2,
     * then wraps to 0 and resets the index to 1, giving the order 1, 2, 0, 1, 2, 0.
     */
    public int adIndex = 1;
    /**
     * Decides the reload path: false means request again, true means rotate the cached list.
     */
    public boolean responseReceived;
    public Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            if (getAdView().isAttachToWindow()) {
                // No list yet, so rotation is impossible and a new showing request is made
                // instead.
                if (!responseReceived) {
                    ((FloatBtnAdView) getAdView()).requestAgain();
                    return;
                }
                // The next entry is chosen and passed to onAdReach on the executor's thread, not
                // the UI thread. Any exception there is only printed.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdEntity ad = nextAd();
                            if (ad != null) {
                                ad.isShow = false;
                                onAdReach(ad);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    @Override
    public void floatAdResponseSuccess(List<AdEntity> _adList) {
        // Keeps the caller's list reference; adIndex is not reset here.
        responseReceived = true;
        adList = _adList;
    }

    @Override
    public void onAdError(String errorMsg, int errorCode) {
        // Non-retryable errors take the base path, which frees the slot entry and notifies on the
        // UI thread.
        if (!isRetryableError(errorCode)) {
            super.onAdError(errorMsg, errorCode);
            return;
        }

        // Retryable errors reach the listener directly on the calling thread, and the slot entry
        // is kept for the retry.
        if (adListener != null)
            adListener.onAdError(errorMsg, errorCode);
        // The retry waits at least 60 s, or longer if the float refresh interval is longer.
        AppContext.postDelayed(reloadTask, Math.max(CommonConfig.floatRefreshInterval, 60 * 1000L));
        ErrorReporter.getInstance().report(mErrorInfo, errorCode, errorMsg);
    }

    @Override
    public void onAdClose(int type) {
        removeSelf();
    }

    private boolean isRetryableError(int errorCode) {
        // Same retryable code set as the banner ad.
        return errorCode == 6 || errorCode == -1280
                || errorCode == -2 || errorCode == -3 || errorCode == -4;
    }

    private AdEntity nextAd() {
        try {
            // A null or empty list returns null, so that rotation is skipped.
            if (adList != null && adList.size() > 0) {
                if (adIndex < adList.size()) {
                    return adList.get(adIndex++);
                } else {
                    adIndex = 1;
                    return adList.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ClickableAdView createAdView(Context context) {
        return new FloatBtnAdView(context);
    }

    public final class FloatBtnAdView extends ClickableAdView {

        public FloatBtnAdView(Context context) {
            super(context);
        }

        @Override
        public final void drawView(Canvas canvas) {
            drawText(canvas, getSmartSize(10), "广告|星橙", 0, 7, Gravity.RIGHT | Gravity.BOTTOM);
            drawCloseView(canvas, getSmartSize(25), null, 0, 10);
        }

        @Override
        public final int[] getViewSize() {
            // A fixed 104 x 104 size, independent of the screen.
            return new int[]{104, 104};
        }

        @Override
        public final void onAttachedToWindow() {
            super.onAttachedToWindow();
            Logger.info("onAttachedToWindow");
            // On re-attach after a list has arrived, rotation resumes on the refresh delay instead
            // of making a new request.
            if (responseReceived) {
                AppContext.postDelayed(reloadTask, Math.max(CommonConfig.floatRefreshInterval, 10 * 1000L));
            } else {
                showAd2();
            }
        }

        private void requestAgain() {
            showAd2();
        }

        @Override
        public final void onDetachedFromWindow() {
            Logger.info("onDetachedFromWindow");
            // Cancelled before super so no rotation runs on a detached view.
            AppContext.removeCallbacks(reloadTask);
            super.onDetachedFromWindow();
        }
    }
}
