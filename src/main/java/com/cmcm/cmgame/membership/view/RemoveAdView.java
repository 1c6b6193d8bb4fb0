/*
 * Frame layout that shows a "remove ads" prompt to users who are not VIP and hides itself for VIP
 * users. applyStyle first hides the view, then reads the cached member info: a VIP stays hidden,
 * and anyone else goes through showAd. showAd makes the view visible, inflates the layout for the
 * chosen style once, and reports a show event of type 1. While the view is attached, a listener in
 * VipListenerRegistry reacts to refreshed VIP info on the main thread. A click opens the
 * membership center with the current source and reports type 2.
 */
package com.cmcm.cmgame.membership.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sdk.game.core.report.RemoveAdReporter;
import sdk.game.core.VipListenerRegistry;
import sdk.game.core.membership.SimpleVipInfoListener;
import sdk.game.core.membership.MemberInfoCache;
import sdk.game.core.membership.VipInfoListener;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.RemoteConfig;
import com.cmcm.cmgame.membership.MembershipCenterActivity;
import com.cmcm.cmgame.membership.bean.MemberInfoRes;

public class RemoveAdView extends FrameLayout {
    private static final String TAG = "RemoveAdView";

    /**
     * Listener callbacks post their visibility changes here so they run on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public TextView adText;
    /**
     * Set by applyStyle and read by initView to choose the layout to inflate.
     */
    public int style;
    /**
     * Sent as the "source" intent extra and narrowed to a byte in reports, so for example 300 is
     * reported as 44.
     */
    public int source;

    public VipInfoListener vipListener;

    public void setSource(int source) {
        this.source = source;
    }

    public RemoveAdView(@NonNull Context context) {
        super(context);
    }

    public RemoveAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoveAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is built once and kept across detach and reattach, so every register and
        // unregister call gets the same instance.
        if (vipListener == null) {
            vipListener = new SimpleVipInfoListener() {
                @Override
                public void onVipInfoRefreshed(boolean isVip, boolean status, int vipType, long vipEnd) {
                    Log.d(TAG, TAG + "::refreshUserVipInfo" + " success" + "::Vip:" + isVip);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A VIP hides the view. A non-VIP shows it only if it is currently
                            // GONE, so a view that is already visible does not send a second show
                            // report.
                            if (isVip) {
                                setVisibility(GONE);
                            } else {
                                if (getVisibility() == GONE) {
                                    showAd();
                                }
                            }
                        }
                    });
                }
            };
        }
        // Registered on each attach and unregistered in onDetachedFromWindow, so refreshes only
        // reach an attached view.
        VipListenerRegistry.register(vipListener);
    }

    @Override
    public void onDetachedFromWindow() {
        if (vipListener != null) {
            VipListenerRegistry.unregister(vipListener);
        }
        super.onDetachedFromWindow();
    }

    public void applyStyle(int style) {
        this.style = style;
        // Hiding first means that when no member info is cached yet, the view stays hidden until
        // the listener receives a refresh.
        setVisibility(GONE);
        MemberInfoRes memberInfoRes = MemberInfoCache.getMemberInfo();
        if (memberInfoRes != null) {
            if (memberInfoRes.isVip()) {
                setVisibility(GONE);
            } else {
                showAd();
            }
        }
    }

    private void showAd() {
        setVisibility(VISIBLE);
        initView();
        // Type 1 marks a show event; the click handler sends type 2.
        sendReport((byte) 1);
    }

    private void initView() {
        // A non-null adText means the layout is already inflated, so repeated showAd calls do not
        // add a second copy.
        if (adText != null) {
            return;
        }

        // 101: 信息流样式，102: 视频样式
        if (style == 101) {
            LayoutInflater.from(getContext()).inflate(R.layout.cmgame_sdk_view_remove_ad_style_feed, this);
        } else if (style == 102) {
            LayoutInflater.from(getContext()).inflate(R.layout.cmgame_sdk_view_remove_ad_style_video, this);
        }
        adText = findViewById(R.id.remove_ad_tv);

        // The label comes from RemoteConfig, with the bundled string resource passed as the
        // default.
        String configText = RemoteConfig.getValue(3, "section_remove_ad", "text", getResources().getString(R.string.cmgame_sdk_label_remove_ad));
        adText.setText(configText);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 去广告
                // 跳转会员中心页面
                Intent intent = new Intent(getContext(), MembershipCenterActivity.class);
                // The membership center opens with pageId 0 and this view's source, then the click
                // is reported.
                intent.putExtra("pageId", 0);
                intent.putExtra("source", source);
                getContext().startActivity(intent);
                sendReport((byte) 2);
            }
        });
    }

    private void sendReport(byte type){
        // Narrowing cast keeps only the low 8 bits of source.
        byte showType = (byte) source;
        RemoveAdReporter.report(type, showType);
    }
}
