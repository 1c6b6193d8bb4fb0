package com.zendalia.wzry.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.databases.VideoDatabaseManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceChildAdapter;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.video.JCVideoPlayer;
import com.zendalia.wzry.view.ListFooter;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Shows the favourite videos from the local database, ten per page. The list reloads from the
 * first page whenever a favourite is added or removed.
 */
public class VideoCollectFragment extends BaseFragment implements VideoDatabaseManager.DataChangeListener {
    // 适配器
    private VideoChoiceChildAdapter videoAdapter;
    // 列表
    private RecyclerView recyclerView;
    // 视频数据集合
    private ArrayList<VideoInfo> videos;
    private ListFooter loadingView;
    // 加载的页数  开始为0
    private int page = -1;
    // 标识是否有更多页   1有更多页  0没有更多页
    private int hasMore = 1;
    private View leftBackground;
    private ImageView emptyImage;
    private int totalCount;
    private MyRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.com_recycleview_layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        leftBackground = findView(R.id.fl_collect_left);
        leftBackground.setBackgroundColor(CommonUtils.getColor(R.color.c_f6f6f6));
        refreshLayout = (MyRefreshLayout) findView(R.id.refresh_com_recycle_new);
        refreshLayout.setCanScoll(false);
        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getMyContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // 给RecycleView设置滚动监听器 监听是否有页面尽头
        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                // page is -1 only while a reload is pending. Loading more is blocked then, so a
                // stale page is not appended on top of a reload.
                if (page >= 0 && hasMore == 1) {
                    loadingView.setRootVisibleOrInvisible(true);
                    loadingView.showLoading();

                    loadNextPage();
                } else {
                    loadingView.showLoadMoreText();
                }
            }
        });
        videos = new ArrayList<>();
        loadingView = new ListFooter();
        emptyImage = (ImageView) findView(R.id.iv_video_collect_empty);
        loadNextPage();
        VideoDatabaseManager.getInstance().addListener(this);
    }

    /**
     * The page number is raised before the task starts. The first call goes from -1 to 0, which
     * showVideos treats as the first page and which clears the list.
     */
    private void loadNextPage() {
        page++;
        new LoadVideosTask().execute(new Integer[0]);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onDataChanged(int position, final int isSuc) {
        // Resets to before the first page, so that the next loadNextPage fetches page 0 and
        // replaces the list. isSuc scales the delay, e.g. 1 gives 200 ms and 0 runs with no delay.
        page = -1;
        CommonUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisibleLazy()) {
                    JCVideoPlayer.releaseAllVideos();
                }
                loadNextPage();
            }
        }, isSuc * 200);
    }

    private class LoadVideosTask extends AsyncTask {
        // The page this task loads, taken on the main thread when the task is created.
        private final int loadPage = page;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadVideos((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showVideos((ArrayList<VideoInfo>) o);
        }

        @Override
        protected void onPreExecute() {
            // The footer spinner appears only for later pages. The first page has no footer shown
            // yet.
            if (page >= 1) {
                loadingView.setRootVisibleOrInvisible(true);
                loadingView.showLoading();
            }
        }

        protected ArrayList<VideoInfo> loadVideos(Integer... pages) {
            // The count is read together with the page, so that hasMore is compared against the
            // current total.
            totalCount = VideoDatabaseManager.getInstance().getVideoCount();
            return VideoDatabaseManager.getInstance().getVideosByPage(loadPage, 10);
        }

        protected void showVideos(ArrayList<VideoInfo> data) {
            if (data == null || data.isEmpty()) {
                leftBackground.setBackgroundColor(CommonUtils.getColor(R.color.c_f6f6f6));

                // An empty result on the first page means there are no favourites. The list is
                // then swapped for the empty image. On later pages an empty result only ends
                // loading.
                if (loadPage == 0) {
                    ImageLoader.loadResourceImage(MyApplication.getMyContext(),R.drawable.collect_empty_icon,emptyImage);
                    emptyImage.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                if (videos.size() >= 2) {
                    loadingView.showLoadMoreText();
                }
                return;
            }
            leftBackground.setBackgroundColor(CommonUtils.getColor(R.color.c_white));

            emptyImage.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);

            // 如果是第一页 清空列表
            if (loadPage == 0) {
                videos.clear();
            }
            videos.addAll(data);
            // 已加载条数小于总数时还可以加载
            hasMore = videos.size() < totalCount ? 1 : 0;
            // 首次加载时创建适配器
            if (videoAdapter == null) {
                videoAdapter = new VideoChoiceChildAdapter(videos, getActivity());
                videoAdapter.setFooterView(loadingView.getView());
                recyclerView.setAdapter(videoAdapter);
            } else {
                videoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoDatabaseManager.getInstance().removeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("视频收藏");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("视频收藏");
    }
}
