/*
 * Coordinates a chat input bar's soft keyboard with one panel container that shows either an emoji
 * panel or a picture panel in the keyboard's place. An instance comes from create and is wired
 * through the chained setters, and their order matters: setSendView and setSoftInputListener must
 * come before setEditText, and setEmotionLayout and setEmotionCheckBox before any touch or click
 * reaches the handlers. The keyboard height is measured from the window's visible frame, saved in
 * shared preferences and reused to size the panel. During a switch, adjustContentHeight pins the
 * content view's height, and unlockContentHeightDelayed restores its weight 200 ms later.
 */
package com.zendalia.wzry.emotion;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.CommonUtils;

public class EmojiInputHelper {

    /**
     * Preference key for the last positive keyboard height in pixels; every read falls back to 571
     * when nothing is stored.
     */
    private static final String SOFT_INPUT_HEIGHT_KEY = "soft_input_height";
    private static final String EMOJI_PREFS_NAME = "com.mumu.easyemoji";

    private Activity activity;
    private InputMethodManager inputMethodManager;
    private SharedPreferences preferences;

    // 输入法 面板容器，用于加载 键盘 以及 面板
    private View emotionLayout;
    private EditText editText;
    private CheckBox emotionCheckBox;
    private View pictureButton;
    /**
     * Weighted area above the input bar; its LayoutParams must be LinearLayout.LayoutParams,
     * because adjustContentHeight and unlockContentHeightDelayed cast them.
     */
    private View contentView;

    // 发送按钮
    private TextView sendView;

    /**
     * showPicturePanel sets this and showEmojiPanel clears it; onEmotionClick reads it to decide
     * whether an open panel should switch to emoji or close.
     */
    private boolean isEmojiShown;
    /**
     * Set by the emoji and picture click handlers; only adjustContentHeight reads it.
     */
    private boolean isPictureMode;

    // 登录页已打开时为 true，宿主在 onResume 里清掉
    private boolean locked;

    // 内容容器 原始高度
    private int fullContentHeight;

    private OnPanelSwitchListener panelListener;
    private OnSoftInputChangeListener softInputListener;

    private EmojiInputHelper() {
    }

    /**
     * The preferences file has a fixed name, so every instance reads and writes the same stored
     * keyboard height.
     */
    public static EmojiInputHelper create(Activity activity) {
        EmojiInputHelper helper = new EmojiInputHelper();
        helper.activity = activity;
        helper.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        helper.preferences = activity.getSharedPreferences(EMOJI_PREFS_NAME, Context.MODE_PRIVATE);
        return helper;
    }

    public EmojiInputHelper setContentView(View contentView) {
        this.contentView = contentView;
        try {
            // The height is read once, on the first layout pass after registration, and the
            // listener then removes itself so later resizes by the keyboard do not overwrite it.
            // Until then fullContentHeight stays 0, and adjustContentHeight skips its picture-mode
            // calculation.
            this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        EmojiInputHelper.this.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        fullContentHeight = EmojiInputHelper.this.contentView.getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public EmojiInputHelper setSendView(TextView sendView) {
        this.sendView = sendView;
        return this;
    }

    /**
     * The text watcher is built from sendView and softInputListener as they are at this call, so
     * their setters must run first.
     */
    public EmojiInputHelper setEditText(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(new EmoJiTextWatcher(sendView, editText, softInputListener));
        this.editText.requestFocus();
        // Returning false lets the EditText handle the touch normally and open the keyboard;
        // returning true swallows it.
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While locked the touch is consumed, so neither the keyboard nor a second login
                // screen opens behind the login screen.
                if (locked) {
                    return true;
                }
                // A signed-out user gets the login screen on finger-up and the touch is consumed;
                // earlier events of the same gesture still fall through to the checks below.
                if (UserManager.getInstance().getCurrentUser() == null && event.getAction() == MotionEvent.ACTION_UP) {
                    CommonUtils.startFragmentActivity(LoginFragment.class.getName());
                    return true;
                }
                // Touching the field while a panel is open swaps the panel for the keyboard: the
                // content height is pinned, the panel is hidden with the keyboard requested, and
                // the weight is released 200 ms later.
                if (event.getAction() == MotionEvent.ACTION_UP && emotionLayout.isShown()) {
                    adjustContentHeight();// 显示软件盘时，锁定内容高度，防止跳闪。
                    hideEmotionLayout(true);// 隐藏面板
                    emotionCheckBox.setChecked(false);
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            unlockContentHeightDelayed();// 软件盘显示后，释放内容高度
                        }
                    }, 200L);
                }
                // Runs for every touch event that reaches this point, so the stored height is
                // refreshed whenever the keyboard is up 150 ms later.
                CommonUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSoftInputHeight();// 高度获取保存到sp中
                    }
                }, 150);
                return false;
            }
        });
        return this;
    }

    public EmojiInputHelper setEmotionCheckBox(CheckBox emotionCheckBox) {
        this.emotionCheckBox = emotionCheckBox;
        this.emotionCheckBox.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onEmotionClick();
            }
        });
        return this;
    }

    /**
     * Chooses one of three paths by the current state (panel open, keyboard up, or neither) and
     * notifies panelListener with 1 before switching.
     */
    public void onEmotionClick() {
        if (UserManager.getInstance().getCurrentUser() == null) {
            CommonUtils.startFragmentActivity(LoginFragment.class.getName());
            emotionCheckBox.setChecked(false);
        } else {
            if (panelListener != null) {
                panelListener.onPanelSwitch(1);
            }
            isPictureMode = false;

            // 两种情况下会显示表情了:
            // 情况一：在表情没显示的时候，此时键盘可能是打开也可能是隐藏的。
            // 情况二：在表情已经显示出来了
            // 进一步分析：表情没显示出来了，可能是因为键盘隐藏了。
            if (emotionLayout.isShown()) {
                // Only the log uses the result; the call itself stores a fresh height if the
                // keyboard is measurable.
                if (getSoftInputHeight() == 0) {
                    Logger2.logError("softInputHeight 2 = " + preferences.getInt(SOFT_INPUT_HEIGHT_KEY, 571));
                }
                Logger2.logError("click1");
                // With the panel open, a true isEmojiShown means showPicturePanel ran last, so the
                // emoji panel takes its place at the same height. Otherwise the emoji panel is
                // already open, and the click closes it and brings back the keyboard.
                CommonUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustContentHeight();
                        if (isEmojiShown) {
                            showEmojiPanel();
                            emotionCheckBox.setChecked(true);
                        } else {
                            hideEmotionLayout(true);// 隐藏面板
                            emotionCheckBox.setChecked(false);
                        }
                        unlockContentHeightDelayed();// 软件盘显示后，释放内容高度
                    }
                }, 30);
            } else if (isKeyboardShown()) {
                Logger2.logError("click2");
                if (getSoftInputHeight() == 0) {
                    Logger2.logError("softInputHeight 2 = " + preferences.getInt(SOFT_INPUT_HEIGHT_KEY, 571));
                }
                // 表情没显示的情况又分两种:1.键盘显示 2.键盘和表情都没显示。
                // 此分支属于第一种。键盘显示 锁定内容高度，然后显示面板
                CommonUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustContentHeight();// 重绘内容区域高度
                        showEmojiPanel();
                        emotionCheckBox.setChecked(true);
                        unlockContentHeightDelayed();// 软件盘显示后，释放内容高度
                    }
                }, 30);
            } else {
                Logger2.logError("click3");
                // A stored value equal to the 571 default or below 200 is handled like no stored
                // value: the keyboard opens, and 300 ms later it is measured and the panel is
                // sized from it. For example, a stored 150 takes this path, while a stored 820
                // shows the panel at once at 820.
                if ((preferences.getInt(SOFT_INPUT_HEIGHT_KEY, 571) == 571) || (preferences.getInt(SOFT_INPUT_HEIGHT_KEY, 571) < 200)) {
                    // 第二种情况，键盘和表情都没显示。
                    // 此时需要打开键盘，打开键盘之后，延迟显示面板
                    Logger2.logError("click3 1");
                    showKeyboard();
                    CommonUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getSoftInputHeight();
                            showEmojiPanel();
                        }
                    }, 300);
                } else {
                    Logger2.logError("click3 2");
                    showEmojiPanel();
                }
            }

        }
    }

    public EmojiInputHelper setPictureButton(View pictureButton) {
        this.pictureButton = pictureButton;
        this.pictureButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onPictureClick();
            }
        });
        return this;
    }

    /**
     * Follows the same three-way split as onEmotionClick for the picture panel, notifying
     * panelListener with 2.
     */
    public void onPictureClick() {
        Logger2.logError("进入显示相册了");
        if (UserManager.getInstance().getCurrentUser() == null) {
            CommonUtils.startFragmentActivity(LoginFragment.class.getName());
        } else {
            if (panelListener != null) {
                panelListener.onPanelSwitch(2);
            }
            isPictureMode = true;
            // showEmojiPanel and showPicturePanel hide the keyboard, so with a panel open the
            // height here is usually 0 and the picture panel is shown straight away in the same
            // container.
            if (emotionLayout.isShown()) {
                Logger2.logError("pic 1");
                emotionLayout.getHeight();
                if (getSoftInputHeight() == 0) {
                    Logger2.logError("pic 1 if");
                    emotionCheckBox.setChecked(false);
                    showPicturePanel();
                } else {
                    // Reached only when a keyboard height was just measured: the container is
                    // resized to it, and 30 ms later it is hidden with the keyboard brought back
                    // and the checkbox cleared.
                    int softInputHeight = getSoftInputHeight();
                    if (softInputHeight == 0) {
                        softInputHeight = preferences.getInt(SOFT_INPUT_HEIGHT_KEY, 571);
                        Logger2.logError("softInputHeight 2 = " + softInputHeight);
                    }
                    emotionLayout.getLayoutParams().height = softInputHeight;
                    emotionLayout.requestLayout();
                    Logger2.logError("pic 1 else ");
                    CommonUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustContentHeight();// 重绘内容区域高度
                            hideEmotionLayout(true);// 隐藏面板
                            emotionCheckBox.setChecked(false);
                            unlockContentHeightDelayed();// 软件盘显示后，释放内容高度
                        }
                    }, 30);
                }
            } else if (isKeyboardShown()) {
                Logger2.logError("pic 2");
                // 面板没显示的情况又分两种:1.键盘显示 2.键盘和面板都没显示。
                // 此分支属于第一种。键盘显示 锁定内容高度，然后显示面板
                CommonUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustContentHeight();// 重绘内容区域高度
                        showPicturePanel();
                        unlockContentHeightDelayed();// 软件盘显示后，释放内容高度
                    }
                }, 30);
            } else {
                Logger2.logError("pic 3");
                // Same rule as in onEmotionClick: a stored height equal to 571 or below 200 makes
                // it open and measure the keyboard before showing the panel.
                if ((preferences.getInt(SOFT_INPUT_HEIGHT_KEY, 571) == 571) || (preferences.getInt(SOFT_INPUT_HEIGHT_KEY, 571) < 200)) {
                    // 第二种情况，键盘和面板都没显示。
                    // 此时需要打开键盘，打开键盘之后，延迟显示面板
                    Logger2.logError("pic 1");
                    showKeyboard();
                    CommonUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getSoftInputHeight();
                            showPicturePanel();
                        }
                    }, 300);
                } else {
                    Logger2.logError("pic 2");
                    showPicturePanel();
                }

            }
        }
    }

    public EmojiInputHelper setEmotionLayout(View emotionLayout) {
        this.emotionLayout = emotionLayout;
        return this;
    }

    public EmojiInputHelper setupWindow() {
        // Keeps the keyboard closed when the window opens and lets the layout resize above it once
        // it appears.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideKeyboard();
        return this;
    }

    /**
     * Returns true when Back was used to close an open panel, without reopening the keyboard;
     * false leaves Back to the caller.
     */
    public boolean interceptBackPress() {
        if (emotionLayout.isShown()) {
            hideEmotionLayout(false);
            emotionCheckBox.setChecked(false);
            return true;
        }
        return false;
    }

    /**
     * Sizes the container to the live keyboard height, or to the stored one when the keyboard is
     * down (for example 820 from an earlier measurement, or 571 if none was ever saved). It then
     * hides the keyboard before showing the panel, so the two do not take space at the same time.
     */
    public void showEmojiPanel() {
        int softInputHeight = getSoftInputHeight();
        Logger2.logError("softInputHeight 1 = " + softInputHeight);
        if (softInputHeight == 0) {
            softInputHeight = preferences.getInt(SOFT_INPUT_HEIGHT_KEY, 571);
            Logger2.logError("softInputHeight 2 = " + softInputHeight);
        }

        emotionLayout.getLayoutParams().height = softInputHeight;
        Logger2.logError("mEmotionLayout.getLayoutParams().height = " + softInputHeight);

        hideKeyboard();
        emotionLayout.setVisibility(View.VISIBLE);
        isEmojiShown = false;
    }

    private void showPicturePanel() {
        int softInputHeight = getSoftInputHeight();
        if (softInputHeight == 0) {
            softInputHeight = preferences.getInt(SOFT_INPUT_HEIGHT_KEY, 571);
            Logger2.logError("softInputHeight 2 = " + softInputHeight);
        }
        emotionLayout.getLayoutParams().height = softInputHeight;
        hideKeyboard();
        emotionLayout.setVisibility(View.VISIBLE);
        isEmojiShown = true;
    }

    /**
     * Does nothing when the container is not shown, so it never opens the keyboard on its own;
     * isShown is also false when any ancestor is not visible.
     */
    public void hideEmotionLayout(boolean showSoftInput) {
        if (emotionLayout.isShown()) {
            emotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showKeyboard();
            }
        }
    }

    /**
     * Freezes contentView at a fixed height with weight 0, so the keyboard or panel appearing
     * cannot resize it. In picture mode with a known full height the target is the full height
     * minus the keyboard height, for example 1600 − 820 = 780; otherwise the current height is
     * kept.
     */
    private void adjustContentHeight() {// 动态调整输入框上方布局高度，锁定高度，防止跳闪。
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        if (isPictureMode && fullContentHeight > 0) {
            int softInputHeight = getSoftInputHeight();
            if (softInputHeight == 0) {
                softInputHeight = preferences.getInt(SOFT_INPUT_HEIGHT_KEY, 571);
            }
            params.height = fullContentHeight - softInputHeight;
        } else {
            params.height = contentView.getHeight();
        }
        params.weight = 0;
    }

    /**
     * Gives contentView its weight of 1 back 200 ms later, after the keyboard or panel has
     * settled; the height set by adjustContentHeight is left unchanged.
     */
    private void unlockContentHeightDelayed() {// 释放被锁定的内容高度
        editText.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((LinearLayout.LayoutParams) contentView.getLayoutParams()).weight = 1;
            }
        }, 200L);
    }

    /**
     * Focus is taken first, and showSoftInput is posted to the field's message queue so it runs
     * after pending layout work.
     */
    public void showKeyboard() {
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Any nonzero value counts as shown, including a negative one.
     */
    public boolean isKeyboardShown() {
        return getSoftInputHeight() != 0;
    }

    /**
     * Computes the root view's height minus the bottom of the visible frame, less the navigation
     * bar on API 20 and above. For example, a root of 2340, a visible bottom of 1400 and a bar of
     * 120 give 2340 − 1400 − 120 = 820, which is saved. Only positive results are saved, so a
     * closed keyboard (0) or a negative result keeps the last stored value. Callers that ignore
     * the return value still update the stored height this way.
     */
    public int getSoftInputHeight() {
        Rect r = new Rect();
        // 获取当前窗口的可见区域
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // 获取屏幕的高度
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        // 这里就是键盘的高度
        int softInputHeight = screenHeight - r.bottom;
        Logger2.logError("软键盘高度 = " + softInputHeight);

        if (Build.VERSION.SDK_INT >= 20) {
            // When SDK Level >= 20 (Android L), the softInputHeight will contain the height of softButtonsBar (if has)
            softInputHeight = softInputHeight - getNavigationBarHeight();
        }

        // Negative values are only logged and are still returned to the caller.
        if (softInputHeight < 0) {
            Log.w("EmotionInputDetector", "Warning: value of softInputHeight is below zero!");
        }
        if (softInputHeight > 0) {
            preferences.edit().putInt(SOFT_INPUT_HEIGHT_KEY, softInputHeight).apply();
        }
        return softInputHeight;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    public boolean isPanelShown() {
        // Returns false when setEmotionLayout has not been called yet.
        return emotionLayout != null && emotionLayout.isShown();
    }

    public void setLocked(boolean locked) {
        // While true, the touch listener from setEditText consumes every touch on the input field.
        this.locked = locked;
    }

    public EmojiInputHelper setPanelListener(OnPanelSwitchListener panelListener) {
        this.panelListener = panelListener;
        return this;
    }

    public EmojiInputHelper setSoftInputListener(OnSoftInputChangeListener softInputListener) {
        this.softInputListener = softInputListener;
        return this;
    }

    /**
     * Called with 1 by onEmotionClick and 2 by onPictureClick, and only for a signed-in user.
     */
    public interface OnPanelSwitchListener {
        void onPanelSwitch(int panelId);
    }

    /**
     * Passed to the text watcher in setEditText; this helper itself never calls it.
     */
    public interface OnSoftInputChangeListener {
        void onSoftInputChanged(int softInputHeight);
    }

    public void onVisibilityChanged(boolean visible) {

    }
}
