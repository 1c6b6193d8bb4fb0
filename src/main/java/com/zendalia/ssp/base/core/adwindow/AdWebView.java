/*
 * Builds the full-screen ad browser: a root FrameLayout holding the WebView, a hidden error
 * overlay and a four-button navigation bar at the bottom, with a thin progress bar added on first
 * progress. A custom WebViewClient sends tel/sms links to system activities and decides which
 * http(s) loads to take over. It also toggles the error overlay and forwards page start and finish
 * to the Callback. File downloads are handed to DownloadManager, with an in-flight URL list that
 * blocks duplicate submissions. Clicks on the nav cells and the error image all go through onClick
 * and are told apart by their String tag.
 */
package com.zendalia.ssp.base.core.adwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.download.DownloadManager;
import com.zendalia.ssp.base.core.download.model.DownloadItem;
import com.zendalia.ssp.base.core.download.listener.DownloadQueueListener;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.Encryptor;
import com.zendalia.ssp.base.device.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 广告专用WebView
 */
public final class AdWebView implements View.OnClickListener {

    /**
     * The order matters: createNavBar builds cell i from NAV_TAGS[i] and uses each tag as the name
     * of its asset image, and onClick tests the tags by index. The separator is skipped only after
     * index 3.
     */
    private static final String[] NAV_TAGS = new String[]{"back", "forward", "refesh", "close"};
    /**
     * URLs submitted for download that have not yet reported onResume or onCancelAll. They are
     * checked to show a toast instead of starting a second download.
     */
    ArrayList<String> downloadingUrls = new ArrayList<String>();
    private Context context;
    private ViewGroup errorView;
    /**
     * This is 14% of the first value returned by getScreenSizeOf. It sizes the nav bar, the web
     * view's bottom margin, the progress bar, the error image and the nav icons.
     */
    private int navHeight;
    private ViewGroup rootView;
    private WebView webView;
    private Callback callback;
    private ProgressBar progressBar;

    AdWebView(Context context, Callback callback) {
        // This is computed before the try block because createErrorView and createNavBar read it.
        // For example, 1080 gives (int) 151.2 = 151.
        this.navHeight = ((int) (0.14D * AppContext2.getScreenSizeOf(context, true)[0]));
        this.callback = callback;
        try {
            this.context = context;
            final FrameLayout root = new FrameLayout(this.context);
            final AdWebView adWebView = this;
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            // The bottom margin equals the nav bar height, so the page is never drawn under the
            // bar.
            params.setMargins(0, 0, 0, adWebView.navHeight);

            final FrameLayout webViewContainer = new FrameLayout(adWebView.context);

            adWebView.webView = new WebView(adWebView.context);
            adWebView.webView.setInitialScale(0);
            final Context ctx = adWebView.context;
            final WebView webView = adWebView.webView;
            WebViewClient client = new WebViewClient() {
                // Reset to 200 at every page start and overwritten by the error code in
                // onReceivedError. onPageFinished hides the error overlay only if no error came
                // since the page started.
                private int statusCode;

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Starting at true means any scheme other than tel, sms, smsto, http and https
                    // is swallowed and never loaded.
                    boolean result = true;
                    Logger2.debug("shouldOverrideUrlLoading   :   " + url);
                    if (url.startsWith("tel:")) {
                        // 拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        if (adWebView.context != null) {
                            adWebView.context.startActivity(intent);
                        }
                    } else if (url.startsWith("smsto:") || url.startsWith("sms:")) {
                        // 发送短信
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (adWebView.context != null) {
                            adWebView.context.startActivity(intent);
                        }
                    } else if (url.startsWith("http://") || url.startsWith("https://")) {
                        try {
                            // UNKNOWN_TYPE means no element was hit, as with a redirect or
                            // scripted navigation, so the WebView loads it itself. A tapped link
                            // is loaded explicitly and reported as handled. Any other hit type
                            // falls back to the WebView's own loading.
                            int type = view.getHitTestResult().getType();
                            if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                                result = false;
                                Logger2.verbose("shouldOverrideUrlLoading     302    ：   " + url);
                            } else if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                                Logger2.verbose("shouldOverrideUrlLoading    超链     ：   " + url);
                                // 超链请求，直接交给Webview处理
                                view.loadUrl(url);
                                result = true;
                            } else {
                                result = false;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            result = false;
                        }
                    }
                    return result;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Logger2.verbose("onPageStarted     页面开始加载    ：   " + url);
                    this.statusCode = 200;
                    if (adWebView.callback != null) {
                        adWebView.callback.onPageStarted();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Logger2.verbose("onPageFinished     页面加载完成    ：   " + url);
                    // onReceivedError runs before onPageFinished for a failed load, so an error
                    // keeps the overlay visible here.
                    if (this.statusCode == 200)
                        adWebView.errorView.setVisibility(View.INVISIBLE);
                    if (adWebView.callback != null) {
                        adWebView.callback.onPageFinished();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    this.statusCode = errorCode;
                    // The overlay is full-size and sits above the web view, covering the failed
                    // page until a load finishes without error.
                    adWebView.errorView.setVisibility(View.VISIBLE);
                    Logger2.debug("onReceivedError()"
                            + " \n errorCode:" + errorCode
                            + "\n description" + description
                            + "\n failingUrl" + failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load instead of proceeding.
                    handler.cancel();
                }
            };
            WebChromeClient chromeClient = new WebChromeClient() {
                private int lastProgress;

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    Logger2.debug("newProgress:" + newProgress);
                    // Progress of 100 hides the bar and resets both the bar and lastProgress to 0,
                    // so the next page starts updating from zero.
                    if (newProgress > 99) {
                        if (adWebView.progressBar != null) {
                            adWebView.progressBar.setVisibility(View.INVISIBLE);
                            lastProgress = 0;
                            adWebView.progressBar.setProgress(0);
                        }
                    } else {
                        // The first update below 100 only creates and attaches the bar. rootView
                        // is already set by then, because progress only arrives after loadUrl,
                        // which runs after construction.
                        if (adWebView.progressBar == null) {
                            adWebView.progressBar = new ProgressBar(adWebView.context, null, android.R.attr.progressBarStyleHorizontal);
                            // ProgressBar sets the clip level from its progress, so the orange
                            // fill grows from the start edge as progress rises.
                            ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(Color.parseColor("#ff8800")), Gravity.START, ClipDrawable.HORIZONTAL);
                            adWebView.progressBar.setProgressDrawable(clipDrawable);
                            adWebView.rootView.addView(adWebView.progressBar,
                                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (adWebView.navHeight / 15), Gravity.TOP));
                        } else if (newProgress - lastProgress > 4) {
                            lastProgress = newProgress;
                            adWebView.progressBar.setProgress(newProgress);
                            adWebView.progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };

            WebSettings settings = webView.getSettings();
            // setMixedContentMode exists only from Lollipop onward, so older devices keep their
            // default handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            settings.setSupportZoom(true);
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBlockNetworkImage(false);

            settings.setDomStorageEnabled(true); //该方法用于开启H5 web页面的 localStorage
            // 5242880 bytes is 5 × 1024 × 1024, which is 5 MiB.
            settings.setAppCacheMaxSize(5242880L); //设置AppCache最大容量
            settings.setAppCachePath(ctx.getCacheDir().getAbsolutePath()); //该方法用于设置缓存路径
            // Together with the next two lines, this stops page scripts and file: URLs from
            // reading local files.
            settings.setAllowFileAccess(false);//不允许访问本地文件
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAppCacheEnabled(true); //开启AppCache

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) webView.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int density = dm.densityDpi;
            // Screen densities of 240, 320 and 213 dpi use FAR, 160 uses MEDIUM and 120 uses
            // CLOSE. Any other density keeps the WebView's default zoom.
            switch (density) {
                case 240:
                    settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);//默认缩放模式
                    break;
                case 160:
                    settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);//默认缩放模式
                    break;
                case 120:
                    settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);//默认缩放模式
                    break;
                case 320:
                    settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);//默认缩放模式
                    break;
                case 213:
                    settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);//默认缩放模式
                    break;
                default:
                    break;
            }
            webView.setWebViewClient(client);
            webView.setWebChromeClient(chromeClient);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            this.webView.setDownloadListener(new DownloadListener() {
                private DownloadItem pending;

                @Override
                public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                    // Downloads with an empty URL or a non-positive reported length are ignored.
                    if ((!TextUtils.isEmpty(url)) && (contentLength > 0L)) {
                        if (adWebView.downloadingUrls.contains(url)) {
                            AppContext2.showToast("正在下载...");
                            return;
                        }
                        // pending is the last item this listener submitted. If the same URL comes
                        // in again after it has left downloadingUrls, the app is launched when its
                        // resolved package is installed. Otherwise nothing happens, and the URL is
                        // not submitted again.
                        if ((this.pending != null) && (url.equals(this.pending.getDownLoadUrl()))) {
                            String packageName = this.pending.resolvePackageName(adWebView.context);

                            if (DownloadManager.getInstance(adWebView.context).isPackageInstalled(packageName)) {
                                if (DownloadManager.getInstance(adWebView.context).launchApp(packageName, -1)) {
                                    Logger2.debug("WebView 打开 已安装 app--->" + packageName);
                                }
                            }
                        } else {
                            // The URL is added before submitting, so a repeated download request
                            // during submission already hits the in-flight check.
                            adWebView.downloadingUrls.add(url);
                            DownloadItem item = new DownloadItem();
                            // The name is derived from the untrimmed URL, while the download URL
                            // is stored trimmed.
                            item.setName(Encryptor.encrypt(url));


                            item.setDownLoadUrl(url.trim());

                            // Removing the URL on onResume or onCancelAll lets the next request
                            // for it reach the pending check above.
                            item.setObserver(new DownloadQueueListener() {

                                @Override
                                public void onResume(DownloadItem item) {
                                    adWebView.downloadingUrls.remove(url);
                                }

                                @Override
                                public void onResumeAll() {
                                }

                                @Override
                                public void onCancelAll() {
                                    adWebView.downloadingUrls.remove(url);
                                }

                                @Override
                                public void onAdd(DownloadItem item) {
                                }

                                @Override
                                public void onRemove(DownloadItem item) {
                                }
                            });

                            DownloadManager.getInstance(adWebView.context).submitDownload(item);
                            this.pending = item;
                        }
                    }
                }
            });

            // The add order sets drawing order: web view at the bottom, then the error overlay,
            // then the nav bar. This keeps the bar visible and clickable while the error overlay
            // is shown.
            webViewContainer.addView(adWebView.webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            root.addView(webViewContainer, params);
            root.addView(createErrorView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            root.addView(createNavBar(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adWebView.navHeight, Gravity.BOTTOM));

            // rootView is assigned last, so an IOException from the nav bar's asset loading leaves
            // it null. getView then returns null, which AdDialog checks before setting content.
            this.rootView = root;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public View getView() {
        return this.rootView;
    }

    @SuppressLint("NewApi")
    private View createErrorView() {
        try{
            this.errorView = new FrameLayout(this.context);
            this.errorView.setBackgroundColor(Color.parseColor("#ffffff"));
            this.errorView.setVisibility(View.INVISIBLE);

            ImageView button = new ImageView(this.context);
            button.setOnClickListener(this);
            button.setTag("hj_error");

            // If this asset fails to open, the error view is still returned, just without the
            // button.
            InputStream is = this.context.getAssets().open(String.format("zendalia_ad/%s.png", "hj_error"));
            Drawable media = Drawable.createFromStream(is, "hj_error");
            // Older API levels use the deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT <= 16) {
                button.setBackgroundDrawable(media);
            } else {
                button.setBackground(media);
            }

            // The error image is four nav bars square, for example 604 px when navHeight is 151.
            int size = navHeight * 4;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
            this.errorView.addView(button, params);
        }catch (IOException e) {
            e.printStackTrace();
        }
        return this.errorView;
    }

    @SuppressLint("NewApi")
    private View createNavBar() throws IOException {
        LinearLayout navbar = new LinearLayout(this.context);
        navbar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 4; i++) {
            FrameLayout cell = new FrameLayout(this.context);
            cell.setTag(NAV_TAGS[i]);
            int bgc = Color.rgb(248, 247, 247);
            GradientDrawable url1 = SspDeviceUtils.createStrokedDrawable(bgc, bgc);
            bgc = Color.rgb(226, 226, 226);
            GradientDrawable url2 = SspDeviceUtils.createStrokedDrawable(bgc, bgc);

            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, so the pressed color must
            // come before the enabled entry. The empty set is the fallback for a disabled cell.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, url2);
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, url1);
            stateListDrawable.addState(new int[]{}, url1);

            if (Build.VERSION.SDK_INT <= 16) {
                cell.setBackgroundDrawable(stateListDrawable);
            } else {
                cell.setBackground(stateListDrawable);
            }
            cell.setOnClickListener(this);

            // Each cell has zero width and the same weight, so the four cells split the bar's
            // width equally.
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4.0F);
            navbar.addView(cell, cellParams);

            ImageView tag = new ImageView(this.context);
            InputStream is_ = this.context.getAssets().open(String.format("zendalia_ad/%s.png", NAV_TAGS[i]));
            Drawable tag_dra = Drawable.createFromStream(is_, NAV_TAGS[i]);

            if (Build.VERSION.SDK_INT <= 16) {
                tag.setBackgroundDrawable(tag_dra);
            } else {
                tag.setBackground(tag_dra);
            }
            // The icon is half the bar height, for example 75 px for a navHeight of 151.
            int d = (int) (0.5D * this.navHeight);
            FrameLayout.LayoutParams tagParams = new FrameLayout.LayoutParams(d, d, Gravity.CENTER);
            cell.addView(tag, tagParams);

            if (i != 3) {
                View gap = new View(this.context);
                gap.setBackgroundColor(Color.parseColor("#d5d4d4"));

                // Each cell except the last gets a 1 px separator on its end edge, 0.8 of the bar
                // height tall, for example 120 px.
                d = (int) (0.8D * this.navHeight);
                FrameLayout.LayoutParams gapParams = new FrameLayout.LayoutParams(1,
                        d, Gravity.END | Gravity.CENTER_VERTICAL);
                cell.addView(gap, gapParams);
            }
        }
        return navbar;
    }

    public void loadUrl(String url) {
        if ((this.webView != null) && (!TextUtils.isEmpty(url))) {
            // History is cleared first, so back navigation starts from this URL.
            this.webView.clearHistory();
            this.webView.loadUrl(url);
        }
    }

    // 控制
    @Override
    public void onClick(View view) {
        // Every view given this listener carries a String tag: a NAV_TAGS entry or the error
        // image's tag.
        Object obj = view.getTag();
        String tag = (String) obj;

        if (NAV_TAGS[0].equals(tag)) {
            goBack();
        } else if (NAV_TAGS[1].equals(tag)) {
            if ((this.webView != null) && (this.webView.canGoForward())) {
                this.webView.goForward();
            }
        } else if ((NAV_TAGS[2].equals(tag)) || ("hj_error".equals(tag))) {
            if (this.webView != null) {
                this.webView.reload();
            }
        } else if ((NAV_TAGS[3].equals(tag)) && (this.callback != null)) {
            this.callback.onClose();
        }
    }

    /**
     * This returns true only when a step back actually happened. AdDialog uses that to decide
     * whether to consume the back key.
     */
    final boolean goBack() {
        boolean result = false;
        if ((this.webView != null) && (this.webView.canGoBack())) {
            this.webView.goBack();
            result = true;
        }
        return result;
    }

    /**
     * onClose runs first. When called from AdDialog.onDismiss, onClose dismisses only a dialog
     * that is still showing, so the cycle does not repeat.
     */
    final void destroy() {
        if (this.callback != null) {
            this.callback.onClose();
        }

        if (this.webView != null) {
            this.webView.destroy();
        }
    }

    /**
     * This is implemented by AdDialog. onPageStarted and onPageFinished are called from the
     * WebViewClient, and onClose is called from the close button and from destroy().
     */
    public interface Callback {
        void onPageStarted();

        void onPageFinished();

        void onClose();
    }
}
