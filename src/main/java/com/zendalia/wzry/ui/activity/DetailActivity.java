/*
 * Shows one article in an X5 web view that serves as the header of a comment list, then loads
 * paged comments, replies and native ads below it and lets a logged-in user post comments or
 * replies with emoji and pictures. initView builds the list, title bar and web view, then the
 * adapter and the input helper. When a page finishes loading, the page's script is asked for its
 * data; its call back into JsBridge.getServerData fills articleInfo and requests comment page
 * `page`. Comment and reply responses are parsed and handed to CommonUtils.post before dataList
 * and the adapter change. The page, hasMore and isLoadingMore fields together gate paging on
 * scroll, and bridgeAllowed, computed from the host of the page being loaded, gates every bridge
 * method that acts.
 */
package com.zendalia.wzry.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.ssp.sdk.listener.NativeAdListener;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.sdk.ad.NativeAd;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.databases.ArticleDatabaseManager;
import com.zendalia.wzry.emotion.EmojiInputHelper;
import com.zendalia.wzry.emotion.EmojiPanel;
import com.zendalia.wzry.emotion.EmojiPanelListener;
import com.zendalia.wzry.emotion.PicturePanel;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.listener.AdCloseListener;
import com.zendalia.wzry.listener.CommentItemClickListener;
import com.zendalia.wzry.listener.CommentMoreListener;
import com.zendalia.wzry.listener.ReplyItemClickListener;
import com.zendalia.wzry.mode.HuiFuBean;
import com.zendalia.wzry.mode.HuiFuInfo;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.mode.PingLunBean;
import com.zendalia.wzry.mode.PingLunInfo;
import com.zendalia.wzry.mode.ServerDataInfo;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.mode.UploadMode;
import com.zendalia.wzry.picture.PhotoSelectListener;
import com.zendalia.wzry.picture.model.PhotoInfo;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.PingLunAdapter;
import com.zendalia.wzry.ui.fragment.InformationListFragment;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.ui.weight.MyDetailActivityListView;
import com.zendalia.wzry.upload.CommentUploader;
import com.zendalia.wzry.upload.ContentLoader;
import com.zendalia.wzry.upload.ImageUploader;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.AppConfig;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.zendalia.wzry.utils.UrlUtil;
import com.zendalia.wzry.view.ListFooter;
import com.zendalia.wzry.view.ShareDialog;
import com.zendalia.wzry.view.TitleBar;
import com.zendalia.wzry.view.X5WebView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能: 列表详情
 */
public class DetailActivity extends BaseActivity implements AbsListView.OnScrollListener, RequestListener, EmojiPanelListener, PhotoSelectListener {
    /**
     * Intent extra key: startDetailActvity stores the MessageMode under it and initListView reads
     * it back with getParcelableExtra, so a caller that uses another key gets a null articleInfo.
     */
    public static final String ARTICLE_INFO = "article_info";

    private ListFooter footerView;
    /**
     * Set by onReceivedError and cleared only by the reload button. While it is true,
     * onPageFinished skips reloadPage and reportPageView, so the error view stays on screen.
     */
    private Boolean hasError = false;// true表示已经报错
    //---更新评论---
    private int page = 1;// 评论的页数, 从1开始
    /**
     * Copied from PingLunBean.has_more in appendComments. Reaching the bottom requests another
     * page only when this equals 1; any other value shows the footer's load-more text instead.
     */
    private int hasMore;// 是否有更多的数据
    /**
     * Keeps load-more requests from overlapping. It is set just before page is incremented and a
     * request is sent. It is cleared when appendComments adds items, or when onReuestError rolls
     * page back.
     */
    private boolean isLoadingMore;// 是否正在加载更多的评论
    private PingLunAdapter adapter;
    private ShareDialog shareDialog;

    private View loadingView; // 加载中视图
    private View successView; // 成功加载的视图
    private View errorView; // 错误的视图

    private LinearLayout faceContainer;
    /**
     * Backing list shared with PingLunAdapter. It mixes PingLunInfo comments and
     * NativeAd.NativeAdItem ads, which is why code that reads from it checks instanceof before
     * casting.
     */
    private ArrayList<Object> dataList;
    /**
     * Article taken from the intent. JsBridge.getServerData later overwrites its cover, ctime,
     * description, title, detail_id and tags with the values the page reports.
     */
    private MessageMode articleInfo;
    private View headerView;
    private RelativeLayout webViewContainer;
    private WebView webView;
    /**
     * Pixel height last given to the web view by JsBridge.resize: the page's reported height
     * multiplied by display density.
     */
    private int webViewHeight;
    private boolean isPageLoaded = false;
    /**
     * Recomputed from the URL host at every page start and finish. It is volatile so that JsBridge
     * methods, which the web view may call off the UI thread, see the latest value.
     */
    private volatile boolean bridgeAllowed;// 当前页面是否允许调用本地接口
    private TextView imageCountView;
    private EmojiInputHelper emotionManager;// 表情管理类

    /**
     * Updated on every navigation the web view handles and used by the reload button. currentUrl
     * can point to a page still loading, while loadedUrl only changes in onPageFinished, which is
     * why sharing prefers loadedUrl.
     */
    private String currentUrl;// 当前页面的URL
    private String loadedUrl;// 加载完成的页面的URL
    private String pageTitle;//页面标题

    /*********发送评论***********/
    private long lastCommentTime = 0;// 上一次评论的时间
    private String extraText;
    /**
     * Filled by the ad listener whenever ads arrive. appendComments takes item 0 for the first
     * page and item n-1 for page n up to page 5, each only when the list holds that many items.
     * Ads that arrive after a page is appended are not added to it.
     */
    private List<NativeAd.NativeAdItem> adList;// 广告列表

    /**
     * Photos chosen in the picture panel, stored by reference in setImageNum. A comment with
     * photos uploads them first. sendComment sets this back to null after posting.
     */
    private ArrayList<PhotoInfo> selectedPhotos;// 选中的图片
    private FrameLayout emojiContainer;
    /**
     * True when the reply input was opened from a comment row and false when it was opened from a
     * reply row. sendReply fills been_reply_user_name and parent_id only in the false case.
     */
    private boolean isCommentClicked;// 是否是点击评论
    /**
     * Adapter position of the tapped row. sendReply and its success callback use it directly as an
     * index into dataList to find the comment that receives the reply.
     */
    private int clickedPosition;// 点击的条目的位置

    private View pingLunBar;
    //跳到回复区域
    private int clickedViewY;
    private int clickedViewHeight;

    /**
     * Set when a reply input is opened. While it is true, keyboardCheckRunnable keeps reposting
     * itself every 10 ms until the visible screen height settles.
     */
    private boolean isReplying;
    private PingLunInfo selectedComment;// 选中的评论
    private HuiFuInfo selectedReply;// 选中的回复
    private CheckBox smileCheckBox;
    private View addPicView;
    private View selectPicNumLayout;
    private EditText inputEditText;
    /**
     * Text of the form "回复 name :" put in the input when a row is tapped. onSendClicked treats
     * input that still starts with it as a reply and anything else as a new comment.
     */
    private String replyPrefix;

    /*********发送评论***********/


    /**********收藏****************/
    private static boolean isCollected;
    /**********收藏结束****************/

    /**********加载评论****************/
    private int replyPosition = -1;// 回复的位置

    //----加载评论----

    private MyDetailActivityListView listView;
    /**
     * Down time of the last key event handled. A repeated or duplicate delivery of the same press
     * carries the same down time, so onKeyDown swallows it and one long back press goes back only
     * once.
     */
    private long lastKeyDownTime; // 最后一次按键的时间
    /**
     * Makes sure tapping rows without a logged-in user opens only one login screen. onResume
     * resets it, so the prompt can appear again after returning.
     */
    private boolean loginPrompted;// 登录提醒
    private int faceType;// 0:微博表情,1:lanxiaohua 2:emoji
    private String articleUrl;

    @Override
    public int setLayouId() {
        return R.layout.detail_activity_pinglun;
    }

    /**
     * Order matters here. initListView must run first: it reads articleInfo and creates headerView
     * and webViewContainer, which initWebView then fills. The header is added before initAdapter
     * calls setAdapter. Any exception finishes the activity with the slide-out animation.
     */
    @Override
    protected void initView() {
        try {
            initListView();
            initTitleBar(false);
            initWebView();

            listView.addHeaderView(headerView);
            // Touching the list closes the emoji or picture panel and the keyboard. It returns
            // false, so the list still scrolls or clicks as usual.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (emotionManager != null) {
                        if (emotionManager.isPanelShown()) {
                            emotionManager.hideEmotionLayout(false);
                            hideKeyboard(inputEditText.getWindowToken());
                            smileCheckBox.setChecked(false);
                        }
                    }
                    // Also covers the case where the face container is visible while the helper
                    // does not report its panel as shown.
                    if (faceContainer.isShown() || emotionManager != null && emotionManager.isPanelShown()) {
                        emotionManager.hideEmotionLayout(false);
                        smileCheckBox.setChecked(false);
                    }
                    return false;
                }
            });

            initAdapter();
            loadAds();
        } catch (Exception e) {
            e.printStackTrace();
            AppManager.getInstance().finishActivity(this);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }

    /**
     *  加载广告数据
     */
    private void loadAds() {
        try {
            if (CommonUtils.isAdInitialized()) {
                AdManager.setNativeListener(new NativeAd(DetailActivity.this, "2143"), new NativeAdListener() {
                    @Override
                    public void onAdError(String msg, int code) {
                        Logger2.log("广告请求失败列表!msg:" + msg + ",code" + code);
                    }

                    @Override
                    public void onAdLoaded(List<NativeAd.NativeAdItem> arg0) {
                        Logger2.log("广告返回成功 = " + arg0.size());
                        adList = arg0;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求后台评论
     */
    private void requestComments() {
        Logger2.log("请求列表id = " + articleInfo.detail_id);
        ContentLoader.getInstance().requestCommentPage(1, articleInfo.detail_id, page, this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
        loginPrompted = false;
        emotionManager.setLocked(false);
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
        if (webView != null) {
            webViewContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            System.gc();
        }
        super.onDestroy();
    }

    /**
     * 初始化ListView, 加入头部视图
     */
    private void initListView() {
        headerView = UiUtils.inflate(R.layout.detail_web_parent);
        listView = (MyDetailActivityListView) findViewById(R.id.listView_Content);
        listView.setDividerHeight(0);
        // This scroll listener is replaced a few lines below, where the activity registers itself
        // as the listener.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Logger2.log("滑动状态改变");
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Logger2.log("正滑动");
            }
        });

        footerView = new ListFooter();
        listView.addFooterView(footerView.getView());
        listView.setOnScrollListener(this);

        webViewContainer = (RelativeLayout) headerView.findViewById(R.id.webview_raltaive_layout);
        // Blocks focus for the header's descendants, so the web view inside it cannot take focus
        // away from the list and input.
        webViewContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        articleInfo = getIntent().getParcelableExtra(ARTICLE_INFO);
        if (articleInfo == null) {
            AppManager.getInstance().remove(this);
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }

        // 判读是否是闪屏, 如果是那么不让滑动返回
        if (articleInfo.isSplash) {
            setSwipeBackEnable(false);
        }

        reportPageView();

        // The outer URL is used only when it is both flagged and non-empty; otherwise the URL is
        // built from detail_id. The same test in initTitleBar hides collect and share for outer
        // pages.
        if (articleInfo.isOuterUrl && !TextUtils.isEmpty(articleInfo.outerUrl)) {
            articleUrl = articleInfo.outerUrl;
        } else {
            articleUrl = buildArticleUrl();
        }
        currentUrl = articleUrl;

        loadingView = findViewById(R.id.loading_view);//加载中视图

        errorView = findViewById(R.id.error_view);//加载错误的视图
        successView = findViewById(R.id.detail_success);//加载成功的视图

        // 重新加载
        TextView tvReLoad = (TextView) errorView.findViewById(R.id.tv_again_load);
        // Reloads only when a URL is known. Clearing hasError lets the next onPageFinished switch
        // to the success view.
        tvReLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentUrl != null) {
                    if (webView != null) {
                        webView.reload();
                    }
                    loadingView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    hasError = false;// 重置标志位
                }
            }
        });
        // 设置网络
        TextView mSet = (TextView) errorView.findViewById(R.id.tv_set_internet);
        if (mSet != null) {
            mSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**统计详情页的标题*/
    private void reportPageView() {
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("detailnews", pageTitle);
        CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "detailnews", reportMap);
    }

    /**
     * 设置状态栏透明
     */
    private void setStatusBarTranslucent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void setImageNum(ArrayList<PhotoInfo> mPhotoList) {
        selectedPhotos = mPhotoList;
        if (imageCountView != null && mPhotoList != null && !mPhotoList.isEmpty()) {
            imageCountView.setVisibility(View.VISIBLE);
            imageCountView.setText("" + mPhotoList.size());
        } else if (imageCountView != null) {
            imageCountView.setVisibility(View.GONE);
        }

        if ((selectedPhotos == null || selectedPhotos.isEmpty())) {
            if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                inputEditText.setText("");
            }
        } else {
            if (TextUtils.isEmpty(inputEditText.getText().toString())) {
                inputEditText.setText(" ");
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (view.getLastVisiblePosition() >= view.getCount() - 1) {
            Logger2.log("到底了");
            if (CommonUtils.hasActiveNetwork() && !isLoadingMore) {// 加载更多
                // page is incremented before the request. onReuestError decrements it again if the
                // load fails, so the same page is requested on the next attempt.
                if (page >= 1 && hasMore == 1) {
                    isLoadingMore = true;
                    footerView.setRootVisibleOrInvisible(true);
                    footerView.showLoading();
                    page++;
                    requestComments();
                } else {
                    footerView.setRootVisibleOrInvisible(true);
                    footerView.showLoadMoreText();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /******************************************** WEBVIEW *******************************************/

    private void initWebView() {

        try{
            webView = new X5WebView(this, null);
            webView.setBackgroundColor(0);
            webView.requestFocus(View.FOCUS_DOWN);

            // While a panel is open, a touch on the web view only closes the panel and returns
            // true, so the page does not receive that touch.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean b;
                    if (faceContainer.isShown() || emotionManager != null && emotionManager.isPanelShown()) {
                        emotionManager.hideEmotionLayout(false);
                        b = true;
                        Logger2.log("点击了 true");
                    } else {
                        b = false;
                        Logger2.log("点击了 false");
                    }
                    return b;
                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webViewContainer.addView(webView, params);
            configWebSettings();
            // Exposes JsBridge to the page's script. Every bridge method except getSource returns
            // early unless bridgeAllowed is set for the current page.
            webView.addJavascriptInterface(new JsBridge(), "zendalia");

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the web view load the navigation itself. This only
                    // records the new URL and shows the loading view.
                    currentUrl = url;
                    loadingView.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The host check runs at page start as well as at finish, so the bridge is
                    // already off while a page from another host loads.
                    bridgeAllowed = isTrustedUrl(url);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    bridgeAllowed = isTrustedUrl(url);
                    try {
                        // For article pages, the page's script reports its body height to resize.
                        // The web view is then sized to the whole content, and the outer list does
                        // the scrolling.
                        if (!articleInfo.isOuterUrl) {
                            webView.loadUrl("JavaScript:window.zendalia.resize(document.body.getBoundingClientRect().height)");
                        }

                        // Runs the page's getServerData function. The comment list is requested
                        // only when the page calls back JsBridge.getServerData.
                        view.loadUrl("javascript:getServerData()");
                        loadedUrl = url;

                        if (!TextUtils.isEmpty(view.getTitle())) {
                            pageTitle = view.getTitle();
                        }

                        // After an error, the error view stays up and comments are neither cleared
                        // nor reloaded.
                        if (!hasError) {
                            DetailActivity.this.reloadPage();
                            DetailActivity.this.reportPageView();
                        }
                        super.onPageFinished(view, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    try {
                        // 出现异常时的处理
                        DetailActivity.this.showErrorView();
                        hasError = true;// 加载页面时的标志位
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                    return super.onJsConfirm(webView, s, s1, jsResult);
                }

                @Override
                public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {

                }

                @Override
                public void onHideCustomView() {

                }

                @Override
                public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
                    return super.onJsAlert(null, arg1, arg2, arg3);
                }
            });

            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            // getX5WebViewExtension can return null, so the scrollbar-fading tweak is applied only
            // when it is available.
            IX5WebViewExtension extension = webView.getX5WebViewExtension();
            if (extension != null)
                extension.setScrollBarFadingEnabled(false);
            webView.loadUrl(articleUrl);
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 构建文章详情的地址
     */
    private String buildArticleUrl() {
        return UrlUtil.appendCommonParams(String.format(ApiUrls.articleHtmlUrl, articleInfo.detail_id));
    }

    /**
     * 判断地址是否属于文章详情页的域名
     */
    private boolean isTrustedUrl(String url) {
        String host = Uri.parse(url == null ? "" : url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(buildArticleUrl()).getHost());
    }

    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        successView.setVisibility(View.GONE);
    }

    /**
     * Runs after each error-free page finish. It resets paging to page 1, clears the old comments
     * and scrolls to the top, because JsBridge.getServerData will request comments again for the
     * page now shown. It then reloads the collect state and rebuilds the title bar with collect
     * enabled.
     */
    private void reloadPage() {
        page = 1;// 评论的页数
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (webView != null) {
            successView.setVisibility(View.VISIBLE);
            dataList.clear();
            listView.setSelection(0);
            adapter.notifyDataSetChanged();
            Logger2.log("33 (int) (height * getResources().getDisplayMetrics().density) = " + webView.getWebScrollY());
        }
        if (smileCheckBox != null) {
            smileCheckBox.setChecked(false);
        }
        isPageLoaded = true;

        if (articleInfo != null && !TextUtils.isEmpty(articleInfo.detail_id)) {
            isCollected = ArticleDatabaseManager.getInstance(MyApplication.getMyContext()).existsByArticleId(articleInfo.detail_id);
            initTitleBar(true);
        }
    }

    /**
     * Enables JavaScript, DOM storage, app cache and geolocation, and disables file access. Cache,
     * database and geolocation storage go into private app directories from getDir with mode 0.
     * The cache size limit is set to Long.MAX_VALUE.
     */
    private void configWebSettings() {
        try{
            WebSettings mSettings = webView.getSettings();
            mSettings.setAllowFileAccess(false); // 设置是否允许webview使用File协议
            mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mSettings.setSupportZoom(true);
            mSettings.setBuiltInZoomControls(true);
            mSettings.setUseWideViewPort(true);
            mSettings.setSupportMultipleWindows(false);
            mSettings.setAppCacheEnabled(true); // 启用缓存
            mSettings.setDomStorageEnabled(true); // 开启 DOM storage API功能
            mSettings.setJavaScriptEnabled(true); // 设置支持JavaScript
            mSettings.setLoadWithOverviewMode(true);
            mSettings.setGeolocationEnabled(true);// 开启地理定位
            mSettings.setAppCacheMaxSize(Long.MAX_VALUE);
            mSettings.setAppCachePath(this.getDir("appcache", 0).getPath());// 设置应用缓存目录
            mSettings.setDatabasePath(this.getDir("databases", 0).getPath());// 设置数据库存储目录
            mSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());// 设置地理定位数据库存储目录
            mSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化Title
     */
    private void initTitleBar(boolean pageLoaded) {
        View rootView = findViewById(R.id.article_title);
        final TitleBar titleBar = new TitleBar(rootView);
        if (isCollected) {
            titleBar.showCollectIcon(R.drawable.se_collect_icon);
        } else {
            titleBar.showCollectIcon(R.drawable.un_collect_icon);
        }
        titleBar.setCollectEnabled(pageLoaded);
        titleBar.showBackIcon(R.drawable.black_back)
                .showBackIcon2(R.drawable.detail_close)// 这个设置关闭按钮
                .showSharedIcon(R.drawable.detail_shared_icon).setBackClickListener(new View.OnClickListener() {// 返回上级
            @Override
            public void onClick(View view) {
                // Back steps through the web view's history first and finishes the activity only
                // when there is no history left.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (articleInfo != null && articleInfo.isSplash) {
                        startActivity(new Intent(DetailActivity.this, MainActivity.class));
                    }
                    AppManager.getInstance().finishActivity(DetailActivity.this);
                }
            }
        }).setBackIcon2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articleInfo != null && articleInfo.isSplash) {
                    startActivity(new Intent(DetailActivity.this, MainActivity.class));
                }
                // Close skips the web history and finishes every DetailActivity instance that
                // AppManager tracks.
                AppManager.getInstance().finishAllOfClass(DetailActivity.class);
            }
        }).setSharedClickListener(new View.OnClickListener() {// 分享
            @Override
            public void onClick(View view) {

                showShareDialog(view);

            }
        }).setCollectClickListener(new View.OnClickListener() {//点击收藏

            @Override
            public void onClick(View v) {
                // Checks the database on each click rather than the static isCollected, so the
                // toggle reflects the stored state. It inserts or deletes the whole article record
                // and swaps the icon to match.
                if (ArticleDatabaseManager.getInstance(MyApplication.getMyContext()).existsByArticleId(articleInfo.detail_id)) {
                    titleBar.showCollectIcon(R.drawable.un_collect_icon);
                    ArticleDatabaseManager.getInstance(MyApplication.getMyContext()).deleteByArticleId(articleInfo.detail_id);
                    ToastUtils.showToast("取消收藏");
                } else {
                    titleBar.showCollectIcon(R.drawable.se_collect_icon);
                    ArticleDatabaseManager.getInstance(MyApplication.getMyContext()).insert(articleInfo);
                    Logger2.log("添加的图是::::::::::" + articleInfo.cover);
                    ToastUtils.showToast("添加收藏");
                    //收藏之后收藏标记立即更新状态
                    titleBar.playLikeAnimation();

                    // 统计收藏的标题
                    try {
                        HashMap<String, String> reportMap = new HashMap<>();
                        reportMap.put("article_detail_name", articleInfo.title);
                        CommonUtils.reportEvent(DetailActivity.this, "wzmark", reportMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        ).setTitleText("");

        if (articleInfo.isOuterUrl && !TextUtils.isEmpty(articleInfo.outerUrl)) {
            titleBar.hideCollectAndShare();
        }
    }

    /**
     * Does nothing until the first page load has finished. The dialog is created once and reused.
     * If the URL has a query after a non-leading "?", that query is replaced by the share
     * parameters; for example, the "id=7" in ".../detail?id=7" is dropped. The title falls back to
     * articleInfo.title while pageTitle is null.
     */
    private void showShareDialog(View v) {
        if (isPageLoaded) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this);
            }

            if (articleInfo != null) {
                String tempUrl;
                if (TextUtils.isEmpty(loadedUrl)) {
                    tempUrl = currentUrl;
                } else {
                    tempUrl = loadedUrl;
                }
                Logger2.log("shard url = " + tempUrl);
                Logger2.log("shard title = " + (pageTitle == null ? articleInfo.title : pageTitle));
                Logger2.log("shard des = " + articleInfo.description);
                String shareUrl = null;
                String shardTitle = null;
                if (tempUrl.indexOf("?") > 0) {
                    String prefix = tempUrl.substring(0, tempUrl.indexOf("?"));
                    shareUrl = prefix + "?is_share=1&channel_id=" + AppConfig.channelId + "&app_id=YOUR_APP_ID";
                    shardTitle = pageTitle == null ? articleInfo.title : pageTitle;
                } else {
                    shareUrl = tempUrl;
                    shardTitle = pageTitle == null ? articleInfo.title : pageTitle;
                }

                String img = articleInfo.cover;
                String des = articleInfo.description;
                Logger2.log("img = " + img);
                Logger2.log("mArticleInfo.cover = " + articleInfo.cover);
                shareDialog.show(this, shareUrl, shardTitle, des, img);
            }
        }
    }

    /**
     * 友盟分享回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听网页返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in this order: close an open panel, then go back in the web history,
        // then finish. Splash-launched details open MainActivity on the way out. Key events with a
        // repeated down time are swallowed, and other keys go to the superclass.
        boolean result;
        if (lastKeyDownTime != event.getDownTime()) {
            lastKeyDownTime = event.getDownTime();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (emotionManager != null && emotionManager.interceptBackPress()) {
                    // do nothing
                } else {
                    if (webView == null) {

                        if (articleInfo != null && articleInfo.isSplash) {
                            startActivity(new Intent(DetailActivity.this, MainActivity.class));
                        }
                        AppManager.getInstance().remove(this);
                        this.finish();
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                    } else {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            if (articleInfo != null && articleInfo.isSplash) {
                                startActivity(new Intent(DetailActivity.this, MainActivity.class));
                            }
                            AppManager.getInstance().remove(this);
                            this.finish();
                        }
                    }
                }
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Static launcher. It starts the detail screen from whatever activity AppManager reports on
     * top, and does nothing when there is none or it is finishing.
     */
    public static void startDetailActvity(MessageMode mode) {
        try {
            Activity mActivity = AppManager.getInstance().getTopActivity();
            if (mActivity != null && mActivity.isFinishing() == false) {
                Intent i = new Intent(mActivity, DetailActivity.class);
                i.putExtra(ARTICLE_INFO, mode);
                mActivity.startActivity(i);
                mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out); // 动画
            }
        } catch (Exception e) {
            Logger2.log("Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Creates dataList and the adapter, wires the ad-close, more-replies, reply and comment click
     * handlers, and builds the emoji input helper. It must run after initListView because it uses
     * listView and articleInfo.
     */
    private void initAdapter() {
        dataList = new ArrayList<>();
        adapter = new PingLunAdapter(this, dataList);

        listView.setAdapter(adapter);
        adapter.setAdCloseListener(new AdCloseListener() {

            @Override
            public void adClose(Object object) {
                // Removing the ad object from dataList and refreshing is enough to drop the row,
                // because the adapter reads the same list.
                if (object != null) {
                    dataList.remove(object);
                    adapter.notifyDataSetChanged();
                }
            }

        });
        adapter.setMoreClickListener(new CommentMoreListener() {// 更多回复的监听

            // 回复的更多评论
            @Override
            public void onClickMore(View view, int position, final PingLunInfo pinglun) {
                Logger2.log("pinglun.huifu_isLoading = " + pinglun.huifu_isLoading);
                Logger2.log("pinglun.huifu_has_more = " + pinglun.huifu_has_more);
                // The per-comment huifu_isLoading flag keeps one comment from having two
                // reply-page requests in flight. The page number is advanced first and rolled back
                // on error so a retry asks for the same page.
                if (!pinglun.huifu_isLoading && pinglun.reply_has_more_num > 0) {
                    pinglun.huifu_isLoading = true;
                    pinglun.huifu_page++;
                    // Each reply page has its own listener bound to this comment.
                    ContentLoader.getInstance().requestList(pinglun.comment_id, pinglun.huifu_page, new RequestListener() {
                        @Override
                        public void onReuestSuccess(int tag, String data) {
                            if (!TextUtils.isEmpty(data)) {
                                final HuiFuBean mData = new Gson().fromJson(data, HuiFuBean.class);
                                CommonUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        replyPosition = dataList.indexOf(pinglun);
                                        appendReplies(mData);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onReuestError(int tag, String errorMsg) {
                            CommonUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    pinglun.huifu_isLoading = false;
                                    pinglun.huifu_page--;
                                }
                            });
                        }
                    }, false);
                }
            }
        });
        adapter.setReplyClickListener(new ReplyItemClickListener() {
            @Override
            public void onItemClick(View view, int position, HuiFuInfo huifu) {
                if (UserManager.getInstance().getCurrentUser() == null && !loginPrompted) {
                    loginPrompted = true;
                    emotionManager.setLocked(true);
                    CommonUtils.startFragmentActivity(LoginFragment.class.getName());
                } else if (emotionManager != null && emotionManager.isPanelShown()) {
                    emotionManager.hideEmotionLayout(false);
                    hideKeyboard(inputEditText.getWindowToken());
                    smileCheckBox.setChecked(false);
                } else if (faceContainer.isShown()) {
                    emotionManager.hideEmotionLayout(false);
                    smileCheckBox.setChecked(false);
                } else {
                    isCommentClicked = false;
                    clickedPosition = position;
                    if (selectPicNumLayout != null) {
                        selectPicNumLayout.setVisibility(View.GONE);
                    }
                    selectedReply = huifu;
                    //获得被点击的view的位置
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    clickedViewY = location[1];
                    //获得被点击的view的高度
                    clickedViewHeight = view.getHeight();

                    StringBuilder builder = new StringBuilder();
                    builder.append("回复 ").append(selectedReply.user_name).append(" :");
                    replyPrefix = builder.toString();
                    inputEditText.setText(replyPrefix);
                    // 焦点置于末尾
                    inputEditText.setSelection(replyPrefix.length());
                    emotionManager.showKeyboard();
                    isReplying = true;
                    // The keyboard is still animating at this point, so the scroll check starts
                    // after 150 ms and then repolls until the screen height settles.
                    inputEditText.postDelayed(keyboardCheckRunnable, 150);
                }
            }
        });

        adapter.setItemClickListener(new CommentItemClickListener() {
            @Override
            public void onItemClick(View view, int position, PingLunInfo pingLunInfo) {
                if (UserManager.getInstance().getCurrentUser() == null && !loginPrompted) {
                    loginPrompted = true;
                    emotionManager.setLocked(true);
                    CommonUtils.startFragmentActivity(LoginFragment.class.getName());
                } else if (emotionManager != null && emotionManager.isPanelShown()) {
                    emotionManager.hideEmotionLayout(false);
                    hideKeyboard(inputEditText.getWindowToken());
                    smileCheckBox.setChecked(false);
                } else {
                    // position is used as a dataList index, and only a PingLunInfo row starts a
                    // comment reply; ad rows are ignored.
                    Object obj = dataList.get(position);
                    if (obj instanceof PingLunInfo) {
                        if (faceContainer.isShown() || emotionManager != null && emotionManager.isPanelShown()) {
                            emotionManager.hideEmotionLayout(false);
                            smileCheckBox.setChecked(false);
                        } else {
                            if (selectPicNumLayout != null) {
                                selectPicNumLayout.setVisibility(View.GONE);
                            }
                            isCommentClicked = true;
                            clickedPosition = position;
                            Logger2.log("position = " + position);
                            selectedComment = (PingLunInfo)obj;

                            //获得被点击的view的位置
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            clickedViewY = location[1];
                            //获得被点击的view的高度
                            clickedViewHeight = view.getHeight();

                            StringBuilder builder = new StringBuilder();
                            builder.append("回复 ").append(selectedComment.user_name).append(" :");
                            replyPrefix = builder.toString();
                            inputEditText.setText(replyPrefix);
                            // 焦点置于末尾
                            inputEditText.setSelection(replyPrefix.length());
                            emotionManager.showKeyboard();
                            isReplying = true;

                            inputEditText.postDelayed(keyboardCheckRunnable, 150);
                        }
                    }
                }
            }
        });

        smileCheckBox = (CheckBox) findViewById(R.id.cb_smile);
        addPicView = findViewById(R.id.cb_add_pic);

        selectPicNumLayout = findViewById(R.id.fl_select_pic_num);
        imageCountView = (TextView) findViewById(R.id.tv_select_pic_num);
        imageCountView.setVisibility(View.GONE);

        TextView sendView = (TextView) findViewById(R.id.btn_send);
        inputEditText = (EditText) findViewById(R.id.et_input_container);
        faceContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        RadioButton rbWeiBo = (RadioButton) findViewById(R.id.rb_weibo_emoji);
        RadioButton rbEmoji = (RadioButton) findViewById(R.id.rb_emoji);
        RadioButton rbLanXiaoHa = (RadioButton) findViewById(R.id.rb_lanxiaohua);
        TextView addView = (TextView) findViewById(R.id.tv_add);
        pingLunBar = findViewById(R.id.pinglun_bar);

        emotionManager = EmojiInputHelper.create(this).setSoftInputListener(new EmojiInputHelper.OnSoftInputChangeListener() {
            @Override
            public void onSoftInputChanged(int length) {
                // Shows the picture button area again once the input length drops to zero or less.
                if (length <= 0 && !selectPicNumLayout.isShown()) {
                    selectPicNumLayout.setVisibility(View.VISIBLE);
                }
            }
        }).setSendView(sendView).setEditText(inputEditText).setEmotionLayout(faceContainer).setContentView(listView).setPictureButton(addPicView).setEmotionCheckBox(smileCheckBox).setPanelListener(new EmojiInputHelper.OnPanelSwitchListener() {
            @Override
            public void onPanelSwitch(int type) {
                // Type 1 shows emoji page 0; any other type shows the picture panel.
                if (type == 1) {
                    showEmotionPage(0);
                } else {
                    switchAddPic();
                }
            }
        });

        sendView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                // Times are in whole seconds. With lastCommentTime 100 and a click at 103,
                // deltaTime is 3, so nothing is sent and the toast asks to wait 2 more seconds.
                // lastCommentTime starts at 0, so the first send always passes.
                long commentTime = System.currentTimeMillis() / 1000;
                long deltaTime = (commentTime - lastCommentTime);
                // 如果时间间隔大于5秒
                if (deltaTime >= 5) {
                    onSendClicked();
                } else {
                    ToastUtils.showToast("您评论的频率太快了请" + (5 - deltaTime) + "秒后再评论!");
                }
            }

        });

        // Assigns emojiContainer, which showEmotionPage and switchAddPic need, so it must run
        // before either panel switch can happen.
        initEmotionPanel();

        View mBottomKey = findViewById(R.id.ll_bottm_key);
        if (articleInfo.isOuterUrl) {
            mBottomKey.setVisibility(View.GONE);
        }
    }

    /**
     * 发送评论的点击事件
     */
    private void onSendClicked() {
        Logger2.log("进入添加评论");
        if (inputEditText == null) {
            return;
        }
        Logger2.log("当前点击的是 " + isCommentClicked);
        String content = inputEditText.getText().toString();
        if (TextUtils.isEmpty(replyPrefix) || !content.startsWith(replyPrefix)) {
            sendComment();
        } else {
            sendReply();
        }

    }

    /**
     * 发评论
     */
    private void sendComment() {
        if (inputEditText == null) {
            return;
        }
        UserManager.UserSession user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            final PingLunInfo comment = new PingLunInfo();
            if (!TextUtils.isEmpty(user.getUserIcon())) {
                comment.avatar = user.getUserIcon();
            }
            comment.user_name = user.getUsername();
            comment.ctime = System.currentTimeMillis() / 1000;

            if (selectedPhotos == null || selectedPhotos.isEmpty()) {
                if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                    ToastUtils.showToast("评论不能为空");
                    return;
                }
                comment.content = inputEditText.getText().toString().trim();

            } else {// 如果有图片
                if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
                    comment.content = "";
                } else {
                    comment.content = inputEditText.getText().toString().trim();
                }

                // The local copy shows the photos by their device paths; the upload itself sends
                // the server URLs returned by ImageUploader.
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    comment.img.add(selectedPhotos.get(i).getPhotoPath());
                }

            }
            Logger2.log("刷新完成");
            final UploadMode dataModel = new UploadMode();
            dataModel.type = "1";
            dataModel.module_id = articleInfo.detail_id;
            dataModel.content = comment.content;
            dataModel.pinglunOrHuifu = 1;// 你可以类型来指定是评论，还是回复
            uploadComment(dataModel, new CommentUploader.CommentCallback() {
                @Override
                public void onSuccess(String commentId, String content) {
                    if (comment != null) {
                        comment.content = content;
                        comment.comment_id = commentId;
                        dataList.add(0, comment);
                        Logger2.log("刷新");
                        inputEditText.setText("");
                        inputEditText.setHint("写评论");
                        adapter.notifyDataSetChanged();
                        // Position 0 is the web view header, so position 1 is the comment just
                        // added at index 0 of dataList.
                        listView.setSelection(1);
                    }
                }

                @Override
                public void onError() {

                }
            });

            if (imageCountView != null) {
                imageCountView.setVisibility(View.GONE);// 选择的图片数量
            }
            if (selectPicNumLayout != null) {
                selectPicNumLayout.setVisibility(View.VISIBLE);
            }
            if (emotionManager != null) {
                emotionManager.hideEmotionLayout(false);
            }

            selectedPhotos = null;// 清空已选的图片
            smileCheckBox.setChecked(false);
            hideKeyboard(inputEditText.getWindowToken());

            lastCommentTime = System.currentTimeMillis() / 1000;
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void appendComments(PingLunBean pingLunBean) {
        if (pingLunBean == null || adapter == null) {
            return;
        }
        hasMore = pingLunBean.has_more;
        if (pingLunBean.list == null || pingLunBean.list.isEmpty()) {
            try {
                View itemView = listView.getChildAt(0);
                // 不一定能成功
                if (itemView.getTop() < 0) {
                    listView.setSelectionFromTop(0, -itemView.getTop() + listView.getListItemsHeight());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (page == 1) {// 如果是第一页
            dataList.addAll(pingLunBean.list);
        } else if (page == 2) {
            if (adList != null && adList.size() >= 2) {
                dataList.add(adList.get(1));
            }
            dataList.addAll(pingLunBean.list);
        } else if (page == 3) {
            if (adList != null && adList.size() >= 3) {
                dataList.add(adList.get(2));
            }
            dataList.addAll(pingLunBean.list);
        } else if (page == 4) {
            if (adList != null && adList.size() >= 4) {
                dataList.add(adList.get(3));
            }
            dataList.addAll(pingLunBean.list);
        } else if (page == 5) {
            if (adList != null && adList.size() >= 5) {
                dataList.add(adList.get(4));
            }
            dataList.addAll(pingLunBean.list);
        } else {
            dataList.addAll(pingLunBean.list);
        }
        isLoadingMore = false;
        // Keeps the web view's own scroll at the top, since the outer list scrolls the whole page.
        webView.scrollTo(0, 0);
        // On page 1 with at least five comments, ad 0 goes in at index 5, after the fifth comment.
        // dataList was cleared in reloadPage, so it holds only page-1 comments here.
        if (page == 1 && dataList.size() >= 5 && adList != null && !adList.isEmpty()) {
            dataList.add(5, adList.get(0));
        }
        adapter.notifyDataSetChanged();

        if (page == 1) {
            listView.setSelection(0);
        }
        Logger2.log("刷新集合了");
    }

    /**
     * 发回复
     */
    private void sendReply() {
        if (inputEditText == null) {
            return;
        }

        if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
            return;
        }

        UserManager.UserSession user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            Object obj = dataList.get(clickedPosition);
            if (obj instanceof PingLunInfo) {
                PingLunInfo info = (PingLunInfo) obj;
                boolean addReply = false;
                final HuiFuInfo reply = new HuiFuInfo();
                reply.user_name = user.getUsername();
                String content = inputEditText.getText().toString().trim();

                // 去除输入框中的"回复 XXX:"
                if (!content.contains(":")) {
                    reply.content = content;
                } else {
                    // Keeps only the text after the first colon. For example, "回复 A :hello"
                    // becomes "hello", and "回复 A :x:y" becomes "x:y".
                    content = content.substring(content.indexOf(":") + 1);
                    reply.content = content;
                }

                Logger2.log("info.content = " + reply.content);

                String replyName = null;

                if (selectedReply != null && !TextUtils.isEmpty(selectedReply.user_name)) {
                    replyName = selectedReply.user_name;
                }

                if (TextUtils.isEmpty(reply.content.trim())) {
                    ToastUtils.showToast("回复不能为空哦");
                    return;
                }

                // A target user name and parent_id are sent only when the reply was started from a
                // reply row. A reply to the comment itself carries only comment_id.
                if (replyName != null && !isCommentClicked ) {// 被回复的名字
                    reply.been_reply_user_name = replyName;
                    addReply = true;
                }

                Logger2.log("这里和评论的名字一样吗 = " + info.user_name);

                final UploadMode datamode = new UploadMode();
                datamode.comment_id = info.comment_id;
                if (addReply && selectedReply != null) {
                    datamode.parent_id = selectedReply.reply_id;// 回复某条评论的id
                }
                datamode.content = reply.content;
                datamode.pinglunOrHuifu = 2;// 回复的点击事件
                uploadComment(datamode, new CommentUploader.CommentCallback() {
                    @Override
                    public void onSuccess(String commentId, String content) {
                        if (reply != null) {
                            // Reads dataList again when the response arrives and adds the reply to
                            // whatever comment is at clickedPosition at that moment.
                            Object obj = dataList.get(clickedPosition);
                            if (obj instanceof PingLunInfo) {
                                PingLunInfo info = (PingLunInfo) obj;
                                reply.content = content;
                                reply.reply_id = commentId;
                                inputEditText.setText("");// 文本框清空;
                                inputEditText.setHint("写评论");
                                info.reply_list.add(reply); // 添加的回复
                                adapter.notifyDataSetChanged();
                                selectedReply = null;
                            }
                        }

                    }

                    @Override
                    public void onError() {
                    }

                });

                if (imageCountView != null) {
                    imageCountView.setVisibility(View.GONE);// 选择的图片数量
                }
                if (emotionManager != null) {
                    emotionManager.hideEmotionLayout(false);
                }

                hideKeyboard(inputEditText.getWindowToken());
                smileCheckBox.setChecked(false);

                if (selectPicNumLayout != null) {
                    selectPicNumLayout.setVisibility(View.VISIBLE);
                }
            }
            lastCommentTime = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * 上传评论
     *
     * @param uploadMode
     * @param callback
     */
    private void uploadComment(final UploadMode uploadMode, final CommentUploader.CommentCallback callback) {

        if (uploadMode != null) {
            if (uploadMode.pinglunOrHuifu == 1) {//评论
                if (selectedPhotos != null && selectedPhotos.size() > 0) {
                    ArrayList<String> pics = new ArrayList<>();
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        PhotoInfo info = selectedPhotos.get(i);
                        if (info != null) {
                            pics.add(info.getPhotoPath());
                        }
                    }

                    ImageUploader.getInstance(this).uploadImages(pics, new ImageUploader.UploadCallback() {
                        @Override
                        public void onUploadSuccess(ArrayList<String> pics) {
                            uploadMode.img = pics;
                            CommentUploader.getInstance().postComment(uploadMode, callback);
                        }

                        @Override
                        public void onUploadFailed() {
                            ToastUtils.showToast("图片上传失败");
                        }
                    });
                } else {
                    CommentUploader.getInstance().postComment(uploadMode, callback);
                }
            } else {
                CommentUploader.getInstance().postReply(uploadMode, callback);
            }
        }
    }

    /**
     * Maps the three emoji radio buttons to faceType 0, 1 and 2. For any other view id it keeps
     * the previous faceType and shows that page again.
     */
    public void clickFace(View view) {

        switch (view.getId()) {
            case R.id.rb_weibo_emoji:
                faceType = 0;
                break;
            case R.id.rb_lanxiaohua:
                faceType = 1;
                break;
            case R.id.rb_emoji:
                faceType = 2;
                break;
            default:
                break;
        }
        showEmotionPage(faceType);

    }

    /**
     * Replaces the container's content with a new EmojiPanel of the given type, passed under the
     * "EmoJiType" bundle key. The activity is set as input host so the panel can reach the input
     * field.
     */
    private void showEmotionPage(int pageNo) {
        EmojiPanel emoji = new EmojiPanel(this);
        emoji.setInputHost(this);
        Bundle bundle = new Bundle();
        bundle.putInt("EmoJiType", pageNo);
        emoji.setBundle(bundle);
        emojiContainer.removeAllViews();
        emojiContainer.addView(emoji.createView());
    }

    /**
     * 切换添加图片
     */
    public void switchAddPic() {
        PicturePanel pictureFragment = new PicturePanel(this);
        pictureFragment.setSelectionListener(this);
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("pic_list", selectedPhotos);
            pictureFragment.setBundle(bundle);
        }
        emojiContainer.removeAllViews();
        emojiContainer.addView(pictureFragment.createView());
    }

    private void initEmotionPanel() {
        EmojiPanel emoji = new EmojiPanel(this);
        emoji.setInputHost(this);
        Bundle bundle = new Bundle();
        bundle.putInt("EmoJiType", 0);
        emoji.setBundle(bundle);
        emojiContainer = (FrameLayout) findViewById(R.id.fl_emoji_contanier);
        emojiContainer.removeAllViews();
        emojiContainer.addView(emoji.createView());
    }

    /**
     * Despite its name, this holds the visible-frame bottom from the previous poll, not a keyboard
     * height.
     */
    private int lastKeyboardHeight;// 记录上一次测量的可见底部坐标,避免重复测量
    private int keyboardHeightBase;// 软键盘高度的基数，如果等于这个基数那么软键盘是关闭的
    // 等软键盘弹出稳定后, 把被点击的条目滚动到输入栏上方
    private Runnable keyboardCheckRunnable = new Runnable() {

        @Override
        public void run() {
            int newHeight = getVisibleBottom();
            Log.e("Main", "newHeight  : " + newHeight);
            if ((lastKeyboardHeight == newHeight) && (newHeight != keyboardHeightBase)) {

                Log.e("Main", "键盘高度  : " + newHeight);
                int[] location = new int[2];
                pingLunBar.getLocationOnScreen(location);
                Log.e("Main", "mPingLunBar高度:" + location[1]);

                Log.e("Main", " 点击的view的位置: " + clickedViewY + " 点击的view的位置高度 " + clickedViewHeight);
                int distance = clickedViewY + clickedViewHeight - location[1];
                Log.e("Main", "distance:" + distance);

                //比较两个点的值
                if (distance > 0) {
                    listView.smoothScrollBy(distance, 100);
                    lastKeyboardHeight = 0;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                Log.e("Main", "mShowLastHeight = " + lastKeyboardHeight);
                lastKeyboardHeight = newHeight;
                if (isReplying) {
                    inputEditText.postDelayed(this, 10);
                }
            }
        }

    };

    /**
     * 取可见屏的底部坐标
     */
    private int getVisibleBottom() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    /**
     * 返回输入框
     */
    @Override
    public EditText getEt_input_container() {

        return inputEditText;
    }

    @Override
    public void onReuestSuccess(int position, final String data) {
        Logger2.log("获取评论成功 1 ");
        if (!TextUtils.isEmpty(data)) {
            final PingLunBean mData = new Gson().fromJson(data, PingLunBean.class);
            CommonUtils.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        appendComments(mData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 追加回复
     *
     * @param pingLunBean
     */
    private void appendReplies(HuiFuBean pingLunBean) {

        if (pingLunBean == null || adapter == null) {
            return;
        }
        if (replyPosition < 0) {
            return;
        }
        Object obj = dataList.get(replyPosition);
        PingLunInfo info;
        if (obj instanceof PingLunInfo) {
            info = (PingLunInfo) obj;
        } else {
            return;
        }

        info.huifu_has_more = pingLunBean.has_more;
        if (info.reply_list == null || info.reply_list.isEmpty()) {
            info.reply_list = new ArrayList<>();
            info.reply_list.addAll(pingLunBean.list);
        } else {
            info.reply_list.addAll(pingLunBean.list);
        }

        info.huifu_isLoading = false; //表示加载完成
        info.reply_has_more_num = pingLunBean.has_more_num;
        adapter.notifyDataSetChanged();
        Logger2.log("回复应该刷新了");
    }


    @Override
    public void onReuestError(int errorCode, String errorMsg) {
        Logger2.log("json errorMsg = " + errorMsg);
        CommonUtils.post(new Runnable() {
            @Override
            public void run() {
                if (isLoadingMore) {
                    isLoadingMore = false;
                    page--;
                    footerView.showLoadMoreText();
                }
            }
        });
    }

    /*************JavaInterface**************/

    final class JsBridge {
        @JavascriptInterface
        public void getSource(String html) {
        }

        //标签跳标签
        @JavascriptInterface
        public void startBiaoQian(String str) {
            if (!bridgeAllowed) {
                return;
            }
            StateInfo infoRep = new StateInfo();
            infoRep.state = "1";
            infoRep.tag = str;
            CommonUtils.startFragmentActivity(InformationListFragment.class.getName(), infoRep);
        }

        @JavascriptInterface
        public void getServerData(String str) {
            if (!bridgeAllowed) {
                return;
            }
            ServerDataInfo dataInfo = new Gson().fromJson(str, ServerDataInfo.class);
            articleInfo.cover = dataInfo.cover;
            articleInfo.ctime = dataInfo.ctime;
            articleInfo.description = dataInfo.description;
            articleInfo.title = dataInfo.title;
            articleInfo.detail_id = dataInfo.detail_id;
            articleInfo.keyword_name = dataInfo.tags;

            requestComments();

            Log.e("Main", "info.cover ================== " + dataInfo.cover);
            Logger2.log("mArticleInfo = " + articleInfo.toString());
        }

        @JavascriptInterface
        public void resize(final float height) {
            if (!bridgeAllowed) {
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger2.log("调用适配屏幕的方法了");
                    if (!articleInfo.isOuterUrl) {
                        // 动态设置WebView高度
                        webViewHeight = (int) (height * getResources().getDisplayMetrics().density);
                        webView.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, webViewHeight));
                    }
                    Logger2.log("(int) (height * getResources().getDisplayMetrics().density) = " + webViewHeight);
                }
            });
        }
    }

}
