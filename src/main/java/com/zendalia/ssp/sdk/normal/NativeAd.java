/*
 * Native ad type that draws no view of its own: createAdView returns null, and the ad data reaches
 * the app as a list of NativeResponse objects. requestAd stores the caller's NativeAdListener and
 * then starts the base request. Success is delivered on the UI thread, and an empty result is
 * turned into error -7. Errors are posted to the listener and also reported at once through
 * ErrorReporter. NativeResponse is the app-facing contract for binding the ad's text and images
 * into its own views.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zendalia.ssp.base.utils.AppContext;
import com.zendalia.ssp.base.utils.Logger;
import com.zendalia.ssp.base.core.report.error.ErrorReporter;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.sdk.listener.NativeAdListener;
import com.zendalia.ssp.sdk.listener.NativeEventListener;

import java.util.List;

/**
 * 原生广告相关
 */
public final class NativeAd extends AbsNormalAd {

    /**
     * Set by requestAd before the request starts; read later by the success and error callbacks.
     */
    public NativeAdListener listener;

    public NativeAd(Activity activity, String slotId) {
        super(activity, slotId, ConstantPool.AdType.NATIVE);
    }

    @Override
    public final void nativeResponseSuccess(final List<NativeResponse> responses) {
        AppContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list is reported as error -7 instead of calling onAdReach.
                if (responses != null && responses.size() > 0) {
                    getListener().onAdReach(responses);
                } else {
                    getListener().onAdError("广告返回为空", -7);
                }

            }
        });

    }

    private NativeAdListener getListener() {
        return listener;
    }

    @Override
    public final void onAdClose(int closeType) {
        Logger.info(NativeAd.class.getSimpleName() + "   AdClose ，closeType ： " + closeType);
    }

    @Override
    public final void onAdError(final String msg, final int errorCode) {
        // The listener null check runs when the posted task runs, not at post time.
        AppContext.post(new Runnable() {
            @Override
            public void run() {
                if (getListener() != null) {
                    getListener().onAdError(msg, errorCode);
                }
            }
        });
        // Reporting does not wait for the posted callback and happens even when no listener is
        // set.
        ErrorReporter.getInstance().report(mErrorInfo, errorCode, msg);
    }

    public final void requestAd(NativeAdListener listener) {
        // Stored before super.requestAd so that callbacks triggered by the request can find it.
        this.listener = listener;
        super.requestAd(null);
    }

    @Override
    public final void setNativeEventListener(NativeEventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    @Override
    public final ClickableAdView createAdView(Context context) {
        // Native ads are rendered by the app's own layout through NativeResponse, so there is no
        // SDK view to create.
        return null;
    }

    public interface BindDataProxy<T, D> {
        T BindData(D data);
    }

    public interface NativeResponse {

        int IMAGES = 1, SMALL_IMAGE = 2, BIG_IMAGE = 3;

        /**
         * Ids are paired with image urls by position: the i-th url is loaded into the view with
         * the i-th id.
         */
        void bindingImgUrl(int... vararg);

        void bindingSource(int inteager);

        void bindingSub_title(int inteager);

        void bindingTitle(int inteager);

        int getH();

        String getSource();

        String getSubTitle();

        String getTitle();

        int getType();

        int getW();

        /**
         * 处理点击    ， 开发者要在点击的地方调用 handleClick方法
         *
         * @param view 点击的view
         */
        void handleClick(View view);

        /**
         * 处理关闭 , 开发者要在关闭的地方调用 handleClose方法
         */
        void handleClose();

        boolean isDownloadApp();

        void loadImage(View imageView, String url);

        /**
         * Call after binding; this fills the bound views and, on the first call, marks the ad as
         * shown.
         */
        void recordImpression(View contanierView);

        void setImageBindDataProxy(BindDataProxy<View[], String[]> proxy);

        void setTitleBindDataProxy(BindDataProxy<View, String> proxy);
    }
}
