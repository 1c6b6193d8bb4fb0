/*
 * Lists competition videos in a vertical RecyclerView, with a header of matches above and a
 * loading footer below. In "all" mode it requests matchIndexUrl. After a header pick it requests
 * matchDetailUrl for that match and page. getRequestUrl and parseVideoBean build and parse each
 * request, and onDataLoaded hands the result to renderVideoList. The fields page, hasMore,
 * showAllVideos and loadingMore are shared between the scroll listener, the header callbacks,
 * onRefresh and renderVideoList. When scrolling stops, every player is released unless the playing
 * one is still on screen.
 */
package com.zendalia.wzry.ui.fragment.video_competition.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.databases.VideoDatabaseManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.base.utils.LogUtils;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateBean;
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

public class SplendidVideoCompetitionFragment extends BaseNetFragment
		implements SwipeRefreshLayout.OnRefreshListener, VideoDatabaseManager.DataChangeListener {

	private static final String TAG = "SplendidVideoCompetitionFragment";

	private MyRefreshLayout refreshLayout;

	private RecyclerView recyclerView;

	/**
	 * Only restored and saved. Nothing else in this class reads it.
	 */
	private int indexPosition;

	/**
	 * The next page to request in match mode. A value of 1 makes renderVideoList replace the list
	 * instead of appending to it.
	 */
	private int page = 1;
	/**
	 * Copied from the response. Paging continues only while it equals 1.
	 */
	private int hasMore = 1;
	private Bundle savedArgs;

	private VideoNarrateAdapter adapter;

	private ArrayList<VideoNarrateBean.VideoNarrateInfo> videoList;
	private LinearLayoutManager layoutManager;
	private int firstVisiblePosition;
	private int childCount;
	private ImageView emptyImage;

	private boolean loadingMore;

	private String tagName;

	private String parentType;

	private String matchId;

	private ListFooter footerView;
	private CompetitionFragmentHeaderView headerPanel;

	/**
	 * Public and initially true, so the first request goes to the index URL.
	 */
	public boolean showAllVideos = true;

	@Override
	protected Object parseResponse(String json) {
		return parseVideoBean(json);
	}

	@Override
	protected void onDataLoaded(Object data) {
		renderVideoList((VideoCompetitionBean) data);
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
	protected void initView(View cv, Bundle savedInstanceState) {
		restoreArguments(savedInstanceState);
		refreshLayout = (MyRefreshLayout) findView(R.id.refresh_com_recycle_new);
		refreshLayout.setOnRefreshListener(this);

		recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new);
		layoutManager = new LinearLayoutManager(MyApplication.getMyContext());
		recyclerView.setLayoutManager(layoutManager);
		videoList = new ArrayList<>();

		footerView = new ListFooter();
		headerPanel = new CompetitionFragmentHeaderView(getActivity());
		headerPanel.setAllListener(new CompetitionFragmentHeaderView.AllSelectListener() {
			@Override
			public void onAllSelected() {
				showAllVideos = true;
				page = 1;
				reloadData();
			}
		});
		headerPanel.setSelectListener(new CompetitionFragmentHeaderView.HeaderSelectListener() {
			@Override
			public void onHeaderSelected(VideoCompetitionHeaderBean headerBean) {
				showAllVideos = false;
				page = 1;
				matchId = headerBean.m_id;
				reloadData();
			}
		});
		emptyImage = (ImageView) findView(R.id.iv_video_collect_empty);

		recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {

			@Override
			public void onLoadMore() {
				// Paging happens only in match mode. In "all" mode, with no more pages, or with
				// page below 1, the footer just shows its load-more text. For example, at page 1
				// with hasMore 1 in match mode, page becomes 2 and the response is appended.
				if (page < 1 || hasMore != 1 || showAllVideos) {
					footerView.setRootVisibleOrInvisible(true);
					footerView.showLoadMoreText();
					return;
				}

				// Skips the scroll event while a page is still loading. renderVideoList clears the
				// flag.
				if (loadingMore) {
					return;
				}

				loadingMore = true;
				footerView.setRootVisibleOrInvisible(true);
				footerView.showLoading();
				page++;
				refreshLayout.setShowHintText(false);
				reloadData();
			}

			@Override
			public void onScrolled(RecyclerView recycleView, int dx, int dy) {
				super.onScrolled(recycleView, dx, dy);
				updateVisibleItems(recycleView);
			}

			@Override
			public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				handleScrollState(recyclerView, newState);
			}
		});
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	protected void renderVideoList(VideoCompetitionBean videoBean) {
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
		// Cleared before the null check, so a null response still allows the next page request.
		loadingMore = false;
		if (videoBean != null) {
			if (refreshLayout != null) {
				refreshLayout.setVisibility(View.VISIBLE);
			}
			if (emptyImage != null) {
				emptyImage.setVisibility(View.GONE);
			}
			hasMore = videoBean.has_more;
			if (page == 1) {
				videoList.clear();
			}
			if (videoBean.video_list == null || videoBean.video_list.isEmpty()) {
				// The empty image appears only when the response has no videos and nothing has
				// been collected so far. An empty later page keeps the existing rows.
				if (videoList.isEmpty()) {
					showEmptyState();
				}
			} else {
				videoList.addAll(videoBean.video_list);
				if (!showAllVideos) {
					// Stamps the current matchId on every collected item, not just the new ones.
					for (int i = 0; i < videoList.size(); i++) {
						videoList.get(i).match_id = matchId;
					}
				}
			}

			if (adapter == null) {
				// On first render the adapter gets the footer and then the header. Later renders
				// only notify it.
				adapter = new VideoNarrateAdapter(videoList, getActivity());
				adapter.addFooterView(footerView.getView());
				adapter.addHeaderView(headerPanel.getView());
				recyclerView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			LogUtils.d(TAG, "--" + (videoBean.match_list != null));
			if (videoBean.match_list != null && !videoBean.match_list.isEmpty()) {
				ArrayList<VideoCompetitionHeaderBean> list = new ArrayList<>();
				list.addAll(videoBean.match_list);
				// One match removes the header. Two or more remove all headers and add this one
				// back with the new data. A null or empty match_list leaves the header as it was.
				if (list.size() <= 1) {
					adapter.removeHeaderView(headerPanel.getView());
				} else {
					adapter.removeAllHeaderViews();
					adapter.addHeaderView(headerPanel.getView());
					headerPanel.setData(list);
				}
			}
		} else {
			showEmptyState();
		}

	}

	private void showEmptyState() {
		if (refreshLayout != null) {
			refreshLayout.setVisibility(View.GONE);
		}
		if (emptyImage != null) {
			ImageLoader.loadResourceImage(MyApplication.getMyContext(), R.drawable.search_empty, emptyImage);
			emptyImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean isTitleEnabled() {
		return false;
	}

	protected VideoCompetitionBean parseVideoBean(String json) {
		return new Gson().fromJson(json, VideoCompetitionBean.class);
	}

	@Override
	public boolean isNetRequired() {
		return true;
	}

	@Override
	protected String getRequestUrl() {
		// In match mode the match id and page are put into the detail URL. For example, matchId
		// "7" at page 2 gives format(matchDetailUrl, "7", 2).
		String url = showAllVideos ? ApiUrls.matchIndexUrl : String.format(ApiUrls.matchDetailUrl, matchId, page);
		return url;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Database-change callbacks are received only while the page is visible, and any playing
		// video is released when it is hidden.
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
		// Returns JCVideoPlayer.backPress(), so the value depends on the player and not on this
		// fragment.
		Logger2.log("onBackPressed = ");
		return JCVideoPlayer.backPress();
	}

	@Override
	public void onDestroy() {
		VideoDatabaseManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onDataChanged(int id, int delayIndex) {
		// Staggers refreshes by 50 ms per delayIndex. For example, delayIndex 3 redraws after 150
		// ms.
		CommonUtils.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}, delayIndex * 50);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (null != savedInstanceState) {
			savedArgs = savedInstanceState;
			indexPosition = savedArgs.getInt("index_position");
		}
	}

	private void restoreArguments(Bundle savedInstanceState) {
		// Values from savedArgs are read second, so they win over savedInstanceState when both are
		// present. The keys must match those written in onSaveInstanceState.
		if (null != savedInstanceState) {
			indexPosition = savedInstanceState.getInt("index_position");
			tagName = savedInstanceState.getString("tagName");
			parentType = savedInstanceState.getString("parent_type");
		}
		if (null != savedArgs) {
			indexPosition = savedArgs.getInt("index_position");
			tagName = savedArgs.getString("tagName");
			parentType = savedArgs.getString("parent_type");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (null != outState) {
			outState.putInt("index_position", indexPosition);
			outState.putString("tagName", tagName);
			outState.putString("parent_type", parentType);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh returns to page 1 and stops playback. Without a network it only stops the
		// spinner and shows a toast.
		if (CommonUtils.hasActiveNetwork()) {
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

	private void handleScrollState(RecyclerView recyclerView, int newState) {
		switch (newState) {
			// Only the idle state does any work. The other states are only logged.
			case RecyclerView.SCROLL_STATE_IDLE:
				Logger2.log("SCROLL_STATE_IDLE");
				autoPlayVisibleVideo(recyclerView);
				break;
			case RecyclerView.SCROLL_STATE_DRAGGING:
				Logger2.log("SCROLL_STATE_TOUCH_SCROLL");
				break;
			case RecyclerView.SCROLL_STATE_SETTLING:
				Logger2.log("SCROLL_STATE_FLING");
				break;
		}

	}

	private void updateVisibleItems(RecyclerView recyclerView) {
		try {
			// childCount is recomputed only when the first visible position changes, so it can lag
			// behind the real number of visible children.
			if (firstVisiblePosition != layoutManager.findFirstVisibleItemPosition()) {
				firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
				childCount = layoutManager.getChildCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void autoPlayVisibleVideo(RecyclerView recyclerView) {
		try {
			childCount = (0 == childCount) ? 2 : childCount; // 默认2个item
			boolean isPlayPosItem = false; // 当前正在播放的视频位置是否属于recyclerView的可见范围
			// 获取可见范围内是否能隐藏JCVideoPlayer
			for (int i = 0; i < childCount; i++) {
				if (recyclerView != null && recyclerView.getChildAt(i) != null
						&& recyclerView.getChildAt(i).findViewById(R.id.jcv_splendie_video_background) != null) {
					JCVideoPlayerStandard jcvdTmp = (JCVideoPlayerStandard) recyclerView.getChildAt(i).findViewById(R.id.jcv_splendie_video_background);
					JCVideoPlayerStandard mJcvdCurrent = (JCVideoPlayerStandard) VideoPlayerManager.getCurrentPlayer();
					// A visible player counts as the playing one when both url strings are
					// non-empty and equal.
					if (mJcvdCurrent != null && !TextUtils.isEmpty(mJcvdCurrent.url) && jcvdTmp != null && !TextUtils.isEmpty(jcvdTmp.url)
							&& TextUtils.equals(mJcvdCurrent.url, jcvdTmp.url)) {
						isPlayPosItem = true; // 属于可见范围
						break;
					}
				}
			}
			// 不属于可见范围
			if (isPlayPosItem == false) {
				JCVideoPlayer.releaseAllVideos();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
