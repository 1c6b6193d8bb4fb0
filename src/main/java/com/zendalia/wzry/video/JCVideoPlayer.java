package com.zendalia.wzry.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.wzry.framework.Logger2;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * 视频播放器基类：MediaPlayer + TextureView，负责播放状态、进度、全屏切换和手势（进度、音量、亮度）。
 * 界面的显示隐藏由子类（JCVideoPlayerStandard）在setUiWitStateAndScreen等方法中处理。
 * 同一时间只有一个播放器在播放，见VideoPlayerManager。
 */
public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    // currentScreen
    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_LAYOUT_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    public static final int SCREEN_WINDOW_TINY = 3;

    // currentState
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    // onEvent的事件类型
    public static final int EVENT_CLICK_START_ICON = 0;
    public static final int EVENT_CLICK_PAUSE = 1;
    public static final int EVENT_CLICK_RESUME = 2;
    public static final int EVENT_CLICK_START_ERROR = 3;
    public static final int EVENT_AUTO_COMPLETE = 4;
    public static final int EVENT_SEEK_POSITION = 5;
    public static final int EVENT_ENTER_FULLSCREEN = 6;
    public static final int EVENT_QUIT_FULLSCREEN = 7;
    public static final int EVENT_CLICK_START_THUMB = 101;
    public static final int EVENT_CLICK_BLANK = 102;

    /** 手势移动超过此距离（px）才算开始调节 */
    private static final int THRESHOLD = 80;
    /**
     * Progress refresh period in milliseconds.
     */
    private static final int PROGRESS_INTERVAL = 300;

    /** 用户已允许在非Wi-Fi网络下播放 */
    public static boolean allowMobileData = false;
    /**
     * Static, so one listener is shared by every player.
     */
    private static PlayerActionListener jcUserAction;

    /**
     * -1 until setUp runs, which moves it to CURRENT_STATE_NORMAL.
     */
    public int currentState = -1;
    public int currentScreen = -1;
    public String url = "";
    public Object[] objects = null;

    public ImageView startButton;
    public ImageView fullscreenButton;
    public ImageView centerPlayIcon;
    public SeekBar progressBar;
    public TextView currentTimeTextView, totalTimeTextView, titleTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup topContainer, bottomContainer;

    protected boolean changePosition;
    protected boolean changeVolume;
    protected boolean changeBrightness;
    protected int seekTimePosition;

    protected int screenWidth;
    protected int screenHeight;
    protected AudioManager audioManager;

    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private SurfaceTexture savedSurfaceTexture;
    private int bufferPercent;
    /** 缓冲开始前的状态，缓冲结束后恢复 */
    private int stateBeforeBuffering = CURRENT_STATE_PLAYING;

    private float downX;
    private float downY;
    private int downPosition;
    private int downVolume;
    private float downBrightness;
    private boolean touchingProgressBar;

    /** 全屏前所在的父布局、位置和布局参数，退出全屏时放回 */
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalLayoutParams;
    private int normalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself only while playing, paused or buffering. Any other state ends the loop until
     * startProgressTimer runs again.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
                    || currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                updateProgress();
                setBufferProgress(bufferPercent);
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    /**
     * The layout must contain every id looked up here. Only center_play is null-checked below, and
     * title is null-checked in setUp.
     */
    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = findViewById(R.id.start);
        fullscreenButton = findViewById(R.id.fullscreen);
        centerPlayIcon = findViewById(R.id.center_play);
        progressBar = findViewById(R.id.bottom_seek_progress);
        currentTimeTextView = findViewById(R.id.current);
        totalTimeTextView = findViewById(R.id.total);
        titleTextView = findViewById(R.id.title);
        textureViewContainer = findViewById(R.id.surface_container);
        topContainer = findViewById(R.id.layout_top);
        bottomContainer = findViewById(R.id.layout_bottom);

        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        if (centerPlayIcon != null) {
            centerPlayIcon.setOnClickListener(this);
        }
        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setOnTouchListener(this);
        bottomContainer.setOnClickListener(this);
        textureViewContainer.setOnClickListener(this);
        textureViewContainer.setOnTouchListener(this);

        // Read once at creation and not updated on rotation. The gesture scaling below divides by
        // these values.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @param url     视频地址
     * @param screen  SCREEN_LAYOUT_NORMAL、SCREEN_LAYOUT_LIST、SCREEN_WINDOW_FULLSCREEN或SCREEN_WINDOW_TINY
     * @param objects objects[0]为标题
     */
    public void setUp(String url, int screen, Object... objects) {
        // Null becomes "", so the TextUtils.isEmpty checks cover both cases.
        this.url = url == null ? "" : url;
        this.objects = objects;
        this.currentScreen = screen;
        if (titleTextView != null && objects != null && objects.length > 0 && objects[0] != null) {
            titleTextView.setText(objects[0].toString());
        }
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    /**
     * 设置播放状态，子类在此基础上切换界面
     */
    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        switch (currentState) {
            case CURRENT_STATE_NORMAL:
                cancelProgressTimer();
                setKeepScreenOn(false);
                break;
            case CURRENT_STATE_PREPARING:
                resetProgress();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PAUSE:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                // The screen stays on while playing or buffering but not while paused. The timer
                // runs in all three states.
                setKeepScreenOn(currentState != CURRENT_STATE_PAUSE);
                startProgressTimer();
                break;
            case CURRENT_STATE_ERROR:
                cancelProgressTimer();
                setKeepScreenOn(false);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                setKeepScreenOn(false);
                // The bar uses a 0–100 percent scale throughout this class.
                progressBar.setProgress(100);
                currentTimeTextView.setText(totalTimeTextView.getText());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.start || i == R.id.center_play) {
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR) {
                // 本地文件不需要网络
                if (!url.startsWith("file") && !url.startsWith("/")
                        && !ActivityHelper.isWifiConnected(getContext()) && !allowMobileData) {
                    showNetworkWarning();
                    return;
                }
                preparePlayer();
                onEvent(currentState == CURRENT_STATE_ERROR ? EVENT_CLICK_START_ERROR : EVENT_CLICK_START_ICON);
            } else if (currentState == CURRENT_STATE_PLAYING) {
                // The event is sent before pausing, so the listener still sees
                // CURRENT_STATE_PLAYING.
                onEvent(EVENT_CLICK_PAUSE);
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                onVideoPaused();
            } else if (currentState == CURRENT_STATE_PAUSE) {
                onEvent(EVENT_CLICK_RESUME);
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                onVideoStarted();
            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                // The MediaPlayer was released on completion, so replay builds a new one.
                preparePlayer();
                onEvent(EVENT_CLICK_START_ICON);
            }
        } else if (i == R.id.fullscreen) {
            // Fullscreen toggling is ignored after completion.
            if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                return;
            }
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                exitFullscreen();
            } else {
                enterFullscreen();
            }
        } else if (i == R.id.surface_container && currentState == CURRENT_STATE_ERROR) {
            // Tapping the video area after an error retries playback.
            preparePlayer();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // While this is true, updateProgress leaves the bar alone so the position
                    // shown by a gesture is not overwritten.
                    touchingProgressBar = true;
                    downX = x;
                    downY = y;
                    changePosition = false;
                    changeVolume = false;
                    changeBrightness = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 只有全屏时才响应手势
                    if (currentScreen != SCREEN_WINDOW_FULLSCREEN) {
                        break;
                    }
                    float deltaX = x - downX;
                    float deltaY = y - downY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // The gesture kind is fixed the first time a threshold is crossed and stays
                    // the same until ACTION_UP.
                    if (!changePosition && !changeVolume && !changeBrightness
                            && (absDeltaX > THRESHOLD || absDeltaY > THRESHOLD)) {
                        cancelProgressTimer();
                        // When both axes pass the threshold, the horizontal seek gesture wins.
                        if (absDeltaX >= THRESHOLD) {
                            // 播放出错时不能调进度
                            if (currentState != CURRENT_STATE_ERROR) {
                                changePosition = true;
                                downPosition = getCurrentPositionWhenPlaying();
                            }
                        } else if (downX < screenWidth * 0.5f) {
                            // 左半边调亮度
                            changeBrightness = true;
                            downBrightness = getBrightness();
                        } else {
                            // 右半边调音量
                            changeVolume = true;
                            downVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }
                    if (changePosition) {
                        int totalTimeDuration = getDuration();
                        // A drag across the full screen width spans the whole duration. For
                        // example, width 1920 and duration 600000 ms turn a 480 px drag into
                        // +150000 ms.
                        seekTimePosition = (int) (downPosition + deltaX * totalTimeDuration / screenWidth);
                        if (seekTimePosition > totalTimeDuration) {
                            seekTimePosition = totalTimeDuration;
                        } else if (seekTimePosition < 0) {
                            seekTimePosition = 0;
                        }
                        showProgressDialog(deltaX, stringForTime(seekTimePosition), seekTimePosition,
                                stringForTime(totalTimeDuration), totalTimeDuration);
                    }
                    if (changeVolume) {
                        deltaY = -deltaY;
                        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // A drag over one third of the screen height spans the full volume range.
                        // For example, max 15 and height 1080 turn a 360 px upward drag into +15.
                        int deltaV = (int) (max * deltaY * 3 / screenHeight);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, downVolume + deltaV, 0);
                        int volumePercent = (int) (downVolume * 100 / max + deltaY * 3 * 100 / screenHeight);
                        showVolumeDialog(-deltaY, volumePercent);
                    }
                    if (changeBrightness) {
                        deltaY = -deltaY;
                        // A drag over one third of the height spans the full brightness range. The
                        // value is kept between 0.01 and 1, because a negative window brightness
                        // means "follow the system".
                        float brightness = downBrightness + deltaY * 3 / screenHeight;
                        if (brightness > 1) {
                            brightness = 1;
                        } else if (brightness < 0.01f) {
                            brightness = 0.01f;
                        }
                        setBrightness(brightness);
                        showBrightnessDialog((int) (brightness * 100));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchingProgressBar = false;
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();
                    // The seek happens only on release. Moving the finger only updates the dialog.
                    if (changePosition) {
                        onEvent(EVENT_SEEK_POSITION);
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(seekTimePosition);
                        }
                        int duration = getDuration();
                        progressBar.setProgress(duration > 0 ? seekTimePosition * 100 / duration : 0);
                    }
                    // Runs on every release, including plain taps outside fullscreen.
                    startProgressTimer();
                    break;
                default:
                    break;
            }
        } else if (id == R.id.bottom_seek_progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelProgressTimer();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startProgressTimer();
                    break;
                default:
                    break;
            }
        }
        // Returns false so the click listener still receives the tap.
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int duration = getDuration();
            // Progress is a percent. For example, 25 on a 200000 ms video shows "00:50".
            currentTimeTextView.setText(stringForTime(progress * duration / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onEvent(EVENT_SEEK_POSITION);
        startProgressTimer();
        // The seek applies only when playing or paused. During buffering or preparing the drag has
        // no effect, although the event is still sent.
        if (mediaPlayer != null && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            mediaPlayer.seekTo(seekBar.getProgress() * getDuration() / 100);
        }
    }

    /**
     * 非Wi-Fi网络下点击播放时调用，子类弹出提示，用户确认后再调用preparePlayer
     */
    public void showNetworkWarning() {
        // The base class only logs. Subclasses override this to ask the user.
        Logger2.log("showNetworkWarning url = " + url);
    }

    /**
     * 新建MediaPlayer开始准备播放，其他正在播放的播放器先释放
     */
    public void preparePlayer() {
        // Releases whichever player is current, including this one, before registering this
        // player. A second preparePlayer therefore starts from a clean state.
        releaseAllVideos();
        VideoPlayerManager.setCurrentPlayer(this);
        // Cleared so the previous video's buffer level is not shown.
        bufferPercent = 0;
        addTextureView();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Callbacks from a player that has been released or replaced are ignored.
                if (mp == mediaPlayer) {
                    JCVideoPlayer.this.onPrepared();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    onAutoCompletion();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    onPlayError(what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // OnCompletion.
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mp != mediaPlayer) {
                    return false;
                }
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // A repeated BUFFERING_START keeps the first saved state.
                    if (currentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
                        stateBeforeBuffering = currentState;
                        setUiWitStateAndScreen(CURRENT_STATE_PLAYING_BUFFERING_START);
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                        // Restores the state saved at BUFFERING_START, either playing or paused.
                        setUiWitStateAndScreen(stateBeforeBuffering);
                    }
                }
                return false;
            }
        });
        // addTextureView has just cleared this field, so the surface is normally attached later in
        // onSurfaceTextureAvailable.
        if (savedSurfaceTexture != null) {
            mediaPlayer.setSurface(new Surface(savedSurfaceTexture));
        }
        // Set before prepareAsync, because onPrepared ignores every other state.
        setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Synchronous failures such as a bad data source take the same path as asynchronous
            // errors.
            onPlayError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void addTextureView() {
        if (textureView != null) {
            textureViewContainer.removeView(textureView);
        }
        savedSurfaceTexture = null;
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (savedSurfaceTexture == null) {
                    // The first texture is kept and given to the player. Later availability events
                    // reuse it.
                    savedSurfaceTexture = surface;
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(new Surface(surface));
                    }
                } else if (textureView.getSurfaceTexture() != savedSurfaceTexture) {
                    // 全屏切换后重新挂上同一个SurfaceTexture，画面不中断
                    textureView.setSurfaceTexture(savedSurfaceTexture);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // 播放中保留SurfaceTexture，由播放器释放
                return savedSurfaceTexture == null;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // Inserted at index 0 so the controls in the container stay above the video.
        textureViewContainer.addView(textureView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * MediaPlayer准备完成，开始播放
     */
    public void onPrepared() {
        // Skips playback if the state changed while preparing, for example after a release.
        if (currentState != CURRENT_STATE_PREPARING) {
            return;
        }
        mediaPlayer.start();
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        onVideoStarted();
    }

    /**
     * 开始或继续播放
     */
    public void onVideoStarted() {
        if (currentState != CURRENT_STATE_PLAYING) {
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * 暂停播放
     */
    public void onVideoPaused() {
        setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
    }

    /**
     * 播放完成：释放MediaPlayer，界面停在完成状态，全屏时退出全屏
     */
    protected void onAutoCompletion() {
        onEvent(EVENT_AUTO_COMPLETE);
        // Releases before exiting fullscreen and before setting the state. exitFullscreen
        // reapplies currentState, so CURRENT_STATE_AUTO_COMPLETE is set last.
        releasePlayer();
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            exitFullscreen();
        }
        setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
    }

    protected void onPlayError(int what, int extra) {
        Logger2.logError("播放出错 what = " + what + " extra = " + extra + " url = " + url);
        releasePlayer();
        setUiWitStateAndScreen(CURRENT_STATE_ERROR);
    }

    /**
     * 更新进度条和时间
     */
    public void updateProgress() {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // The duration check avoids dividing by zero. For example, 30000 of 120000 ms gives 25.
        if (!touchingProgressBar && duration > 0) {
            progressBar.setProgress(position * 100 / duration);
        }
        // A position of 0 keeps the previously shown time.
        if (position > 0) {
            currentTimeTextView.setText(stringForTime(position));
        }
        totalTimeTextView.setText(stringForTime(duration));
    }

    public void setBufferProgress(int bufferProgress) {
        // A value of 0 leaves the secondary bar as it is. resetProgress is what clears it.
        if (bufferProgress != 0) {
            progressBar.setSecondaryProgress(bufferProgress);
        }
    }

    public void resetProgress() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeTextView.setText(stringForTime(0));
        totalTimeTextView.setText(stringForTime(0));
    }

    public void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        // 对话框由子类显示
    }

    public void dismissProgressDialog() {
        // 对话框由子类关闭
    }

    public void showVolumeDialog(float deltaY, int volumePercent) {
        // 对话框由子类显示
    }

    public void dismissVolumeDialog() {
        // 对话框由子类关闭
    }

    public void showBrightnessDialog(int brightnessPercent) {
        // 对话框由子类显示
    }

    public void dismissBrightnessDialog() {
        // 对话框由子类关闭
    }

    public int getDuration() {
        // Returns 0 in states where the player is absent or not yet prepared.
        if (mediaPlayer == null || currentState == CURRENT_STATE_PREPARING || currentState == CURRENT_STATE_NORMAL
                || currentState == CURRENT_STATE_ERROR) {
            return 0;
        }
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getCurrentPositionWhenPlaying() {
        if (mediaPlayer == null || (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE
                && currentState != CURRENT_STATE_PLAYING_BUFFERING_START)) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /**
     * 把事件交给setJcUserAction设置的监听，objects为{标题, 当前状态}
     */
    public void onEvent(int type) {
        // Events are dropped when no listener is set or the url is empty.
        if (jcUserAction != null && !TextUtils.isEmpty(url)) {
            Object title = objects != null && objects.length > 0 ? objects[0] : null;
            jcUserAction.onEvent(type, url, currentScreen, title, currentState);
        }
    }

    public static void setJcUserAction(PlayerActionListener listener) {
        jcUserAction = listener;
    }

    /**
     * 把播放器移到Activity的内容区铺满并横屏
     */
    protected void enterFullscreen() {
        Activity activity = ActivityHelper.getRootActivity(getContext());
        // An Activity and a ViewGroup parent are both needed, so the player can be put back later.
        if (activity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        onEvent(EVENT_ENTER_FULLSCREEN);
        // Parent, index, layout params and orientation are saved before removal, so exitFullscreen
        // can restore them.
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalLayoutParams = getLayoutParams();
        normalOrientation = activity.getRequestedOrientation();
        normalParent.removeView(this);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        currentScreen = SCREEN_WINDOW_FULLSCREEN;
        setUiWitStateAndScreen(currentState);
    }

    /**
     * 退出全屏，放回原来的位置
     */
    public void exitFullscreen() {
        // Also makes repeat calls do nothing. releaseAllVideos calls this without checking.
        if (currentScreen != SCREEN_WINDOW_FULLSCREEN || normalParent == null) {
            return;
        }
        onEvent(EVENT_QUIT_FULLSCREEN);
        Activity activity = ActivityHelper.getRootActivity(getContext());
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The index is capped in case the parent lost children while in fullscreen.
        normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalLayoutParams);
        normalParent = null;
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(normalOrientation);
        }
        // Always returns as SCREEN_LAYOUT_LIST, whatever the screen was before entering
        // fullscreen.
        currentScreen = SCREEN_LAYOUT_LIST;
        setUiWitStateAndScreen(currentState);
    }

    /**
     * 返回键：正在全屏播放时退出全屏并返回true，否则返回false
     */
    public static boolean backPress() {
        JCVideoPlayer player = VideoPlayerManager.getCurrentPlayer();
        if (player != null && player.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            player.exitFullscreen();
            return true;
        }
        return false;
    }

    /**
     * 停止并释放正在播放的视频，界面回到初始状态
     */
    public static void releaseAllVideos() {
        JCVideoPlayer player = VideoPlayerManager.getCurrentPlayer();
        if (player != null) {
            // Cleared first so the calls below do not act on this player as the current one.
            VideoPlayerManager.setCurrentPlayer(null);
            player.exitFullscreen();
            player.releasePlayer();
            player.setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        }
    }

    private void releasePlayer() {
        cancelProgressTimer();
        if (mediaPlayer != null) {
            // The field is cleared before stop/release, so late callbacks fail the mp ==
            // mediaPlayer checks.
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            try {
                mp.stop();
            } catch (IllegalStateException e) {
                // 未准备好时不能stop
            }
            mp.release();
        }
        if (textureView != null) {
            textureViewContainer.removeView(textureView);
            textureView = null;
        }
        if (savedSurfaceTexture != null) {
            savedSurfaceTexture.release();
            savedSurfaceTexture = null;
        }
    }

    protected void startProgressTimer() {
        // Removing first keeps at most one pending task.
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    protected void cancelProgressTimer() {
        handler.removeCallbacks(progressTask);
    }

    private float getBrightness() {
        Activity activity = ActivityHelper.getRootActivity(getContext());
        if (activity == null) {
            // Gestures start from half brightness when the window follows the system.
            return 0.5f;
        }
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // 小于0表示跟随系统
        return brightness < 0 ? 0.5f : brightness;
    }

    private void setBrightness(float brightness) {
        Activity activity = ActivityHelper.getRootActivity(getContext());
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = brightness;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * 毫秒转为"mm:ss"或"h:mm:ss"
     */
    public static String stringForTime(int timeMs) {
        // Values of 0 or less, or of 24 hours or more, show "00:00". For example, 65000 gives
        // "01:05" and 3725000 gives "1:02:05".
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
