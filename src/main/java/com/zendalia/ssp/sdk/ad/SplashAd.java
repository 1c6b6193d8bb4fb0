package com.zendalia.ssp.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zendalia.ssp.base.core.ad.view.AbstractAdView;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.device.Logger2;

/**
 * 开屏广告：全屏盖在 Activity 上展示，关闭（或出错）后打开 home 并结束当前 Activity。
 */
public class SplashAd extends AdView {

    private Activity activity;
    private Class home;

    /**
     * The activity gets the ad view on show and is finished after close. When home is null,
     * closing only finishes the activity.
     */
    public SplashAd(Activity activity, Class home, String appKey) {
        super(activity, appKey, ConstantPool.AdType.SPLASH);
        this.activity = activity;
        this.home = home;
    }

    @Override
    protected AbstractAdView.AdContentView createAdView(Context context) {
        return new SplashContentView(context);
    }

    final class SplashContentView extends AdContentView {
        SplashContentView(Context context) {
            super(context);
        }

        @Override
        public final int[] getViewSize() {
            // 全屏
            return new int[] { screenSize[0], screenSize[1] };
        }

        @Override
        protected final void drawContent(Canvas canvas) {
            drawText(canvas, scale(18), "\u5e7f\u544a", scale(8), Gravity.BOTTOM | Gravity.LEFT);
            drawCloseButton(canvas, scale(36), null, scale(12));
            drawFrame(canvas, 1.5f);
        }
    }

    @Override
    protected void onAdShow() {
        // 展示时把广告视图盖在 Activity 上；Activity 已结束时只回调展示
        if (activity != null && !activity.isFinishing() && getAdView().getParent() == null) {
            // The parent check keeps a repeated onAdShow from adding the same view twice. A view
            // can have only one parent, so adding it again would throw.
            activity.addContentView(getAdView(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        super.onAdShow();
    }

    @Override
    protected void onAfterClose(int closeType) {
        Logger2.debug("SplashAd onAdClose closeType : " + closeType);
        attachView();
        // The whole block is skipped once the activity is finishing, so a second close does not
        // start home again.
        if (activity != null && !activity.isFinishing()) {
            if (home != null) {
                // Home is started before finish() so the task does not run out of activities in
                // between.
                activity.startActivity(new Intent(activity, home));
            }
            activity.finish();
        }
    }
}
