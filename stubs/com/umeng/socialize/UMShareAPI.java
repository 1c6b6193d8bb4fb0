// Stand-in for the Umeng share/auth SDK entry point (com.umeng.socialize.UMShareAPI), which no
// package registry serves. There is no QQ or WeChat client behind it: no platform is ever
// authorized, and every auth or profile request answers "cancelled" through the listener given,
// on the main thread, after onStart, as the real SDK does when the user backs out.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** 是否已授权：没有第三方客户端，从不授权 */
    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    /** 获取用户资料：回答“已取消” */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answerCancelled(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    /** 取回被系统回收前的授权结果：没有进行中的授权，回答“已取消” */
    public void fetchAuthResultWithBundle(Activity activity, Bundle savedInstanceState, UMAuthListener listener) {
        answerCancelled(null, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    /** 授权页面的返回结果：从不启动授权页面，没有要处理的结果 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** 保存进行中的授权状态：没有进行中的授权 */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        synchronized (UMShareAPI.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void answerCancelled(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onCancel(platform, action);
            }
        });
    }
}
