// Stand-in for the Umeng share SDK's share request (com.umeng.socialize.ShareAction), which no
// package registry serves. There is no QQ, WeChat or Weibo client behind it: share() answers
// "cancelled" through the callback, on the main thread, after onStart, as the real SDK does when the
// user backs out of the platform's page.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * The text is dropped here, unlike the SDK, where it becomes the shared content.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(platform);
                callback.onCancel(platform);
            }
        });
    }
}
