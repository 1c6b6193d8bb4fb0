package com.zendalia.wzry.button3.chatreal;

import com.zendalia.wzry.button3.model.ChatTagsBean;
import com.zendalia.wzry.content.request.JsonRequest;

/**
 * 论坛标签接口的回调：结果交给loadStateView；页面已经不在时丢掉
 */
public class TagsCallback implements JsonRequest.ResponseCallback<ChatTagsBean> {

    private final ChatFragment fragment;
    private final LoadStateView loadStateView;

    public TagsCallback(ChatFragment fragment, LoadStateView loadStateView) {
        this.fragment = fragment;
        this.loadStateView = loadStateView;
    }

    @Override
    public void onSuccess(ChatTagsBean model) {
        // Responses that arrive after the fragment is detached are dropped, so loadStateView is
        // never updated for a page that is gone.
        if (fragment.isAdded()) {
            loadStateView.onTagsLoaded(model.data);
        }
    }

    @Override
    public void onFailure(String error) {
        if (fragment.isAdded()) {
            loadStateView.onTagsError(error);
        }
    }
}
