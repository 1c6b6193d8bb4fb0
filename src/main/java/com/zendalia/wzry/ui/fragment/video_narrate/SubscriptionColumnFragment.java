/*
 * Lists video columns from a paged request keyed by user id, page and token, in a three-column
 * grid with pull-to-refresh and a load-more footer. Gson parses each response into
 * VideoColumnBeans, and showColumns renders it: the list is cleared on page 1, later pages append,
 * and an empty icon replaces the grid when nothing is loaded. The scroll listener's load-more,
 * onRefresh, refreshData and showColumns share page, hasMore, loading and bottomShown. The
 * fragment registers with ColumnManager in initView and unregisters in onDestroy.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.ui.fragment.video_column.ColumnManager;
import com.zendalia.wzry.ui.fragment.video_column.VideoColumnListener;
import com.zendalia.wzry.ui.fragment.video_column.home.VideoColumnBeans;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.zendalia.wzry.account.UserManager;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SubscriptionColumnFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, VideoColumnListener {
    private ImageView emptyIcon;
    private MyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ArrayList<VideoColumnBeans.VideoColumnBean> topicList;
    private SubscribeColumnAdapter columnAdapter;
    private int page = 1;
    /**
     * Starts at -1, so before the first response arrives, load-more shows the end text instead of
     * requesting a page.
     */
    private int hasMore = -1;
    /**
     * Formatted into every request URL. Nothing in this class assigns it, so it stays empty here.
     */
    private String userId = "";
    /****loading more***/
    private View footerView;
    private TextView moreText;
    private ProgressBar loadProgress;
    private boolean loading;
    private boolean bottomShown;
    private OnRecyclerViewScrollListener scrollListener = new OnRecyclerViewScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onLoadMore() {
            super.onLoadMore();
            if(CommonUtils.hasActiveNetwork()) {
                if(footerView != null) {
                    footerView.setVisibility(View.VISIBLE);
                    // Fetches only when a next page exists and none is pending. For example, with
                    // page 1 and hasMore 1, page becomes 2 and a request starts.
                    if(page > 0 && hasMore == 1 && !loading) {
                        loading = true;
                        loadProgress.setVisibility(View.VISIBLE);
                        moreText.setVisibility(View.GONE);
                        // Incremented before reloadData because getRequestUrl reads page.
                        page++;
                        reloadData();
                    } else {
                        if(!bottomShown) {
                            loadProgress.setVisibility(View.VISIBLE);
                            // The end text shows once after a one-second spinner, until onRefresh
                            // or refreshData clears bottomShown.
                            CommonUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(loadProgress != null&&moreText != null) {
                                        loadProgress.setVisibility(View.INVISIBLE);
                                        moreText.setText(CommonUtils.getStringRes(R.string.bottom_toast));
                                        moreText.setVisibility(View.VISIBLE);
                                        bottomShown = true;
                                    }
                                }
                            }, 1000);
                        }
                    }
                }
            } else {
                ToastUtils.showToast("无网络");
            }
        }
    };

    @Override
    protected Object parseResponse(String result) {
        return parseColumns(result);
    }

    @Override
    protected void onDataLoaded(Object result) {
        showColumns((VideoColumnBeans) result);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_column_subscribe_layout;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        topicList = new ArrayList<>();
        footerView = UiUtils.inflate(R.layout.listview_footer);
        moreText = (TextView) footerView.findViewById(R.id.text_more);
        loadProgress = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
        refreshLayout = (MyRefreshLayout) findView(R.id.rl_video_narrate);
        emptyIcon = (ImageView) findView(R.id.iv_attention_narrate_empty_icon);
        recyclerView = (RecyclerView) findView(R.id.rc_video_narrate);
        recyclerView.addOnScrollListener(scrollListener);
        // Three grid spans per row, spaced by ThreeColumnItemDecoration.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addItemDecoration(new ThreeColumnItemDecoration());
        columnAdapter = new SubscribeColumnAdapter(topicList, getActivity());
        columnAdapter.addFooterView(footerView);
        recyclerView.setAdapter(columnAdapter);
        // Must be paired with removeListener in onDestroy.
        ColumnManager.getInstance().addListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * 展示栏目
     * */
    protected void showColumns(VideoColumnBeans result) {
        // Cleared on every response, null included, so load-more is not left blocked.
        loading = false;
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if(result != null) {
            // Page 1 replaces the list; later pages append to it.
            if(page == 1) {
                topicList.clear();
            }
            hasMore = result.has_more;
            // An empty page hides the whole list, refresh layout included, and shows the empty
            // icon only when no columns are loaded; a later empty page keeps the earlier ones.
            if(result.topic_list != null && !result.topic_list.isEmpty()) {
                emptyIcon.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                topicList.addAll(result.topic_list);
                columnAdapter.notifyDataSetChanged();
            } else if(topicList.isEmpty()) {
                emptyIcon.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            // A null result hides the grid and refresh layout and shows the empty icon, even when
            // earlier pages are loaded.
            emptyIcon.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 解析栏目
     * */
    protected VideoColumnBeans parseColumns(String result) {
        VideoColumnBeans beans = new Gson().fromJson(result, VideoColumnBeans.class);
        return beans;
    }

    @Override
    protected String getRequestUrl() {
        // A logged-out user gets an empty token in the URL.
        String token = "";
        if(UserManager.getInstance().getCurrentUser() != null) {
            token = UserManager.getInstance().getCurrentUser().getToken();
        }
        return String.format(ApiUrls.attentionTopicListUrl, userId, page, token);
    }

    @Override
    public void onRefresh() {
        // With no network, the spinner is stopped and a toast is shown instead of reloading.
        if(CommonUtils.hasActiveNetwork()) {
            bottomShown = false;
            loading = false;
            page = 1;
            reloadData();
        } else {
            refreshLayout.setRefreshing(false);
            ToastUtils.showToast("无网络");
        }
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    public boolean isForceLoading() {
        return false;
    }

    /**
     * Public reset to the first page with the same state changes as onRefresh, but without the
     * network check or the spinner handling.
     */
    public void refreshData() {
        bottomShown = false;
        loading = false;
        page = 1;
        reloadData();
    }

    @Override
    public void onDestroy() {
        // Stops ColumnManager callbacks once the fragment is destroyed.
        ColumnManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
