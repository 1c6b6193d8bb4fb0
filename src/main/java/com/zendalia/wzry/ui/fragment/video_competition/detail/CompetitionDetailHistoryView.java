/*
 * Shows the history strip for a competition video: a horizontal list of the match's videos, a
 * title, view-count and update-time line, and an optional live banner. bindItem fills everything
 * once, from the first competition bean it receives. toSelectBean and refreshHistory replace the
 * shared historyState list in place. Scrolling to either end of the list fetches one more page
 * anchored on the first or last video. ColumnDetailPresenter.currentVideoId is the static id that
 * all the index searches here compare against, and onVideoInfoChange moves it when playback
 * switches.
 */
package com.zendalia.wzry.ui.fragment.video_competition.detail;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.content.ThreadPoolManager;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.base.utils.LogUtils;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.ui.activity.OuterDetailActivitiy;
import com.zendalia.wzry.ui.activity.video.NotifyVideoChangeInfo;
import com.zendalia.wzry.ui.activity.video.VideoChangeListener;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.fragment.video_column.detail.BaseDetailView;
import com.zendalia.wzry.ui.fragment.video_column.detail.ColumnDetailPresenter;
import com.zendalia.wzry.ui.fragment.video_column.popwindow.VideoSelectbean;
import com.zendalia.wzry.ui.fragment.video_competition.home.VideoCompetitionHeaderBean;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.DateUtil;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

public class CompetitionDetailHistoryView extends BaseDetailView implements VideoChangeListener {

	private static final String TAG = "CompetitionDetailHistoryView";
	/**
	 * The snapshot last built by toSelectBean. It stays null until toSelectBean runs and is handed
	 * to the "all" button's listener in bindItem.
	 */
	private VideoSelectbean pendingSelectBean;
	/**
	 * Working state for the strip: its history_list is given to the adapter, and the up and down
	 * has_more flags decide whether scrolling fetches another page.
	 */
	private VideoSelectbean historyState;
	private LinearLayout historyLayout;
	private RecyclerView historyRecycler;
	private TextView historyCountView;
	private TextView allViewButton;
	private CompetitionHistoryAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Set before any page request and cleared on every outcome, so only one paging request is in
	 * flight at a time.
	 */
	private boolean loadingMore = false;
	/**
	 * Makes bindItem do its work only on the first call.
	 */
	private boolean dataLoaded = false;
	private String matchId;
	private String sourceId;
	private ImageView topBannerImage;
	private LinearLayout topBannerLayout;
	private LinearLayout emptyTopBannerLayout;
	private TextView titleView;
	private TextView viewCountView, updateTimeView;
	private Activity activity;

	public CompetitionDetailHistoryView(VideoTemplateActivity activity, String Name, String sourceId) {
		super(activity);
		this.activity = activity;
		this.sourceId = sourceId;
	}

	@Override
	public View createView(Context activity) {

		return super.createView(activity);
	}

	@Override
	public View updateView(Context activity, View view) {
		View rootView = super.updateView(activity, view);
		if (rootView == null) {
			return null;
		}

		// Built here so that the scroll listener and toSelectBean have a list to read before any
		// data arrives.
		historyState = new VideoSelectbean();
		historyLayout = (LinearLayout) view.findViewById(R.id.competition_detail_history_layout);
		historyRecycler = (RecyclerView) view.findViewById(R.id.competition_detail_history_recyclerview);
		historyRecycler.addOnScrollListener(new OnRecyclerViewScrollListener() {

			@Override
			public void onTop() {
				super.onTop();
				// Paging needs a non-empty list, because the first item's v_id is the anchor.
				// Direction 2 asks for videos before it, and loadHistoryPage inserts them at index
				// 0.
				if (historyState.history_up_has_more == 1 && !loadingMore && historyState.history_list.size() > 0) {
					loadingMore = true;
					String v_id = historyState.history_list.get(0).v_id;
					loadHistoryPage(String.format(ApiUrls.matchVideoHistoryDetailUrl, sourceId, v_id, 2), 2);
				}
			}

			@Override
			public void onLoadMore() {
				super.onLoadMore();
				// The last item's v_id is the anchor, and direction 1 makes loadHistoryPage append
				// the returned page.
				if (historyState.history_down_has_more == 1 && !loadingMore && historyState.history_list.size() > 0) {
					loadingMore = true;
					String v_id = historyState.history_list.get(historyState.history_list.size() - 1).v_id;
					loadHistoryPage(String.format(ApiUrls.matchVideoHistoryDetailUrl, sourceId, v_id, 1), 1);
				}
			}
		});
		historyCountView = (TextView) view.findViewById(R.id.detail_history_cnt);
		allViewButton = (TextView) view.findViewById(R.id.detail_history_all_view);
		topBannerImage = (ImageView) view.findViewById(R.id.competition_detail_history_topbanner_image);
		topBannerLayout = (LinearLayout) view.findViewById(R.id.competition_detail_history_topbanner);
		emptyTopBannerLayout = (LinearLayout) view.findViewById(R.id.no_competition_detail_history_topbanner);
		titleView = (TextView) view.findViewById(R.id.video_title_tv);
		viewCountView = (TextView) view.findViewById(R.id.video_whatch_num_tv);
		updateTimeView = (TextView) view.findViewById(R.id.video_whath_time_tv);

		layoutManager = new LinearLayoutManager(MyApplication.getMyContext());
		// Horizontal orientation makes onTop and onLoadMore fire at the left and right ends of the
		// strip.
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		historyRecycler.setLayoutManager(layoutManager);

		// Registers for video-change notifications, which arrive in onVideoInfoChange.
		NotifyVideoChangeInfo.getInsance().regisNotify(this);
		return rootView;
	}

	/**
	 * Fetches one page around an anchor video. Direction 1 appends to the end and any other value
	 * prepends. With no network it clears loadingMore and returns at once.
	 */
	private void loadHistoryPage(String url, final int direction) {
		if (!CommonUtils.hasActiveNetwork()) {
			loadingMore = false;
			return;
		}

		RequestTask task = new RequestTask(true, url);
		task.setListener(new RequestListener() {

			@Override
			public void onReuestSuccess(int type, String data) {
				// The response is parsed into the same bean type as historyState, so its list and
				// both has_more flags can be copied over directly.
				final VideoSelectbean bean = new Gson().fromJson(data, VideoSelectbean.class);
				if (bean.error_code == 0) {
					// The list is changed on the posted runnable together with the refresh, and
					// loadingMore is cleared there, so no new page starts before the adapter shows
					// this one. A nonzero error_code clears loadingMore at once.
					CommonUtils.post(new Runnable() {

						@Override
						public void run() {
							if (direction == 1) {
								historyState.history_list.addAll(bean.history_list);
							} else {
								historyState.history_list.addAll(0, bean.history_list);
							}
							historyState.history_down_has_more = bean.history_down_has_more;
							historyState.history_up_has_more = bean.history_up_has_more;
							loadingMore = false;
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					});
				} else {
					loadingMore = false;
				}
			}

			@Override
			public void onReuestError(int errCode, String message) {
				loadingMore = false;
			}
		});
		task.process();
	}

	@Override
	public void bindItem(Context activity, int initailIndex, final BaseMode bean) {
		if (!dataLoaded) {
			super.bindItem(activity, initailIndex, bean);
			// The cast assumes a competition bean. A null bean hides the whole history section.
			final VideoCompetitionDetailBean cbean = (VideoCompetitionDetailBean) bean;
			if (cbean != null) {
				if (adapter == null) {
					// The adapter gets historyState.history_list. Every later change to that list
					// is made in place and followed by notifyDataSetChanged.
					adapter = new CompetitionHistoryAdapter(historyState.history_list, cbean.match_info.m_id, this.activity);
					historyRecycler.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				LogUtils.d(TAG, cbean.history_list.toString());
				ColumnDetailPresenter.currentVideoId = cbean.video_info.v_id;
				dataLoaded = true;
				// The search for the current video uses the bean's own history_list. If no v_id
				// matches, index stays -1.
				int index = -1;
				for (int i = 0; i < cbean.history_list.size(); i++) {
					if (ColumnDetailPresenter.currentVideoId.equals(cbean.history_list.get(i).v_id)) {
						index = i;
						break;
					}
				}
				historyRecycler.scrollToPosition(index);
				titleView.setText(cbean.getVideoInfo().title);
				viewCountView.setText(UiUtils.formatCount(cbean.getVideoInfo().view_cnt) + "人观看");
				// Multiplying by 1000L converts ctime from seconds to milliseconds in long
				// arithmetic. For example, 1,500,000,000 becomes 1,500,000,000,000.
				updateTimeView.setText(DateUtil.formatMillis(cbean.video_info.ctime * 1000L, "MM-dd") + "更新");

				// The banner is shown only when the image and link are both present and is_live is
				// exactly "1". Otherwise both banner layouts keep their inflated visibility.
				if (!TextUtils.isEmpty(cbean.match_info.match_live_img) && !TextUtils.isEmpty(cbean.match_info.match_live_url)
						&& !TextUtils.isEmpty(cbean.match_info.is_live) && ("1").equals(cbean.match_info.is_live)) {
					emptyTopBannerLayout.setVisibility(View.GONE);
					topBannerLayout.setVisibility(View.VISIBLE);
					topBannerLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openOuterLink(cbean.match_info);
						}
					});
					ImageLoader.loadImage(MyApplication.getMyContext(), cbean.match_info.match_live_img, topBannerImage);
				}

				if (TextUtils.isEmpty(cbean.history_cnt)) {
					historyCountView.setVisibility(View.GONE);
				} else {
					historyCountView.setText(cbean.history_cnt + " 个赛事视频");
				}

				// Passes whatever pendingSelectBean holds at this moment, so a bean built by a
				// later toSelectBean call does not reach this listener.
				allViewButton.setOnClickListener(new HistoryAllClickListener(this, pendingSelectBean));
			} else {
				historyLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void refreshHistory(VideoSelectbean selectbean) {
		// Copies the flags and contents into the existing list instead of swapping objects,
		// because the adapter holds this list.
		historyState.history_up_has_more = selectbean.history_up_has_more;
		historyState.history_down_has_more = selectbean.history_down_has_more;
		historyState.history_list.clear();
		historyState.history_list.addAll(selectbean.history_list);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// The match search runs on a pool thread, and only the scroll is posted back. It stops at
		// the first match and does not scroll if the current id is absent.
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < historyState.history_list.size(); i++) {
					if (ColumnDetailPresenter.currentVideoId.equals(historyState.history_list.get(i).v_id)) {
						final int position = i;
						CommonUtils.post(new Runnable() {

							@Override
							public void run() {
								historyRecycler.scrollToPosition(position);
							}
						});
						break;
					}
				}
			}
		});
	}

	@Override
	public String getHistoryUrl() {
		// matchId is assigned only in toSelectBean, so that must run before this URL has a real
		// id.
		String url = String.format(ApiUrls.matchVideoHistoryUrl, matchId);
		return url;
	}

	@Override
	public VideoSelectbean toSelectBean(BaseMode bean) {
		// A fresh snapshot is made on every call. A bean of another type yields an empty snapshot
		// and leaves matchId and historyState unchanged.
		pendingSelectBean = new VideoSelectbean();
		if (bean instanceof VideoCompetitionDetailBean) {
			matchId = ((VideoCompetitionDetailBean) bean).match_info.m_id;
			pendingSelectBean.history_up_has_more = ((VideoCompetitionDetailBean) bean).history_up_has_more;
			pendingSelectBean.history_down_has_more = ((VideoCompetitionDetailBean) bean).history_down_has_more;
			pendingSelectBean.history_list.clear();
			pendingSelectBean.history_list.addAll(((VideoCompetitionDetailBean) bean).history_list);
			// Copies the same data into historyState, so the strip and the snapshot start out
			// equal.
			historyState.history_up_has_more = ((VideoCompetitionDetailBean) bean).history_up_has_more;
			historyState.history_down_has_more = ((VideoCompetitionDetailBean) bean).history_down_has_more;
			historyState.history_list.clear();
			historyState.history_list.addAll(((VideoCompetitionDetailBean) bean).history_list);
		}
		return pendingSelectBean;
	}

	@Override
	public int findCurrentIndex() {
		int i = 0;
		// Returns the position of the first video whose v_id equals currentVideoId and calls
		// markCurrent only then. When nothing matches, it returns 0 without marking.
		for (i = 0; i < historyState.history_list.size(); i++) {
			if (ColumnDetailPresenter.currentVideoId.equals(historyState.history_list.get(i).v_id)) {
				markCurrent(historyState);
				return i;
			}
		}
		return 0;
	}

	private void openOuterLink(VideoCompetitionHeaderBean item) {
		Logger2.log("这事外链");
		// A null item does nothing. Otherwise the match header becomes a MessageMode flagged as an
		// outer URL, stamped with the current time in milliseconds, and opened in
		// OuterDetailActivitiy.
		if (item != null) {
			MessageMode mMessageMode = new MessageMode();
			mMessageMode.cover = item.match_live_img;
			mMessageMode.title = item.name;
			mMessageMode.description = item.description;
			mMessageMode.ctime = System.currentTimeMillis();
			mMessageMode.isOuterUrl = true;
			mMessageMode.outerUrl = item.match_live_url;
			Logger2.log("跳转前 = " + mMessageMode);
			OuterDetailActivitiy.startDetailActvity(mMessageMode);
		}
	}

	@Override
	public void onVideoInfoChange(VideoInfo info) {
		if (info != null) {
			// The title and view count change only when the new info has them, but the update time
			// is always rewritten.
			if (!TextUtils.isEmpty(info.title)) {
				titleView.setText(info.title);
			}
			if (!TextUtils.isEmpty(info.view_cnt)) {
				viewCountView.setText(UiUtils.formatCount(info.view_cnt) + "人观看");
			}
			updateTimeView.setText(DateUtil.formatMillis(info.ctime * 1000L, "MM-dd") + "更新");

			// The shared id is updated before the refresh, so the next index search and the redraw
			// both use the new video.
			ColumnDetailPresenter.currentVideoId = info.v_id;
			adapter.notifyDataSetChanged();
			refreshPlaying();
		}
	}

}
