// Stand-in for the Tencent X5 web view's JS dialog result (com.tencent.smtt.export.external.interfaces.JsResult),
// which no package registry serves. The X5 stand-in wraps the platform's android.webkit.JsResult in it.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void cancel();

    void confirm();
}
