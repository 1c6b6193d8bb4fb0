package com.zendalia.wzry.ui.fragment.left_comment;

import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.content.request.JsonRequest;
import com.zendalia.wzry.mode.VideoListBean;
import com.zendalia.wzry.utils.ApiUrls;

/**
 * 个人中心的论坛评论：取当前用户的评论列表里论坛的那一类，页码从0开始（接口的pn从1开始）
 */
public class ChatCommentLoader {

    /** 评论列表里论坛评论的类型（1文章、2视频、3英雄） */
    static final int TYPE_CHAT = 4;

    public void load(int page, final Callback callback) {
        // page is 0-based here and the API's pn is 1-based, so page 0 requests pn 1. The token is
        // read again on every call.
        String url = String.format(ApiUrls.userCommentListUrl, UserManager.getInstance().getLoginToken(), page + 1, TYPE_CHAT);
        new JsonRequest<VideoListBean>(url)
                .responseType(VideoListBean.class)
                .enqueue(new JsonRequest.ResponseCallback<VideoListBean>() {
                    @Override
                    public void onSuccess(VideoListBean model) {
                        callback.onSuccess(model);
                    }

                    @Override
                    public void onFailure(String error) {
                        // The error text is dropped; the callback only learns that the load
                        // failed.
                        callback.onError();
                    }
                });
    }

    public interface Callback {
        void onSuccess(Object data);

        void onError();
    }
}
