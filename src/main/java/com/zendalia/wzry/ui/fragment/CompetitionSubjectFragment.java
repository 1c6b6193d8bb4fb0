/*
 * Shows a paged list of competition articles, with an optional banner header, loaded over the
 * network through the BaseNetFragment hooks. getRequestUrl picks the URL for the current page,
 * parseResponse hands the JSON to parseMode, and onDataLoaded passes the result to renderMode.
 * Pull-to-refresh resets page to 1, and scrolling to the end increments page and calls reloadData.
 * The page, hasMore and loading fields are shared by the scroll listener, onRefresh and
 * renderMode. loading blocks a second load-more request while one is in flight, and renderMode
 * clears it.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.CompetitionMode;
import com.zendalia.wzry.mode.MessageListBean;
import com.zendalia.wzry.ui.adapter.MessageAdapter2;
import com.zendalia.wzry.ui.autopage.BannerBean;
import com.zendalia.wzry.ui.autopage.BannerClickEvent;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.zendalia.wzry.view.ListFooter;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class CompetitionSubjectFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener {

    private MyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MessageAdapter2 adapter;
    private ArrayList<BaseMode> dataList;
    /**
     * page counts from 1: page 1 uses the column URL and replaces the list, while later pages use
     * the list URL and append to it.
     */
    private int page = 1;
    /**
     * Copied from has_more in each response; 1 lets load-more fetch another page and any other
     * value makes the footer show its load-more text instead.
     */
    private int hasMore = 1;
    /**
     * Set when a load-more request starts and cleared at the top of renderMode, so page is
     * incremented at most once per response.
     */
    private boolean loading;
    private ImageView bannerImage;
    private View bannerView;
    private ListFooter loadMoreHelper;
    public static final int LOAD_DELAY_MS = 1000;
    private BannerBean banner;
    private long lastClickTime = 0;
    /**
     * Does nothing until renderMode has stored a banner, then forwards that banner to
     * BannerClickEvent and reports the "matchbanner" event.
     */
    private DebouncedClickListener bannerClickListener = new DebouncedClickListener() {

        @Override
        protected void onDebouncedClick(View v) {
            if (banner != null) {
                BannerClickEvent.getInstance().clickBanner(banner);
                CommonUtils.reportEvent(getActivity(), "matchbanner", null);
            }
        }
    };

    @Override
    protected Object parseResponse(String json) {
        return parseMode(json);
    }

    @Override
    protected void onDataLoaded(Object model) {
        renderMode((CompetitionMode) model);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected String getRequestUrl() {
        String url = ApiUrls.gameColumnUrl;
        // For example, page 1 yields gameColumnUrl and page 3 yields columnListUrl formatted with
        // 3.
        if (page > 1) {
            url = String.format(ApiUrls.columnListUrl, page);
        }
        return url;
    }

    @Override
    public boolean isNetRequired() {
        return true;
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.com_recycleview_layout;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        refreshLayout = (MyRefreshLayout) findView(R.id.refresh_com_recycle_new);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new);
        LinearLayoutManager manager = new LinearLayoutManager(MyApplication.getMyContext());
        recyclerView.setLayoutManager(manager);

        // Inflated once and reused as the adapter header; renderMode later shows or hides its
        // image.
        bannerView = UiUtils.inflate(R.layout.competition_banner);
        bannerView.setOnClickListener(bannerClickListener);
        bannerImage = (ImageView) bannerView.findViewById(R.id.iv_competition);

        dataList = new ArrayList<>();
        loadMoreHelper = new ListFooter();
        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                // When no further page is allowed, the footer shows its load-more text and no
                // request is made.
                if (page < 1 || hasMore != 1) {
                    loadMoreHelper.setRootVisibleOrInvisible(true);
                    loadMoreHelper.showLoadMoreText();
                    return;
                }
                if (!loading) {
                    loading = true;
                    loadMoreHelper.setRootVisibleOrInvisible(true);
                    loadMoreHelper.showLoading();
                    refreshLayout.setShowHintText(false);
                    // page is incremented before reloadData, so getRequestUrl and parseMode both
                    // see the new page number.
                    page++;
                    reloadData();
                }
            }
        });


    }

    protected void renderMode(CompetitionMode mode) {
        // Loading and the refresh spinner are reset before the null check, so a null model still
        // ends the loading state.
        loading = false;
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (mode == null) return;
        // A page-1 response replaces the list, which is what a refresh needs.
        if (page == 1) {
            dataList.clear();
        }
        hasMore = mode.has_more;
        if (mode.first_sec_list != null && !mode.first_sec_list.isEmpty()) {
            bannerImage.setVisibility(View.VISIBLE);
            // Only the first entry of first_sec_list is used as the banner.
            banner = mode.first_sec_list.get(0);
            ImageLoader.loadImage(MyApplication.getMyContext(), banner.img_url, bannerImage);
        } else {
            // On later pages without banner data the current banner stays as it is, and it is
            // hidden only on page 1.
            if (page == 1)
                bannerImage.setVisibility(View.GONE);
        }
        if (mode.content_list != null && !mode.content_list.isEmpty()) {
            dataList.addAll(mode.content_list);
        }
        // The adapter is built on the first render. The banner header is added only at that point,
        // and only if that first response carried banner entries.
        if (adapter == null) {
            adapter = new MessageAdapter2(dataList, getActivity());
            if (mode.first_sec_list != null && !mode.first_sec_list.isEmpty()) {
                adapter.addHeaderView(bannerView);
            }
            adapter.addFooterView(loadMoreHelper.getView());
            adapter.setPreLoadNumber(5);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    protected CompetitionMode parseMode(String json) {
        CompetitionMode mode = null;
        // Later pages come back as a MessageListBean. Its list and has_more are copied into a
        // CompetitionMode that has no banner data, so renderMode keeps the banner.
        if (page > 1) {
            Gson gson = new Gson();
            MessageListBean listBean = gson.fromJson(json, MessageListBean.class);
            if (listBean != null) {
                mode = new CompetitionMode();
                mode.content_list = listBean.list;
                mode.has_more = listBean.has_more;
                return mode;
            }
        }
        // First page, or a later page that could not be read as a list
        Gson gson = new Gson();
        mode = gson.fromJson(json, CompetitionMode.class);
        return mode;
    }

    @Override
    public void onRefresh() {
        // Refresh only runs with an active network. It resets page to 1 and clears loading so that
        // the next scroll can load more again.
        if (CommonUtils.hasActiveNetwork()) {
            page = 1;
            loading = false;
            refreshLayout.setShowHintText(true);
            reloadData();
        } else {
            // Without a network the spinner is stopped at once and a toast is shown.
            refreshLayout.setShowHintText(false);
            refreshLayout.setRefreshing(false);
            ToastUtils.showToast("网络异常 ! ");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause to time this page in analytics.
        MobclickAgent.onPageStart("赛事专栏");
        CommonUtils.reportEvent(getActivity(), "homematch", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("赛事专栏");
    }
}
