package com.zendalia.wzry.button3.chatreal;

import android.text.TextUtils;

import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;

/**
 * 帖子列表滚到最后时加载下一页（还有下一页、且没有正在加载时）
 */
public class ChatScrollListener extends OnRecyclerViewScrollListener {

    private final ChatListFragment fragment;

    public ChatScrollListener(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The loadingMore check stops repeated scroll events from sending the same page twice.
        if (fragment.hasNext && !fragment.loadingMore && !TextUtils.isEmpty(fragment.nextUrl)) {
            // The helper is shown before the request; ChatListCallback hides it on success or
            // failure.
            fragment.showLoadingHelper();
            fragment.loadList(fragment.nextUrl, false, fragment.tag.attributes.slug);
        }
    }
}
