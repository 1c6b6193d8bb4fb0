/*
 * Shows a web page in a ChatX5WebView. The URL comes from the saved state or the launching intent,
 * gets an access token and common parameters appended, and DetailWebPresenter then loads it.
 * initView wires the header icons and calls onViewsCreated, which restores fields, adds the
 * loading and error overlays, shows the error page when there is no URL or no network, and
 * otherwise builds the web view and starts loading. The presenter is created lazily through
 * ensurePresenter and handles back, close, title bar, refresh and phone-binding results. Lifecycle
 * callbacks forward pause, resume and destroy to the web view, and onSaveInstanceState writes the
 * same keys that onViewsCreated reads back.
 */
package com.zendalia.wzry.button3.detail_page;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zendalia.wzry.R;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.zendalia.wzry.utils.UrlUtil;
import com.umeng.socialize.UMShareAPI;

public class DetailWebActivity extends BaseActivity {
    public static final String TAG = "DetailWebActivity";

    /**
     * Starts as an empty string but can become null when the intent or the restored bundle has no
     * such extra, so it is compared as "regist".equals(fromSource) rather than the other way
     * round.
     */
    public String fromSource = "";
    public String title = "";
    public static final String INTENT_KEY_URL = "url";
    public static final String INTENT_FROM = "from";
    public static final String INTENT_POSITION = "";
    public static final String INTENT_KEY_NEED_SHOW_TITLE = "need_show_title";
    public static final String STATISTICS_NEED_TITLE = "title";
    public RelativeLayout contentLayout;


    public View loadingView, errorView;
    public ImageView backImage, forkImage;
    public ChatX5WebView webView;
    public String newFlag;
    public String url;
    public boolean needShowTitle = false;
    public static final String NEW = "new";
    public DetailWebPresenter presenter;

    /**
     * Creates the presenter on first use and hands it whatever position holds at that moment, so
     * position should be settled before the first call, as onViewsCreated does before its
     * presenter calls.
     */
    private DetailWebPresenter ensurePresenter() {
        if (this.presenter == null) {
            this.presenter = new DetailWebPresenter(this, position);
        }

        return this.presenter;
    }

    public final String placeholder = "?";
    /**
     * Set when the activity was opened through a URI scheme; it suppresses the login token in
     * onViewsCreated and makes the back key finish the activity.
     */
    public boolean isSchemeUrl = false;
    public String position = "0";
    /**
     * Down time of the last handled key event, used by onKeyDown to drop repeated deliveries of
     * the same press.
     */
    public long lastDownTime;
    /**
     * Bundle captured in onCreate and reused by initView and by the retry button, both of which
     * pass it to onViewsCreated.
     */
    public Bundle savedState;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int setLayouId() {
        return R.layout.detail_webview_layout;
    }

    @Override
    public void initView() {
        contentLayout = (RelativeLayout) getView(R.id.detail_rl_content);
        backImage = (ImageView) getView(R.id.detail_webview_back_icon);
        forkImage = (ImageView) getView(R.id.fork_webview_finish_icon);
        // Runs before initData so that needShowTitle is already restored when initData decides
        // whether the custom back and close icons get click listeners.
        onViewsCreated(savedState, getIntent());
        getView(R.id.vv_com_title).setVisibility(View.GONE);
        initData();
    }

    /**
     * Posts the change to the UI thread so callers on any thread may use it; state 0 selects the
     * black icon and any other value the white one.
     */
    public void changeBackImg(final int state) {
        Logger2.log(TAG + " " + "backChange" + state);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 0) {
                    backImage.setImageResource(R.drawable.black_back);
                } else {
                    backImage.setImageResource(R.drawable.back_white);
                }
            }
        });

    }

    /**
     * On ACTION_DOWN, a touch outside the focused EditText closes the keyboard before normal
     * dispatch. Any exception is swallowed and the event is reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View view = getCurrentFocus();
                if (isTouchOutsideEditText(view, event)) {
                    hideKeyboard(view.getWindowToken());
                }
            }
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle; the comparisons are strict, so a touch exactly on an edge counts as outside. For
     * example, with a 300x50 field at (100,200), a touch at (50,220) fails x > 100 and returns
     * true.
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        try {
            if ((view != null) && (view instanceof EditText)) {
                int[] location = new int[]{0, 0};
                view.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                int bottom = y + view.getHeight();
                int right = x + view.getWidth();
                return !((event.getX() > x) && (event.getX() < right) && (event
                        .getY() > y) && (event.getY() < bottom));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public ImageView getBackImage() {
        return backImage;
    }

    public ImageView getForkImage() {
        return forkImage;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Listeners are attached only when the presenter's title bar is not used, because the back and
     * close icons then serve as the navigation controls: back goes through the presenter's goBack
     * and close through finishActivities.
     */
    public void initData() {
        setSwipeBackEnable(false);
        Logger2.log(TAG + " " + " initData mNeedShowtitle :" + needShowTitle);
        if (!needShowTitle) {
            Logger2.log(TAG + " " + backImage.isShown());
            backImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ensurePresenter().goBack();
                }
            });

            forkImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ensurePresenter().finishActivities();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.log(TAG + " " + "onActivityResult" + resultCode);
        // The share SDK sees the result first, then the presenter checks whether it answers a
        // phone-binding request.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        ensurePresenter().handleBoundPhoneResult(requestCode, resultCode, data);
    }

    /**
     * Adds a new transparent web view filling contentLayout on every call. Because onViewsCreated
     * adds the overlays first, the web view sits above them, which is why the show methods hide it
     * instead of raising the overlays. Sources "regist" and "about_our" also get a 68dp banner
     * image with a local fallback drawable.
     */
    private void initWebView() {
        webView = new ChatX5WebView(this, null);
        webView.setBackgroundColor(0x00000000);
        contentLayout.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if ("regist".equals(fromSource) || "about_our".equals(fromSource)) {
            ImageView mpayView = new ImageView(getActivity());
            LinearLayout.LayoutParams paramsw = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(68));
            mpayView.setLayoutParams(paramsw);
            mpayView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImageWithError(getActivity(), "http://pic.example/hezi/banner01.png", mpayView, R.drawable.wanka_tiaokuan);
            contentLayout.addView(mpayView);
        }

    }

    /**
     * Both overlays start hidden. One button opens the system settings, and the other reloads the
     * page, or reruns onViewsCreated when the error page appeared before any web view was built,
     * such as for an empty URL or no network.
     */
    private void initOverlayViews() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView = LayoutInflater.from(this).inflate(R.layout.pager_loading, null);
        errorView = LayoutInflater.from(this).inflate(R.layout.pager_error, null);
        contentLayout.addView(loadingView, layoutParams);
        contentLayout.addView(errorView, layoutParams);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        errorView.findViewById(R.id.tv_set_internet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);

            }
        });

        errorView.findViewById(R.id.tv_again_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView != null) {
                    ensurePresenter().loadUrl(webView, url, title);
                } else {
                    onViewsCreated(savedState, getIntent());
                }
            }
        });

    }

    /**
     * In landscape the custom icons are hidden, and in portrait they are shown again, but only in
     * the mode where they are the navigation controls.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.log(TAG + " " + "onConfigurationChanged");
        if (!needShowTitle) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    backImage.setVisibility(View.GONE);
                    forkImage.setVisibility(View.GONE);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    backImage.setVisibility(View.VISIBLE);
                    forkImage.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            savedState = savedInstanceState;
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Only scheme intents that carry data are handled. The URL is replaced only by a non-empty
     * "url" query parameter, otherwise the current URL is reloaded. Unlike onViewsCreated, no
     * token or common parameters are appended here, and the activity switches to title-bar mode
     * with the icons hidden.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!TextUtils.isEmpty(intent.getScheme())) {
            Uri data = intent.getData();
            if (data != null) {
                intent.getDataString();
                String dstUrl = data.getQueryParameter("url");
                Logger2.log(TAG + " " + dstUrl);
                if (!TextUtils.isEmpty(dstUrl)) {
                    url = dstUrl;
                }
                needShowTitle = true;
                backImage.setVisibility(View.GONE);
                forkImage.setVisibility(View.GONE);

                ensurePresenter().setTitleBarVisible(needShowTitle);
                webView.loadUrl(url);
                isSchemeUrl = true;
            }
        }
    }

    /**
     * The user listener is removed and the web view is destroyed and detached from its parent
     * before super.onDestroy runs.
     */
    @Override
    public void onDestroy() {
        Logger2.log(TAG + " " + "onDestroy");
        ensurePresenter().unregisterUserListener();

        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                webView.removeAllViews();
                webView.destroy();
                ((ViewGroup) parent).removeView(webView);
            }
        }
        super.onDestroy();
    }

    public void overridePendingTransition() {
        overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_right_out);
    }

    /**
     * A repeated event with the same down time is consumed without action. For back: with no web
     * view, finish and start SplashActivity if no main activity exists. If the page has history,
     * go back one step. Otherwise finish after the same splash check and a presenter refresh.
     * Other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //避免back或者返回多次
        if (lastDownTime == event.getDownTime())
            return true;
        lastDownTime = event.getDownTime();

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSchemeurl()) {
                overridePendingTransition();
                finish();
            }

            if (webView == null) {
                overridePendingTransition();
                finish();

                if (!ensurePresenter().hasMainActivity()) {
                    AppManager.startActivity(this, SplashActivity.class);
                }

                return true;
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    overridePendingTransition();
                    if (!ensurePresenter().hasMainActivity()) {
                        AppManager.startActivity(this, SplashActivity.class);
                    }
                    ensurePresenter().refreshIfNeeded();
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isSchemeurl() {
        return isSchemeUrl;
    }

    /**
     * Uses the same keys that onViewsCreated restores; fromSource and title are written only when
     * present, so they may come back null after restoration.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(INTENT_KEY_URL, url);
        if (fromSource != null) {
            outState.putString(INTENT_FROM, fromSource);
        }
        outState.putString(NEW, newFlag);
        outState.putString(INTENT_POSITION, position);
        outState.putBoolean(INTENT_KEY_NEED_SHOW_TITLE, needShowTitle);
        if (!TextUtils.isEmpty(title)) {
            outState.putString(STATISTICS_NEED_TITLE, title);
        }
    }

    /**
     * JavaScript timers are paused along with the page while the activity is in the background.
     */
    @Override
    public void onPause() {
        if (webView != null) {
            webView.pauseTimers();
            webView.onPause();
        }
        super.onPause();
    }

    /**
     * Mirrors onPause, resuming timers before super.onResume.
     */
    @Override
    public void onResume() {
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
        super.onResume();
    }

    /**
     * A null or empty argument keeps the existing URL.
     */
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }


    /**
     * A restored bundle takes priority over the intent. For a scheme intent, only the URL is read,
     * from the "url" query parameter, and needShowTitle, position and title keep their current
     * values.
     */
    public void onViewsCreated(Bundle savedInstanceState, Intent intent) {
        try {
            if (savedInstanceState != null) {
                url = savedInstanceState.getString(INTENT_KEY_URL);
                position = savedInstanceState.getString(INTENT_POSITION);
                needShowTitle = savedInstanceState.getBoolean(INTENT_KEY_NEED_SHOW_TITLE, false);
                title = savedInstanceState.getString(STATISTICS_NEED_TITLE);
                newFlag = savedInstanceState.getString(NEW);
                fromSource = savedInstanceState.getString(INTENT_FROM);
            } else {
                fromSource = intent.getStringExtra(INTENT_FROM);
                String scheme = intent.getScheme();
                newFlag = intent.getStringExtra(NEW);
                if (TextUtils.isEmpty(scheme)) {
                    url = intent.getStringExtra(INTENT_KEY_URL);
                    needShowTitle = intent.getBooleanExtra(INTENT_KEY_NEED_SHOW_TITLE, false);
                    position = intent.getStringExtra(INTENT_POSITION);
                    title = intent.getStringExtra(STATISTICS_NEED_TITLE);
                } else {
                    Uri data = intent.getData();
                    if (data != null) {
                        intent.getDataString();
                        String dstUrl = data.getQueryParameter("url");
                        if (!TextUtils.isEmpty(dstUrl)) {
                            url = dstUrl;
                        }
                    }

                    isSchemeUrl = true;
                }
            }

            // Overlays are created once, so the retry path can re-enter this method without adding
            // them again.
            if (loadingView == null) {
                initOverlayViews();
            }
            if (TextUtils.isEmpty(url) || !CommonUtils.hasActiveNetwork()) {
                showErrorPage();
                return;
            }
            // The token is added only for a logged-in user on a non-scheme launch; otherwise the
            // parameter is appended with an empty value.
            String loginToken = "";
            if (UserManager.getInstance().getCurrentUser() != null && !isSchemeUrl) {
                loginToken = UserManager.getInstance().getLoginToken();
            }
            if (url.contains(placeholder)) {
                url += "&access_token=" + loginToken;
            } else {
                url += "?access_token=" + loginToken;

            }
            // URLs containing "/api/posts/" keep only the token, and all others also get the
            // common parameters.
            if (!url.contains("/api/posts/")) {
                url = UrlUtil.appendCommonParams(url);
            }
            Logger2.log(TAG + " " + "mNeedShowtitle :" + needShowTitle);
            ensurePresenter().setTitleBarVisible(needShowTitle);
            initWebView();

            // A non-empty newFlag asks the presenter to refresh before the page loads.
            if (!TextUtils.isEmpty(newFlag))
                ensurePresenter().setRefresh();
            ensurePresenter().loadUrl(webView, url, title);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * The web view is made INVISIBLE rather than GONE, so it keeps its layout. It may still be
     * null when this runs before initWebView.
     */
    public void showLoadingPage() {
        if (webView != null)
            webView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.INVISIBLE);
    }

    /**
     * Also reached from onViewsCreated before any web view exists, hence the null check.
     */
    public void showErrorPage() {
        if (webView != null)
            webView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals the web view and hides both overlays, as the counterpart of the loading and error
     * states.
     */
    public void showContentPage() {
        if (webView != null)
            webView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.INVISIBLE);
    }

}
