package com.zendalia.wzry.upload;

import android.text.TextUtils;

import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.mode.UploadMode;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 发表评论和回复。以当前用户的token提交，结果在主线程回调。
 * 接口返回 {"error_code":0,"comment_id"(回复为"reply_id"):"..","content":".."}，
 * error_code为6时登录已失效，自动退出登录。
 */
public class CommentUploader {

    /**
     * volatile makes the double-checked lazy creation publish a fully built instance to other
     * threads.
     */
    private static volatile CommentUploader instance;

    public static CommentUploader getInstance() {
        if (instance == null) {
            synchronized (CommentUploader.class) {
                if (instance == null) {
                    instance = new CommentUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 发表评论：content、module_id、type（1文章 2视频 3英雄），有图片时带上图片地址（逗号分隔）
     */
    public void postComment(UploadMode mode, CommentCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Null fields are sent as empty strings, so every key is always present.
        params.put("content", mode.content == null ? "" : mode.content);
        params.put("module_id", mode.module_id == null ? "" : mode.module_id);
        params.put("type", mode.type == null ? "" : mode.type);
        if (mode.img != null && !mode.img.isEmpty()) {
            // Image addresses are joined, so ["a","b"] becomes "a,b". The key is left out when
            // there are none.
            params.put("img", TextUtils.join(",", mode.img));
        }
        // The current login token is formatted into the URL.
        String url = String.format(ApiUrls.commentUrl, UserManager.getInstance().getLoginToken());
        post(url, params, "comment_id", mode.content, callback);
    }

    /**
     * 回复评论：comment_id为被回复的评论，parent_id为被回复的那条回复（回复评论本身时为空）
     */
    public void postReply(UploadMode mode, CommentCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", mode.content == null ? "" : mode.content);
        params.put("comment_id", mode.comment_id == null ? "" : mode.comment_id);
        // parent_id is sent only when non-empty. Leaving it out makes the reply target the comment
        // itself.
        if (!TextUtils.isEmpty(mode.parent_id)) {
            params.put("parent_id", mode.parent_id);
        }
        String url = String.format(ApiUrls.replyUrl, UserManager.getInstance().getLoginToken());
        post(url, params, "reply_id", mode.content, callback);
    }

    private void post(String url, HashMap<String, String> params, final String idKey, final String content,
                      final CommentCallback callback) {
        RequestTask task = new RequestTask(true, url);
        task.setParams(params);
        task.setListener(new RequestListener() {
            @Override
            public void onReuestSuccess(int tag, String response) {
                Logger2.log("评论返回 = " + response);
                String id = null;
                // The submitted text is reported back unless the response carries "content".
                String text = content;
                int errorCode = -1;
                String errorMsg = null;
                try {
                    JSONObject object = new JSONObject(response);
                    // Unparseable responses keep -1, so they count as failures with the generic
                    // message.
                    errorCode = object.optInt("error_code", -1);
                    errorMsg = object.optString("error_msg", null);
                    id = object.optString(idKey, null);
                    if (object.has("content")) {
                        text = object.optString("content");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (errorCode == 0) {
                    final String resultId = id;
                    final String resultContent = text;
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(resultId, resultContent);
                            }
                        }
                    });
                } else {
                    // Code 6 logs the user out before the toast and onError.
                    final boolean expired = errorCode == 6;
                    final String message = TextUtils.isEmpty(errorMsg) ? "发送失败，请稍后再试" : errorMsg;
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (expired) {
                                // token过期,自动登出
                                UserManager.getInstance().logout();
                            }
                            ToastUtils.showToast(message);
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
                }
            }

            @Override
            public void onReuestError(int tag, String error) {
                // A network error always shows the same toast, then calls onError on the main
                // thread.
                Logger2.log("评论失败 = " + error);
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("网络异常，发送失败");
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
            }
        });
        task.process();
    }

    public interface CommentCallback {
        /**
         * @param id      新评论（或回复）的id
         * @param content 服务端保存的内容
         */
        void onSuccess(String id, String content);

        void onError();
    }
}
