/*
 * Shared base for drawn ads that forward BaseAd events to one AdListener and track which slot ids
 * are in use. loadAd and showAd2 differ only in the showOnLoad flag they set before requestAd.
 * requestAd registers the slot id in a static map keyed by this instance's hashCode. Error,
 * removeSelf and view detach remove that entry again. Error and ready callbacks reach the listener
 * through posted runnables, while display, click and close callbacks are called directly.
 */
package com.zendalia.ssp.sdk.normal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import com.zendalia.ssp.base.core.ad.BaseAd;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.util.AppContext;
import com.zendalia.ssp.base.util.Logger;
import com.zendalia.ssp.sdk.listener.AdListener;

public abstract class AbsNormalAd extends BaseAd {

    /**
     * Static and shared by every instance: the key is an ad object's hashCode and the value is its
     * slot id.
     */
    public static SparseArray<String> adSlotIds = new SparseArray<>();

    public abstract class ClickableAdView extends BaseAdView {
        @SuppressLint("ClickableViewAccessibility")
        public ClickableAdView(Context context) {
            super(context);
        }

        @Override
        public void onClickAd(int type) {
            if (adListener != null) {
                adListener.onAdClick();
            }
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Uses the outer ad's hashCode, the same key requestAd stored, not the view's own.
            adSlotIds.remove(AbsNormalAd.this.hashCode());
        }
    }

    public AbsNormalAd(Context context, String adSlotId, ConstantPool.AdType adType) {
        super(context, "", "", adSlotId, adType);
    }

    public static SparseArray getAdSlotIds() {
        return adSlotIds;
    }

    /**
     * showOnLoad true asks the base class to display as soon as the request returns; loadAd below
     * only prepares.
     */
    public void showAd2() {
        mAdInfo.showOnLoad = true;
        requestAd(getAdView().getViewSize());
    }

    public boolean isAdReady() {
        return mAdInfo.adReady;
    }

    public void loadAd() {
        mAdInfo.showOnLoad = false;
        requestAd(getAdView().getViewSize());
    }

    @Override
    public void onAdError(final String errorMsg, final int errorCode) {
        // The slot entry is freed at once, but the listener call is posted and may run after
        // super.onAdError returns.
        adSlotIds.remove(hashCode());
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdError(errorMsg, errorCode);
                }
            }
        });
        super.onAdError(errorMsg, errorCode);
    }

    @Override
    public void onAdReady() {
        // With no listener nothing is posted; a listener set later misses this ready event.
        if (adListener == null) {
            return;
        }

        AppContext.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdReady();
            }
        });
    }

    @Override
    public void onAdViewShow() {
        Logger.trace("start call onDisplayAd() " + Logger.formatTime(System.currentTimeMillis()));
        Logger.info("广告展示");
        if (adListener != null) {
            adListener.onAdDisplay();
        }
    }

    @Override
    public void onCloseAd(int type) {
        if (adListener != null) {
            // Close type 4 is swallowed and never reaches the listener.
            if (type != 4) {
                adListener.onAdClosed(type);
            }
        }
    }

    @Override
    public void removeSelf() {
        super.removeSelf();
        adSlotIds.remove(hashCode());
    }

    @Override
    public void requestAd(int[] widthHeight) {
        // A slot id already in use is only logged; the request still goes ahead.
        if (adSlotIds.indexOfValue(mAdParameter.adSlotId) != -1) {
            Logger.info("一个adSlotId 只支持一个广告位");
        }
        // Native ads are never registered, so they never trigger the duplicate log.
        if (mAdParameter.adType != ConstantPool.AdType.NATIVE)
            adSlotIds.put(hashCode(), mAdParameter.adSlotId);
        super.requestAd(widthHeight);
    }

    public AdListener adListener;

    public void setHjAdListener(AdListener hjAdListener) {
        // A null argument is ignored and keeps the listener already set.
        if (hjAdListener != null)
            this.adListener = hjAdListener;
    }
}
