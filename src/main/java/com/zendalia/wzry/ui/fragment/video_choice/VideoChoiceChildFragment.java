/*
 * Shows one category's videos as a paged, pull-to-refresh list. getRequestUrl builds each request
 * from the user token, the category id found in VideoChoiceFragment.categoryIds at this fragment's
 * position, and the page number. parseResponse turns the JSON reply into a VideoChoiceBean with
 * Gson, and onDataLoaded passes it to showData, which replaces or extends videoList and builds or
 * notifies the adapter. Scrolling to the bottom bumps page while hasMore2 is 1, and
 * pull-to-refresh resets it to 1. Scroll callbacks track the visible children so that, once
 * scrolling stops, playback is released if the playing video's item has left the screen.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.databases.VideoDatabaseManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.video.JCVideoPlayer;
import com.zendalia.wzry.video.JCVideoPlayerStandard;
import com.zendalia.wzry.video.VideoPlayerManager;
import com.zendalia.wzry.view.ListFooter;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoChoiceChildFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, VideoDatabaseManager.DataChangeListener {
    private Bundle arguments;
    private MyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ArrayList<VideoInfo> videoList;
    private ListFooter childHelper;
    /**
     * Cached by updateFirstVisible; childCount bounds how many attached children
     * checkPlayerVisible scans for the playing video.
     */
    private int firstVisiblePosition, childCount;
    private VideoChoiceChildAdapter adapter;
    /**
     * True from the start of a load-more request until showData runs, so onLoadMore does not bump
     * page twice for one pending request.
     */
    private boolean loading;
    private View rootView6;
    /**
     * One-based page number sent in the request; a response received while it is 1 replaces the
     * list, and any later page appends to it.
     */
    private int page = 1;
    private String categoryId;
    private boolean hasMore = false;
    private ImageView emptyImage;
    /**
     * Copy of has_more from the last response; only the value 1 lets onLoadMore request another
     * page. It starts at 1 so the first scroll to the bottom can load.
     */
    private int hasMore2 = 1;
    /**
     * Index of this tab into VideoChoiceFragment.categoryIds, read from the "position" key.
     */
    private int position;


    @Override
    protected Object parseResponse(String json) {
        return parseBean(json);
    }

    @Override
    protected void onDataLoaded(Object videoBean) {
        showData((VideoChoiceBean) videoBean);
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
    protected void initView(View rootView, Bundle savedInstanceState) {
        restoreArguments(savedInstanceState);
        refreshLayout = (MyRefreshLayout) findView(R.id.refresh_com_recycle_new);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new);
        layoutManager = new LinearLayoutManager(MyApplication.getMyContext());
        recyclerView.setLayoutManager(layoutManager);
        videoList = new ArrayList<>();
        childHelper = new ListFooter();
        rootView6 = rootView;
        emptyImage = (ImageView) findView(R.id.iv_video_collect_empty);

        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {


            @Override
            public void onLoadMore() {
                // page is at least 1 from its start and only grows or resets to 1, so hasMore2
                // decides: with has_more 0 the footer shows its load-more text and no request is
                // sent.
                if (page >= 1 && hasMore2 == 1) {
                    if (!loading) {
                        loading = true;
                        childHelper.setRootVisibleOrInvisible(true);
                        childHelper.showLoading();
                        // Incremented before reloadData so getRequestUrl asks for the next page,
                        // e.g. page 1 becomes 2.
                        page = page + 1;
                        // The refresh hint is turned off for load-more requests and back on for
                        // pull-to-refresh in onRefresh.
                        refreshLayout.setShowHintText(false);
                        reloadData();
                    }
                } else {
                    childHelper.setRootVisibleOrInvisible(true);
                    childHelper.showLoadMoreText();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateFirstVisible(recyclerView);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                handleScrollState(recyclerView, newState);
            }



        });
    }



    /**
     * 滑动过程中，自动管理播放器显示
     * <p>
     * 滚动状态改变
     * 当屏幕停止滚动时为0；当屏幕滚动且用户使用的触碰或手指还在屏幕上时为1；
     * 由于用户的操作，屏幕产生惯性滑动时为2
     */
    private void handleScrollState(RecyclerView view, int state) {
        // Only the idle state acts, so the visibility check runs once after a drag or fling ends;
        // dragging and settling just log.
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                Logger2.log("SCROLL_STATE_IDLE");
                checkPlayerVisible(view);
                break;
            }
            case RecyclerView.SCROLL_STATE_DRAGGING: {
                Logger2.log("SCROLL_STATE_TOUCH_SCROLL");

                break;
            }
            case RecyclerView.SCROLL_STATE_SETTLING: {
                Logger2.log("SCROLL_STATE_FLING");
                break;
            }
        }
    }



    /**
     * Recomputes the cache only when the first visible position changes, recording how many
     * children are attached at that moment.
     */
    private void updateFirstVisible(RecyclerView recyclerView) {
        try {
            if (firstVisiblePosition != layoutManager.findFirstVisibleItemPosition()) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                childCount = layoutManager.getChildCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前可显示的item中不包含正在播放的JcVideo时释放播放器
     */
    void checkPlayerVisible(RecyclerView view) {
        try {

            // Before any scroll has filled the cache childCount is 0, so the first two children
            // are scanned instead.
            if (childCount == 0) {
                childCount = 2;
            }

            boolean findPlayer = false;
            for (int i = 0; i < childCount; i++) {
                if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.jcv_splendie_video_background) != null) {
                    JCVideoPlayerStandard curPlayer = ((JCVideoPlayerStandard) view.getChildAt(i).findViewById(R.id.jcv_splendie_video_background));
                    JCVideoPlayerStandard currentPlayer = ((JCVideoPlayerStandard) VideoPlayerManager.getCurrentPlayer());
                    // An item holds the current player only when both URLs are non-empty and
                    // equal; the view instances themselves are not compared.
                    if (currentPlayer != null && !TextUtils.isEmpty(currentPlayer.url) && curPlayer != null && !TextUtils.isEmpty(curPlayer.url) && TextUtils.equals(currentPlayer.url, curPlayer.url)) {
                        findPlayer = true;
                        break;
                    }
                }
            }

            // No visible child holds the playing URL, so every player is released; when one is
            // found, playback continues.
            if (!findPlayer) {
                JCVideoPlayer.releaseAllVideos();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Stops the refresh spinner and clears loading whether or not a bean arrived, so a null bean
     * still lets load-more fire again.
     */
    protected void showData(VideoChoiceBean bean) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        loading = false;
        if (bean != null) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (emptyImage != null) {
                emptyImage.setVisibility(View.GONE);
            }
            hasMore2 = bean.has_more;
            // Page 1 means a first load or a pull-to-refresh, so old items are dropped; from page
            // 2 onward new items are appended to the same list.
            if (page == 1) {
                videoList.clear();
            }
            // An empty page shows the empty image only when no earlier page was loaded.
            if (bean.video_list == null || bean.video_list.isEmpty()) {
                if (videoList.isEmpty()) {
                    showEmptyView();
                }
            } else {
                videoList.addAll(bean.video_list);
            }

            // The adapter is built once, on the first response, around videoList with the footer
            // attached; later responses change that same list and only notify.
            if (adapter == null) {
                adapter = new VideoChoiceChildAdapter(videoList, getActivity());
                adapter.addFooterView(childHelper.getView());
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // A null bean hides the list and shows the empty image even if earlier pages were
            // loaded.
            showEmptyView();
        }
    }

    private void showEmptyView() {

        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.GONE);
        }
        if (emptyImage != null) {
            emptyImage.setVisibility(View.VISIBLE);
            ImageLoader.loadResourceImage(MyApplication.getMyContext(), R.drawable.search_empty, emptyImage);
        }
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    /**
     * Gson throws JsonSyntaxException for malformed JSON, and nothing here catches it.
     */
    protected VideoChoiceBean parseBean(String json) {
        return new Gson().fromJson(json, VideoChoiceBean.class);
    }

    @Override
    public boolean isNetRequired() {
        return true;
    }


    @Override
    protected String getRequestUrl() {
        // A guest sends an empty string in place of the token.
        String userid = UserManager.getInstance().getCurrentUser() != null ? UserManager.getInstance().getCurrentUser().getToken() : "";
        // The category id is re-read from the parent's static list at every request, overwriting
        // the one from the arguments, e.g. position 2 takes categoryIds.get(2).
        categoryId = VideoChoiceFragment.categoryIds.get(position);
        return String.format(ApiUrls.newVideoListUrl, userid, categoryId, page);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The database listener is attached only while this tab is visible, and hiding the tab
        // also stops every video player.
        if (isVisibleToUser) {
            VideoDatabaseManager.getInstance().addListener(this);
        } else {
            VideoDatabaseManager.getInstance().removeListener(this);

        }
        if (!isVisibleToUser) {
            JCVideoPlayer.releaseAllVideos();

        }
    }


    @Override
    public boolean isLoadLazily() {
        // Returns what JCVideoPlayer.backPress() returns, calling it on each invocation after
        // logging.
        Logger2.log("onBackPressed = ");
        boolean isFullScreen = false;
        if (JCVideoPlayer.backPress()) {
            isFullScreen = true;
        }
        return isFullScreen;
    }


    @Override
    public void onDestroy() {
        VideoDatabaseManager.getInstance().removeListener(this);
        super.onDestroy();
    }


    @Override
    public void onDataChanged(int funId, int result) {

        // The refresh is delayed by result times 200 ms, e.g. a result of 3 waits 600 ms and 0
        // posts without delay.
        CommonUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                //刷新页面
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }
        }, result * 200);
    }

    @Override
    public void initData(Bundle bundle) {
        // Reads the same "kId" and "position" keys that onSaveInstanceState writes; a missing
        // position reads as 0.
        if (bundle != null) {
            arguments = bundle;
            categoryId = arguments.getString("kId");
            position = arguments.getInt("position");
        }
    }

    /**
     * Saved state is read first and the stored arguments second, so when both exist the arguments
     * win.
     */
    private void restoreArguments(Bundle bundle) {
        if (bundle != null) {
            categoryId = bundle.getString("kId");
            position = bundle.getInt("position");
        }

        if (arguments != null) {
            categoryId = arguments.getString("kId");
            position = arguments.getInt("position");
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString("kId", categoryId);
            outState.putInt("position", position);
        }
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped and a toast shown; no request is sent.
        if (CommonUtils.hasActiveNetwork()) {

            // Back to page 1 so showData replaces the list, and playing videos are released before
            // their items are rebuilt.
            page = 1;
            JCVideoPlayer.releaseAllVideos();

            refreshLayout.setShowHintText(true);
            reloadData();

        } else {
            refreshLayout.setShowHintText(false);
            refreshLayout.setRefreshing(false);
            ToastUtils.showToast("网络异常 ! ");
        }

    }
}
