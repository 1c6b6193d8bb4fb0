// Stand-in for the Tencent X5 SDK's chrome client (com.tencent.smtt.sdk.WebChromeClient), which no
// package registry serves. The stand-in WebView hands it the platform chrome client's callbacks,
// with itself as the view; the defaults are the platform's (JS dialogs not handled here).
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** 返回 false：由 WebView 显示默认的提示框 */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /** 返回 false：由 WebView 显示默认的确认框 */
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }
}
