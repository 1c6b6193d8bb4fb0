// Stand-in for the QQ connect SDK's result callback (com.tencent.tauth.IUiListener), which no
// package registry serves.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
