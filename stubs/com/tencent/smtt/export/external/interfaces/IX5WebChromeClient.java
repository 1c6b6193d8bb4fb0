// Stand-in for the Tencent X5 web view's chrome-client types (com.tencent.smtt.export.external.interfaces.IX5WebChromeClient),
// which no package registry serves.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
