/*
 * Shows one competition's videos as a paged list under a collapsing header. The competition id
 * comes from the launching intent in onAfterCreate, and setUrl combines it with the current page.
 * Each response is parsed by Gson into a VideoCompetitionListBean and passed to handleData, which
 * edits the videoList shared with the adapter: page 1 replaces its contents and later pages append
 * to it. Pull-to-refresh sets page back to 1. Scrolling to the end raises page only while the last
 * response reported has_more as 1 and no load is in flight. The app bar offset allows refresh only
 * when the header is fully expanded.
 */
package com.zendalia.wzry.ui.fragment.video_competition.list;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.activity.base.BaseNetActivity;
import com.zendalia.base.utils.LogUtils;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.ui.fragment.video_competition.home.VideoCompetitionHeaderBean;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateBean;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.zendalia.wzry.view.ListFooter;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CompetitionListActivity extends BaseNetActivity implements AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "CompetitionListActivity";
    /**
     * Intent extra key that onAfterCreate reads the competition id from.
     */
    public static final String COMETITION_ID = "m_id";
    /**
     * Copied from has_more on every non-null response; 1 lets onLoadMore request another page, and
     * any other value makes it show the footer's load-more text instead.
     */
    private int hasMore = 1;
    /**
     * Starts at 1, goes back to 1 on refresh, and is raised by one just before each load-more
     * request.
     */
    private int page = 1;
    /**
     * Set when a load-more request starts and cleared in handleData or onRefresh, so repeated
     * scroll callbacks during one request don't raise page twice.
     */
    private boolean isLoading;
    private String competitionId;
    private RecyclerView recyclerView;
    /**
     * The adapter is given this same list instance, and handleData edits it in place and then
     * notifies the adapter, so the field must not be replaced once the adapter exists.
     */
    private ArrayList<VideoNarrateBean.VideoNarrateInfo> videoList;
    private CompetitionVideoListAdapter adapter;
    private ListFooter loadMoreView;
    private ImageView backButton;
    private ImageView headerImage;
    private TextView titleView;
    private TextView tagView;
    private MyRefreshLayout refreshLayout;

    @Override
    protected Object parseResponse(String json) {
        return parseBean(json);
    }

    @Override
    protected void onDataLoaded(Object data) {
        handleData((VideoCompetitionListBean) data);
    }


    protected VideoCompetitionListBean parseBean(String str) {

        Gson gson = new Gson();
        VideoCompetitionListBean bean = gson.fromJson(str, VideoCompetitionListBean.class);
        return bean;
    }

    @Override
    public boolean setIsShowTitle() {
        return false;
    }

    @Override
    public String setUrl() {
        LogUtils.d(TAG, "setUrl");
        // Builds the request URL from competitionId and the current page, in that order; with page
        // 3, the third page is the one requested.
        return String.format(ApiUrls.matchDetailUrl, competitionId,page);
    }


    protected void handleData(VideoCompetitionListBean bean) {
        // Both the loading flag and the refresh spinner are reset before the null check, so a
        // failed parse still ends the spinner and allows new load-more attempts.
        isLoading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (bean != null) {
            // Page 1 means a first load or a refresh, so old items are dropped; any later page is
            // added after the existing items.
            if (page == 1) {
                videoList.clear();
            }
            // If the JSON has no has_more field, the int stays 0, which stops further paging.
            hasMore = bean.has_more;
            if (bean.video_list != null && !bean.video_list.isEmpty()) {
                videoList.addAll(bean.video_list);
            }

            // The adapter, footer and header are set up only on the first non-null response; later
            // responses only notify the adapter, so the header is not refilled after that.
            if (adapter == null) {
                // The match id is null when match_info is missing, and the adapter then won't open
                // detail screens.
                adapter = new CompetitionVideoListAdapter(videoList, bean.match_info != null ? bean.match_info.m_id : null, this);
                adapter.addFooterView(loadMoreView.getView());

                if(bean.match_info != null){
                    VideoCompetitionHeaderBean headerBean = bean.match_info;

                    if (!TextUtils.isEmpty(headerBean.name)) {
                        titleView.setText(headerBean.name);
                    }

                    if (!TextUtils.isEmpty(headerBean.tag)) {
                        tagView.setText(headerBean.tag);
                        UiUtils.setPillBackground(tagView, headerBean.tag_color);
                    }

                    ImageLoader.loadImage(MyApplication.getMyContext(), headerBean.background, headerImage);
                }

                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } else {
            // A null bean, for example from an empty response body, shows the base class error
            // view instead of the list.
            showErrorView();
        }
    }


    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    public int setLayouId() {
        LogUtils.d(TAG, "setLayouId");
        return R.layout.competition_video_list_layout;
    }

    @Override
    protected void initView() {
        LogUtils.d(TAG, "initViewsAndListener");
        refreshLayout = (MyRefreshLayout) getView(R.id.competition_video_list_refresh_recycle);

        ((AppBarLayout) getView(R.id.abl_narrate_detail)).addOnOffsetChangedListener(this);
        // Moves the refresh spinner's start and end positions so it appears below the collapsing
        // header.
        refreshLayout.setProgressViewOffset(true, -20, 100);
        refreshLayout.setOnRefreshListener(this);

        titleView = (TextView) getView(R.id.competition_video_list_top_title);
        tagView = (TextView) getView(R.id.competition_video_list_tag);
        backButton = (ImageView) getView(R.id.competition_video_list_top_back);
        headerImage = (ImageView) getView(R.id.competition_video_list_header_image);
        recyclerView = (RecyclerView) getView(R.id.competition_video_list_recycle);
        LinearLayoutManager manager = new LinearLayoutManager(MyApplication.getMyContext());
        recyclerView.setLayoutManager(manager);

        // Created here, before any response can arrive, because handleData clears and fills this
        // list.
        videoList = new ArrayList<>();
        loadMoreView = new ListFooter();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every open instance of this activity class through AppManager, not only
                // the current one.
                AppManager.getInstance().finishAllOfClass(CompetitionListActivity.class);
            }
        });

        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                // Paging continues only while the last response reported has_more as 1.
                if (page >= 1 && hasMore == 1) {
                    if (!isLoading) {
                        isLoading = true;
                        // The footer shows its loading state and the refresh hint is hidden, then
                        // page is raised before freshData so the next URL asks for the following
                        // page.
                        loadMoreView.setRootVisibleOrInvisible(true);
                        loadMoreView.showLoading();
                        refreshLayout.setShowHintText(false);
                        page++;
                        freshData();
                    }
                } else {
                    // With no more pages, the footer shows its load-more text and no request is
                    // made.
                    loadMoreView.setRootVisibleOrInvisible(true);
                    loadMoreView.showLoadMoreText();
                }
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onAfterCreate() {
        LogUtils.d(TAG, "getIntentData");
        Intent intent = getIntent();
        if (intent != null) {
            competitionId = intent.getStringExtra(COMETITION_ID);
            LogUtils.d(TAG,"mCompetitionId: " + competitionId);
        }
    }

    @Override
    protected boolean isAutoLoad() {
        return true;
    }


    @Override
    public void onRefresh() {
        // With a network connection, page and isLoading are reset so that handleData clears the
        // list. Without one, the spinner is stopped and a toast is shown.
        if (CommonUtils.hasActiveNetwork()) {
            page = 1;
            isLoading = false;
            refreshLayout.setShowHintText(true);
            freshData();
        } else {
            refreshLayout.setShowHintText(false);
            refreshLayout.setRefreshing(false);
            ToastUtils.showToast("网络异常 ! ");
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded; once the header scrolls, e.g. an
        // offset of -40, refresh is disabled so a downward swipe scrolls the header instead.
        if (verticalOffset >= 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }
}
