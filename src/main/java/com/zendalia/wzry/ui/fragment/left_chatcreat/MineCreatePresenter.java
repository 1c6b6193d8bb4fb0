package com.zendalia.wzry.ui.fragment.left_chatcreat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zendalia.wzry.button3.chatreal.ChatDataLoader;
import com.zendalia.wzry.button3.detail_page.DetailWebActivity;
import com.zendalia.wzry.button3.model.ChatBean;
import com.zendalia.wzry.button3.model.ChatGsonBean;
import com.zendalia.wzry.button3.model.ChatListBean;
import com.zendalia.wzry.content.request.JsonRequest;
import com.zendalia.wzry.mode.BaseMode;

import java.util.ArrayList;

/**
 * 我的帖子：取当前用户在论坛发的帖子（各个标签的，新的在前）。刷新或第一次从cursor（为空时从第一页）取，
 * 之后取上一页返回的next地址；所有页放在同一个列表里，列表页的adapter一直绑定它。点一条打开帖子页。
 */
public class MineCreatePresenter {

    public static final String USER_DISCUSSIONS_URL = "http://forum.example/api/discussions?access_token=%s";

    private final MineCreateFragment fragment;

    /**
     * All pages share this one list, and every ChatBean gets this same object, so an adapter bound
     * to it sees later pages too.
     */
    private final ArrayList<BaseMode> items = new ArrayList<>();

    /** 下一页的地址：还没取过时为null，没有下一页时为"" */
    private String nextUrl;

    public MineCreatePresenter(MineCreateFragment fragment) {
        this.fragment = fragment;
    }

    public void loadData(String token, String cursor, boolean isRefresh) {
        // A refresh, or the very first call, starts from cursor. Otherwise the stored next link is
        // used.
        final boolean firstPage = isRefresh || nextUrl == null;
        // An empty next link means the last page was already reached, so load-more is reported
        // done without a request.
        if (!firstPage && TextUtils.isEmpty(nextUrl)) {
            fragment.onLoadMoreSuccess();
            return;
        }
        // An empty cursor falls back to the first page of the user's discussions, built with the
        // token.
        String url = !firstPage ? nextUrl : TextUtils.isEmpty(cursor) ? String.format(USER_DISCUSSIONS_URL, token) : cursor;
        new JsonRequest<ChatGsonBean>(url)
                .responseType(ChatGsonBean.class)
                .enqueue(new JsonRequest.ResponseCallback<ChatGsonBean>() {
                    @Override
                    public void onSuccess(ChatGsonBean model) {
                        // Responses that arrive after the fragment is detached are dropped.
                        if (!fragment.isAdded()) {
                            return;
                        }
                        // Items are cleared only once the response arrives, so the old list stays
                        // shown during a refresh.
                        if (firstPage) {
                            items.clear();
                        }
                        if (model.data != null) {
                            for (ChatGsonBean.DataList discussion : model.data) {
                                items.add(ChatDataLoader.toItem(discussion, model.included));
                            }
                        }
                        ChatBean chatBean = new ChatBean();
                        chatBean.mChatBeans = items;
                        chatBean.hasNext = model.links != null && !TextUtils.isEmpty(model.links.next);
                        // Stores "" rather than null when there is no next page, so the next
                        // loadData knows the end was reached.
                        chatBean.nextUrl = chatBean.hasNext ? model.links.next : "";
                        nextUrl = chatBean.nextUrl;
                        fragment.onChatEvent(chatBean);
                    }

                    @Override
                    public void onFailure(String error) {
                        if (!fragment.isAdded()) {
                            return;
                        }
                        fragment.setRefreshing(false);
                        if (firstPage) {
                            // A first-page failure passes the current nextUrl, which is still null
                            // if nothing has loaded yet.
                            fragment.onLoadFinished(nextUrl);
                        } else {
                            fragment.onLoadMoreFailed();
                        }
                    }
                });
    }

    /** 一页取到之后：空的显示空页面，否则显示列表；没有下一页时收起底部的加载中 */
    public void handleChatBean(ChatBean chatBean) {
        fragment.setRefreshing(false);
        fragment.showEmptyView(chatBean.mChatBeans.isEmpty());
        fragment.setListData(chatBean.mChatBeans);
        if (!chatBean.hasNext) {
            fragment.dismissLoadingDialog();
        }
        fragment.onLoadMoreSuccess();
    }

    /** 点了第几条：帖子打开帖子页（不显示标题栏，和论坛列表一样） */
    public void handleItemClick(int position) {
        Activity activity = fragment.getHostActivity();
        if (activity == null) {
            return;
        }
        // position indexes items directly, so it must not count any list header rows.
        BaseMode item = items.get(position);
        Intent intent = new Intent(activity, DetailWebActivity.class);
        intent.putExtra("need_show_title", false);
        if (item instanceof ChatListBean.ChatListPost) {
            intent.putExtra("url", ((ChatListBean.ChatListPost) item).detailUrl);
            intent.putExtra("title", ((ChatListBean.ChatListPost) item).title);
        } else {
            intent.putExtra("url", ((ChatListBean.ChatListInformation) item).detailUrl);
            intent.putExtra("title", ((ChatListBean.ChatListInformation) item).showText);
        }
        activity.startActivity(intent);
    }
}
