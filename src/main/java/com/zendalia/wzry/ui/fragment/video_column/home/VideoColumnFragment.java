/*
 * Shows the paged column home list with pull-to-refresh and load-more. A refresh resets paging and
 * the parser's grouping counters and reloads page 1. Scrolling to the end loads the next page
 * while has_more is 1. Each response is parsed into dataList, which keeps growing, and the whole
 * accumulated list replaces showList, the adapter's backing list.
 */
package com.zendalia.wzry.ui.fragment.video_column.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.fragment.video_column.ColumnManager;
import com.zendalia.wzry.ui.fragment.video_column.VideoColumnListener;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoColumnFragment extends BaseNetFragment
        implements SwipeRefreshLayout.OnRefreshListener, UserManager.UserChangeListener, VideoColumnListener {

    private RecyclerView recyclerView;
    private VideoColumnAdapter adapter;
    /**
     * True while a load-more request is in flight, so scrolling cannot start a second page load.
     */
    private boolean loading;
    /**
     * One-based page number put into the request URL; onRefresh resets it to 1.
     */
    private int page = 1;
    /**
     * has_more from the last response; load-more continues only while it is 1.
     */
    private int hasMore = 0;
    /**
     * showList is what the adapter shows; dataList accumulates parsed entries across pages and is
     * cleared on refresh.
     */
    private ArrayList<BaseMode> showList;
    private ArrayList<BaseMode> cachedList;
    private ArrayList<BaseMode> dataList;
    private MyRefreshLayout refreshLayout;
    private View footerView;
    private TextView moreText;
    private ProgressBar loadProgress;
    /**
     * Set once the end-of-list text has been shown, so the delayed footer update runs once until
     * the next refresh.
     */
    private boolean noMoreData;
    private VideoColumnParser parser;

    @Override
    protected int getLayoutId() {
        return R.layout.video_column_layout;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected String getRequestUrl() {
        // Without a logged-in user the token is empty; the URL template receives the page and then
        // the token.
        String token = "";
        if (UserManager.getInstance().getCurrentUser() != null) {
            token = UserManager.getInstance().getCurrentUser().getToken();
        }
        return String.format(ApiUrls.topicIndexUrl, page, token);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected void initView(View convertView, Bundle savedInstanceState) {
        footerView = UiUtils.inflate(R.layout.listview_footer);
        moreText = (TextView) footerView.findViewById(R.id.text_more);
        loadProgress = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);

        refreshLayout = (MyRefreshLayout) findView(R.id.refresh_com_recycle_new);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getMyContext()));
        recyclerView.addOnScrollListener(scrollListener);
        dataList = new ArrayList<>();
        showList = new ArrayList<>();
        // After being handed to the adapter here, showList is only ever changed in place.
        adapter = new VideoColumnAdapter(showList, activity);
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);

        cachedList = new ArrayList<>();

        ColumnManager.getInstance().addListener(this);

        parser = new VideoColumnParser();
        // Both listeners added here are removed in onDestroy.
        UserManager.getInstance().addUserChangeListener(this);
    }

    @Override
    protected Object parseResponse(String json) {
        return loadData(json);
    }

    @Override
    protected void onDataLoaded(Object result) {
        ArrayList<BaseMode> list = (ArrayList<BaseMode>) result;
        showList(list);
    }

    protected void showList(ArrayList<BaseMode> list) {
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // buildList returns dataList itself, so each result holds every page loaded so far, and
        // clearing then refilling shows the full list; a null or empty result calls refreshPager
        // instead.
        if (list != null && !list.isEmpty()) {
            showList.clear();
            showList.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            refreshPager();
        }
    }

    protected ArrayList<BaseMode> loadData(String json) {
        // Clearing only while the refresh spinner is on lets load-more pages append to earlier
        // ones, while a refresh starts from an empty list.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            dataList.clear();
        }

        // page is passed as the parser's tabType, so the headers and the subscribed section appear
        // only for page 1.
        hasMore = parser.parse(page, json, dataList);
        return parser.buildList();
    }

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
            if (CommonUtils.hasActiveNetwork()) {
                if (footerView != null) {
                    footerView.setVisibility(View.VISIBLE);
                    // 会一直执行 reloadData();  直到hasMore = 0 才执行下面的 else里面的代码
                    if (page > 0 && hasMore == 1 && !loading) {
                        // loading stays true until showList runs; page is increased before
                        // reloadData so getRequestUrl asks for the next page.
                        loading = true;
                        loadProgress.setVisibility(View.VISIBLE);
                        moreText.setVisibility(View.GONE);
                        page++;
                        refreshLayout.setShowHintText(false);
                        reloadData();
                    } else if (!noMoreData) {
                        loadProgress.setVisibility(View.VISIBLE);
                        CommonUtils.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The footer views are checked again because they are touched a
                                // second later.
                                if (loadProgress != null && moreText != null) {
                                    loadProgress.setVisibility(View.INVISIBLE);
                                    moreText.setText(CommonUtils.getStringRes(R.string.bottom_toast));
                                    moreText.setVisibility(View.VISIBLE);
                                    noMoreData = true;
                                }
                            }
                        }, 1000);
                    }
                }
            } else {
                ToastUtils.showToast("无网络");
            }
        }
    };

    @Override
    public void onRefresh() {
        if (CommonUtils.hasActiveNetwork()) {
            noMoreData = false;
            loading = false;
            page = 1;
            // The grouping counters persist between pages so rows continue across a page break; a
            // refresh must zero them, or page 1 would start mid-row.
            if (parser != null) {
                parser.itemsInGroup = 0;
                parser.groupsSinceLong = 0;
            }
            if (refreshLayout != null) {
                // Turning the spinner on before reloadData lets loadData see isRefreshing and
                // clear dataList.
                refreshLayout.setRefreshing(true);
                refreshLayout.setShowHintText(true);
            }
            reloadData();
        } else {
            if (refreshLayout != null) {
                refreshLayout.setShowHintText(false);
                refreshLayout.setRefreshing(false);
            }
            ToastUtils.showToast("无网络");
        }
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    protected boolean isPagingEnabled() {
        return true;
    }

    public void refreshData() {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        UserManager.getInstance().removeUserChangeListener(this);
        ColumnManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onUserChangeListern(UserManager.UserSession session) {
        // A refresh follows logout, or a session change whose state is 1, because the request URL
        // carries the current user's token.
        if (UserManager.getInstance().getCurrentUser() == null) {
            onRefresh();
        } else {
            if (session != null && session.getState() == 1) {
                onRefresh();
            }
        }
    }
}
