/*
 * Shows a paged list of picture sets in a two-column staggered grid, with pull-to-refresh and
 * load-more. The page field drives getRequestUrl, and each response is parsed with Gson into
 * PictureSetBean and passed to showPictures. showPictures replaces the list on page 1 and appends
 * to it on later pages. onRefresh resets to page 1 and reloads. The scroll listener's onLoadMore
 * moves to the next page while has_more is 1 and no load is pending, and otherwise shows an
 * end-of-list tip once. The loading, hasMore and moreTipShown fields are the state these paths
 * share.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mode.PictureSetBean;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.PictureSetAdapter;
import com.zendalia.wzry.ui.view.SpaceItemDecoration;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 图集主页面
 */
public class PictureSetFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener {

    private MyRefreshLayout refreshLayout;
    private StaggeredGridLayoutManager layoutManager;


    private PictureSetAdapter adapter;
    /**
     * Shared with the adapter; it is changed in place and the adapter is then notified.
     */
    private ArrayList<PictureSetBean.GalleryList> pictureList;


    /**
     * One-based page number put into the request URL.
     */
    private int page = 1;
    private View footerView;
    private ProgressBar progressBar;
    private TextView moreText;
    /**
     * Copied from has_more of the last response; only the value 1 lets onLoadMore request another
     * page.
     */
    private int hasMore;
    /**
     * Set once the end tip has been shown, so it appears once until a refresh resets it.
     */
    private boolean moreTipShown;
    /**
     * Set when onLoadMore starts a request, and cleared in showPictures and onRefresh, so only one
     * load-more request runs at a time.
     */
    private boolean loading = false;


    @Override
    protected Object parseResponse(String response) {
        return parseJson(response);
    }

    @Override
    protected void onDataLoaded(Object data) {
        showPictures((PictureSetBean) data);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected boolean useCache() {
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.pictureset_pager_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initTitleBar();
        pictureList = new ArrayList<>();
        // Inflated once and added to the adapter as a footer. It holds both the progress bar and
        // the end-of-list text.
        footerView = UiUtils.inflate(R.layout.listview_footer);
        moreText = (TextView) footerView.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
        refreshLayout = (MyRefreshLayout) findView(R.id.rl_picture_set);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_picture_set);
        refreshLayout.setOnRefreshListener(this);
        //列数
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //设置间隙处理策略
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        adapter = new PictureSetAdapter(pictureList, getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // 5 dp spacing converted to pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration(UiUtils.dpToPx(5)));
        /**添加底部*/
        adapter.addFooterView(footerView);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initTitleBar() {
        final Activity activity = getActivity();
        getTitleBar().setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15))
                .showBackIcon(R.drawable.back)
                .hideTitleLine()
                .setTitleText("精彩图集")
                .setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9))
                .hideTitleBarRoot()
                .setBackClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            // Finishes the activity captured when the title bar was set up.
                            AppManager.getInstance().finishActivity(activity);
                        }
                    }
                });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    protected void showPictures(PictureSetBean bean) {
        // The refresh spinner is stopped and the loading guard released whether or not data
        // arrived.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        loading = false;
        if (bean != null) {
            hasMore = bean.has_more;
            // Page 1 replaces the list and higher pages append to it, so page 3 adds its items
            // after those of pages 1 and 2.
            if (page == 1) {
                pictureList.clear();
            }
            if (bean.list != null && !bean.list.isEmpty()) {
                pictureList.addAll(bean.list);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // A null bean, such as Gson returns for an empty body, leaves the list untouched and
            // calls refreshPager instead.
            refreshPager();
        }
    }

    protected PictureSetBean parseJson(String jsonString) {
        return new Gson().fromJson(jsonString, PictureSetBean.class);
    }

    @Override
    protected String getRequestUrl() {
        // For example page 2 is formatted into galleryListUrl's placeholder.
        return String.format(ApiUrls.galleryListUrl, page);
    }

    @Override
    public void onRefresh() {
        if (CommonUtils.hasActiveNetwork()) {
            // Paging state is reset before reloading, so the response clears the list and the end
            // tip can show again.
            page = 1;
            moreTipShown = false;
            loading = false;
            refreshLayout.setShowHintText(true);
            reloadData();
        } else {
            ToastUtils.showToast("无网络");
            refreshLayout.setShowHintText(false);
            refreshLayout.setRefreshing(false);
        }
    }

    /*RecyclerView添加滑动监听变化*/
    private OnRecyclerViewScrollListener scrollListener = new OnRecyclerViewScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (layoutManager != null) {
                // Re-spreads items across the two columns when the adapter reports position 0.
                if (adapter.position == 0) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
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
                    // The next page loads only when the last response had has_more == 1 and no
                    // request is in flight. page is incremented before reloadData so getRequestUrl
                    // picks it up, e.g. page 2 becomes 3.
                    if (page > 0 && hasMore == 1 && !loading) {
                        loading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        moreText.setVisibility(View.GONE);
                        page++;
                        refreshLayout.setShowHintText(false);
                        reloadData();
                    } else if (!moreTipShown) {
                        progressBar.setVisibility(View.VISIBLE);
                        CommonUtils.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Checked because the runnable runs a second later, when the
                                // footer views may be gone.
                                if (progressBar != null && moreText != null) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    moreText.setText(CommonUtils.getStringRes(R.string.bottom_toast));
                                    moreText.setVisibility(View.VISIBLE);
                                    moreTipShown = true;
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

    /**
     * 统计页面
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is counted as one page session.
        MobclickAgent.onPageStart("图集");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("图集");
    }

}
