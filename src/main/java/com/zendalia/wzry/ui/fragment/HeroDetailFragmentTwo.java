/*
 * Shows a paged, vertically scrolling list of entries for one hero, using the base network
 * fragment's overrides. The hero comes from the arguments bundle in initData or from saved state,
 * and getRequestUrl formats its id, the current page and its URL-encoded name. Each parsed
 * MessageListBean goes to showList, which replaces the list on page 1 and appends to it on later
 * pages. A scroll listener raises page and calls reloadData while has_more is 1 and no page is
 * pending, guarded by the loading flag that showList clears.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.HeroDetailBean;
import com.zendalia.wzry.mode.MessageListBean;
import com.zendalia.wzry.ui.adapter.MessageAdapter2;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.view.ListFooter;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @des 英雄攻略页
 */
public class HeroDetailFragmentTwo extends BaseNetFragment<Object> {

    /**
     * Arguments kept from initData so restoreState can fall back to them when saved state holds no
     * hero.
     */
    private Bundle savedArgs;
    private HeroDetailBean.HeroInfo heroInfo;
    private ArrayList<BaseMode> heroList;
    private ListFooter footerHelper;
    private MyRefreshLayout refreshLayout;
    private MessageAdapter2 adapter;
    private RecyclerView recyclerView;
    /**
     * 1-based page number put into the request URL; the value 1 also tells showList to rebuild the
     * list from scratch.
     */
    private int page = 1;
    /**
     * True from the moment a next page is asked for until showList runs, so repeated onLoadMore
     * callbacks don't advance page twice.
     */
    private boolean loading;
    /**
     * Copy of the response's has_more; only the value 1 allows another page to be asked for.
     */
    private int hasMore;

    @Override
    protected Object parseResponse(String json) {
        return parseBean(json);
    }

    @Override
    protected void onDataLoaded(Object data) {
        MessageListBean bean = (MessageListBean) data;
        showList(bean);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.com_recycleview_layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Must run before any request URL is built, because getRequestUrl dereferences heroInfo.
        restoreState(savedInstanceState);
        refreshLayout = findView(R.id.refresh_com_recycle_new);
        refreshLayout.setCanScoll(false);
        recyclerView = findView(R.id.lv_com_recycle_new);
        LinearLayoutManager manager = new LinearLayoutManager(MyApplication.getMyContext());
        recyclerView.setLayoutManager(manager);
        heroList = new ArrayList<>();
        // Reset so the first showList after the view is created builds a fresh adapter for this
        // RecyclerView.
        adapter = null;
        footerHelper = new ListFooter();

        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {

            @Override
            public void onLoadMore() {
                // Example: page 1 returns has_more 1, and scrolling to the end sets loading, shows
                // the footer spinner, makes page 2 and calls reloadData; a second scroll event
                // before the response arrives does nothing because loading is still true.
                if (page >= 1 && hasMore == 1) {
                    if (!loading) {
                        loading = true;
                        footerHelper.setRootVisibleOrInvisible(true);
                        footerHelper.showLoading();
                        page++;
                        reloadData();
                    }
                } else {
                    // With no more data, or page below 1, the footer shows its load-more text
                    // instead of loading.
                    footerHelper.setRootVisibleOrInvisible(true);
                    footerHelper.showLoadMoreText();
                }
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    protected void showList(MessageListBean bean) {
        // Cleared even when bean is null, so a failed parse doesn't block the next scroll.
        loading = false;
        if (bean != null) {
            hasMore = bean.has_more;
            // Page 1 means a fresh load, so earlier items are dropped before the new ones are
            // added.
            if (page == 1) {
                heroList.clear();
            }
            if (bean.list != null && !bean.list.isEmpty()) {
                heroList.addAll(bean.list);
            }

            // The adapter is built on the first response for this view, and the footer is attached at that
            // moment. Later pages only notify the existing adapter.
            if (adapter == null) {
                adapter = new MessageAdapter2(heroList, getActivity());
                adapter.addFooterView(footerHelper.getView());
                recyclerView.setAdapter(adapter);
                adapter.setFilterType(3);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected MessageListBean parseBean(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, MessageListBean.class);
    }

    @Override
    protected String getRequestUrl() {
        // The heroRaidersUrl format takes three arguments in this order: hero id, page, encoded
        // name.
        return String.format(ApiUrls.heroRaidersUrl,
                heroInfo.hero_id, page, CommonUtils.urlEncode(heroInfo.name));
    }

    @Override
    public void initData(Bundle bundle) {
        // A null bundle leaves both savedArgs and heroInfo unchanged.
        if (bundle != null) {
            savedArgs = bundle;
            heroInfo = bundle.getParcelable("hero_info");
        }
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stored under the same "hero_info" key that initData and restoreState read.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("hero_info", heroInfo);
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        // Lookup order: a hero already set by initData wins, then saved state, then the arguments
        // kept in savedArgs.
        if (heroInfo == null) {
            if (savedInstanceState != null) {
                heroInfo = savedInstanceState.getParcelable("hero_info");
            }
            if (savedArgs != null && heroInfo == null) {
                heroInfo = savedArgs.getParcelable("hero_info");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing for MobclickAgent; onPause ends it under the same page name.
        MobclickAgent.onPageStart("英雄攻略");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("英雄攻略");
    }
}
