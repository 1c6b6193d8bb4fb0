/*
 * Banner ad that reloads itself. refreshTask binds a new response while the content view is
 * attached. It is scheduled after each finished load, after a retryable error, and on some loader
 * progress events. The content view is a full-width strip: attaching it starts the first request,
 * and detaching it cancels any pending refresh. Error codes outside the retryable set go to
 * AdView's handling, which frees the slot and notifies the listener.
 */
package com.zendalia.ssp.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;

import com.zendalia.ssp.base.core.ad.view.AbstractAdView;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.common.DeviceInfo;
import com.zendalia.ssp.base.core.errorreport.ErrorReporter;
import com.zendalia.ssp.base.core.listener.ActionListener;
import com.zendalia.ssp.base.core.listener.ProgressListener;
import com.zendalia.ssp.base.device.AppContext2;

public class BannerAd extends AdView implements ProgressListener {

    private Runnable refreshTask;

    @Override
    protected AbstractAdView.AdContentView createAdView(Context context) {
        return createBannerContent(context);
    }

    public BannerAd(Activity activity, String appKey) {
        super(activity, appKey, ConstantPool.AdType.BANNER);

        // Does nothing once the view is detached, so a refresh queued earlier cannot bring back a
        // removed banner.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (getAdView().isAttached()) {
                    adState.isShow = false;
                    adLoader.bindResponse(request, callback, BannerAd.this);
                }
            }
        };

        // After each load finishes, the next refresh is queued after requestTimeout or 10 s,
        // whichever is larger. For example, a 5000 ms timeout gives a 10000 ms delay.
        adLoader.setActionListener(new ActionListener() {
            @Override
            public void onFinish() {
                // 发送定时任务，至少10秒后开始下次请求
                AppContext2.postDelayed(refreshTask, Math.max(DeviceInfo.requestTimeout, 10000L));
            }
        });

        adLoader.setProgressListener(this);
    }

    public final class BannerContentView extends AdContentView {

        private static final double HEIGHT_RATIO = 0.16;

        BannerContentView(Context context) {
            super(context);
        }

        @Override
        public final int[] getViewSize() {
            // The height is 16% of the screen width. On a 1080 px wide screen this gives 1080 by
            // 172.
            return new int[] { screenSize[0], (int) (screenSize[0] * HEIGHT_RATIO) };
        }

        @Override
        protected final void drawContent(Canvas canvas) {
            drawText(canvas, scale(14), "\u5e7f\u544a", scale(4), Gravity.BOTTOM | Gravity.LEFT);
            drawCloseButton(canvas, scale(30), null, scale(8));
            drawFrame(canvas, 1f);
        }

        @Override
        protected final void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Attaching the view is what starts the first request.
            startDisplay();
        }

        @Override
        protected final void onDetachedFromWindow() {
            // Pending refreshes are removed first, so the task cannot run against a detached view.
            AppContext2.removeCallbacks(refreshTask);
            super.onDetachedFromWindow();
        }
    }

    @Override
    public void onError(final String error, final int code) {

        // For retryable codes the slot is kept. The listener is told, a retry is queued after
        // max(requestTimeout, 60000) ms, and the error is reported. AdView.onError is skipped, so
        // the slot entry stays in place.
        if (isRetryableError(code)) {
            if (listener != null) {
                listener.onAdError(error, code);
            }
            // 至少60秒后重试
            AppContext2.postDelayed(refreshTask, Math.max(DeviceInfo.requestTimeout, 60000L));
            ErrorReporter.getInstance().report(callback, code, error);
        } else {
            super.onError(error, code);
        }
    }

    // 这些错误码下保留广告位，稍后重新请求
    private boolean isRetryableError(int code) {
        return code == 6 ||
                code == -1280 ||
                code == -2 ||
                code == -3 ||
                code == -4;
    }

    @Override
    protected void onAfterClose(int closeType) {
        // Closing a banner runs attachView again, which also frees its slot entry.
        attachView();
    }

    protected AdContentView createBannerContent(Context context) {
        return new BannerContentView(context);
    }

    @Override
    public void onProgress(int event) {
        // Events 1 and 16 cancel a pending refresh. Events 2, 17 and 18 queue one after 1000 ms.
        // Other events are ignored.
        switch (event) {
        case 1:
        case 16:
            AppContext2.removeCallbacks(refreshTask);
            break;
        case 2:
        case 17:
        case 18:
            AppContext2.postDelayed(refreshTask, 1000L);
            break;
        default:
            break;
        }
    }
}
