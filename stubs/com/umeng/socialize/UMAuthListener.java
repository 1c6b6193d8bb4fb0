// Stand-in for the Umeng share SDK's auth callback (com.umeng.socialize.UMAuthListener), which no
// package registry serves.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    /** action 值：授权 */
    int ACTION_AUTHORIZE = 0;
    /** action 值：获取用户资料 */
    int ACTION_GET_PROFILE = 2;

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
