/*
 * Adds the on-screen controls, gesture overlays and a collect button to the base JCVideoPlayer.
 * setUiWitStateAndScreen maps each player state code to a changeUiTo* or show/hide method. Each of
 * those picks a visibility pattern for the current screen mode and applies it through
 * setControlVisibility. Most state changes also start or cancel a 2.5-second dismiss timer, whose
 * DismissTask hides the bars on the UI thread. Seek, volume and brightness gestures show small
 * dialogs that are built on first use and then reused. While attached to a window, the player is
 * registered with VideoDatabaseManager so the collect icon follows database changes, and collect
 * clicks go to the OnStateChangeListener passed in through setUp.
 */
package com.zendalia.wzry.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.wzry.databases.VideoDatabaseManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.ui.weight.dialog.BottomDialog;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 标准版本
 * Be careful.Change UI in different situations.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer implements VideoDatabaseManager.DataChangeListener {

    /**
     * Static, so it is shared by every instance: cancelDismissTimer on any player cancels the
     * Timer that another player scheduled, along with its pending task.
     */
    protected static Timer dismissTimer;

    /**
     * Brightness overlay and its views; null until the first showBrightnessDialog builds them,
     * then reused for every later brightness gesture.
     */
    protected Dialog brightnessDialog;
    protected ProgressBar brightnessProgressBar;
    protected TextView brightnessText;
    /**
     * Seek overlay built on the first showProgressDialog; currentTimeText and durationText belong
     * to its inflated layout, not to the player layout.
     */
    protected Dialog durationDialog;
    protected ProgressBar durationProgressBar;
    protected ImageView durationImageTip;
    protected TextView currentTimeText, durationText;
    /**
     * Volume overlay, built lazily in showVolumeDialog and reused the same way as the other two
     * dialogs.
     */
    protected Dialog volumeDialog;
    protected ProgressBar volumeProgressBar;
    protected ImageView volumeImageTip;
    protected TextView volumeText;
    /**
     * Public views looked up in init; they stay null if init fails before reaching them, which is
     * why setControlVisibility null-checks each one.
     */
    public ImageView backButton;
    public ProgressBar bottomProgressBar;
    public ProgressBar loadingProgressBar;
    public ImageView thumbImage;
    public ImageView backTinyButton;
    public ImageView collectButton;//播放器视频收藏按钮

    /**
     * Replaced on every startDismissTimer call; cancelDismissTimer only ever cancels the most
     * recent one.
     */
    protected DismissTask dismissTask; // 隐藏底部条时的延迟任务

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // The ids that init looks up after super.init (bottom_progress, back, thumb, loading,
        // back_tiny, iv_video_collect_big) must be present in this layout.
        return R.layout.jc_layout_standard;
    }


    /**
     * super.init runs first so the base views exist before these lookups; if any id is missing,
     * the setOnClickListener call on it throws, the exception is printed, and the listeners after
     * it are never set.
     */
    @Override
    public void init(Context context) {
        try {
            super.init(context);
            bottomProgressBar = findViewById(R.id.bottom_progress);
            backButton =  findViewById(R.id.back);
            thumbImage =  findViewById(R.id.thumb);
            loadingProgressBar =  findViewById(R.id.loading);
            backTinyButton =  findViewById(R.id.back_tiny);
            collectButton = findViewById(R.id.iv_video_collect_big);

            // Every click on these views goes to onClick below, which dispatches on the view id.
            thumbImage.setOnClickListener(this);
            backButton.setOnClickListener(this);
            backTinyButton.setOnClickListener(this);

            collectButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public boolean isCollectEnabled;

    /**
     * Removes this player from the database listeners outside the attach/detach cycle;
     * isRegistered is left as it is.
     */
    public void unregisterCollectListener() {
        VideoDatabaseManager.getInstance().removeListener(this);
    }

    /**
     * Keeps addListener and removeListener paired, so repeated attach or detach callbacks never
     * register or unregister twice.
     */
    private boolean isRegistered;

    /**
     * Registers for collect-state changes only while on screen, so the database manager holds this
     * view only while it is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger2.logError("从屏幕加入了");
        if (!isRegistered) {
            isRegistered = true;
            VideoDatabaseManager.getInstance().addListener(this);
            Logger2.logError("从屏幕加入了并注册了");
        }
    }

    /**
     * Unregisters only if the attach above registered it, keeping the listener list free of
     * duplicates and of stale entries.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger2.logError("从屏幕消失了");
        if (isRegistered) {
            isRegistered = false;
            VideoDatabaseManager.getInstance().removeListener(this);
            Logger2.logError("从从屏幕消失了并取消了");
        }
    }

    /**
     * Updates the collect icon after a delay of time * 10 passed to CommonUtils.postDelayed (time
     * 5 gives 50). State 1 shows the selected icon, state 2 the white unselected one, and any
     * other state changes nothing.
     */
    @Override
    public void onDataChanged(final int state, int time) {
        try {
            CommonUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        switch (state) {
                            case 1:
                                collectButton.setImageResource(R.drawable.se_collect_icon);
                                break;
                            case 2:
                                collectButton.setImageResource(R.drawable.un_collect_icon_white);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, time * 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from the third setUp extra; it is not cleared when a later setUp passes fewer extras, so
     * the previous id is still used for the collect lookup.
     */
    public String videoId;
    private OnStateChangeListener collectListener;

    /**
     * The extras are read by position: objects[1] is the collect OnStateChangeListener and
     * objects[2] the String video id, and null entries are skipped. With no extras, the method
     * returns right after super.setUp and leaves the icons and button visibility untouched. An
     * extra of the wrong type throws ClassCastException, which is caught and skips the rest of the
     * setup.
     */
    @Override
    public void setUp(String url, int screen, Object... objects) {
        try {
            super.setUp(url, screen, objects);
            if (objects.length == 0) return;
            if (objects.length >= 2 && objects[1] != null) {
                collectListener = (OnStateChangeListener) objects[1];
            }

            if (objects.length >= 3 && objects[2] != null) {
                videoId = (String) objects[2];
            }
            // The icon is shown as collected only when there is an id and the database reports the
            // video as not absent; an empty id always gives the unselected icon.
            if (!TextUtils.isEmpty(videoId) && !VideoDatabaseManager.getInstance().isVideoAbsent(videoId)) {
                collectButton.setImageResource(R.drawable.se_collect_icon);
            } else {
                collectButton.setImageResource(R.drawable.un_collect_icon_white);
            }
            // Screen 2 gets the shrink icon plus the back and collect buttons, screens 0 and 1 get
            // the enlarge icon with both buttons gone, and screen 3 shows only back_tiny with
            // every control hidden. Any other screen value leaves these views as they were.
            if (currentScreen == 2) {
                fullscreenButton.setImageResource(R.drawable.jc_shrink);

                Logger2.logError("setUp 1 ");
                backButton.setVisibility(View.VISIBLE);
                collectButton.setVisibility(View.VISIBLE);
                backTinyButton.setVisibility(View.INVISIBLE);
            } else if (currentScreen == 0 || currentScreen == 1) {
                Logger2.logError("setUp 2 ");
                fullscreenButton.setImageResource(R.drawable.jc_enlarge);

                backButton.setVisibility(View.GONE);
                collectButton.setVisibility(View.GONE);
                backTinyButton.setVisibility(View.INVISIBLE);
            } else if (currentScreen == 3) {
                Logger2.logError("setUp 3 ");
                backTinyButton.setVisibility(View.VISIBLE);
                setControlVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Makes the start button and the loading spinner squares of the given size. The value goes
     * straight into LayoutParams, which Android measures in pixels, and no conversion happens
     * here.
     */
    public void resizeIndicators(int dpSize) {
        try {
            ViewGroup.LayoutParams lp = startButton.getLayoutParams();
            lp.height = dpSize;
            lp.width = dpSize;
            ViewGroup.LayoutParams loadingLp = loadingProgressBar.getLayoutParams();
            loadingLp.height = dpSize;
            loadingLp.width = dpSize;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据当前屏幕状态和播放状态改变UI
     */
    @Override
    public void setUiWitStateAndScreen(int state) {
        try {
            super.setUiWitStateAndScreen(state);
            switch (currentState) {
                case 0:
                    Logger2.logError("1");
                    changeUiToNormal();
                    break;
                case 1:
                    Logger2.logError("2");
                    showPlayingControls();
                    startDismissTimer();
                    break;
                case 2:
                    Logger2.logError("3");
                    changeUiToPrepared();
                    startDismissTimer();
                    break;
                case 5:
                    Logger2.logError("4");
                    changeUiToPlayingShow();
                    cancelDismissTimer();
                    break;
                case 6:
                    Logger2.logError("6");
                    changeUiToPausedPreview();
                    VideoPlayerManager.onPlayComplete();
                    cancelDismissTimer();
                    // Sets the thin bar to full after completion, because updateProgress skips
                    // writes of 0 and may leave the bar short of the end.
                    bottomProgressBar.setProgress(100);
                    break;
                case 3:
                    Logger2.logError("7");
                    changeUiToError();
                    break;
                case 7:
                    Logger2.logError("5");
                    changeUiToBufferingShow();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            int id = v.getId();
            if (id == R.id.surface_container) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        startDismissTimer();
                        // After a horizontal seek drag, the thin bar jumps to the target:
                        // seekTimePosition 30000 of a 120000 duration gives 30000 * 100 / 120000 =
                        // 25. A duration of 0 is replaced by 1 to avoid dividing by zero, and the
                        // int product stays in range only for positions up to about 21.4 million.
                        if (changePosition) {
                            int max = getDuration();
                            if (max == 0) {
                                max = 1;
                            }
                            int duration = max;

                            int progress = seekTimePosition * 100 / (duration);
                            bottomProgressBar.setProgress(progress);
                        }

                        // A release with no seek, volume or brightness gesture counts as a tap:
                        // event 102 is reported, then the controls are toggled.
                        if (!changePosition && !changeVolume && !changeBrightness) {
                            onEvent(102);
                            Logger2.logError("走这里了!mChangeBrightness");
                            toggleUi();
                        }
                        break;
                }
            } else if (id == R.id.bottom_seek_progress) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancelDismissTimer();
                        break;
                    case MotionEvent.ACTION_UP:
                        startDismissTimer();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouch(v, event);
    }


    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            int i = v.getId();
            // Tapping the thumbnail with no url shows a toast. In state 0 it starts playback,
            // unless the url is remote, Wi-Fi is off and mobile data has not been allowed, in
            // which case the traffic warning is shown instead. In state 6 it toggles the controls.
            if (i == R.id.thumb) {
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (currentState == 0) {
                    // A url counts as local when it begins with "file" or "/"; local urls never
                    // trigger the network warning.
                    if (!url.startsWith("file") && !url.startsWith("/") &&
                            !ActivityHelper.isWifiConnected(getContext()) && !allowMobileData) {
                        showNetworkWarning();
                        return;
                    }
                    startPlayback();
                } else if (currentState == 6) {
                    toggleUi();
                }
            } else if (i == R.id.surface_container) {
                startDismissTimer();
            } else if (i == R.id.back) {
                exitFullscreen();
            } else if (i == R.id.back_tiny) {
                backPress();
            } else if (i == R.id.iv_video_collect_big) {
                if (collectListener != null) {
                    collectListener.onStateChange(2);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showNetworkWarning() {
        try {
            super.showNetworkWarning();
            if (!CommonUtils.hasActiveNetwork()) {
                ToastUtils.showToast("无网络，请检查网络连接");
            } else if (getContext() instanceof Activity) {
                final BottomDialog bottomDialog = BottomDialog.create(getContext());
                if (!bottomDialog.isShowing()) {
                    // Cancelling the dialog in screen 2 also calls exitFullscreen, so the player
                    // does not stay in that mode behind a dismissed warning.
                    bottomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            bottomDialog.dismiss();
                            if (currentScreen == 2) {
                                dialog.dismiss();
                                exitFullscreen();
                            }
                        }
                    });

                    bottomDialog.setTitle((CharSequence) "流量提醒")
                            .setTitleColor("#505050")
                            .setMessage((CharSequence) CommonUtils.getStringRes(R.string.traffic_to_remind))
                            .setMessageTextSize(14)
                            .setMessageColor(R.color.c_787878)
                            .setPositiveText((CharSequence) "继续播放")
                            .setNegativeText((CharSequence) "收藏视频")
                            .setNegativeTextColor(R.color.c_98abc3)
                            .setPositiveTextColor(R.color.c_68b7ff)
                            .setPositiveClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bottomDialog.dismiss();
                                    startPlayback();
                                    JCVideoPlayer.allowMobileData = true;
                                }
                            })
                            .setNegativeClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bottomDialog.dismiss();
                                    if (collectListener != null) {
                                        collectListener.onStateChange(1);
                                    }
                                }
                            })
                            .show();
                }

            } else {
                Logger2.logError("不属于Activity");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        try {
            super.onStartTrackingTouch(seekBar);
            cancelDismissTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            super.onStopTrackingTouch(seekBar);
            startDismissTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * preparePlayer comes from the base class; event 101 is reported only after it has been
     * called.
     */
    public void startPlayback() {
        try {
            preparePlayer();
            onEvent(101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the controls for the current state, using the bottom bar's visibility as the toggle; a
     * null bottom container counts as hidden. States without a branch are ignored.
     */
    public void toggleUi() {
        try {
            Logger2.logError("ontouch");
            if (currentState == 1) {
                Logger2.logError("ontouch 1");
                if (bottomContainer != null && bottomContainer.getVisibility() == View.VISIBLE) {
                    hidePlayingControls();
                } else {
                    showPlayingControls();
                }
            } else if (currentState == 2) {
                Logger2.logError("ontouch 2");
                if (bottomContainer != null && bottomContainer.getVisibility() == View.VISIBLE) {
                    // In state 2 the centre icon is set after the pattern call, because
                    // setControlVisibility always hides it and updatePlayIcon also hides it in
                    // this state.
                    hideBottomBar();
                    centerPlayIcon.setVisibility(View.INVISIBLE);
                    Logger2.logError("ontouch if");
                } else {
                    showBottomBarOnly();
                    centerPlayIcon.setVisibility(View.VISIBLE);
                    Logger2.logError("ontouch else");
                }
            } else if (currentState == 5) {
                Logger2.logError("ontouch 3");
                if (bottomContainer != null && bottomContainer.getVisibility() == View.VISIBLE) {
                    hideAllControls();
                    Logger2.logError("ontouch 3 if");
                } else {
                    changeUiToPlayingShow();
                    Logger2.logError("ontouch 3 else");
                }
            } else if (currentState == 6) {
                Logger2.logError("ontouch 4");
                if (bottomContainer != null && bottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPausedShow();
                } else {
                    changeUiToPausedPreview();
                }
            } else if (currentState == 3) {
                Logger2.logError("ontouch 5");
                if (bottomContainer != null && bottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToCompleteShow();
                } else {
                    changeUiToLoadingShow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A one-way version of toggleUi: it hides the controls when the bottom bar is visible and
     * never shows them. The seek, volume and brightness dialogs call it, so the bars get out of
     * the way of the overlay.
     */
    public void hideBottomOnGesture() {
        try {
            if (currentState == 1) {
                if (bottomContainer != null && bottomContainer.getVisibility() == View.VISIBLE) {
                    Logger2.logError("亮度 1 ");
                    hidePlayingControls();
                }
            } else if (currentState == 2) {
                if (bottomContainer != null && bottomContainer.getVisibility() == View.VISIBLE) {
                    Logger2.logError("亮度 2 ");
                    hideBottomBar();
                }
            } else if (currentState == 5) {
                if (bottomContainer != null && bottomContainer.getVisibility() == View.VISIBLE) {
                    Logger2.logError("亮度 3 ");
                    hideAllControls();
                }
            } else if (currentState == 6) {
                if (bottomContainer != null && bottomContainer.getVisibility() == View.VISIBLE) {
                    Logger2.logError("亮度 4 ");
                    changeUiToPausedShow();
                }
            } else if (currentState == 3) {
                if (bottomContainer != null && bottomContainer.getVisibility() == View.VISIBLE) {
                    Logger2.logError("亮度 5 ");
                    changeUiToCompleteShow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateProgress() {
        try {
            super.updateProgress();
            int time = getCurrentPositionWhenPlaying();
            int max = getDuration();
            if (max == 0) {
                max = 1;
            }
            int duration = max;
            int progress = time * 100 / (duration);
            if (progress != 0) bottomProgressBar.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        try {
            super.setBufferProgress(bufferProgress);
            if (bufferProgress != 0) bottomProgressBar.setSecondaryProgress(bufferProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void resetProgress() {
        try {
            super.resetProgress();
            bottomProgressBar.setProgress(0);
            bottomProgressBar.setSecondaryProgress(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the top bar, start button and thumbnail, and hides the bottom bar, spinner and thin
     * progress bar. updatePlayIcon then sets the start image and may show the centre icon again.
     * Screen 3 and unknown screens are left untouched, as in every pattern method below.
     */
    public void changeUiToNormal() {
        try {

            switch (currentScreen) {
                case 0:
                case 1:
                    setControlVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE
                            , View.VISIBLE, View.VISIBLE, View.INVISIBLE);
                    updatePlayIcon();
                    Logger2.logError("changeUiToNormal 1");
                    break;
                case 2:
                    setControlVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE
                            , View.VISIBLE, View.VISIBLE, View.INVISIBLE);
                    updatePlayIcon();
                    Logger2.logError("changeUiToNormal 2");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * performClick fires the start button's click listener exactly as a user tap would, including
     * the base class's handling.
     */
    public void clickPlayButton() {
        startButton.performClick();
    }

    /**
     * Shows the top bar, spinner and thumbnail, and hides the bottom bar, start button and thin
     * progress bar. With no updatePlayIcon call, the centre icon stays hidden.
     */
    public void showPlayingControls() {
        try {

            switch (currentScreen) {
                case 0:
                case 1:
                    setControlVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE
                            , View.VISIBLE, View.VISIBLE, View.INVISIBLE);
                    break;
                case 2:
                    setControlVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE
                            , View.VISIBLE, View.VISIBLE, View.INVISIBLE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the top bar, spinner and thumbnail visible, and the bottom bar, start button and thin
     * progress bar hidden, for screens 0 to 2.
     */
    public void hidePlayingControls() {
        try {

            switch (currentScreen) {
                case 0:
                case 1:
                    setControlVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE
                            , View.VISIBLE, View.VISIBLE, View.INVISIBLE);
                    break;
                case 2:
                    setControlVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE
                            , View.VISIBLE, View.VISIBLE, View.INVISIBLE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPrepared() {
        try {
            super.onPrepared();
            setControlVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                    , View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
            startDismissTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the top bar stays visible. updatePlayIcon then gives the start button the pause image
     * in state 2, or the play image and a visible centre icon in other states.
     */
    public void changeUiToPrepared() {
        try {

            switch (currentScreen) {
                case 0:
                case 1:
                    setControlVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    updatePlayIcon();
                    break;
                case 2:
                    setControlVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    updatePlayIcon();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the top bar, bottom bar and start button without the thumbnail or spinner; toggleUi
     * uses this to bring back the controls in state 2.
     */
    public void showBottomBarOnly() {
        try {
            switch (currentScreen) {
                case 0:
                case 1:
                    setControlVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    updatePlayIcon();
                    break;
                case 2:
                    setControlVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    updatePlayIcon();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides everything except the thin progress bar, so progress can still be seen while the bars
     * are gone.
     */
    public void hideBottomBar() {
        try {

            switch (currentScreen) {
                case 0:
                case 1:
                    setControlVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                    break;
                case 2:
                    setControlVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the top bar, bottom bar and start button, then refreshes the start image for the
     * current state.
     */
    public void changeUiToPlayingShow() {
        try {

            switch (currentScreen) {
                case 0:
                case 1:
                    setControlVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    updatePlayIcon();
                    break;
                case 2:
                    setControlVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    updatePlayIcon();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides every view, including the thin progress bar; the centre icon also stays hidden because
     * updatePlayIcon is not called.
     */
    public void hideAllControls() {
        try {

            switch (currentScreen) {
                case 0:
                case 1:
                    setControlVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    break;
                case 2:
                    setControlVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves the top bar and the spinner visible and hides the rest, without touching the start
     * image.
     */
    public void changeUiToError() {
        try {

            switch (currentScreen) {
                case 0:
                case 1:
                    setControlVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    break;
                case 2:
                    setControlVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Top bar, bottom bar and spinner visible; used by toggleUi in state 3 when the bottom bar was
     * hidden.
     */
    public void changeUiToLoadingShow() {
        try {

            switch (currentScreen) {
                case 0:
                case 1:
                    setControlVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    break;
                case 2:
                    setControlVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the spinner and the thin progress bar stay visible, then the start image is refreshed
     * for the current state.
     */
    public void changeUiToCompleteShow() {
        try {

            switch (currentScreen) {
                case 0:
                case 1:
                    setControlVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                    updatePlayIcon();
                    break;
                case 2:
                    setControlVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                    updatePlayIcon();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Screens 0 and 1 show the top bar, start button and thumbnail; screen 2 also shows the bottom
     * bar. updatePlayIcon then sets the play or pause image to match the state.
     */
    public void changeUiToPausedPreview() {
        try {

            switch (currentScreen) {
                case 0:
                case 1:
                    setControlVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE
                            , View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                    updatePlayIcon();
                    break;
                case 2:
                    setControlVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE
                            , View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                    updatePlayIcon();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the start button, the thumbnail and the thin progress bar, with both bars hidden.
     */
    public void changeUiToPausedShow() {
        try {

            switch (currentScreen) {
                case 0:
                case 1:
                    setControlVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE
                            , View.VISIBLE, View.INVISIBLE, View.VISIBLE);
                    updatePlayIcon();
                    break;
                case 2:
                    setControlVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE
                            , View.VISIBLE, View.INVISIBLE, View.VISIBLE);
                    updatePlayIcon();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the start button stays visible; in state 7, updatePlayIcon gives it the error image.
     */
    public void changeUiToBufferingShow() {
        try {


            switch (currentScreen) {
                case 0:
                case 1:
                    setControlVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                    updatePlayIcon();
                    break;
                case 2:
                    setControlVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                    updatePlayIcon();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 选择显示每个Item
     */
    public void setControlVisibility(int topCon, int bottomCon, int startBtn, int loadingPro
            , int thumbImg, int retryLayout, int bottomPro) {
        try {
            if (topContainer != null)
                topContainer.setVisibility(topCon);
            if (bottomContainer != null) {
                bottomContainer.setVisibility(bottomCon);
                if (bottomVisibilityListener != null) {

                    VideoChangeListener listener = bottomVisibilityListener.get();
                    if (listener != null) {
                        listener.onBottomVisibility(bottomCon);
                    }
                }
            }
            if (centerPlayIcon != null) centerPlayIcon.setVisibility(View.INVISIBLE);
            if (startButton != null) startButton.setVisibility(startBtn);
            if (loadingProgressBar != null) loadingProgressBar.setVisibility(loadingPro);
            if (thumbImage != null) thumbImage.setVisibility(thumbImg);
            if (bottomProgressBar != null) bottomProgressBar.setVisibility(bottomPro);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Held weakly, so the player does not keep the listener's owner in memory; once the referent
     * is collected, callbacks are skipped.
     */
    private WeakReference<VideoChangeListener> bottomVisibilityListener;

    /**
     * Replaces any earlier listener, because only one reference is kept.
     */
    public void setBottomConVisibilityListener(VideoChangeListener listener) {
        this.bottomVisibilityListener = new WeakReference<>(listener);
    }

    /**
     * State 2 gets the pause image and a hidden centre icon, and state 7 gets the error image with
     * the centre icon unchanged. Every other state gets the play image and a visible centre icon,
     * for example after changeUiToNormal in state 0.
     */
    public void updatePlayIcon() {
        try {

            if (currentState == 2) {
                if (startButton != null)
                    startButton.setImageResource(R.drawable.jc_click_pause_selector);
                if (centerPlayIcon != null) {
                    centerPlayIcon.setVisibility(View.INVISIBLE);
                }
            } else if (currentState == 7) {
                if (startButton != null)
                    startButton.setImageResource(R.drawable.jc_click_error_selector);
            } else {

                Logger2.logError("走到设置播放按钮了");
                if (centerPlayIcon != null) centerPlayIcon.setVisibility(View.VISIBLE);
                if (startButton != null)
                    startButton.setImageResource(R.drawable.jc_click_play_selector);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {

        try {
            super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
            if (durationDialog == null) {
                try {
                    View localView = LayoutInflater.from(getContext()).inflate(R.layout.jc_dialog_progress, null);
                    durationProgressBar = localView.findViewById(R.id.duration_progressbar);
                    currentTimeText = localView.findViewById(R.id.tv_current);
                    durationText = localView.findViewById(R.id.tv_duration);
                    durationImageTip = localView.findViewById(R.id.duration_image_tip);
                    durationDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
                    durationDialog.setContentView(localView);
                    durationDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    durationDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    durationDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    durationDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    WindowManager.LayoutParams localLayoutParams = durationDialog.getWindow().getAttributes();
                    localLayoutParams.gravity = Gravity.CENTER;
                    durationDialog.getWindow().setAttributes(localLayoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (!durationDialog.isShowing()) {
                durationDialog.show();
            }
            currentTimeText.setText(seekTime);
            durationText.setText(" / " + totalTime);
            // Seek 60000 of a 240000 total gives 60000 * 100 / 240000 = 25; a total of 0 or less
            // shows 0 instead of dividing.
            durationProgressBar.setProgress(totalTimeDuration <= 0 ? 0 : (seekTimePosition * 100 / totalTimeDuration));
            // Positive deltaX shows the forward icon; zero and negative values both show the
            // backward icon.
            if (deltaX > 0) {
                durationImageTip.setBackgroundResource(R.drawable.jc_forward_icon);
            } else {
                durationImageTip.setBackgroundResource(R.drawable.jc_backward_icon);
            }
            hideBottomOnGesture();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dismissProgressDialog() {
        try {
            super.dismissProgressDialog();
            if (durationDialog != null) {
                durationDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showVolumeDialog(float deltaY, int volumePercent) {
        try {
            super.showVolumeDialog(deltaY, volumePercent);
            if (volumeDialog == null) {
                View localView = LayoutInflater.from(getContext()).inflate(R.layout.jc_dialog_volume, null);
                volumeImageTip = localView.findViewById(R.id.volume_image_tip);
                volumeText = localView.findViewById(R.id.tv_volume);
                volumeProgressBar = localView.findViewById(R.id.volume_progressbar);
                volumeDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
                volumeDialog.setContentView(localView);
                volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                volumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams localLayoutParams = volumeDialog.getWindow().getAttributes();
                localLayoutParams.gravity = Gravity.LEFT;
                volumeDialog.getWindow().setAttributes(localLayoutParams);
            }
            if (!volumeDialog.isShowing()) {
                volumeDialog.show();
            }
            if (volumePercent <= 0) {
                volumeImageTip.setBackgroundResource(R.drawable.jc_add_volume);
            } else {
                volumeImageTip.setBackgroundResource(R.drawable.jc_add_volume);
            }
            // The percentage is clamped before display, so 130 is shown as 100% and -5 as 0%.
            if (volumePercent > 100) {
                volumePercent = 100;
            } else if (volumePercent < 0) {
                volumePercent = 0;
            }
            volumeText.setText(volumePercent + "%");
            volumeProgressBar.setProgress(volumePercent);
            hideBottomOnGesture();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dismissVolumeDialog() {
        try {
            super.dismissVolumeDialog();
            if (volumeDialog != null) {
                volumeDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showBrightnessDialog(int percent) {
        try {
            super.showBrightnessDialog(percent);
            if (brightnessDialog == null) {
                View localView = LayoutInflater.from(getContext()).inflate(R.layout.jc_dialog_brightness, null);
                brightnessText = localView.findViewById(R.id.tv_brightness);
                brightnessProgressBar = localView.findViewById(R.id.brightness_progressbar);
                brightnessDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
                brightnessDialog.setContentView(localView);
                brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                brightnessDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams localLayoutParams = brightnessDialog.getWindow().getAttributes();
                localLayoutParams.gravity = Gravity.RIGHT;
                brightnessDialog.getWindow().setAttributes(localLayoutParams);
            }
            if (!brightnessDialog.isShowing()) {
                brightnessDialog.show();
            }
            if (percent > 100) {
                percent = 100;
            } else if (percent < 0) {
                percent = 0;
            }
            brightnessText.setText(percent + "%");
            brightnessProgressBar.setProgress(percent);
            hideBottomOnGesture();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dismissBrightnessDialog() {
        try {
            super.dismissBrightnessDialog();
            if (brightnessDialog != null) {
                brightnessDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels first so that only one countdown is pending. A cancelled java.util.Timer cannot
     * schedule new tasks, so a fresh Timer is created each time. The task fires after 2500 ms.
     */
    public void startDismissTimer() {
        try {
            cancelDismissTimer();
            dismissTimer = new Timer();
            dismissTask = new DismissTask();
            dismissTimer.schedule(dismissTask, 2500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Timer.cancel discards every task still scheduled on it; the task is also cancelled in case
     * it was queued elsewhere. The fields keep their old objects until the next startDismissTimer
     * replaces them.
     */
    public void cancelDismissTimer() {
        try {
            if (dismissTimer != null) {
                dismissTimer.cancel();
            }
            if (dismissTask != null) {
                dismissTask.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onVideoStarted() {

        try {
            super.onVideoStarted();
            cancelDismissTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onVideoPaused() {
        try {
            super.onVideoPaused();
            cancelDismissTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs on the Timer's background thread. It does nothing in states 0, 6 and 7 or when the
     * context is not an Activity, because it needs runOnUiThread to touch views. Otherwise it
     * hides the top bar, bottom bar, start button and centre icon, notifies the listener, and
     * shows the thin progress bar except in screen 3.
     */
    public class DismissTask extends TimerTask {
        @Override
        public void run() {
            try {
                if (currentState != 0
                        && currentState != 7
                        && currentState != 6
                        && getContext() != null
                        && getContext() instanceof Activity) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.logError("走到这里了");
                            bottomContainer.setVisibility(INVISIBLE);
                            if (bottomVisibilityListener != null) {
                                VideoChangeListener listener = bottomVisibilityListener.get();
                                if (listener != null) {
                                    listener.onBottomVisibility(INVISIBLE);
                                }
                            }
                            topContainer.setVisibility(INVISIBLE);
                            startButton.setVisibility(INVISIBLE);
                            centerPlayIcon.setVisibility(INVISIBLE);
                            if (currentScreen != 3) {
                                bottomProgressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Receives 2 when the collect button is tapped and 1 from the traffic warning's second button.
     */
    public interface OnStateChangeListener {
        void onStateChange(int state);
    }
}
