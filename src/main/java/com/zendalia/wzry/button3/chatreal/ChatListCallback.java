package com.zendalia.wzry.button3.chatreal;

/**
 * 帖子列表一页的结果交给列表页：刷新失败显示出错页，加载更多失败提示并收起底部的加载中
 */
public class ChatListCallback {

    private final ChatListFragment fragment;

    public ChatListCallback(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    public void onSuccess(Object data, boolean isRefresh) {
        // Results that arrive after the fragment is detached are dropped, since its views may be
        // gone.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.onDataLoaded(data, isRefresh);
        // The bottom loading helper is used only for load-more, so it is hidden only then.
        if (!isRefresh) {
            fragment.hideLoadingHelper();
        }
    }

    public void onFailure(String errmsg, boolean isRefresh) {
        if (!fragment.isAdded()) {
            return;
        }
        if (isRefresh) {
            fragment.onLoadFailed(errmsg, true);
        } else {
            fragment.hideLoadingHelper();
            fragment.onLoadMoreFailed();
        }
    }
}
