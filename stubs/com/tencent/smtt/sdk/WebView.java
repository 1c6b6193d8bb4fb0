// Stand-in for the Tencent X5 SDK's web view (com.tencent.smtt.sdk.WebView), which no package
// registry serves. Like the SDK's view it is a FrameLayout around a web view: here a plain
// android.webkit.WebView, so pages load in the platform view, and the members that the app calls are
// handed to it; the X5 client and settings types are thin wrappers over the platform ones. There is no
// X5 core, so getX5WebViewExtension() returns null, as the real SDK does on the system web view.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebView extends FrameLayout {

    private final android.webkit.WebView platform;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        platform = new android.webkit.WebView(context);
        settings = new WebSettings(platform.getSettings());
        addView(platform, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        return settings;
    }

    /** 网页内容滚动的纵向位置 */
    public int getWebScrollY() {
        return platform.getScrollY();
    }

    public void loadUrl(String url) {
        platform.loadUrl(url);
    }

    public void reload() {
        platform.reload();
    }

    public boolean canGoBack() {
        return platform.canGoBack();
    }

    public void goBack() {
        platform.goBack();
    }

    public String getTitle() {
        return platform.getTitle();
    }

    public void addJavascriptInterface(Object object, String name) {
        platform.addJavascriptInterface(object, name);
    }

    public void onResume() {
        platform.onResume();
    }

    public void onPause() {
        platform.onPause();
    }

    public void resumeTimers() {
        platform.resumeTimers();
    }

    public void pauseTimers() {
        platform.pauseTimers();
    }

    public void destroy() {
        platform.destroy();
    }

    /** Touches and scrolling belong to the page, as in the SDK's view. */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        platform.setOnTouchListener(listener);
    }

    @Override
    public void scrollTo(int x, int y) {
        platform.scrollTo(x, y);
    }

    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    /**
     * Only these four page callbacks reach the client. Others, such as shouldInterceptRequest or
     * onReceivedSslError, keep the platform's defaults here, unlike the SDK, which hands them to
     * its client.
     */
    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            platform.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        platform.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Only progress, title, alert, confirm and custom-view callbacks reach the client. The rest,
     * such as onJsPrompt, keep the platform's defaults here, unlike the SDK, which hands them to
     * its client.
     */
    public void setWebChromeClient(final WebChromeClient client) {
        if (client == null) {
            platform.setWebChromeClient(null);
            return;
        }
        platform.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsAlert(WebView.this, url, message, wrap(result));
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsConfirm(WebView.this, url, message, wrap(result));
            }

            @Override
            public void onShowCustomView(View view, final android.webkit.WebChromeClient.CustomViewCallback callback) {
                client.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }
        });
    }

    private static JsResult wrap(final android.webkit.JsResult result) {
        return new JsResult() {
            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }
        };
    }
}
