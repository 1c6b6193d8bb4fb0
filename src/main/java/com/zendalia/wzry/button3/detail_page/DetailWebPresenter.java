/*
 * Connects a detail web page's JavaScript to the native app. loadUrl stores the web view,
 * registers this object under JS_INTERFACE_NAME and installs clients that switch the loading and
 * content views and report analytics events. The page then calls the annotated methods for login,
 * sharing, photo picking, previews and navigation. Results go back to the page by loading
 * "javascript:" URLs that call loginCallback, selectPhoneCallback or boundPhoneCallback with a
 * JSON string. Those replies use the webView field, so loadUrl must run first, and
 * setTitleBarVisible must run before loadUrl for the title to reach the title bar.
 */
package com.zendalia.wzry.button3.detail_page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.R;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.mode.RefreshLiaoMe;
import com.zendalia.wzry.mode.WebDetailBean;
import com.zendalia.wzry.picture.PhotoPicker;
import com.zendalia.wzry.picture.model.PhotoInfo;
import com.zendalia.wzry.ui.fragment.ForgetPasswordFragmentOne;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.ui.photo.PhotoPreviewActivity;
import com.zendalia.wzry.upload.ImageUploader;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UrlUtil;
import com.zendalia.wzry.view.ShareDialog;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailWebPresenter {
    public static final String TAG = "DetailWebPresenter";
    public static final String KEY_CODE = "code";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_ERROR_MSG = "error_msg";
    /**
     * These numbers match the cases in doShare that pick a SHARE_MEDIA target: 1 is WEIXIN_CIRCLE,
     * 2 is WEIXIN, 3 is QQ and 4 is QZONE.
     */
    public static final int SHARE_TYPE_DEFAULT = 0;
    public static final int SHARE_TYPE_WEIXIN_CIRCLE = 1;
    public static final int SHARE_TYPE_WEIXIN = 2;
    public static final int SHARE_TYPE_QQ = 3;
    public static final int SHARE_TYPE_QZONE = 4;
    /** 绑定手机号使用的常量 */
    public static final String PHONE_KEY_CODE = "code";
    public static final String PHONE_KEY_ERROR_MSG = "error_msg";
    public static final String PHONE_KEY_NUMBER = "phone_number";
    /**
     * The intent extra that handleBoundPhoneResult reads and passes to the page unchanged.
     */
    public static final String BOUND_PHONE_RESULT_DATA = "bound_phone_result_data";
    public static final String KEY_IMG = "img";
    public static final int PAGE_TYPE_ONE = 1;
    public static final int PAGE_TYPE_TWO = 2;
    public static final int PAGE_TYPE_THREE = 3;
    public static final int PAGE_TYPE_FOUR = 4;
    public static final int PAGE_TYPE_FIVE = 5;
    public static final int PAGE_TYPE_SIX = 6;
    public static final int PAGE_TYPE_SEVEN = 7;
    public static final int PAGE_TYPE_EIGHT = 8;
    public static final int PAGE_TYPE_NINE = 9;
    /**
     * Set to true on the MainActivity intent that jumpPager starts when the market type is 1.
     */
    public static final String EXTRA_DETAIL_JUMP = "detail_jump";
    public static final String EXTRA_MAIN_POSITION = "main_position";
    /**
     * 主列表跳转到详情页的标识字段
     */
    public static final int JUMP_NORMAL = 0;//普通跳转
    public static final int JUMP_RATING_BACK = 1;//底部评分回跳

    public static final String EXTRA_DETAIL_JUMP_TAG = "detail_jump_tag";
    public static final String MAIN_FLAG_PINGFEN = "mian_flag_pingfen";
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_VIDEO = "video";
    /**
     * The name under which loadUrl exposes this object to page scripts.
     */
    public static final String JS_INTERFACE_NAME = "wanme";

    public DetailWebActivity activity;
    public TitleBar titleBar;
    /**
     * Assigned only in loadUrl. goBack and every JavaScript callback use it, so none of them
     * should run before loadUrl has been called with a non-null view.
     */
    public ChatX5WebView webView;
    public boolean titleBarVisible = false;
    /**
     * The time of the last call that isClickAllowed accepted. One value is shared by all the
     * debounced bridge methods, so a share call can block a login call made less than a second
     * later.
     */
    public long lastClickTime = 0;
    public String title;
    /**
     * The local paths from the last photo pick. callSelectPhoneCallback sends this list back to
     * the page.
     */
    public ArrayList<String> imageList = new ArrayList<>();
    /**
     * A queue of paths waiting to upload. uploadNext takes entries from the front, and the pick
     * callback refills it.
     */
    public ArrayList<String> selectedImages = new ArrayList<String>();
    public String position;//跳转标识
    /**
     * Set by the page through setRefresh. refreshIfNeeded reads it when the page closes.
     */
    public boolean refreshFlag;
    /**
     * Counts attempts for the image currently uploading. It returns to zero after a success, after
     * the last retry, or when the queue is empty.
     */
    public int retryCount = 0;
    public boolean phoneListenerAdded;

    /**
     * The position string is stored as given; getPosition turns an empty value or "0" into "0".
     */
    public DetailWebPresenter(DetailWebActivity activity, String position) {
        this.activity = activity;
        this.position = position;
    }

    /**
     * Appends the common parameters to the given url.
     */
    @JavascriptInterface
    public String appendParams(String param) {
        return UrlUtil.appendCommonParams(param);
    }

    /**
     * Lets the page switch the back button image.
     */
    @JavascriptInterface
    public void backChange(int i) {
        activity.changeBackImg(i);
        Logger2.log(TAG + " " + "backChange" + i);
    }

    /**
     * Opens ForgetPasswordFragmentOne in a fragment activity and passes "perfect_data" as the
     * extra argument.
     */
    @JavascriptInterface
    public void boundPhone() {
        CommonUtils.startFragmentActivity(ForgetPasswordFragmentOne.class.getName(), "perfect_data");
    }

    /**
     * Goes back in the web history or closes the page.
     */
    @JavascriptInterface
    public void exit() {
        // Uses the same one-second debounce as the other bridge actions, so a repeated tap from
        // the page is dropped.
        if (!isClickAllowed()) {
            Logger2.log(TAG + " " + "exit doubclick");
            return;
        }
        // 内部退出
        Logger2.log(TAG + " " + "exit");
        goBack();
    }

    /**
     * Finishes every activity that AppManager tracks, the same work finishActivities does.
     */
    @JavascriptInterface
    public void forkFinish() {
        AppManager.getInstance().finishAll();
    }

    @JavascriptInterface
    public String getPosition() {
        // A null or empty position and the value "0" both give "0", so the page always gets a
        // non-empty string.
        if (!TextUtils.isEmpty(position) && !"0".equals(position)) {
            return position;
        } else {
            return "0";
        }
    }


    @JavascriptInterface
    public void joinQQGroup(String key) {
        // The group key is appended to a fixed URI. If no app can handle the intent, startActivity
        // throws, and the catch shows a toast.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(
                    "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("未安装应用");
        }
    }

    @JavascriptInterface
    public void jumpPager(String StockCode, String MarketType, String Flag, String Function) {
        // If either the stock code or the market type is empty, no parsing happens and the
        // server-busy toast is shown.
        if ((!TextUtils.isEmpty(MarketType))
                && (!TextUtils.isEmpty(StockCode))) {
            int MarType = Integer.parseInt(MarketType);
            // Market types above 5 need a signed-in user. When nobody is logged in, the login
            // screen opens and the jump stops here.
            if (MarType > 5) {
                if (!CommonUtils.isUserLoggedIn()) {
                    CommonUtils.startFragmentActivity(LoginFragment.class.getName());
                    return;
                }
            }
            // Only market type 1 has a target, MainActivity opened as a normal detail jump; every
            // other type ends here without effect.
            if (MarType == 1) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra(EXTRA_DETAIL_JUMP, true);
                intent.putExtra(EXTRA_MAIN_POSITION, JUMP_NORMAL);
                activity.startActivity(intent);
            }

        } else {
            showServerBusy();
        }
    }

    /**
     * Js login.
     *
     */
    @JavascriptInterface
    public void login() {
        if (!isClickAllowed()) {
            Logger2.log(TAG + " " + "login doubclick");
            return;
        }
        CommonUtils.startFragmentActivity(LoginFragment.class.getName());
        // The listener is registered after the login screen opens. When the user changes,
        // userChangeListener sends the token to the page's loginCallback; unregisterUserListener
        // removes the listener.
        UserManager.getInstance().addUserChangeListener(userChangeListener);
        Logger2.log(TAG + " " + " js login");
    }

    @JavascriptInterface
    public void previewPhoto(String json_array, int index) {
        if (!isClickAllowed()) {
            Logger2.log(TAG + " " + "previewPhoto doubclick");
            return;
        }
        try {
            // The page sends its image URLs as a JSON array string. If the string does not parse,
            // the exception is printed and no preview opens.
            JSONArray jsonArray = new JSONArray(json_array);
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = (String) jsonArray.get(i);
                list.add(url);
            }
            // An index outside the list falls back to the first image. For example, with 3 URLs
            // and index 5, the preview opens at 0.
            if (index < 0 || index >= list.size()) {
                index = 0;
            }
            Intent intent = new Intent(activity, PhotoPreviewActivity.class);
            intent.putExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST, list);
            intent.putExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST_INDEX, index);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 选择照片
     */
    @JavascriptInterface
    public void selectPhone(int count) {
        if (!isClickAllowed()) {
            Logger2.log(TAG + " " + "selectPhone doubclick");
            return;
        }
        // A count of 0 or less opens no picker, and no selectPhoneCallback is sent.
        if (count > 0) {
            new PhotoPicker().startPick(activity, count, false, photoListener);
        }
    }

    @JavascriptInterface
    public void setBackVisiable(final int visiable) {
        Logger2.log(TAG + " " + "setBackVisiable :" + visiable);
        // The view work goes to runOnUiThread, so the back and fork images change on the UI thread
        // whatever thread the bridge call arrives on.
        if (activity.getBackImage() != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView backImage = activity.getBackImage();
                    // A value of 1 shows both images unless the back image is already showing, and
                    // 0 hides both only when it is showing. Any other value changes nothing.
                    if (visiable == 1) {
                        if (backImage.isShown()) {
                            return;
                        }
                        activity.getBackImage().setVisibility(View.VISIBLE);
                        activity.getForkImage().setVisibility(View.VISIBLE);
                        Logger2.log(TAG + " " + "setBackVisiable VISIBLE :" + visiable);
                    } else if (visiable == 0) {
                        if (backImage.isShown()) {
                            Logger2.log(TAG + " " + "setBackVisiable GONE :" + visiable);
                            activity.getBackImage().setVisibility(View.GONE);
                            activity.getForkImage().setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Marks that a RefreshLiaoMe event is posted when the page closes.
     */
    @JavascriptInterface
    public void setRefresh() {
        refreshFlag = true;
    }

    /**
     * js自带分享
     */
    @JavascriptInterface
    public void share(String appendParams, String ee, String qq, String ww) {
        if (!isClickAllowed()) {
            Logger2.log(TAG + " " + "share doubclick");
            return;
        }
        Logger2.log(TAG + " " + " shareByType");
        Logger2.log(TAG + " " + appendParams + "--e" + ee + "--q" + qq + "---w" + ww);
        // The type is fixed at "1", but doShare is told to open the share dialog, where the type
        // is only checked for being non-empty.
        int type = 1;
        // With an empty qq, the page's first string becomes the title, a fixed promo line becomes
        // the text and ee becomes the image URL. Otherwise ee is the text and qq is the image. In
        // both cases ww is passed as doShare's link argument.
        if (TextUtils.isEmpty(qq)) {
            doShare(type + "", appendParams, "上分，开黑，来王者荣耀盒子！", ee, ww, true);
        } else {
            doShare(type + "", appendParams, ee, qq, ww, true);
        }
        // The share event is reported even when doShare returned early because of missing fields
        // or no network.
        reportShare();
    }

    /**
     * js自带分享
     */
    @JavascriptInterface
    public void shareByType(String appendParams, String ee, String qq, String ww, String shareType) {
        if (!isClickAllowed()) {
            Logger2.log(TAG + " " + "shareByType doubclick");
            return;
        }
        Logger2.log(TAG + " " + " shareByType");
        Logger2.log(TAG + " " + appendParams + "--" + ee + "--" + qq + "--" + ww + "---" + shareType);
        // Here appendParams is the media type number and ee is the title. For example,
        // appendParams "2" with a non-empty ww shares qq as text to WEIXIN, and ww fills the image
        // slot. When ww is empty, the fixed promo line is used as text instead.
        if (TextUtils.isEmpty(ww)) {
            doShare(appendParams, ee, "上分，开黑，来王者荣耀盒子！", qq, shareType, false);
        } else {
            doShare(appendParams, ee, qq, ww, shareType, false);
        }
        reportShare();
    }

    @JavascriptInterface
    public void statistics(String appendParams, String ee) {
        if (!isClickAllowed()) {
            Logger2.log(TAG + " " + "statistics doubclick");
            return;
        }
        // Only "fav" events are handled. ee is parsed as a WebDetailBean, and a "mark" event with
        // the title is reported only when the title is non-empty and fav is "1".
        if (appendParams.equals("fav")) {
            Logger2.log(TAG + " " + appendParams + "--" + ee);
            WebDetailBean bean = new Gson().fromJson(ee, WebDetailBean.class);
            // 关注的埋点
            if (!TextUtils.isEmpty(bean.title) && bean.fav.equals("1")) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("title", bean.title);
                CommonUtils.reportEvent(activity, "mark", hashMap);
            }
        }
    }

    private void reportByUrl(String url) {
        // Only the part before the first '?' is checked, so query parameters cannot trigger
        // events. For example, "…/article/7?from=video" reports "article" and "content" but not
        // "video".
        int queryIndex = url.indexOf("?");
        String urlSize = queryIndex >= 0 ? url.substring(0, queryIndex) : url;
        HashMap<String, String> map = new HashMap<>();
        if (urlSize.contains(TYPE_ARTICLE)) {
            map.put("title", title);
            CommonUtils.reportEvent(activity, TYPE_ARTICLE, map);
        }
        if (urlSize.contains(TYPE_VIDEO)) {
            map.put("title", title);
            CommonUtils.reportEvent(activity, TYPE_VIDEO, map);
        }
        // A "content" event is reported for either kind, so a video URL sends two events and a URL
        // holding both words sends three. All three reuse one map carrying the current title.
        if (urlSize.contains(TYPE_ARTICLE) || urlSize.contains(TYPE_VIDEO)) {
            map.put("title", title);
            CommonUtils.reportEvent(activity, "content", map);
        }
    }

    private void showServerBusy() {
        ToastUtils.showToast("服务器也不知道要去哪里了呢...");
    }

    /**
     * Ignores calls made within a second of the last accepted one.
     */
    private boolean isClickAllowed() {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // Calls must be more than 1000 ms apart. Rejected calls do not move lastClickTime: after
        // an accepted call at 5000, a call at 5800 is dropped and one at 6001 goes through.
        // Because lastClickTime starts at 0, the first call is accepted.
        if (nowTime - lastClickTime > 1000) {
            lastClickTime = nowTime;
            return true;
        }
        return false;
    }

    /**
     * SHARE统计分享
     */
    private void reportShare() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("title", title);
        CommonUtils.reportEvent(activity, "share", hashMap);
    }

    public void refreshIfNeeded() {
        // The event is posted only if the page called setRefresh earlier; otherwise closing the
        // page posts nothing.
        if (refreshFlag) {
            EventBus.getDefault()
                    .post(new RefreshLiaoMe(true));
        }
    }

    public void goBack() {
        Logger2.log(TAG + " " + "webViewGoBack "
                + webView.canGoBack());
        // An activity opened from a scheme URL is finished here. The history check below still
        // runs afterwards.
        if (activity.isSchemeurl()) {
            activity.overridePendingTransition();
            activity.getActivity()
                    .finish();
        }
        // Web history comes first. The activity closes only when the web view has nothing to go
        // back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // When AppManager holds no MainActivity, SplashActivity starts before this page
            // finishes, so the app is not left without its entry screen.
            if (!hasMainActivity()) {
                AppManager.startActivity(activity, SplashActivity.class);
            }
            refreshIfNeeded();
            activity.overridePendingTransition();
            activity.getActivity()
                    .finish();
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(final String path) {
        // The count goes up before each attempt. The first try sets it to 1 and a failed try
        // retries; the retry sets it to 2, and a second failure moves on. So each path is tried at
        // most twice.
        retryCount++;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        ImageUploader.getInstance(activity)
                .uploadImages(paths, new ImageUploader.UploadCallback() {
                    @Override
                    public void onUploadSuccess(ArrayList<String> pics) {
                        retryCount = 0;
                        // After this path finishes, the next queued path is uploaded. When the
                        // queue is empty, the page gets the local paths in imageList; the returned
                        // pics are not used.
                        if (selectedImages.size() > 0) {
                            uploadNext(selectedImages);
                        } else {
                            callSelectPhoneCallback(imageList);
                        }
                    }

                    @Override
                    public void onUploadFailed() {
                        if (retryCount < 2) {
                            uploadImage(path);
                        } else {
                            retryCount = 0;
                            if (selectedImages.size() > 0) {
                                uploadNext(selectedImages);
                            } else {
                                callSelectPhoneCallback(imageList);
                            }
                        }
                    }
                });
    }

    /**
     * Judge whether there exists main activity.
     *
     * @return the bool value that indicates the existence of the main activity
     */
    public boolean hasMainActivity() {
        return AppManager.getActivityOfClass(MainActivity.class) != null;
    }

    /**
     * Shows the loading view right away; onPageFinished replaces it with the content view. A
     * non-empty title replaces the stored one, and an empty title keeps the previous one.
     */
    public void loadUrl(final ChatX5WebView webView, final String url, final String title) {
        activity.showLoadingPage();
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        Logger2.log("x5webview" + " " + "url = " + url);
        if (webView != null) {
            this.webView = webView;
            this.webView.loadUrl(url);
            // The interface is added after loadUrl is called, in the same call, so page scripts
            // can reach the bridge methods under JS_INTERFACE_NAME.
            this.webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
            if (titleBarVisible && !TextUtils.isEmpty(this.title)) {
                titleBar.setTitleText(this.title);
            }
            this.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int i) {
                    super.onProgressChanged(view, i);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    Logger2.log(DetailWebPresenter.TAG + " " + title);
                    // The page's own title is used only when no title was passed to loadUrl and
                    // the title bar is enabled.
                    if (titleBarVisible && !TextUtils.isEmpty(title) && TextUtils.isEmpty(DetailWebPresenter.this.title)) {
                        titleBar.setTitleText(title);
                    }
                }
            });

            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String finishedUrl) {
                    try {
                        activity.showContentPage();
                        // Reports with the url given to loadUrl, not finishedUrl, so each later
                        // page that finishes in this view is reported as the first URL again.
                        reportByUrl(url);
                        Logger2.log(DetailWebPresenter.TAG + " " + "onPageFinished");
                        // Turns image loading back on if it was turned off, so images appear once
                        // the first page has loaded. Any exception in this handler is printed and
                        // swallowed.
                        if (!webView.getSettings()
                                .getLoadsImagesAutomatically()) {
                            webView.getSettings()
                                    .setLoadsImagesAutomatically(true);
                            Logger2.log(TAG + " " + "setLoadsImagesAutomatically");
                        }
                        super.onPageFinished(webView, finishedUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    activity.showLoadingPage();
                    Logger2.log(TAG + " " + "onPageStarted" + url);
                    super.onPageStarted(webView, url, bitmap);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Records each navigated URL on the activity, and returning false lets the web
                    // view load it itself.
                    activity.setUrl(url);
                    Logger2.log(TAG + " " + "shouldOverrideUrlLoading :" + url);
                    return false;
                }
            });
            IX5WebViewExtension ix5 = this.webView.getX5WebViewExtension();
            if (ix5 != null) {
                ix5.setScrollBarFadingEnabled(false);//滚动条不自动淡出
            }
        }

    }

    public void finishActivities() {
        AppManager.getInstance()
                .finishAll();
    }

    public void unregisterUserListener() {
        UserManager.getInstance()
                .removeUserChangeListener(userChangeListener);
    }

    public void setTitleBarVisible(boolean titleBarVisible) {
        this.titleBarVisible = titleBarVisible;
        // titleBar is created only when visible is true. loadUrl and onReceivedTitle read titleBar
        // only while titleBarVisible is set, so they never touch a null bar.
        if (this.titleBarVisible) {
            this.titleBar = new TitleBar(activity.findViewById(R.id.detail_title));
            this.titleBar.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                    Logger2.log(TAG + " " + "onClick");
                }
            })
                    .showTitleBar();
        }
    }

    public UserManager.UserChangeListener userChangeListener = new UserManager.UserChangeListener() {

        @Override
        public void onUserChangeListern(UserManager.UserSession user) {
            // A null user gives an empty token and a fixed failure message; code stays 0 either
            // way. The JSON is wrapped in single quotes as the argument to the page's
            // loginCallback.
            String token = user != null ? user.getToken() : "";
            Logger2.log(TAG + " " + "onUserChangeListern");
            JSONObject map = new JSONObject();
            String errorMsg = user != null ? "" : "登录失败";
            try {
                map.put("code", 0);
                map.put("access_token", token);
                map.put("error_msg", errorMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String funName = "loginCallback";
            String url = "javascript:" + funName + "('" + map.toString() + "')";
            webView.loadUrl(url);
        }
    };

    public void doShare(String type, String title, String ee, String webImgUrl, String qq, boolean shareWie) {
        // The title, text and type must all be present, and then a network connection, before any
        // dialog is built. Either failure shows a toast and shares nothing.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(ee)
                || TextUtils.isEmpty(type)) {
            ToastUtils.showToast("分享信息不全请稍后重试");
            return;
        }
        if (!CommonUtils.hasActiveNetwork()) {
            ToastUtils.showToast("网络异常,请检查网络");
            return;
        }
        ShareDialog shareHelper = new ShareDialog(activity);
        // When shareWie is true, the dialog opens for the user to choose a target. Otherwise the
        // content is set and the type is parsed as a number 1 to 4 for a direct share; any other
        // number sets the content without sharing.
        if (shareWie) {
            shareHelper.show(activity, qq, title, ee, webImgUrl);
        } else {
            shareHelper.setShareContent(activity, qq, title, ee);
            int mediaType = Integer.parseInt(type);
            switch (mediaType) {
                case 1:
                    shareHelper.shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case 2:
                    shareHelper.shareTo(SHARE_MEDIA.WEIXIN);
                    break;
                case 3:
                    shareHelper.shareTo(SHARE_MEDIA.QQ);
                    break;
                case 4:
                    shareHelper.shareTo(SHARE_MEDIA.QZONE);
                    break;
            }
        }


    }

    private void uploadNext(List<String> list) {
        // The argument is only checked for size; the path is always taken and removed from the
        // front of selectedImages. An empty queue ends the chain and resets retryCount.
        if (list != null && list.size() > 0) {
            String path = selectedImages.get(0);
            selectedImages.remove(0);
            uploadImage(path);
        } else {
            retryCount = 0;
        }
    }

    /**
     * Builds {"code":0,"img":[...],"error_msg":"success"} from the given paths, in the same order,
     * and calls the page's selectPhoneCallback with it. For example, two picked paths give an img
     * array of two strings.
     */
    private void callSelectPhoneCallback(ArrayList<String> urlList) {
        JSONObject map = new JSONObject();
        String[] list = new String[urlList.size()];
        for (int i = 0; i < urlList.size(); i++) {
            list[i] = urlList.get(i);
        }
        try {
            map.put(KEY_CODE, 0);
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.length; i++) {
                array.put(list[i]);
            }
            map.put(KEY_IMG, array);
            String errorMsg = "success";
            map.put(PHONE_KEY_ERROR_MSG, errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String funName = "selectPhoneCallback";
        String url = "javascript:" + funName + "('" + map.toString() + "')";
        webView.loadUrl(url);
    }

    public PhotoPicker.PhotoPickCallback photoListener = new PhotoPicker.PhotoPickCallback() {
        @Override
        public void onPhotosPicked(int reqCode, List<PhotoInfo> resultList) {
            // The picked paths replace both imageList and selectedImages, and the page is told
            // right away with those local paths.
            ArrayList<String> list = new ArrayList<>();
            for (PhotoInfo photo : resultList) {
                list.add(photo.getPhotoPath());
            }
            imageList.clear();
            imageList.addAll(list);
            selectedImages.clear();
            selectedImages.addAll(list);
            callSelectPhoneCallback(imageList);
        }

        @Override
        public void onPickFailed(int reqCode, String errorMsg) {
            // A failed pick sends code 1, an empty img array and the picker's message to the same
            // page callback.
            JSONObject map = new JSONObject();
            try {
                map.put(KEY_CODE, 1);

                JSONArray array = new JSONArray();
                map.put(KEY_IMG, array);

                map.put(PHONE_KEY_ERROR_MSG, errorMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String funName = "selectPhoneCallback";
            String url = "javascript:" + funName + "('" + map.toString() + "')";
            webView.loadUrl(url);
        }
    };

    /**
     * 判断是否是视频URL
     */
    public boolean isVideoUrl(String url) {
        // True only when the URL has a '?' after its first character and the part before it
        // contains "/video/". For example, "…/video/9?a=1" is true, but "…/video/9" without a
        // query is false.
        if (!TextUtils.isEmpty(url)) {
            int quIndex = url.indexOf("?");
            if (quIndex > 0) {
                String trimUrl = url.substring(0, quIndex);
                if (!TextUtils.isEmpty(trimUrl) && trimUrl.contains("/video/")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 处理绑定手机号码的回调 请在专区的Activity的onActivityResult中调用此方法
     */
    public void handleBoundPhoneResult(int requestCode, int resultCode, Intent data) {
        try {
            Logger2.log(TAG + " " + "requestCode " + requestCode + "--resultCode :" + resultCode + "--"
                    + data);
            // The result is forwarded only for request code 201 with result code 200 and a data
            // intent. An empty result string in that case sends nothing.
            if (resultCode == 200 && 201 == requestCode && data != null) {
                String result = data.getStringExtra(BOUND_PHONE_RESULT_DATA);
                Logger2.log(TAG + " " + "requestCode " + requestCode + "--resultCode :" + resultCode + "--"
                        + result);
                if (!TextUtils.isEmpty(result)) {
                    Logger2.log(TAG + " " + result);
                    String funName = "boundPhoneCallback";
                    String url = "javascript:" + funName + "('" + result + "')";
                    Logger2.log(TAG + " " + url);
                    webView.loadUrl(url);
                }
            } else {

                // Every other result sends code 1 with an empty phone number and message, so the
                // page always hears back unless an exception is caught below.
                JSONObject map = new JSONObject();
                map.put(KEY_CODE, 1);
                map.put(PHONE_KEY_NUMBER, "");
                map.put(PHONE_KEY_ERROR_MSG, "");
                String funName = "boundPhoneCallback";
                String jsUrl = "javascript:" + funName + "('" + map.toString() + "')";
                webView.loadUrl(jsUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String canDown() {
        // Always returns the string "true", not a boolean.
        return "true";
    }
}
