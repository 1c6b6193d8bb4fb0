// Stand-in for the Tencent X5 SDK's settings (com.tencent.smtt.sdk.WebSettings), which no package
// registry serves. The stand-in WebView is a platform android.webkit.WebView, so each setting that the
// app calls is handed to the platform's settings; only those members are here.
package com.tencent.smtt.sdk;

public class WebSettings {

    public enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
    }

    public enum PluginState {
        ON, ON_DEMAND, OFF
    }

    private final android.webkit.WebSettings platform;

    WebSettings(android.webkit.WebSettings platform) {
        this.platform = platform;
    }

    public void setAllowFileAccess(boolean value) {
        platform.setAllowFileAccess(value);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm value) {
        platform.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(value.name()));
    }

    public void setSupportZoom(boolean value) {
        platform.setSupportZoom(value);
    }

    public void setBuiltInZoomControls(boolean value) {
        platform.setBuiltInZoomControls(value);
    }

    public void setUseWideViewPort(boolean value) {
        platform.setUseWideViewPort(value);
    }

    public void setSupportMultipleWindows(boolean value) {
        platform.setSupportMultipleWindows(value);
    }

    public void setAppCacheEnabled(boolean value) {
        platform.setAppCacheEnabled(value);
    }

    public void setAppCacheMaxSize(long value) {
        platform.setAppCacheMaxSize(value);
    }

    public void setAppCachePath(String value) {
        platform.setAppCachePath(value);
    }

    public void setDomStorageEnabled(boolean value) {
        platform.setDomStorageEnabled(value);
    }

    public void setJavaScriptEnabled(boolean value) {
        platform.setJavaScriptEnabled(value);
    }

    public void setLoadWithOverviewMode(boolean value) {
        platform.setLoadWithOverviewMode(value);
    }

    public void setGeolocationEnabled(boolean value) {
        platform.setGeolocationEnabled(value);
    }

    public void setDatabasePath(String value) {
        platform.setDatabasePath(value);
    }

    public void setGeolocationDatabasePath(String value) {
        platform.setGeolocationDatabasePath(value);
    }

    public void setPluginState(PluginState value) {
        platform.setPluginState(android.webkit.WebSettings.PluginState.valueOf(value.name()));
    }

    public void setBlockNetworkImage(boolean value) {
        platform.setBlockNetworkImage(value);
    }

    public void setLoadsImagesAutomatically(boolean value) {
        platform.setLoadsImagesAutomatically(value);
    }

    public boolean getLoadsImagesAutomatically() {
        return platform.getLoadsImagesAutomatically();
    }
}
