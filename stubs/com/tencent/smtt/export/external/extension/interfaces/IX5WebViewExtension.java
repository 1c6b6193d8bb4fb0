// Stand-in for the Tencent X5 core's view extension (com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension),
// which no package registry serves. Only the X5 core provides one; the stand-in renders with the
// platform web view, so WebView.getX5WebViewExtension() returns null, as the real SDK does when it
// falls back to the system web view.
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
