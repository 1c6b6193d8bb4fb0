/*
 * Shared base for the banner, insert and native ads built on AbstractAdView. It keeps one optional
 * AdListener and forwards the base class's show, ready, close and error events to it. A static
 * map, keyed by each ad's hashCode, records the slot id that ad currently holds. A second request
 * for a slot already in use is refused with only a log message. Entries are removed on error, in
 * attachView, and when the content view is detached from the window.
 */
package com.zendalia.ssp.sdk.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import com.zendalia.ssp.sdk.listener.AdListener;
import com.zendalia.ssp.base.core.ad.view.AbstractAdView;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.Logger2;

public abstract class AdView extends AbstractAdView {
    /**
     * Package-visible so that subclasses can call it directly; null means no callbacks are made.
     */
    AdListener listener;

    // 记录各广告视图占用的广告位ID
    private static SparseArray<String> activeSlots = new SparseArray<String>();

    AdView(Context context, String appKey, ConstantPool.AdType type) {
        // Empty strings fill the two middle base-class arguments; only appKey and the type vary.
        super(context, "", "", appKey, type);
    }

    public void add(AdListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    protected void attachView() {
        super.attachView();
        // Frees this ad's slot entry so the same slot id can be requested again.
        activeSlots.remove(this.hashCode());
    }

    void startDisplay() {
        // startDisplay and stopDisplay differ only in the isReady flag. Both send a new request
        // sized by the content view.
        adState.isReady = true;
        requestAd(getAdView().getViewSize());
    }

    public void stopDisplay() {
        adState.isReady = false;
        requestAd(getAdView().getViewSize());
    }

    public boolean isReady() {
        // Reports whether the ad has rendered, not the isReady flag that startDisplay sets.
        return adState.isRendered;
    }

    @Override
    protected void onAdShow() {

        Logger2.debug("start call onDisplayAd() " + "" + Logger2.formatTime(System.currentTimeMillis()));
        Logger2.info("\u5e7f\u544a\u5c55\u793a");
        if (listener != null) {
            listener.onAdDisplay();
        }
    }

    @Override
    protected void onAdReady() {

        if (listener != null) {

            // The ready callback is posted to the main thread, so the listener can touch views
            // safely from it.
            AppContext2.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdReady();
                }
            });
        }
    }

    @Override
    protected void onBeforeClose(int closeType) {
        // Close type 4 is not passed to the listener; every other type is.
        if (listener != null && closeType != 4) {
            listener.onAdClosed(closeType);
        }
    }

    @Override
    protected void requestAd(int[] ignored) {
        // The request is refused if any live ad holds this slot id. That includes this same ad
        // asking again before its own entry has been removed.
        if (activeSlots.indexOfValue(request.adslotId) != -1) {
            Logger2.info("\u4e00\u4e2aadSlotId \u53ea\u652f\u6301\u4e00\u4e2a\u5e7f\u544a\u4f4d");
        } else {
            // Native ads are never recorded, so several native requests for one slot can run at
            // the same time.
            if (request.poolConfig != ConstantPool.AdType.NATIVE) {
                activeSlots.put(this.hashCode(), request.adslotId);
            }
            super.requestAd(ignored);
        }
    }

    @Override
    public void onError(final String error, final int code) {
        // The slot is released before the callback, so a caller can retry the same slot from
        // inside onAdError.
        activeSlots.remove(this.hashCode());

        AppContext2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(error, code);
                }
            }
        });

        super.onError(error, code);
    }

    abstract class AdContentView extends AbstractAdView.AdContentView {
        @SuppressLint("ClickableViewAccessibility")
        protected AdContentView(Context context) {
            super(context);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // Detaching the content view also frees the slot held by the outer ad.
            activeSlots.remove(AdView.this.hashCode());
        }

        @Override
        protected void onCloseAction(int code) {
            if (listener != null) {
                listener.onVisibilityChanged(code);
            }
        }
    }
}
