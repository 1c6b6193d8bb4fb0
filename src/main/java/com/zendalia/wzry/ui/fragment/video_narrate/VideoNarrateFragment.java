/*
 * Shows the narrate home page: a header with a horizontal strip of narrators and two check-all
 * links, above a paged list of narrator videos with a footer. Both lists come from one response.
 * showNarrateData appends explain_list to aboveList and video_list to narrateList, clearing both
 * on page 1. The paging state (page, hasMore, loading, noMoreData) is shared by pull-to-refresh,
 * onLoadMore and the EventBus handler, and getRequestUrl reads page and behaviorData for each
 * request. The fragment registers with EventBus and VideoDatabaseManager in initView and removes
 * both in onDestroy.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.databases.BehaviorDao;
import com.zendalia.wzry.databases.VideoDatabaseManager;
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

public class VideoNarrateFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, VideoDatabaseManager.DataChangeListener

{
    private NarrateAboveAdapter2 aboveAdapter;
    private NarrateBelowAdapter listAdapter;
    private View footerView;
    private int page = 1;
    /**
     * Copied from has_more on each answer; only the value 1 lets onLoadMore request the next page.
     */
    private int hasMore = 0;
    private int explainHasMore = 0;
    private int explainPage = 1;
    private ArrayList<VideoNarrateBean.VideoNarrateAboveBean> aboveList;
    private ArrayList<VideoNarrateBean.VideoNarrateInfo> narrateList;
    private TextView moreText;
    private ProgressBar loadProgress;
    //是否是最后一页
    private boolean noMoreData;
    private MyRefreshLayout refreshLayout;
    //是否正在加载更多
    private boolean loading;

    private boolean needRefresh = false;

    //用户行为数据
    private String behaviorData = "";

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
        aboveList = new ArrayList<>();
        narrateList = new ArrayList<>();
        EventBus.getDefault().register(this);
        /**
         * 初始化布局是需要为应用页面设置创建底部更多布局
         */
        footerView = UiUtils.inflate(R.layout.listview_footer);
        //底部更多
        moreText = (TextView) footerView.findViewById(R.id.text_more);
        //底部加载动画
        loadProgress = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
        // The header is inflated with the application context and no parent. It is then added to
        // listAdapter as a header, so it scrolls with the videos.
        View headView = View.inflate(MyApplication.getMyContext(), R.layout.video_narrate_above_view_layout, null);
        //查看所有
        TextView checkAll1 = (TextView) headView.findViewById(R.id.tv_video_narrate_check_all1);
        TextView checkAll2 = (TextView) headView.findViewById(R.id.tv_video_narrate_check_all2);
        checkAll1.setOnClickListener(this);
        checkAll2.setOnClickListener(this);
        RecyclerView aboveRecycler1 = (RecyclerView) headView.findViewById(R.id.rv_video_narrate_above);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        aboveRecycler1.setLayoutManager(linearLayoutManager);
        // aboveAdapter is given aboveList, the list showNarrateData appends narrators to before
        // calling notifyDataSetChanged.
        aboveAdapter = new NarrateAboveAdapter2(aboveList, false);
        aboveRecycler1.setAdapter(aboveAdapter);

        refreshLayout = (MyRefreshLayout) findView(R.id.rl_video_narrate);
        refreshLayout.setOnRefreshListener(this);
        listAdapter = new NarrateBelowAdapter(narrateList, getActivity());
        listAdapter.addFooterView(footerView);
        listAdapter.addHeaderView(headView);
        //底下解说列表
        RecyclerView aboveRecycler2 = (RecyclerView) findView(R.id.rc_video_narrate);
        aboveRecycler2.setLayoutManager(new LinearLayoutManager(getActivity()));
        aboveRecycler2.addOnScrollListener(scrollListener);
        aboveRecycler2.setAdapter(listAdapter);
        // Paired with removeListener in onDestroy; database changes arrive in onDataChanged.
        VideoDatabaseManager.getInstance().addListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    protected void showNarrateData(VideoNarrateBean narrateBean) {
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (narrateBean != null) {
            // Page 1 replaces both lists. Later pages append, so any narrators returned with page
            // 2 are added after those from page 1.
            if (page == 1) {
                aboveList.clear();
                narrateList.clear();
            }
            hasMore = narrateBean.has_more;
            explainHasMore = narrateBean.explain_has_more;
            // Each list changes only when its part of the answer is non-empty, so an empty page
            // leaves the current rows in place.
            if (narrateBean.explain_list != null && !narrateBean.explain_list.isEmpty()) {
                aboveList.addAll(narrateBean.explain_list);
                aboveAdapter.notifyDataSetChanged();
            }
            if (narrateBean.video_list != null && !narrateBean.video_list.isEmpty()) {
                narrateList.addAll(narrateBean.video_list);
                listAdapter.notifyDataSetChanged();
            }
        } else {
            // A null bean leaves the lists as they are and hands control to the base class's
            // refreshPager.
            refreshPager();
        }
    }

    protected VideoNarrateBean parseBean(String json) {
        return new Gson().fromJson(json, VideoNarrateBean.class);
    }

    @Override
    protected String getRequestUrl() {
        String tickId = "";
        if (UserManager.getInstance().getCurrentUser() != null) {
            tickId = UserManager.getInstance().getCurrentUser().getToken();
        }
        // Fills explainIndexUrl in order: page, behaviorData, then the user's token when someone
        // is logged in.
        return String.format(ApiUrls.explainIndexUrl, page, behaviorData, tickId);
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击查看所有微视频达人
            case R.id.tv_video_narrate_check_all1:
            // Both links lead to the same page listing all narrators.
            case R.id.tv_video_narrate_check_all2:
                CommonUtils.startFragmentActivity(AllNarratePageFragment.class.getName());
                break;
        }
    }


    @Override
    public void onRefresh() {
        if (CommonUtils.hasActiveNetwork()) {
            noMoreData = false;
            loading = false;
            explainPage = 1;
            page = 1;
            // The refresh layout's hint text is on for a pull refresh and off for load-more and
            // for the offline case.
            refreshLayout.setShowHintText(true);
            reloadData();
        } else {
            refreshLayout.setShowHintText(false);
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
                    // flight. The hint text is turned off so the load-more request does not show
                    // it.
                    if (page > 0 && hasMore == 1 && !loading) {
                        //设置是否正在加载为true,防止在加载的时候，重复加载
                        loading = true;

                        refreshLayout.setShowHintText(false);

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void freshAttentionList(FreshAttentionNarrate freshAttentionNarrate) {
        // As in the subscription list, the reload starts again from the first page.
        if (freshAttentionNarrate.state == 1) {
            // Only state 1 reloads. Unlike onRefresh, this path leaves explainPage and the hint
            // text unchanged.
            noMoreData = false;
            loading = false;
            page = 1;
            reloadData();
        }
    }

    @Override
    public boolean useCache() {
        return true;
    }

    @Override
    public void onRetry() {
        super.onRetry();
        //获取用户行为数据
        behaviorData = BehaviorDao.getInstance().queryKeywordIds("behavior_narrate");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        VideoDatabaseManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDataChanged(int start_position, int end_position) {
        // The delay grows by 80 ms per unit of end_position: end_position 5 notifies after 400 ms,
        // and 0 notifies without delay.
        CommonUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }, 80 * end_position);
    }


}
