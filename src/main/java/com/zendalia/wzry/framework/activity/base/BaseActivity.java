/*
 * Base for the app's activities, and its onCreate runs a fixed sequence. It may redirect to
 * SplashActivity, installs the crash handler, calls the subclass hook, then builds and starts the
 * presenter. Next it sets the content view from a layout id or from createContentView, calls
 * initView, and finally registers the activity with AppManager. Later lifecycle callbacks pass
 * pending push links, Umeng analytics, video release, QQ and Umeng share results, and cleanup
 * (AppManager removal, swipe listener, input method references, presenter destroy) on to those
 * collaborators. Touches outside a focused EditText hide the soft keyboard, and most callbacks
 * catch exceptions, so a failing step only skips the rest of that callback.
 */
package com.zendalia.wzry.framework.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.account.ThirdPartyLogin;
import com.zendalia.wzry.content.crash.CrashHandler;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.view.FragmentSelectedListener;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.push.PushParseTask;
import com.zendalia.wzry.ui.back.SwipeBackActivity;
import com.zendalia.wzry.ui.back.SwipeBackLayout;
import com.zendalia.wzry.utils.ConfigLoader;
import com.zendalia.wzry.utils.SpUtils;
import com.zendalia.wzry.video.JCVideoPlayer;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;

/**
 * 所有和activity相关的基类，持有Presenter。
 */
public abstract class BaseActivity extends SwipeBackActivity implements
        FragmentSelectedListener {

    /**
     * Set in onCreate from createPresenter and may stay null; start and destroy are skipped when
     * it is null.
     */
    protected BasePresenter presenter;
    /**
     * Set through FragmentSelectedListener and consulted by onKeyDown for the back key.
     */
    private BaseFragment selectedFragment;
    private SwipeBackLayout.SwipeListener touchBackListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Runs before super.onCreate; when it redirects, this activity is finished, but the
            // rest of onCreate still runs.
            ensureLaunched();
            super.onCreate(savedInstanceState);
            // 初始化全局异常捕获
            CrashHandler.getInstance().init(getApplicationContext());
            // Subclass hook that runs before the presenter and the content view exist;
            // BaseNetActivity subclasses can set autoLoad here to affect the first load.
            onAfterCreate();

            presenter = createPresenter();

            if (presenter != null) {
                presenter.start();
            }
            if (ConfigLoader.initialized) {
                // While ConfigLoader.initialized is set, swipe-to-go-back is turned off.
                setSwipeBackEnable(false);
            }
            // BaseNetActivity subclasses always take the createContentView path, where the page
            // manager wraps their layout; other activities use it only when setLayouId returns 0
            // or less.
            if (setLayouId() > 0 && !(this instanceof BaseNetActivity)) {
                setContentView(setLayouId());
            } else {
                setContentView(createContentView());
            }

            initView();
            // Registered only when every earlier step succeeded; an exception above skips
            // registration.
            AppManager.getInstance().push(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            String push_url = SpUtils.getString("is_push", "");
            Logger2.logError("push onResume = " + push_url);
            // A non-empty is_push value marks a pending push link; ConfigLoader.enabled is cleared
            // before starting the task, so only one resume parses it until something sets the flag
            // again.
            if (!TextUtils.isEmpty(push_url) && ConfigLoader.enabled) {
                ConfigLoader.enabled = false;
                new PushParseTask().execute(push_url);
            }
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            String push_url = SpUtils.getString("is_push", "");
            Logger2.logError("push onNewIntent = " + push_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            // Stops every video player before the activity pauses.
            JCVideoPlayer.releaseAllVideos();
            MobclickAgent.onPause(this);
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Taken out of AppManager first; remove ignores an activity a finish call already
            // removed.
            AppManager.getInstance().remove(this);
            if (touchBackListener != null) {
                getSwipeBackLayout().removeSwipeListener(
                        touchBackListener);
            }
            super.onDestroy();
            // Clears input method manager fields that still point at views belonging to this
            // activity.
            fixInputMethodManagerLeak(this);
            if (presenter != null) {
                presenter.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 所有的初始化都在此进行，在presenter创建完成并设置布局后调用
     */
    protected abstract void initView();

    protected View createContentView() {
        return null;
    }

    /**
     * 创建一个presenter返回进来
     */
    protected abstract BasePresenter createPresenter();

    /**
     * 初始化布局文件在此设置
     */
    public abstract int setLayouId();

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int resid) {
        return (T) findViewById(resid);
    }

    /**
     * 检测presenter的有无
     */
    private void checkPresenter() {
        if (presenter == null) {
            // Thrown whenever no presenter was created.
            throw new IllegalStateException("必须创建一个Presenter作为联结者");
        }
    }

    /**
     * 在4.4及以上系统设置透明状态栏
     */
    protected void setStatusBarTranslucent(boolean immersive, int titleheight) {
        // Adds the translucent status flag only when immersive is requested and the device runs
        // API 19 (KitKat) or newer.
        if (immersive && Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    private void ensureLaunched() {// 是否起动
        // With the flag at -1, the splash screen is started and this activity is finished through
        // AppManager, using the slide animation.
        if (AppManager.startState == -1) {
            AppManager.startActivity(this, SplashActivity.class);
            AppManager.getInstance().finishActivity(this);
        }
    }

    /**
     * 返回值： true ----- 当点击的不是EditText的时候隐藏软键盘 false----- 不隐藏软键盘
     */
    protected boolean shouldHideKeyboardOnTouch() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bRth = false;
        try {
            if (shouldHideKeyboardOnTouch()) {
                // Checked on ACTION_DOWN only, against the view that currently has focus.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    View v = getCurrentFocus();
                    if (isOutsideEditText(v, ev)) {
                        hideKeyboard(v.getWindowToken());
                    }
                }
            }
            // The event is passed on whether or not the keyboard was hidden; an exception before
            // or during dispatch makes the method return false.
            bRth = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger2.logError("崩溃了 = " + e.getMessage());
            e.printStackTrace();
        }

        return bRth;
    }

    private boolean isOutsideEditText(View v, MotionEvent ev) {
        // True only when the focused view is an EditText and the touch falls outside its window
        // bounds; a null or non-EditText focus gives false.
        boolean bRet = false;
        try {
            if (null == v)
                return bRet;

            if (v instanceof EditText) {
                int[] l = {0, 0};
                //获取窗口内坐标位置
                v.getLocationInWindow(l);
                int left = l[0];
                int up = l[1];
                int bottom = up + v.getHeight();
                // With the EditText at window position (100, 200) and size 300 by 80, its box is x
                // 100 to 400 and y 200 to 280; a touch at (50, 250) is outside, and because the
                // tests are strict, a touch exactly on an edge also counts as outside.
                int right = left + v.getWidth();
                //在Edittext内
                if (ev.getX() > left && ev.getX() < right && ev.getY() > up
                        && ev.getY() < bottom) {
                } else {
                    //在EditText外
                    bRet = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    protected void hideKeyboard(IBinder token) {
        if (null != token) {
            try {
                InputMethodManager imm = (InputMethodManager) getApplication()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                    imm.hideSoftInputFromWindow(token,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击返回键时，先交给当前选中的fragment处理。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // A back press is consumed when the selected fragment loads lazily: its onFirstVisible
            // is called instead of leaving the activity.
            if (keyCode == KeyEvent.KEYCODE_BACK && selectedFragment != null
                    && selectedFragment.isLoadLazily()) {
                selectedFragment.onFirstVisible();
            } else {
                //没有MainActivity时，退出的时候跳回MainActivity
                if (keyCode == KeyEvent.KEYCODE_BACK && ConfigLoader.initialized) {
                    // Back opens MainActivity, clears the flag so this happens once, and finishes
                    // this activity.
                    startActivity(new Intent(this, MainActivity.class));
                    ConfigLoader.initialized = false;
                    this.finish();
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The video player gets the back press first, and the key is consumed if it
                    // handles it.
                    if (JCVideoPlayer.backPress()) {
                        return true;
                    }
                    // super.onKeyDown runs here for back, then again on the return line, and only
                    // the second result is returned.
                    super.onKeyDown(keyCode, event);
                }
                return super.onKeyDown(keyCode, event);
            }
        return true;
    }

    @Override
    public void setSelectedFragment(BaseFragment fragment) {
        this.selectedFragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            Logger2.logError("登录回来了");
            // Every result is forwarded, whatever the request code: to the QQ SDK with the shared
            // QQ login listener, and to the Umeng share API.
            Tencent.onActivityResultData(requestCode, resultCode, data, ThirdPartyLogin.getInstance().qqListener);
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onAfterCreate() {
    }

    public BasePresenter getPresenter() {
        return presenter;
    }


    /**
     * Fix InputMethodManager Leak
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Fields inside InputMethodManager that can keep a view, and so its activity, reachable;
        // they are read by reflection, and a field missing on some Android version only throws
        // inside its own try, so the next field is still tried.
        String[] arr = new String[]{"mCurRootView", "mServedView",
                "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                // Null or non-View values are skipped, and the next field is tried.
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Only the most recently registered listener is kept, and onDestroy removes just that one.
     */
    public void regisTouchBackListener(SwipeBackLayout.SwipeListener touchBackListener) {
        this.touchBackListener = touchBackListener;
        getSwipeBackLayout().addSwipeListener(this.touchBackListener);
    }

}
