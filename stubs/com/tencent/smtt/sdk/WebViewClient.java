// Stand-in for the Tencent X5 SDK's page client (com.tencent.smtt.sdk.WebViewClient), which no
// package registry serves. The stand-in WebView hands it the platform client's callbacks, with
// itself as the view.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    /** 返回 false：由 WebView 自己加载该地址 */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
