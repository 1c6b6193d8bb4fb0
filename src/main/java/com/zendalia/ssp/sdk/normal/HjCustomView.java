/*
 * Video player that plays a reward video ad and drives its reporting. Each time playback starts,
 * it restores the chosen volume and reports the show to the listener only once. It adds a banner
 * overlay with icon, title and action button on first play. Tracking events are reported per code,
 * including quartile marks from onProgress. On completion or error, the ad is cleared, and the
 * static close listener set by startFullscreen is notified and then dropped. The ad object comes
 * from RuntimeHolder during preparing and is cleared when playback finishes.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendalia.ssp.base.core.common.CommonConfig;
import com.zendalia.ssp.base.core.component.listener.ClickAdStateListener;
import com.zendalia.ssp.base.core.component.view.ClickAdHelper;
import com.zendalia.ssp.base.core.data.bean.ad.AdEntity;
import com.zendalia.ssp.base.core.image.loader.ImageLoader;
import com.zendalia.ssp.base.core.report.error.ErrorInfo;
import com.zendalia.ssp.base.core.report.error.ErrorReporter;
import com.zendalia.ssp.base.core.report.tracker.TrackerReporter;
import com.zendalia.ssp.base.manager.BaseManager;
import com.zendalia.ssp.base.util.Logger;
import com.zendalia.ssp.base.util.RuntimeHolder;
import com.zendalia.ssp.base.util.VideoDataSource;
import com.zendalia.ssp.base.video.player.core.MediaManager;
import com.zendalia.ssp.base.video.player.core.ResourceUtils;
import com.zendalia.ssp.base.video.player.core.VideoPlayer;
import com.zendalia.ssp.sdk.listener.RewardVideoListener;

import java.util.List;

public class HjCustomView extends VideoPlayer {
    /**
     * Static, so only the most recent startFullscreen caller is notified; onCompletion resets it
     * to null.
     */
    public static VideoStateChangeListener	videoStateListener;
    public ClickAdHelper 		adView;
    public AdEntity		ad;
    public RewardVideoListener rewardListener;
    public Activity activity;
    /**
     * onStatePlaying runs again after each resume or replay, and this flag keeps onAdShow to one
     * call per view.
     */
    public boolean adShowReported;
    
    /**
     * Kept across pauses and replays so onStatePlaying can restore the last choice.
     */
    public boolean soundOn = true;
    public ImageView	volumeIcon;
    public ProgressBar progressBar;
    public View bannerView;
    
    public HjCustomView(Context context) {
        super(context);
        // The context must be an Activity; any other type makes this cast throw.
        activity = (Activity) context;
        adView = BaseManager.getInstance(activity).createClickAdHelper(activity);
        adView.setClickAdListener(clickStateListener);
        
        volumeIcon = (ImageView) findViewById(ResourceUtils.getResourceId("hj_iv_volume", "id"));
        progressBar = (ProgressBar) findViewById(ResourceUtils.getResourceId("hj_progress", "id"));
        volumeIcon.setOnClickListener(this);
        // Read once here, so a listener registered later is not used by this view.
        rewardListener = RuntimeHolder.getInstance().getRewardVideoListener();
    }
    
    @Override
    public int getLayoutId() {
        return ResourceUtils.getResourceId("hj_custom_video", "layout");
    }
    
    public ClickAdStateListener clickStateListener = new ClickAdStateListener() {
        @Override
        public void onClickAdStateChang(int stateChange) {
            // State 1 pauses playback and state 2 resumes it, so playback halts while a click is
            // being handled.
            switch (stateChange) {
                case 1:
                    goOnPlayOnPause();
                    break;
                case 2:
                    goOnPlayOnResume();
                    break;
                default:
                    break;
            }
            
        }
    };
    
    @Override
    public void setUp(VideoDataSource jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
    }
    
    @Override
    public void onStateAutoComplete() {
        // State 6 is what the start button checks to replay from the beginning.
        currentState = 6;
        cancelProgressTimer();
    }
    
    @Override
    public void onClick(View v) {
        int i = v.getId();
        
        // Muting reports event 7 and unmuting reports event 8, then the icon and flag are swapped.
        if (i == ResourceUtils.getResourceId("hj_iv_volume", "id")) {
            if (soundOn) {
                MediaManager.instance().mediaPlayer.setVolume(0, 0);
                reportAdEvent(7);
                ((ImageView) v).setImageResource(ResourceUtils.getResourceId("hj_mute", "drawable"));
                soundOn = false;
            }
            else {
                MediaManager.instance().mediaPlayer.setVolume(1, 1);
                reportAdEvent(8);
                ((ImageView) v).setImageResource(ResourceUtils.getResourceId("hj_unmute", "drawable"));
                soundOn = true;
                
            }
        }
        else if( i == ResourceUtils.getResourceId("hj_iv_start", "id")) {
            // With no URL to play, the start button does nothing.
            if (jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null ) {
                return;
            }
            // States 0 (start, event 0), 3 (pause, event 3), 5 (resume, event 4) and 6 (replay,
            // event 2) are handled; any other state leaves the tap unhandled.
            if (currentState == 0) {
                startVideo();
                
                onEvent(0);
                
            }
            else if (currentState == 3) {
                onEvent(3);
                Log.d("RewardVideo:JZVD", "pauseVideo [" + this.hashCode() + "] ");
                MediaManager.pause();
            }
            else if (currentState == 5) {
                onEvent(4);
                MediaManager.start();
                onStatePlaying();
            }
            else if (currentState == 6) {
                onEvent(2);
                startVideo();
            }
        }
        
    }
    
    private void showBanner() {
        AdEntity.ExtInfo extInfo = ad.extInfo;
        // The overlay is built only when the ad carries a non-empty title.
        if (extInfo != null && !TextUtils.isEmpty(extInfo.title)) {
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(-1, -1);
            bannerParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            // Orientation "1" uses height screen/8.5 with an equal bottom margin: 1920 gives 225
            // and 225. Otherwise height is screen/6 with half that as margin: 1080 gives 180 and
            // 90.
            if ("1".equals(ad.extInfo.orientation)) {
                bannerView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getResourceId("hj_banner_layout", "layout"), null);
                bannerParams.width = ResourceUtils.getScreenWidth(activity);
                bannerParams.height = (int)(ResourceUtils.getScreenHeight(activity)/8.5);
                bannerParams.bottomMargin = bannerParams.height;
            }
            else {
                bannerView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getResourceId("hj_banner_orien_layout", "layout"), null);
                bannerParams.width = ResourceUtils.getScreenWidth(activity);
                bannerParams.height = ResourceUtils.getScreenHeight(activity)/6;
                bannerParams.bottomMargin = bannerParams.height/2;
            }
            ImageView icon = (ImageView) bannerView.findViewById(ResourceUtils.getResourceId("hj_iv_icon", "id"));
            TextView title = (TextView) bannerView.findViewById(ResourceUtils.getResourceId("hj_tv_title", "id"));
            TextView detail = (TextView) bannerView.findViewById(ResourceUtils.getResourceId("hj_tv_detail", "id"));
            if (!TextUtils.isEmpty(ad.extInfo.title)) {
                title.setText(ad.extInfo.title);
            }
            if (!TextUtils.isEmpty(ad.extInfo.iconUrl)) {
                ImageLoader.load(icon, ad.extInfo.iconUrl);
            }
            // For interaction type 2, the action label reads as a download prompt.
            if (ad.interactionType == 2) {
                detail.setText("立即下载");
            }
            addView(bannerView, bannerParams);
            detail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("RewardVideo:JZVDHjcustomView: click");
                    // A tap does nothing unless the click helper, the ad and the activity are all
                    // present. The ad click and onAdClick run together on the UI thread.
                    if (adView != null && ad != null && activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adView.clickAd(ad);
                                // 设置点击回调
                                if(rewardListener != null) {
                                    rewardListener.onAdClick();
                                }
                            }
                        });
                    }
                }
            });
        }
    }
    
    @Override
    public void onStatePlaying() {
        Logger.debug("fzaonStatePlaying: ");
        super.onStatePlaying();
        // bannerView is never set back to null here, so the overlay is built at most once per
        // view.
        if (bannerView == null) {
            showBanner();
        }
        // Playback restarts at the volume the user last chose.
        MediaManager.instance().mediaPlayer.setVolume(soundOn ? 1 : 0, soundOn ? 1 : 0);
        if (rewardListener != null && !adShowReported) {
            rewardListener.onAdShow();
            adShowReported = true;
        }
        
        // Events 0 and 16 are sent on every entry to playing, including resumes. After each
        // report, remove is called on ad.trackingUrls with that code.
        reportAdEvent(0);
        reportAdEvent(16);
        progressBar.setVisibility(View.GONE);
    }
    
    @Override
    public void onStatePreparing() {
        Logger.debug("fzaonStatePreparing: ");
        // The ad to track is fetched from RuntimeHolder here, before playback starts.
        ad = RuntimeHolder.getInstance().mAd;
        super.onStatePreparing();
    }
    
    @Override
    public void onStatePause() {
        Logger.debug("fzaonStatePause: ");
        reportAdEvent(9);
        super.onStatePause();
    }
    
    @Override
    public void onAutoCompletion() {
        Logger.debug("fzaonAutoCompletion");
        
        // Events 20 and 21 are sent before clearAd; once ad is null, reportAdEvent does nothing
        // until the next preparing.
        reportAdEvent(20);
        reportAdEvent(21);
        clearAd();
        if (rewardListener != null) {
            rewardListener.onPlayEnd();
        }
        super.onAutoCompletion();
    }
    
    @Override
    public void resetProgressAndTime() {
    
    }
    
    @Override
    public void setBufferProgress(int bufferProgress) {
    
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events unconsumed by this view.
        return false;
    }
    
    @Override
    public void onProgress(int progress, long position, long duration) {
        if (ad != null) {
            // Each quartile fires once, inside a window exclusive of both ends. Progress 24
            // reports 17 (25%), 50 reports 18, and 75 reports 19. A jump from 20 to 30 skips the
            // 25% mark.
            if (!ad.reported25 && progress > 22
                    && progress < 28) {
                ad.reported25 = true;
                reportAdEvent(17);
            }
            else if (!ad.reported50 && progress > 47
                    && progress < 53) {
                ad.reported50 = true;
                reportAdEvent(18);
                
            }
            else if (!ad.reported75 && progress > 72
                    && progress < 78) {
                ad.reported75 = true;
                reportAdEvent(19);
            }
        }
        
    }
    
    /**
     * 上报指定事件的监测地址
     */
    private void reportAdEvent(int eventCode) {
        try {
            if (ad != null) {
                // Any failure while reporting is printed and swallowed, so playback is never
                // interrupted.
                List<String> list_url = ad.getTrackingUrls(eventCode);
                TrackerReporter.getInstance();
                TrackerReporter.report(list_url);
                ad.trackingUrls.remove(eventCode);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void clearAd() {
        ad = null;
    }
    
    public static void startFullscreen(Context context, Class _class, String url, String title, String objectKey,
                                       VideoStateChangeListener _videoStateChangeListener) {
        // Each call replaces the listener from any earlier call.
        videoStateListener = _videoStateChangeListener;
        VideoPlayer.startFullscreen(context, _class, new VideoDataSource(url, title), objectKey);
    }
    
    public interface VideoStateChangeListener {
        void videoClose();
    }
    
    @Override
    public void onStateError(int vWhat, int secondAction) {
        String errorMsg = "激励视频播放失败:onStateError  what:" + vWhat
                + " extra:" + secondAction;
        Logger.debug("fza" + errorMsg);
        
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.adType = CommonConfig.rewardVideoAdType;
        errorInfo.adSlotId = ad.adSlotId;
        ErrorReporter.getInstance().report(errorInfo, -13, errorMsg);
        
        // onCompletion runs first, so videoClose fires and ad is cleared before the reward
        // listener hears error 1026.
        onCompletion();
        if (rewardListener != null) {
            rewardListener.onError(1026, errorMsg);
        }
        super.onStateError(vWhat, secondAction);
    }

    // 播放出错时也会回调onCompletion
    @Override
    public void onCompletion() {
        
        Logger.debug("fza" + "onCompletion:  mVideoStateChangeListener"
                + (videoStateListener == null));
        if (videoStateListener != null){
            videoStateListener.videoClose();
        }
        super.onCompletion();
        
        // Cleared after super returns; resetting the static listener means each startFullscreen
        // yields at most one videoClose.
        clearAd();
        videoStateListener = null;
    }
}
