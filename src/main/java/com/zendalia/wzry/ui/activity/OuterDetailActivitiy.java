/*
 * Shows one article in an X5 WebView, loading either the article's external URL or a detail-page
 * URL built from its id. The WebViewClient callbacks move the screen between loading, error and
 * content views. They also keep currentUrl, finalUrl and pageTitle up to date, and decide page by
 * page whether the "zendalia" JavaScript bridge may act. Once a page has loaded, the title bar
 * turns on collecting, which stores the article in the local article database, and sharing, which
 * rewrites the page URL's query string. The static startDetailActvity launcher starts the screen
 * from the top activity with the article as an extra.
 */
package com.zendalia.wzry.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.databases.ArticleDatabaseManager;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.mode.ServerDataInfo;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.ui.fragment.InformationListFragment;
import com.zendalia.wzry.utils.AppConfig;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.SpUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UrlUtil;
import com.zendalia.wzry.view.X5WebView;
import com.zendalia.wzry.view.ShareDialog;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;
import java.util.HashMap;

public class OuterDetailActivitiy extends BaseActivity {

    /**
     * Intent extra key for the MessageMode. initViews reads it back with getParcelableExtra.
     */
    public static final String ARTICLE_INFO = "article_info";

    private MessageMode articleInfo;

    private WebView webView;

    private View errorView;

    private View loadingView;

    /**
     * Down time of the last key event handled, so that repeats of one key press are handled only
     * once.
     */
    private long lastKeyDownTime;

    private String articleUrl;

    /**
     * Set by onReceivedError and cleared by the retry button. onPageFinished shows the content
     * only while it is false.
     */
    private Boolean loadFailed = false;

    /**
     * URL of the last navigation the WebView started. It is used for sharing when finalUrl is
     * still empty.
     */
    private String currentUrl;
    /**
     * URL reported by the last onPageFinished. Sharing prefers it over currentUrl.
     */
    private String finalUrl;

    /**
     * Becomes true in showWebContent. Sharing does nothing until then.
     */
    private boolean pageLoaded = false;

    /**
     * Recomputed from the page URL in onPageStarted and onPageFinished, and checked by each bridge
     * method. It is volatile so those checks see the latest value on whatever thread the bridge
     * runs.
     */
    private volatile boolean bridgeAllowed = false;

    private ShareDialog shareDialog;

    /**
     * Static, so it is shared by all instances. showWebContent refreshes it from the database just
     * before the title bar is rebuilt.
     */
    private static boolean isCollected;

    private String pageTitle;

    private RelativeLayout webContainer;

    private String cachedTitle;

    @Override
    public int setLayouId() {
        return R.layout.detail_activity_layout;
    }

    @Override
    protected void initView() {
        // The order matters: views and articleUrl must exist before the title bar and WebView use
        // them. Any exception closes the screen with the slide-out animation.
        try {
            setupStatusBar();
            initViews();
            setupTitleBar(false);
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
            AppManager.getInstance().finishActivity(this);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the page's timers and the view when the screen returns to the foreground.
        // onPause stops both.
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
            webView.onPause();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().remove(this);
        // The WebView is detached from its container before destroy() is called on it.
        if (webView != null) {
            webContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            System.gc();
        }
        super.onDestroy();
    }

    private void initViews() {
        webContainer = findViewById(R.id.webview_raltaive_layout);
        // Reads the article passed by startDetailActvity.
        articleInfo = getIntent().getParcelableExtra(ARTICLE_INFO);
        if (articleInfo == null) {
            Logger2.log("mArticleInfo = " + articleInfo);
            AppManager.getInstance().remove(this);
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        // When the article was opened from the splash screen, swipe-back is turned off. The back
        // handlers then start MainActivity before closing.
        if (articleInfo.isSplash) {
            setSwipeBackEnable(false);
        }
        // pageTitle is still unset here, so this first report carries no title. onPageFinished
        // reports again once the page title is known.
        reportPageView();
        // An external URL is used only when isOuterUrl is set and outerUrl is not empty. Otherwise
        // the detail URL is built from detail_id.
        if (articleInfo.isOuterUrl && !TextUtils.isEmpty(articleInfo.outerUrl)) {
            articleUrl = articleInfo.outerUrl;
        } else {
            articleUrl = buildDetailUrl();
        }
        currentUrl = articleUrl;
        //设置页面加载出错时显示内容
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.error_view);
        TextView againLoadTv = findViewById(R.id.tv_again_load);
        againLoadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the current page and shows the spinner. Clearing loadFailed lets
                // the next onPageFinished show the content again.
                if (currentUrl != null) {
                    if (webView != null) {
                        webView.reload();
                    }
                    loadingView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    loadFailed = false;
                }
            }
        });

        TextView setNetwork = (TextView) findViewById(R.id.tv_set_internet);
        if (setNetwork != null) {
            setNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the system settings screen. A failure to start it is only printed.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    private void reportPageView() {
        // The event map carries the current pageTitle under "detailnews", and the event is sent
        // through the top activity.
        HashMap<String,String> maps = new HashMap<>();
        maps.put("detailnews",pageTitle);
        CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "detailnews",maps);
    }

    private void setupStatusBar() {
        // On API 19 and above, content is laid out under a translucent status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Walks private fields by reflection: WebView.mWebViewCore's type, then mBrowserFrame's type,
     * then the static sConfigCallback. If that callback exists, its mWindowManager is replaced
     * with the given one. A missing field or access failure is swallowed, and the method then does
     * nothing.
     */
    public void setConfigCallback(WindowManager windowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {
        }
    }


    private void initWebView() {
        try {
            webView = new X5WebView(this, null);
            // The WebView is created in code and fills webContainer. onDestroy removes it from the
            // same container.
            webContainer.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            configWebSettings();
            webView.addJavascriptInterface(new JsInterface(), "zendalia");
            // Network images are blocked for the first load. onPageFinished unblocks them when the
            // loadNetImage preference is true, which is its default.
            webView.getSettings().setBlockNetworkImage(true);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    // Records the target URL and shows the spinner. Returning false lets the
                    // WebView load the URL itself.
                    currentUrl = s;
                    loadingView.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    // Trust is decided per navigation, so a page on another host cannot use the
                    // bridge even after a trusted page was shown.
                    bridgeAllowed = isTrustedUrl(s);
                    super.onPageStarted(webView, s, bitmap);
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    finalUrl = s;
                    bridgeAllowed = isTrustedUrl(s);
                    if (!TextUtils.isEmpty(webView.getTitle())) {
                        pageTitle = webView.getTitle();
                    }
                    // onPageFinished also fires after a failed load, and this flag keeps the error
                    // view visible in that case.
                    if (!loadFailed) {
                        showWebContent();
                        reportPageView();
                        if (SpUtils.getBoolean(ConfigKeys.loadNetImage, true)) {
                            OuterDetailActivitiy.this.webView.getSettings().setBlockNetworkImage(false);
                        }
                        if (!OuterDetailActivitiy.this.webView.getSettings().getLoadsImagesAutomatically()) {
                            OuterDetailActivitiy.this.webView.getSettings().setLoadsImagesAutomatically(true);
                        }
                    }
                    // Runs the page's getServerData() on every finished page. JSON the page passes
                    // to zendalia.getServerData reaches JsInterface.getServerData, which ignores
                    // it unless the page is trusted.
                    webView.loadUrl("javascript:getServerData()");  //调用页面 js 的 getServerData()
                    super.onPageFinished(webView, s);
                }

                @Override
                public void onReceivedError(WebView webView, int i, String s, String s1) {
                    super.onReceivedError(webView, i, s, s1);
                    // Shows the error view. Setting loadFailed stops the onPageFinished that
                    // follows from showing the content.
                    showErrorView();
                    loadFailed = true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {

                    return super.onJsConfirm(webView, s, s1, jsResult);
                }

                @Override
                public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                }

                @Override
                public void onHideCustomView() {
                }

                @Override
                public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                    return super.onJsAlert(null, s, s1, jsResult);
                }
            });
            //webView不显示水平和垂直滚动条
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            //关闭滚动条渐隐
            IX5WebViewExtension ix5 = webView.getX5WebViewExtension();
            // The X5 extension can be null, so fading is turned off only when it is present.
            if (ix5 != null) {
                ix5.setScrollBarFadingEnabled(false);
            }
            //加载article页面
            webView.loadUrl(articleUrl);

            //初始化sync cookie
            CookieSyncManager.createInstance(this);
            // The cookie sync manager is created and synced after the first load has been started.
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True only for http or https URLs whose host matches the host of ApiUrls.articleHtmlUrl,
     * ignoring case. For example, https on that host gives true. A javascript: or file: URL, or
     * another host, gives false, and so does null.
     */
    private boolean isTrustedUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = Uri.parse(ApiUrls.articleHtmlUrl).getHost();
        return host != null && host.equalsIgnoreCase(uri.getHost())
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    private String buildDetailUrl() {
        // Formats articleHtmlUrl with the article's detail_id, then appends the common query
        // parameters through UrlUtil.
        String detail =UrlUtil.appendCommonParams(String.format(ApiUrls.articleHtmlUrl, articleInfo.detail_id));
        return detail;
    }

    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }


    private void showWebContent() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        // Marks the page as loaded so sharing works from now on.
        pageLoaded = true;
        if (articleInfo != null) {
            // Only articles with a detail_id get their collected state looked up. The title bar is
            // then rebuilt with the collect button enabled.
            if (!TextUtils.isEmpty(articleInfo.detail_id)) {
                isCollected = ArticleDatabaseManager.getInstance(MyApplication.getMyContext()).existsByArticleId(articleInfo.detail_id);
                setupTitleBar(true);
            }
        }
    }

    private void configWebSettings() {
        //设置 settings
        try {
            final WebSettings settings = webView.getSettings();
            // File access is off. JavaScript, DOM storage, app cache and geolocation are on, with
            // cache, database and geolocation data kept in the app's private directories.
            settings.setAllowFileAccess(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setSupportMultipleWindows(false);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setGeolocationEnabled(true);
            settings.setAppCacheMaxSize(Long.MAX_VALUE);


            settings.setAppCachePath(this.getDir("appcache", 0).getPath());
            settings.setDatabasePath(this.getDir("databases", 0).getPath());
            settings.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                    .getPath());
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Methods exposed to page JavaScript as the "zendalia" object. startBiaoQian and getServerData
     * return at once unless bridgeAllowed is true.
     */
    final class JsInterface {
        @JavascriptInterface
        public void startBiaoQian(String tag) {
            if (!bridgeAllowed) {
                return;
            }
            // Opens InformationListFragment for the tag, passing state "1" in a StateInfo.
            StateInfo info = new StateInfo();
            info.state = "1";
            info.tag = tag;
            CommonUtils.startFragmentActivity(InformationListFragment.class.getName(), info);
        }

        @JavascriptInterface
        public void getSource(String str) {
        }

        @JavascriptInterface
        public void getServerData(String Info) {
            if (!bridgeAllowed) {
                return;
            }
            Gson gson = new Gson();
            // Parses the page's JSON and copies its fields over articleInfo. Later collecting and
            // sharing therefore use the page's cover, title, description and id, with tags stored
            // in keyword_name.
            ServerDataInfo mServerDataInfo = gson.fromJson(Info, ServerDataInfo.class);
            articleInfo.cover = mServerDataInfo.cover;
            articleInfo.ctime = mServerDataInfo.ctime;
            articleInfo.description = mServerDataInfo.description ;
            articleInfo.title = mServerDataInfo.title ;
            articleInfo.detail_id = mServerDataInfo.detail_id;
            articleInfo.keyword_name = mServerDataInfo.tags;

            Log.e("Main", "info.cover ================== " + mServerDataInfo.cover );
            Logger2.log("mArticleInfo = " + articleInfo.toString());
        }
    }

    private void setupTitleBar(boolean enable) {
        // Called with false during setup and with true from showWebContent. Each call wraps the
        // same title view in a new TitleBar, so the collect button stays disabled until the page
        // has loaded.
        View titleTemp = findViewById(R.id.article_title);
        final TitleBar titleBar = new TitleBar(titleTemp);

        if (isCollected) {
            titleBar.showCollectIcon(R.drawable.se_collect_icon);
        } else {
            titleBar.showCollectIcon(R.drawable.un_collect_icon);
        }
        titleBar.makeTitleInvisible();
        titleBar.setCollectEnabled(enable);
        titleBar.showBackIcon(R.drawable.black_back)
                .showBackIcon2(R.drawable.detail_close)
                .showSharedIcon(R.drawable.detail_shared_icon)
                .setBackClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (webView != null) {
                            // Back steps through the WebView history first. It closes the screen
                            // only when there is no history left.
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                if (articleInfo != null && articleInfo.isSplash) {
                                    startActivity(new Intent(OuterDetailActivitiy.this, MainActivity.class));
                                }
                                AppManager.getInstance().finishActivity(OuterDetailActivitiy.this);
                            }
                        } else {
                            if (articleInfo != null && articleInfo.isSplash) {
                                startActivity(new Intent(OuterDetailActivitiy.this, MainActivity.class));
                            }
                            AppManager.getInstance().finishActivity(OuterDetailActivitiy.this);
                        }
                    }
                }).setBackIcon2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articleInfo != null && articleInfo.isSplash) {
                    startActivity(new Intent(OuterDetailActivitiy.this, MainActivity.class));
                }
                // The second back icon closes every open instance of this activity, not just this
                // one.
                AppManager.getInstance().finishAllOfClass(OuterDetailActivitiy.class);
            }
        }).setSharedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle(v);
            }
        }).setCollectClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database is checked on every click, so the button toggles between removing
                // and inserting the current articleInfo.
                if (ArticleDatabaseManager.getInstance(MyApplication.getMyContext()).existsByArticleId(articleInfo.detail_id)) {
                    titleBar.showCollectIcon(R.drawable.un_collect_icon);
                    ArticleDatabaseManager.getInstance(MyApplication.getMyContext()).deleteByArticleId(articleInfo.detail_id);
                    ToastUtils.showToast("取消收藏");
                } else {
                    titleBar.showCollectIcon(R.drawable.se_collect_icon);
                    ArticleDatabaseManager.getInstance(MyApplication.getMyContext()).insert(articleInfo);
                    Logger2.log("添加的图是::::::::::" + articleInfo.cover);
                    ToastUtils.showToast("收藏成功, 请去设置中查看.");
                    titleBar.playLikeAnimation();
                    // A failure while reporting the "wzmark" event is caught, so the article stays
                    // collected.
                    try {
                        HashMap<String, String> maps = new HashMap<>();
                        maps.put("article_detail_name", articleInfo.title);
                        CommonUtils.reportEvent(
                                OuterDetailActivitiy.this,
                                "wzmark",
                                maps);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }).setTitleText("");

        // External-URL articles cannot be collected, so their collect icon is hidden.
        if (articleInfo.isOuterUrl && !TextUtils.isEmpty(articleInfo.outerUrl)) {
            titleBar.hideCollectIcon();
        }
    }

    private void shareArticle(View v) {
        if (pageLoaded) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this);
            }

            if (articleInfo != null) {
                String baseUrl;
                // Shares the final loaded URL, or the last navigated URL if no page has finished
                // yet.
                if (TextUtils.isEmpty(finalUrl)) {
                    baseUrl = currentUrl;
                } else {
                    baseUrl = finalUrl;
                }

                if (baseUrl.indexOf("?") > 0) {
                    String shareUrl = baseUrl.substring(0, baseUrl.indexOf("?")) + "?is_share=1&channel_id=" + AppConfig.channelId + "&app_id=YOUR_APP_ID";
                    // The page's title wins over the article's title when one has been read.
                    String shareTitle = pageTitle == null ? articleInfo.title : pageTitle;
                    String img = articleInfo.cover;
                    String description = articleInfo.description;
                    Logger2.log("img = " + img);
                    Logger2.log("mArticleInfo.cover = " + articleInfo.cover);
                    shareDialog.show(this, shareUrl, shareTitle, description, img);
                } else {
                    shareDialog.show(this, baseUrl, pageTitle == null ? articleInfo.title : pageTitle, articleInfo.description, articleInfo.cover);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Forwards results to the UMeng share API so a share started from the dialog can
            // finish. Errors there are only printed.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;
        // Auto-repeated events from one held key share the same down time, so only the first is
        // handled and the rest are consumed.
        if (lastKeyDownTime == event.getDownTime()) {
            return result;
        } else {
            lastKeyDownTime = event.getDownTime();
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back follows the same rules as the title bar: go back in the WebView history if
                // possible, otherwise optionally open MainActivity and finish.
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        if (articleInfo != null && articleInfo.isSplash) {
                            startActivity(new Intent(this, MainActivity.class));
                        }
                        AppManager.getInstance().remove(this);
                        finish();
                    }
                } else {
                    if (articleInfo != null && articleInfo.isSplash) {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    AppManager.getInstance().remove(this);
                    finish();
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                }
                break;
            default:
                // Only the back key is handled here. Every other key goes to the base class.
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }


    public static void startDetailActvity(MessageMode item) {
        try {
            // Launches from the current top activity and does nothing if there is none or it is
            // finishing. The daily stat is reported only after the start call has been made.
            Activity activity = AppManager.getInstance().getTopActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(activity, OuterDetailActivitiy.class);
            intent.putExtra(OuterDetailActivitiy.ARTICLE_INFO, item);
            activity.startActivity(intent);
            CommonUtils.reportDailyStat();
        } catch (Exception e) {
            Logger2.log("Exception = "+ e.getMessage());
            e.printStackTrace();
        }
    }
}
