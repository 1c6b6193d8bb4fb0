/*
 * Shows a paged news feed with an optional banner header and two optional section rows at the top.
 * page drives both the request URL and the parser. Page 1 loads the full hot feed; later pages
 * load a news-only list that showMessages appends after the existing items. Scrolling to the end
 * raises page and reloads when hasMore is 1 and no load is pending; pull-to-refresh resets page
 * and hasMore. The banner header view is built from the first response that carries banners and is
 * reused after that.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.HotMessageMode;
import com.zendalia.wzry.mode.HotMessageTypeSwitch;
import com.zendalia.wzry.mode.HotMessageTypeTwoMode;
import com.zendalia.wzry.mode.MessageListBean;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.HotMessageAdapter;
import com.zendalia.wzry.ui.autopage.BannerBean;
import com.zendalia.wzry.ui.autopage.BannerClickEvent;
import com.zendalia.wzry.ui.autopage.ConvenientBanner;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.zendalia.wzry.view.ListFooter;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class HotMessageFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener
        , ConvenientBanner.AutoItemClickListener {

    private RecyclerView recyclerView;
    private HotMessageAdapter adapter;
    private MyRefreshLayout refreshLayout;
    /**
     * Whether the current response produced the first-section row. It is copied onto the
     * second-section row as isSwitch.
     */
    private boolean hasSwitch;
    /**
     * Set when a load-more starts and cleared when showMessages runs. It stops a second page
     * increment while a request is pending.
     */
    private boolean loading;
    /**
     * Page number of the current request; 1 means the full hot feed.
     */
    private int page = 1;
    /**
     * has_more from the last response; only the value 1 allows further pages.
     */
    private int hasMore = 1;
    private ListFooter loadMoreHelper;
    /**
     * Rows handed to HotMessageAdapter: optional switch row, optional image row, then the news
     * entries from every loaded page.
     */
    private ArrayList<BaseMode> items;

    /**
     * Updated in place, followed by banner.notifyDataSetChanged, rather than passed to setPages
     * again.
     */
    private ArrayList<BannerBean> banners;
    private ConvenientBanner banner;
    private View bannerView;

    @Override
    protected boolean needsNetwork() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.com_recycleview_layout;
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        refreshLayout = (MyRefreshLayout) findView(R.id.refresh_com_recycle_new);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getMyContext());
        recyclerView.setLayoutManager(layoutManager);
        loadMoreHelper = new ListFooter();
        items = new ArrayList<>();
        banners = new ArrayList<>();

        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                // page >= 1 always holds, so hasMore decides. When hasMore is not 1, the footer
                // shows its text state instead of loading.
                if ((page >= 1) && hasMore == 1) {
                    if (!loading) {
                        loading = true;
                        loadMoreHelper.setRootVisibleOrInvisible(true);
                        loadMoreHelper.showLoading();
                        refreshLayout.setShowHintText(false);
                        // page is raised before reloadData so getRequestUrl and parseMessages see
                        // the new value; for example, page 1 becomes 2 and the news-list URL is
                        // used.
                        page++;
                        reloadData();
                    }
                } else {
                    loadMoreHelper.setRootVisibleOrInvisible(true);
                    loadMoreHelper.showLoadMoreText();
                }
            }
        });

    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    /**
     * Clears loading and stops the refresh spinner for every result first. A null result goes to
     * refreshPager.
     */
    protected void showMessages(HotMessageMode hotMessageMode) {
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (hotMessageMode != null) {
            // Page 1 replaces the feed. Later pages append, since their responses carry only news
            // and skip the banner and section blocks.
            if (page == 1) {
                items.clear();
            }
            hasMore = hotMessageMode.has_more;

            if (hotMessageMode.banner_list != null && !hotMessageMode.banner_list.isEmpty()) {
                banners.clear();
                banners.addAll(hotMessageMode.banner_list);
                if (banner == null) {
                    initBanner();
                } else {
                    banner.notifyDataSetChanged();
                }

            }

            if (hotMessageMode.first_sec_list != null && !hotMessageMode.first_sec_list.isEmpty()) {

                HotMessageTypeSwitch typeSwitch = new HotMessageTypeSwitch();
                typeSwitch.conte = hotMessageMode.first_sec_list;
                items.add(typeSwitch);
                hasSwitch = true;
            } else {
                hasSwitch = false;
            }

            if (hotMessageMode.second_sec_list != null && !hotMessageMode.second_sec_list.isEmpty()) {
                HotMessageTypeTwoMode typeTwoMode = new HotMessageTypeTwoMode();
                typeTwoMode.image = hotMessageMode.second_sec_list;
                typeTwoMode.isSwitch = hasSwitch;
                items.add(typeTwoMode);

            } else {
                // Without the image row, the first news entry of this response is flagged
                // isVisLine. Later pages never carry that row, so the first entry of each later
                // page is flagged too.
                if (hotMessageMode.news_list != null && !hotMessageMode.news_list.isEmpty()) {
                    hotMessageMode.news_list.get(0).isVisLine = true;
                }

            }

            if (hotMessageMode.news_list != null && !hotMessageMode.news_list.isEmpty()) {
                items.addAll(hotMessageMode.news_list);
            }

            // The footer is attached when the adapter is first created; the banner header as soon as
            // a response brings one (addHeaderView ignores a header already added).
            if (adapter == null) {
                adapter = new HotMessageAdapter(items, getActivity());
                if (bannerView != null) {
                    adapter.addHeaderView(bannerView);
                }
                if (loadMoreHelper != null) {
                    adapter.addFooterView(loadMoreHelper.getView());
                }
                recyclerView.setAdapter(adapter);
            } else {
                adapter.addHeaderView(bannerView);
                adapter.notifyDataSetChanged();
            }


        } else {
            refreshPager();
        }
    }

    // later pages only carry the news list
    protected HotMessageMode parseMessages(String response) {
        HotMessageMode hotMessage = null;
        // Only the page-1 parse catches JsonSyntaxException; in that case it returns null, which
        // showMessages sends to refreshPager.
        if (page > 1) {
            MessageListBean mess = new Gson().fromJson(response, MessageListBean.class);
            hotMessage = new HotMessageMode();
            hotMessage.news_list = mess.list;
            hotMessage.has_more = mess.has_more;
        } else {
            try {
                hotMessage = new Gson().fromJson(response, HotMessageMode.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        }
        return hotMessage;
    }


    @Override
    public boolean isNetRequired() {
        return true;
    }

    @Override
    protected Object parseResponse(String response) {
        return parseMessages(response);
    }

    @Override
    protected void onDataLoaded(Object pager) {
        showMessages((HotMessageMode) pager);
    }


    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected String getRequestUrl() {
        // String.format puts page into newsListUrl, for example page 3; page 1 uses
        // hotInformationUrl.
        return page > 1 ? String.format(ApiUrls.newsListUrl, page) : ApiUrls.hotInformationUrl;
    }


    /**
     * Called from the first response that carries banners. It inflates the header, centres the
     * indicator, binds banners, and starts auto-turning with 5000 as the interval and 800 as the
     * scroll duration. Banner clicks come back to onItemClick.
     */
    public void initBanner() {
        bannerView = UiUtils.inflate(R.layout.com_banner);
        banner = (ConvenientBanner) bannerView.findViewById(R.id.com_conBanner);
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        banner.setPages(banners);
        banner.startTurning(5000);
        banner.setScrollDuration(800);
        banner.seAutoItemClickListener(this);
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }


    /**
     * Opens the banner's target through BannerClickEvent and reports a homebanner event with the
     * banner's title. Any exception, including a position outside banners, is caught and only
     * printed.
     */
    @Override
    public void onItemClick(int position) {
        try {
            BannerClickEvent.getInstance().clickBanner(banners.get(position), getActivity());
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("banner", banners.get(position).title);
            CommonUtils.reportEvent(getActivity(), "homebanner", hm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * With a network, resets paging to the first page and reloads; hasMore is reset too, so
     * scrolling can page again. Without a network it stops the spinner and shows a toast.
     */
    @Override
    public void onRefresh() {
        if (CommonUtils.hasActiveNetwork()) {
            page = 1;
            hasMore = 1;
            refreshLayout.setShowHintText(true);
            reloadData();
        } else {
            refreshLayout.setShowHintText(false);
            refreshLayout.setRefreshing(false);
            ToastUtils.showToast("网络异常 ! ");
        }
    }

    /**
     * Reports a homehot event on every resume, alongside the page start.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("热门资讯");
        CommonUtils.reportEvent(getActivity(), "homehot", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("热门资讯");
    }
}
