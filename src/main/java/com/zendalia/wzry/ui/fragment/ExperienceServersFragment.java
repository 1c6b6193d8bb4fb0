/*
 * Lists messages with pull-to-refresh and load-more on scroll to the bottom. Page 1 comes from one
 * URL and later pages from another; each response is parsed by Gson and merged into the shared
 * messages list. The fields page, hasMore, loading and reachedEnd work together. onRefresh resets
 * paging to page 1, onScrollStateChanged moves to the next page when the last response reported
 * more, and showMessages clears loading. On the first response that carries a banner entry,
 * showMessages also attaches a header banner. The footer shows either a progress bar or an
 * end-of-list hint.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.HotMessageMode;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.MessageAdapter3;
import com.zendalia.wzry.ui.autopage.BannerClickEvent;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ExperienceServersFragment 描述 : 体验服
 */

public class ExperienceServersFragment extends BaseNetFragment implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private MyRefreshLayout refreshLayout;
	private ListView listView;
	private TextView moreText;
	private ProgressBar loadProgress;
	private View footerView;

	private MessageAdapter3 adapter;
	/**
	 * Set once the end-of-list hint has been shown, so the delayed hint is not posted again until
	 * onRefresh clears it.
	 */
	private boolean reachedEnd;
	/**
	 * True while a next-page request is in flight; it blocks further page requests until
	 * showMessages or onRefresh resets it.
	 */
	private boolean loading;
	/**
	 * Copied from each response; only the value 1 lets scrolling request another page.
	 */
	private int hasMore;
	private ArrayList<MessageMode> messages = new ArrayList<MessageMode>();
	/**
	 * A 1-based page number; page 1 replaces the list contents and higher pages append to it.
	 */
	private int page = 1;

	private View bannerView;
	private ImageView bannerImage;

	private boolean firstLoad = true;// 是否首次加载，加载完成首页时改为false

	@Override
	protected Object parseResponse(String jsonStr) {
		return parseMessages(jsonStr);
	}

	@Override
	protected void onDataLoaded(Object response) {
		showMessages((HotMessageMode) response);

	}

	@Override
	protected HashMap<String, String> getRequestParams() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.infomation_list_page_layout;
	}

	@Override
	public boolean isTitleEnabled() {
		return false;
	}

	protected boolean isPullToRefresh() {
		return true;

	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		refreshLayout = (MyRefreshLayout) findView(R.id.rf_infofmation_list);
		listView = (ListView) findView(R.id.lv_infofmation);

		footerView = UiUtils.inflate(
				R.layout.listview_footer);
		moreText = (TextView) footerView
				.findViewById(R.id.text_more);
		loadProgress = (ProgressBar) footerView
				.findViewById(R.id.load_progress_bar);

		adapter = new MessageAdapter3(messages, getActivity());
		adapter.setMode(2);
		// The footer is added before setAdapter because older Android ListView versions require
		// that order.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setOnScrollListener(this);
		refreshLayout.setOnRefreshListener(this);

		// The banner is inflated once here but is attached as a list header only in showMessages.
		bannerView = View.inflate(MyApplication.getMyContext(),
				R.layout.experience_service_banner_layout, null);
		bannerImage = (ImageView) bannerView
				.findViewById(R.id.iv_experience_service_banner);

	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	protected void showMessages(final HotMessageMode bean) {

		// The refresh spinner and the loading flag are reset even when the response is null.
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
		loading = false;

		if (bean != null) {

			hasMore = bean.has_more;
			// On page 1, fresh data replaces the old rows instead of being appended to them.
			if (page == 1) {
				messages.clear();
			}

			if (bean.list != null && !bean.list.isEmpty()) {
				messages.addAll(bean.list);
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			// firstLoad stays true while responses carry no banner entry, so each later response
			// is checked again. Once a banner is found the header is added, and because firstLoad
			// turns false it is added only once.
			if (firstLoad) {
				if (bean.first_sec_list == null || bean.first_sec_list.isEmpty()) {
					bannerView.setVisibility(View.GONE);

				} else {
					listView.addHeaderView(bannerView);
					bannerView.setVisibility(View.VISIBLE);
					String img_url = bean.first_sec_list.get(0).img_url;
					if (!TextUtils.isEmpty(img_url)) {
						ImageLoader.loadImageWithError(
								MyApplication.getMyContext(),
								bean.first_sec_list.get(0).img_url, bannerImage,
								0);
					}
					firstLoad = false;

					bannerView
							.setOnClickListener(new DebouncedClickListener() {

								@Override
								protected void onDebouncedClick(View v) {

									// The click reads the first banner entry from the response
									// that created this header.
									BannerClickEvent.getInstance().clickBanner(
											bean.first_sec_list.get(0));

								}
							});

				}

			}

		} else {
			// A null response, for example from empty JSON input, goes to refreshPager instead of
			// updating the list.
			refreshPager();
		}

	}

	protected HotMessageMode parseMessages(String json) {
		return new Gson().fromJson(json, HotMessageMode.class);
	}

	@Override
	protected String getRequestUrl() {
		// The page number is formatted into the URL. For example, page 1 uses experienceArticleUrl
		// and page 3 uses experienceListUrl with 3.
		return page == 1 ? String.format(ApiUrls.experienceArticleUrl, page)
				: String.format(ApiUrls.experienceListUrl, page);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The bottom is reached when the last visible position is at least getCount() - 1; that
		// count includes the header and footer views.
		if (view.getLastVisiblePosition() >= view.getCount() - 1) {
			if (CommonUtils.hasActiveNetwork()) {

				if (footerView != null) {
					footerView.setVisibility(View.VISIBLE);

					if (loading == false) {
						// The page is incremented before reloadData so that getRequestUrl builds
						// the URL for the next page.
						if (page > 0 && hasMore == 1) {
							loadProgress.setVisibility(View.VISIBLE);
							moreText.setVisibility(View.GONE);
							page += 1;
							loading = true;
							refreshLayout.setShowHintText(false);

							reloadData();
						} else {
							if (!reachedEnd) {
								loadProgress.setVisibility(View.VISIBLE);
								// With no more pages, the spinner shows for 1000 ms and is then
								// replaced by the end-of-list hint. The null checks cover views
								// that may already be gone.
								CommonUtils.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (loadProgress != null
												&& moreText != null) {
											loadProgress
													.setVisibility(View.INVISIBLE);
											moreText.setText(CommonUtils
													.getStringRes(R.string.bottom_toast));
											moreText.setVisibility(View.VISIBLE);
											reachedEnd = true;
										}
									}
								}, 1000);

							}
						}
					}
				}
			} else {
				ToastUtils.showToast("无网络");
			}

		} else {
			// Away from the bottom, the footer spinner is hidden.
			loadProgress.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onRefresh() {
		if (CommonUtils.hasActiveNetwork()) {
			// Paging state is reset before reloadData, so getRequestUrl yields the page-1 URL and
			// showMessages clears the old rows.
			page = 1;
			reachedEnd = false;
			loading = false;
			refreshLayout.setShowHintText(true);
			this.reloadData();
		} else {
			ToastUtils.showToast("无网络");
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.reportEvent(getActivity(), "testserver", null);
		MobclickAgent.onPageStart("体验服");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("体验服");
	}

}
