/*
 * A view that plays delivered ads in a full-size FSAdPlayer and relays the player's events to an
 * FSAdCallBack. setADUIVisibility must come before the first load, because that load creates the
 * player and applies the setting only then. load resets the player, attaches state, click and
 * timer listeners, reports the summed duration and queues the ads. Exposure and click reporting go
 * through FSAdCommon, and onPause, onResume and destroy forward to the player while it exists.
 */
package com.milavia.ad.outer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milavia.FSOpen;
import com.milavia.ad.FSAdCommon;
import com.milavia.ad.FSAdPlayer;
import com.milavia.ad.FSOnClickListener;
import com.milavia.ad.FSOnStateChangeListener;
import com.milavia.ad.FSOnTimerListener;
import com.milavia.ad.entity.FSAdEntity;

import java.util.List;

public class FSVideoAD extends FSADView {
    public FSAdCallBack mFSAdCallBack;
    public FSAdPlayer mFSAdPlayer;
    /**
     * Read only when load creates the player, so later changes do not reach an existing player.
     */
    public boolean mADUIVisibility;

    public FSVideoAD(@NonNull Context context) {
        super(context);
    }

    public FSVideoAD(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FSVideoAD(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setADUIVisibility(boolean showAD) {
        mADUIVisibility = showAD;
    }

    /**
     * Sums each ad's time, so 3 and 12 give 15.
     */
    private int getDuration(List<FSAdEntity.AD> list) {
        int timeTotal = 0;
        for (FSAdEntity.AD item : list) {
            timeTotal += item.getTime();
        }
        return timeTotal;
    }

    @Override
    public void onResume() {
        if (mFSAdPlayer != null) {
            mFSAdPlayer.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mFSAdPlayer != null) {
            mFSAdPlayer.onPause();
        }
    }

    public void load(List<FSAdEntity.AD> list, FSAdCallBack fsAdCallBack) {
        // The player is built once and reused by later loads. destroy drops it, so the next load
        // builds a new one.
        if (mFSAdPlayer == null) {
            mFSAdPlayer = new FSAdPlayer(getContext(), new FSMediaPlayer());
            mFSAdPlayer.setADUIVisibility(mADUIVisibility);
            // -1 is MATCH_PARENT, so the player fills this view in both directions.
            addView(mFSAdPlayer, new FrameLayout.LayoutParams(-1, -1));
        }
        // Without a callback, the player is created but no listeners or tasks are set.
        if (fsAdCallBack == null) return;
        mFSAdCallBack = fsAdCallBack;
        mFSAdPlayer.setVisibility(View.VISIBLE);
        mFSAdPlayer.reset();
        mFSAdPlayer.setOnStateChangeListener(new FSOnStateChangeListener<FSAdEntity.AD>() {

            @Override
            public void onADShow(FSAdEntity.AD ad) {
                if (mFSAdCallBack == null) return;
                mFSAdCallBack.onADShow();
            }

            @Override
            public void onStateChanged(FSAdEntity.AD data, State state) {
                if (mFSAdCallBack == null) return;
                switch (state) {
                    case READY:
                        mFSAdCallBack.onReady();
                        break;
                    // Error and close both report onClose and then destroy the player.
                    case ERROR:
                    case CLOSE:
                        mFSAdCallBack.onClose();
                        destroy();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTimerUpdate(FSAdEntity.AD data, int value) {
                FSAdCallBack mPrerollCallBack = mFSAdCallBack;
                if (mPrerollCallBack == null) return;
                mPrerollCallBack.onAdsTimeUpdate(value);
            }
        });

        mFSAdPlayer.setOnClickListener(new FSOnClickListener<FSAdEntity.AD>() {

            @Override
            public void onClick(FSAdEntity.AD data) {
                // A click reports onClick and then onClose to the host. It then logs the click,
                // opens the ad's target and ends the exposure timing.
                if (mFSAdCallBack != null) {
                    mFSAdCallBack.onClick();
                    mFSAdCallBack.onClose();
                }
                FSAdCommon.reportClicks(data);
                FSOpen.OpenAd.getInstance().open(getContext(), data);
                mFSAdPlayer.tryReportExposureEnd();
            }

        });

        mFSAdPlayer.setOnTimerListener(new FSOnTimerListener<FSAdEntity.AD>() {
            @Override
            public void onStart(FSAdEntity.AD data) {
                if (data == null) return;
                FSAdCommon.reportExposes(data, 0, null);
                data.executeCommand("exposure");
            }

            @Override
            public void onEnd(FSAdEntity.AD data, int value) {
                if (data == null) return;
                FSAdCommon.reportExposes(data, value, null);
            }

            // Progress is reported with the current value on each onTime call.
            @Override
            public void onTime(FSAdEntity.AD data, int value) {
                FSAdCommon.reportExposes(data, value, null);
            }
        });

        // The duration reaches the host and the player after all listeners are in place and before
        // addTasks queues the ads.
        int timeTotal = getDuration(list);
        mFSAdCallBack.onDuration(timeTotal);
        mFSAdPlayer.setTimeTotal(timeTotal);

        mFSAdPlayer.addTasks(list);

    }

    /**
     * Resets, hides and drops the player. The callback stays set, and later onPause and onResume
     * calls do nothing.
     */
    @Override
    public void destroy() {
        if (mFSAdPlayer != null) {
            mFSAdPlayer.reset();
            mFSAdPlayer.setVisibility(View.GONE);
            mFSAdPlayer = null;
        }
        mFSAdPlayer = null;
    }
}
