/*
 * Shows a paged list of videos from followed narrators, or an empty icon when there are none.
 * getRequestUrl builds each request from keyword, page and the current user's token, and each
 * parsed VideoNarrateBean reaches showNarrateData. page, hasMore, loading and noMoreData are
 * shared by pull-to-refresh, the scroll listener's onLoadMore and the EventBus handler. Refresh
 * and events restart at page 1, while load-more advances the page only when the last answer
 * reported more. The EventBus registration made in initView is undone in onDestroy.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscriptionNarrateFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener

{
    /**
     * Page number sent in the request URL. Page 1 replaces the list; any later page appends to it.
     */
    private int page = 1;
    private NarrateBelowAdapter listAdapter;
    private MyRefreshLayout refreshLayout;
    private ArrayList<VideoNarrateBean.VideoNarrateInfo> narrateList;
    private RecyclerView recyclerView;
    private ImageView emptyIcon;
    private View footerView;
    private TextView moreText;
    private ProgressBar loadProgress;
    /**
     * 是否有更多数据 1-有
     */
    private int hasMore = -1;
    /**
     * 是否是最后一页
     */
    private boolean noMoreData;
    /**
     * 是否正在加载更多
     */
    private boolean loading;
    /**
     * Fills the first placeholder of attentionExplainListUrl; nothing in this class assigns it.
     */
    private String keyword = "";

    @Override
    protected Object parseResponse(String json) {
        return parseBean(json);
    }

    @Override
    protected void onDataLoaded(Object data) {
        showNarrateData(((VideoNarrateBean) data));
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_narrate_layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        narrateList = new ArrayList<>();
        // Registered here, before any event can reach freshAttentionList; onDestroy unregisters.
        EventBus.getDefault().register(this);
        /**
         * 初始化布局是需要为应用页面设置创建底部更多布局
         */
        footerView = UiUtils.inflate(R.layout.listview_footer);
        //底部更多
        moreText = (TextView) footerView.findViewById(R.id.text_more);
        //底部加载动画
        loadProgress = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
        refreshLayout = (MyRefreshLayout) findView(R.id.rl_video_narrate);
        emptyIcon = (ImageView) findView(R.id.iv_attention_narrate_empty_icon);
        recyclerView = (RecyclerView) findView(R.id.rc_video_narrate);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setOnRefreshListener(this);
        // The adapter is given narrateList, the list showNarrateData fills before calling
        // notifyDataSetChanged.
        listAdapter = new NarrateBelowAdapter(narrateList, getActivity());
        listAdapter.addFooterView(footerView);
        recyclerView.setAdapter(listAdapter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    protected void showNarrateData(VideoNarrateBean narrateBean) {
        // Cleared on every answer, so the next onLoadMore may send a request again.
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (narrateBean != null) {
            // A first page replaces the old rows; later pages are added after them.
            if (page == 1) {
                narrateList.clear();
            }
            // hasMore stays -1 until the first answer arrives. Only the value 1 lets onLoadMore
            // fetch another page.
            hasMore = narrateBean.has_more;
            if (narrateBean.video_list != null && !narrateBean.video_list.isEmpty()) {
                emptyIcon.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                narrateList.addAll(narrateBean.video_list);
                listAdapter.notifyDataSetChanged();
            } else if (narrateList.isEmpty()) {
                emptyIcon.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            // A null bean also shows the empty icon, hiding the refresh layout and the list.
            emptyIcon.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    protected VideoNarrateBean parseBean(String json) {
        return new Gson().fromJson(json, VideoNarrateBean.class);
    }

    @Override
    protected String getRequestUrl() {
        // Without a current user, no token is read and the third format argument keeps its initial
        // value.
        String tickId = "";
        if (UserManager.getInstance().getCurrentUser() != null) {
            tickId = UserManager.getInstance().getCurrentUser().getToken();
        }
        return String.format(ApiUrls.attentionExplainListUrl, keyword, page, tickId);
    }

    @Override
    public void onRefresh() {
        // Refresh clears the end-of-list flag and the loading guard and restarts at page 1.
        // Offline, it only stops the spinner and shows a toast.
        if (CommonUtils.hasActiveNetwork()) {
            noMoreData = false;
            loading = false;
            page = 1;
            reloadData();
        } else {
            refreshLayout.setRefreshing(false);
            ToastUtils.showToast("无网络");
        }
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
                    // Advances the page only when a next page was reported and no request is in
                    // flight. For example, if page 2 returned has_more 1, the next call requests
                    // page 3.
                    if (page > 0 && hasMore == 1 && !loading) {
                        //设置是否正在加载为true,防止在加载的时候，重复加载
                        loading = true;
                        loadProgress.setVisibility(View.VISIBLE);
                        moreText.setVisibility(View.GONE);
                        page++;
                        reloadData();
                    } else if (!noMoreData) {
                        loadProgress.setVisibility(View.VISIBLE);
                        CommonUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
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
    public boolean isTitleEnabled() {
        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void freshAttentionList(FreshAttentionNarrate freshAttentionNarrate) {
        // Only state 1 reloads from page 1; other states are ignored.
        if (freshAttentionNarrate.state == 1) {
            noMoreData = false;
            loading = false;
            page = 1;
            reloadData();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
