package com.zendalia.wzry.upload;

import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.utils.ApiUrls;

/**
 * 评论列表和回复列表的请求，结果原样交给listener（在请求线程回调）
 */
public class ContentLoader {

    /**
     * volatile makes the double-checked lazy creation publish a fully built instance to other
     * threads.
     */
    private static volatile ContentLoader instance;

    public static ContentLoader getInstance() {
        if (instance == null) {
            synchronized (ContentLoader.class) {
                if (instance == null) {
                    instance = new ContentLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 请求某个模块（1文章 2视频 3英雄）的评论列表
     */
    public void requestCommentPage(int moduleType, String moduleId, int page, RequestListener listener) {
        // The argument order must match the placeholders in commentListUrl: type, id, page.
        String url = String.format(ApiUrls.commentListUrl, moduleType, moduleId, page);
        RequestTask task = new RequestTask(true, url);
        // The listener runs on the request thread, so UI work must be posted to the main thread.
        task.setListener(listener);
        task.process();
    }

    /**
     * 请求一条评论下的回复列表，isDetail为评论详情页的请求
     */
    public void requestList(String commentId, int page, RequestListener listener, boolean isDetail) {
        // isDetail is sent as 1 or 0.
        String url = String.format(ApiUrls.replyListUrl, commentId, page, isDetail ? 1 : 0);
        RequestTask task = new RequestTask(true, url);
        task.setListener(listener);
        task.process();
    }
}
