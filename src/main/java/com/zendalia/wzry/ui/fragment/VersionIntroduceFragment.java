package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.mode.VersionIntroduceBean;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.MessageAdapter3;
import com.zendalia.wzry.utils.ApiUrls;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * "版本介绍" page of GameAnnouncementGroup: the version notices, paged by pn, in the same list as the game notices.
 */
public class VersionIntroduceFragment extends BaseNetFragment<VersionIntroduceBean> implements AbsListView.OnScrollListener {
    private ArrayList<MessageMode> messages = new ArrayList<>();
    private MessageAdapter3 messageAdapter;
    /**
     * Page number put into versionNoticeUrl. It starts at 1 and only grows, and each loaded page
     * is appended to messages.
     */
    private int page = 1;
    /**
     * Copied from has_more of the last response. Only the value 1 lets scrolling request another
     * page.
     */
    private int hasMore;
    /**
     * Set when a page is requested and cleared in onDataLoaded, so a scroll stop at the bottom
     * starts at most one request at a time.
     */
    private boolean isLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.infomation_list_page_layout;
    }

    @Override
    protected boolean isLazyEnabled() {
        return true;
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Pull-to-refresh is disabled, so pages are only added by scrolling to the end.
        findView(R.id.rf_infofmation_list).setEnabled(false);
        ListView listView = findView(R.id.lv_infofmation);
        messageAdapter = new MessageAdapter3(messages, getActivity());
        listView.setDividerHeight(0);
        listView.setOnScrollListener(this);
        listView.setAdapter(messageAdapter);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected String getRequestUrl() {
        return String.format(ApiUrls.versionNoticeUrl, page);
    }

    @Override
    protected VersionIntroduceBean parseResponse(String result) {
        return new Gson().fromJson(result, VersionIntroduceBean.class);
    }

    @Override
    protected void onDataLoaded(VersionIntroduceBean result) {
        isLoading = false;
        // A null result leaves hasMore and the list as they were.
        if (result == null) {
            refreshPager();
            return;
        }
        hasMore = result.has_more;
        if (result.list != null) {
            messages.addAll(result.list);
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The last item being visible counts as the bottom: with 20 items, position 19.
        if (view.getLastVisiblePosition() >= view.getCount() - 1 && !isLoading && hasMore == 1) {
            page++;
            isLoading = true;
            reloadData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
