package com.zendalia.wzry.button3.chatreal;

import com.zendalia.wzry.button3.model.ChatTagsBean;

import java.util.ArrayList;

/**
 * 论坛首页标签的加载结果和加载中/出错状态的显示
 */
public interface LoadStateView {

    void onTagsLoaded(ArrayList<ChatTagsBean.Data> tags);

    /**
     * Receives the error text that TagsCallback.onFailure passes on.
     */
    void onTagsError(String cacheData);

    void hideStates();

    void showError();

    void showLoading();
}
