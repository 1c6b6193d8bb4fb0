/*
 * Shows a paged article list in one of three modes, chosen by stateInfo.state: "0" shows a
 * fixed-title list, "1" shows a keyword list titled by the tag, and "2" shows notices with no
 * title bar. The Bundle stored by initData is read in initView to pick the mode, and a missing
 * stateInfo closes the activity. The lazy-loading base class requests getRequestUrl, turns the
 * reply into a HotMessageMode through parseResponse, and passes the result to onDataLoaded.
 * Pull-to-refresh resets to page 1. Scrolling to the bottom requests the next page while the
 * server reports has_more equal to 1. For keyword lists, the first reply that contains heroes also
 * adds a hero header above the list.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.HotMessageMode;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.MessageAdapter3;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.ui.weight.RoundTextProgressBar;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class InformationListFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	private ListView listView;
	private MyRefreshLayout refreshLayout;
	private String keyword = "";
	private View footerView;
	private TextView loadMoreText;
	private ProgressBar loadProgressBar;
	/**
	 * The page number sent in the request URL: onRefresh resets it to 1, each load-more scroll
	 * increments it, and page 1 replaces the list while later pages append to it.
	 */
	private int page = 1;
	/**
	 * Set when a load-more request starts and cleared in showHotMessages, so repeated scroll
	 * events do not request several pages at once.
	 */
	private boolean isLoading;
	/**
	 * Set once the end-of-list text has been shown so that it is not scheduled again; onRefresh
	 * clears it.
	 */
	private boolean isLoadEnd;
	private String title = "";
	private ArrayList<MessageMode> messages = new ArrayList<>();
	private MessageAdapter3 messageAdapter;
	private StateInfo stateInfo;
	/**
	 * Copied from has_more in each reply; only the value 1 allows another page to be requested.
	 */
	private int hasMore;
	/**
	 * True until the hero header has been attached; after that bindHeroHeader does nothing, so the
	 * header keeps the data from the first reply that had heroes.
	 */
	private boolean isHeroHeaderAdded=true;
	private View heroHeaderView;
	/**
	 * parseArguments can only see these arguments if initData has already stored them.
	 */
	private Bundle savedArguments;//initData 传入的参数


	@Override
	protected int getLayoutId() {
		return R.layout.infomation_list_page_layout;
	}

	@Override
	protected boolean isLazyEnabled() {
		return true;
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		// This runs first because the title bar setup and the edit-mode check below both depend on
		// stateInfo.
		parseArguments(savedInstanceState);

		refreshLayout = (MyRefreshLayout) findView(R.id.rf_infofmation_list);
		listView = (ListView) findView(R.id.lv_infofmation);
		//加载更多布局
		footerView = UiUtils.inflate(R.layout.listview_footer);
		loadMoreText = (TextView) footerView.findViewById(R.id.text_more);
		loadProgressBar = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);

		messageAdapter = new MessageAdapter3(messages, getActivity());
		// Keyword lists (state "1") put the adapter into edit mode.
		if (stateInfo != null && !TextUtils.isEmpty(stateInfo.state) && stateInfo.state.equals("1")) {
			messageAdapter.enableEditMode();
		}
		listView.setDividerHeight(0);
		listView.setOnScrollListener(this);
		refreshLayout.setOnRefreshListener(this);
		listView.addFooterView(footerView);
		// The header is inflated here but attached only in bindHeroHeader, once a reply contains
		// heroes.
		heroHeaderView = View.inflate(MyApplication.getMyContext(), R.layout.half_hero_message_layout, null);
		heroHeaderView.findViewById(R.id.v).setVisibility(View.VISIBLE);
		heroHeaderView.findViewById(R.id.half_hero_line).setVisibility(View.VISIBLE);
		// Both callbacks set the same focus rule, so the list takes focus before its child rows
		// whether or not a row is selected.
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			}
		});

		listView.setAdapter(messageAdapter);

	}

	/**
	 * An empty title leaves the title bar untouched, which happens when state "1" has no tag.
	 */
	private void initTitleBar(String title) {
		if (!TextUtils.isEmpty(title)) {
			getTitleBar().setTitleText(title)
					.setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15))
					.hideCollectIcon()
					.makeCollectInvisibleHideShare()
					.setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9))
					.showBackIcon(R.drawable.back)
					.hideTitleBarRoot()
					.setBackClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FragmentActivity activity = getActivity();
							if (activity != null) {
								AppManager.getInstance().finishActivity(activity);
							}
						}

					});
		}
	}

	@Override
	protected Object parseResponse(String data) {
		return parseHotMessage(data);
	}

	@Override
	protected void onDataLoaded(Object data) {
		showHotMessages((HotMessageMode) data);
	}
	@Override
	protected HashMap<String, String> getRequestParams() {
		return null;
	}

	private void parseArguments(Bundle savedInstanceState) {
		if (savedArguments!=null){
			stateInfo = (StateInfo) savedArguments.getSerializable(InformationListFragment.class.getName());
		}

		//恢复当前值
		if (savedInstanceState != null) {
			// A saved instance state replaces the value taken from the arguments, because
			// onSaveInstanceState stores stateInfo under this same class-name key.
			stateInfo = (StateInfo) savedInstanceState.getSerializable(InformationListFragment.class.getName());
		}
		if (stateInfo != null) {
			if (!TextUtils.isEmpty(stateInfo.state)) {
				// Only "0" and "1" set a title, and "2" relies on isTitleEnabled returning false;
				// any other value leaves the title empty.
				switch (stateInfo.state) {
					case "0":
						title = "上分攻略";
						initTitleBar(title);
						break;
					case "1":
						if (!TextUtils.isEmpty(stateInfo.tag)) {
							if (!TextUtils.isEmpty(stateInfo.tag)) {
								title = stateInfo.tag;
								initTitleBar(title);
							}
						} else {
							title = "";
						}
						break;
					case "2":
						break;
				}
			}
		} else {
			// Without a stateInfo no request URL can be built, so the hosting activity is closed
			// with a fade transition.
			Activity activity = getActivity();
			if (activity != null) {
				AppManager.getInstance().finishActivity(activity);
				activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}

	}

	@Override
	public boolean isTitleEnabled() {
		// The title bar is turned off only for state "2"; a null stateInfo, an empty state or any
		// other value keeps it.
		return stateInfo == null || TextUtils.isEmpty(stateInfo.state) || !stateInfo.state.equals("2");
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	protected void showHotMessages(final HotMessageMode stateInfos) {
		Logger2.log("HotMessageMode stateInfo = " + stateInfos);

		// Every reply stops the refresh spinner and clears isLoading, including a null reply.
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
		isLoading = false;
		if (null != stateInfos) {
			hasMore = stateInfos.has_more;
			// On page 1 the old rows are cleared and the adapter is notified before new rows are
			// added, so a refresh replaces the list rather than appending to it.
			if (page == 1) {
				messages.clear();
				messageAdapter.notifyDataSetChanged();
			}
			bindHeroHeader(stateInfos);
			if (stateInfos.list != null && (!stateInfos.list.isEmpty())) {
				messages.addAll(stateInfos.list);
				//数据刷新
				messageAdapter.notifyDataSetChanged();
			}
		} else {
			//数据为null刷新当前页面
			refreshPager();
		}
	}

	private void bindHeroHeader(final HotMessageMode stateInfos) {
		// When the reply has no heroes, the header view is hidden but stays unattached, so a later
		// reply with heroes can still attach it.
		if (isHeroHeaderAdded) {
			if (stateInfos != null
					&& stateInfos.hero_list != null
					&& (!stateInfos.hero_list.isEmpty())) {
				if (isHeroHeaderAdded) {
					listView.addHeaderView(heroHeaderView);
					isHeroHeaderAdded=false;
				}
				if (stateInfos.hero_list.get(0) != null) {
					if (!TextUtils.isEmpty(stateInfos.hero_list.get(0).hero_id)) {
						// Clicking the header opens the hero detail screen for the first hero's
						// id; without an id no click listener is set.
						heroHeaderView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								CommonUtils.startFragmentActivity(HeroDetailGroupFragment.class.getName(), stateInfos.hero_list.get(0).hero_id);
							}
						});
					}
					heroHeaderView.setVisibility(View.VISIBLE);
					// The header is filled in only for keyword lists (state "1"); in other modes
					// it is attached and made visible, but its fields are left as inflated.
					if (stateInfo != null && !TextUtils.isEmpty(stateInfo.state) && stateInfo.state.equals("1")) {
						ImageView half_icon = (ImageView) heroHeaderView.findViewById(R.id.iv_keyword_half_hero_icon);
						if (!TextUtils.isEmpty(stateInfos.hero_list.get(0).half_img)) {
							Glide.with(MyApplication.getMyContext()).load(stateInfos.hero_list.get(0).half_img).dontAnimate().placeholder(0).error(0).into(half_icon);
						}


						TextView heroName = (TextView) heroHeaderView.findViewById(R.id.tv_half_hero_name);
						if (!TextUtils.isEmpty(stateInfos.hero_list.get(0).name)) {
							heroName.setText(stateInfos.hero_list.get(0).name);
						}

						TextView type1 = (TextView) heroHeaderView.findViewById(R.id.tv_half_hero_type);
						if (stateInfos.hero_list.get(0).type != null && (!stateInfos.hero_list.get(0).type.isEmpty())) {
							// Only the first type code is shown. Codes "1" to "6" map to role
							// labels, and any other code leaves the text unchanged.
							switch (stateInfos.hero_list.get(0).type.get(0)) {
								case "1":
									type1.setText("/战士/");
									break;
								case "2":
									type1.setText("/法师/");
									break;
								case "3":
									type1.setText("/坦克/");
									break;
								case "4":
									type1.setText("/刺客/");
									break;
								case "5":
									type1.setText("/射手/");
									break;
								case "6":
									type1.setText("/辅助/");
									break;
							}


						}
						TextView gold = (TextView) heroHeaderView.findViewById(R.id.tv_half_hero_gold);
						if (!TextUtils.isEmpty(stateInfos.hero_list.get(0).gold_price)) {
							// Each price is parsed as an integer and shown only when it is greater
							// than zero. For example, "0" hides the view and "13888" shows it,
							// while text that is not a number makes Integer.valueOf throw.
							if (Integer.valueOf(stateInfos.hero_list.get(0).gold_price) > 0) {
								gold.setVisibility(View.VISIBLE);
								gold.setText(stateInfos.hero_list.get(0).gold_price);
							} else {
								gold.setVisibility(View.GONE);
							}
						} else {
							gold.setVisibility(View.GONE);
						}
						TextView ticket = (TextView) heroHeaderView.findViewById(R.id.tv_half_hero_ticket);
						if (!TextUtils.isEmpty(stateInfos.hero_list.get(0).ticket_price)) {
							if (Integer.valueOf(stateInfos.hero_list.get(0).ticket_price) > 0) {
								ticket.setVisibility(View.VISIBLE);
								ticket.setText(stateInfos.hero_list.get(0).ticket_price);
							} else {
								ticket.setVisibility(View.GONE);
							}
						} else {
							ticket.setVisibility(View.GONE);
						}
						TextView diamond = (TextView) heroHeaderView.findViewById(R.id.tv_half_hero_diamond);
						if (!TextUtils.isEmpty(stateInfos.hero_list.get(0).diamond_price)) {
							if (Integer.valueOf(stateInfos.hero_list.get(0).diamond_price) > 0) {
								diamond.setVisibility(View.VISIBLE);
								diamond.setText(stateInfos.hero_list.get(0).diamond_price);
							} else {
								diamond.setVisibility(View.GONE);
							}
						} else {
							diamond.setVisibility(View.GONE);
						}
						TextView to = (TextView) heroHeaderView.findViewById(R.id.tv_half_hero_text);
						if (!TextUtils.isEmpty(stateInfos.hero_list.get(0).text_price)) {
							if (!TextUtils.isEmpty(stateInfos.hero_list.get(0).text_price)) {
								to.setVisibility(View.VISIBLE);
								to.setText(stateInfos.hero_list.get(0).text_price);
							} else {
								to.setVisibility(View.GONE);
							}
						} else {
							to.setVisibility(View.GONE);
						}
						RoundTextProgressBar progress = (RoundTextProgressBar) heroHeaderView.findViewById(R.id.rtpb_ability_value1);
						// Each of the four ability bars is set from its level string, parsed as an
						// integer, and a bar keeps its previous progress when the string is empty.
						if (!TextUtils.isEmpty(stateInfos.hero_list.get(0).levels.survival)) {
							progress.setProgress(Integer.valueOf(stateInfos.hero_list.get(0).levels.survival));
						}
						progress = (RoundTextProgressBar) heroHeaderView.findViewById(R.id.rtpb_ability_value2);
						if (!TextUtils.isEmpty(stateInfos.hero_list.get(0).levels.attack)) {
							progress.setProgress(Integer.valueOf(stateInfos.hero_list.get(0).levels.attack));
						}
						progress = (RoundTextProgressBar) heroHeaderView.findViewById(R.id.rtpb_ability_value3);
						if (!TextUtils.isEmpty(stateInfos.hero_list.get(0).levels.skill)) {
							progress.setProgress(Integer.valueOf(stateInfos.hero_list.get(0).levels.skill));
						}
						progress = (RoundTextProgressBar) heroHeaderView.findViewById(R.id.rtpb_ability_value4);
						if (!TextUtils.isEmpty(stateInfos.hero_list.get(0).levels.difficulty)) {
							progress.setProgress(Integer.valueOf(stateInfos.hero_list.get(0).levels.difficulty));
						}
					}
				}
			} else {
				heroHeaderView.setVisibility(View.GONE);
			}
		}

	}

	protected HotMessageMode parseHotMessage(String data) {
		Logger2.log("data stateInfo = " + data);
		HotMessageMode stateInfos;

		Gson gson = new Gson();
		// Gson returns null for empty input, and showHotMessages handles a null result by calling
		// refreshPager.
		stateInfos = gson.fromJson(data, HotMessageMode.class);
		return stateInfos;
	}

	@Override
	protected String getRequestUrl() {
		String url = "";
		// The current page number is put into the URL for the mode; for example, state "2" on page
		// 3 formats gameNoticeUrl with 3. A null stateInfo, an empty state or an unknown state
		// yields an empty URL.
		if (stateInfo != null && !TextUtils.isEmpty(stateInfo.state)) {
			switch (stateInfo.state) {
				case "0":
					url = String.format(ApiUrls.newArticlesUrl, page);
					break;
                case "1":
                    String mEncodeStr = "";
                    try {
                        // The tag is UTF-8 encoded with a null tag treated as empty, and if
                        // encoding fails the URL is built with an empty keyword.
                        mEncodeStr = URLEncoder.encode(stateInfo.tag == null ? "" : stateInfo.tag, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    url = String.format(ApiUrls.keywordsListUrl, page, mEncodeStr);
                    break;
				case "2":
					url = String.format(ApiUrls.gameNoticeUrl, page);
					break;
			}

		}
		return url;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		savedArguments = savedInstanceState;
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		boolean netAvailable = CommonUtils.hasActiveNetwork();
		if (netAvailable) {
			// The load flags are reset along with the page, so after a refresh the bottom of the
			// list can again trigger paging or the end-of-list text.
			page = 1;
			isLoadEnd = false;
			isLoading = false;
			refreshLayout.setShowHintText(true);
			reloadData();
		} else {
			ToastUtils.showToast("无网络");
			refreshLayout.setShowHintText(false);
			refreshLayout.setRefreshing(false);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// getCount includes the header and footer rows, so this is true once the footer is
		// visible; for example, with 20 rows and a footer the count is 21, and a last visible
		// position of 20 triggers loading.
		if (view.getLastVisiblePosition() >= view.getCount() - 1) {
			boolean netAvailable = CommonUtils.hasActiveNetwork();
			if (netAvailable) {
				if (footerView != null) {
					footerView.setVisibility(View.VISIBLE);
					if (!isLoading) {
						// The page is incremented before the request is made, so getRequestUrl
						// builds the URL for the next page.
						if (page > 0 && hasMore == 1) {
							loadProgressBar.setVisibility(View.VISIBLE);
							loadMoreText.setVisibility(View.GONE);
							page++;
							isLoading = true;
							refreshLayout.setShowHintText(false);
							reloadData();
						} else {
							if (!isLoadEnd) {
								loadProgressBar.setVisibility(View.VISIBLE);
								// When there is nothing more to load, the end-of-list text
								// replaces the spinner after one second, and isLoadEnd stops this
								// from being scheduled again until a refresh.
								CommonUtils.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (loadProgressBar != null && loadMoreText != null) {
											loadProgressBar.setVisibility(View.INVISIBLE);
											loadMoreText.setText(CommonUtils.getStringRes(R.string.bottom_toast));
											loadMoreText.setVisibility(View.VISIBLE);
											isLoadEnd = true;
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
			// When the scroll stops above the bottom, the footer spinner is hidden.
			loadProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This key is the one parseArguments reads back, so the list mode survives recreation.
		outState.putSerializable(InformationListFragment.class.getName(), stateInfo);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onPageStart("上分攻略");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("上分攻略");
	}
}
