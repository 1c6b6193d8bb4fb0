/*
 * Shows one commentator's page: a collapsing header with avatar, blurred backdrop, name,
 * description and video count; a paged vertical video list with a load-more footer; and a
 * subscribe toggle in the top bar. Gson parses each response in parseDetail, and showDetail
 * renders it. The fields page, hasMore, loading and bottomShown are shared by pull-to-refresh, the
 * scroll listener's load-more and showDetail: page 1 replaces the list and later pages append to
 * it. Subscription state is kept in attentionState, which each detail response, the subscribe
 * request and the check run on a user session change all set. The fragment registers with
 * UserManager in initView and unregisters in onDestroy.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.ui.weight.dialog.BottomDialog;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播解说详情页
 * */
public class NarrateDetailFragment extends BaseNetFragment implements AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener,
        UserManager.UserChangeListener {
    /**
     * Taken from the saved state when initData receives one, otherwise from the fragment's
     * arguments.
     */
    private Bundle arguments;
    private String explainId;//解说id
    /**
     * Filled only by showDetail: it is cleared when page is 1 and appended to for later pages, and
     * the adapter is notified after each append.
     */
    private ArrayList<VideoInfo> videoList;
    private VideoListAdapter videoAdapter;
    private ImageView dimBackground;
    private ImageView headIcon;//头像
    private TextView nameView;//解说名称
    private TextView explainView;//介绍
    private TextView countView;//视频数量
    private BottomDialog explainDialog;//详细介绍
    /**
     * Header data from the latest detail response that carried explain_info. The introduction
     * dialog and the subscribe event read it, and it stays null until such a response has been
     * shown.
     */
    private VideoNarrateListItemDetailInfo.ExplainInfo explainInfo;
    private MyRefreshLayout refreshLayout;
    private RelativeLayout afterTopLayout;//顶部栏
    private ImageView afterBackButton;//顶部返回
    private TextView afterTitle;//标题
    private TextView attentionButton;//订阅按钮
    /**
     * One-based page number that getRequestUrl formats into the URL. onRefresh resets it to 1 and
     * load-more increments it.
     */
    private int page = 1;
    /**
     * Copied from each response. Load-more only requests another page when it equals 1; any other
     * value shows the end-of-list text instead.
     */
    private int hasMore = 0;
    /****loading more***/
    private View footerView;
    private TextView moreText;
    private ProgressBar loadProgress;
    /**
     * Set when a load-more request starts and cleared by showDetail and onRefresh, so repeated
     * scroll callbacks cannot start a second page request while one is pending.
     */
    private boolean loading;
    /**
     * Makes the end-of-list text appear once. Only onRefresh resets it, so scrolling to the bottom
     * again after that does nothing until the next refresh.
     */
    private boolean bottomShown;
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
            // With no network the footer is left untouched and only a toast is shown.
            if(CommonUtils.hasActiveNetwork()) {
                if(footerView != null) {
                    footerView.setVisibility(View.VISIBLE);
                    // All three checks must pass to fetch. For example, with page 2, hasMore 1 and
                    // nothing loading, page becomes 3 and a request starts; with hasMore 0 the
                    // else branch shows the end text.
                    if(page > 0 && hasMore == 1 && !loading) {
                        loading = true;
                        loadProgress.setVisibility(View.VISIBLE);
                        moreText.setVisibility(View.GONE);
                        // The increment comes before reloadData because getRequestUrl reads page
                        // when it builds the URL.
                        page++;
                        reloadData();
                    } else {
                        // When no next page can be fetched, the spinner shows for 1000 ms and is
                        // then replaced by the bottom_toast string, once per refresh.
                        if(!bottomShown) {
                            loadProgress.setVisibility(View.VISIBLE);
                            CommonUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The runnable fires a second later, so it checks that both
                                    // footer views are still set before touching them.
                                    if(loadProgress != null&&moreText != null) {
                                        loadProgress.setVisibility(View.INVISIBLE);
                                        moreText.setText(CommonUtils.getStringRes(R.string.bottom_toast));
                                        moreText.setVisibility(View.VISIBLE);
                                        bottomShown = true;
                                    }
                                }
                            }, 1000);
                        }
                    }
                }
            } else {
                ToastUtils.showToast("无网络");
            }
        }
    };
    /****订阅状态***/
    private String attentionState;
    @Override
    protected Object parseResponse(String result) {
        // parseResponse and onDataLoaded must agree on the type: this returns
        // VideoNarrateListItemDetailInfo, and onDataLoaded casts to it.
        return parseDetail(result);
    }

    @Override
    protected void onDataLoaded(Object result) {
        showDetail((VideoNarrateListItemDetailInfo) result);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        // Page, id and token go into the URL built by getRequestUrl rather than into parameters.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.narrate_detail_page_layout;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        videoList = new ArrayList<>();
        // Sets explainId. getRequestUrl, subscribe and the attention check all format it into
        // their URLs.
        loadArguments();
        refreshLayout = (MyRefreshLayout) findView(R.id.rl_narrate_detail);
        AppBarLayout appBarLayout = (AppBarLayout) findView(R.id.abl_narrate_detail);
        // The app bar offset drives both whether pull-to-refresh is allowed and when the top-bar
        // title shows; see onOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(this);
        // SwipeRefreshLayout spinner position: scaled in, starting at -20 and resting at 100
        // pixels.
        refreshLayout.setProgressViewOffset(true, -20, 100);
        refreshLayout.setOnRefreshListener(NarrateDetailFragment.this);
        // The footer is inflated on its own and attached to the adapter. onLoadMore toggles its
        // progress bar and text.
        footerView = UiUtils.inflate(R.layout.listview_footer);
        moreText = (TextView) footerView.findViewById(R.id.text_more);
        loadProgress = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
        dimBackground = (ImageView) findView(R.id.iv_narrate_detail_dim_background);
        headIcon = (ImageView) findView(R.id.iv_narrate_detail_head_icon);
        nameView = (TextView) findView(R.id.tv_narrate_detail_name);
        explainView = (TextView) findView(R.id.tv_narrate_detail_explain);
        explainView.setOnClickListener(clickListener);
        countView = (TextView) findView(R.id.tv_narrate_detail_count);
        RecyclerView below_list = (RecyclerView) findView(R.id.rv_narrate_detail_below_list);
        below_list.addOnScrollListener(scrollListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        below_list.setLayoutManager(layoutManager);
        videoAdapter = new VideoListAdapter(videoList, getActivity());
        // The footer goes into the adapter, so it scrolls in after the last video and its
        // appearance accompanies the load-more callback.
        videoAdapter.addFooterView(footerView);
        below_list.setAdapter(videoAdapter);
        afterTopLayout = (RelativeLayout) findView(R.id.rl_narrate_detail_after_top_layout);
        afterBackButton = (ImageView) findView(R.id.iv_narrate_detail_after_back);
        afterBackButton.setOnClickListener(clickListener);
        afterTitle = (TextView) findView(R.id.tv_narrate_detail_after_text);
        attentionButton = (TextView) findView(R.id.tv_narrate_detail_after_attention);
        attentionButton.setOnClickListener(clickListener);
        // Brings attention-state checks on login changes. It must be paired with the removal in
        // onDestroy.
        UserManager.getInstance().addUserChangeListener(this);
    }

    /**
     * The explain id is stored in the bundle under this class's full name as the key. When
     * initData was not called, as for a fragment the system recreated, its own arguments are read.
     */
    private void loadArguments() {
        if(arguments == null) {
            arguments = getArguments();
        }
        if(arguments != null) {
            explainId = (String) arguments.getSerializable(NarrateDetailFragment.class.getName());
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * 展示页面
     * */
    protected void showDetail(VideoNarrateListItemDetailInfo result) {
        // Cleared before the null check so that a failed or empty parse does not block later
        // load-more requests.
        loading = false;
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if(result != null) {
            // Page 1 means a first load or a refresh, so old items are dropped and the response
            // replaces them.
            if(page == 1) {
                videoList.clear();
            }
            // Kept for onLoadMore; a value of 1 allows the next page.
            hasMore = result.has_more;
            if(result.explain_info != null) {
                explainInfo = result.explain_info;
                if(videoAdapter != null) {
                    // The adapter receives e_id as a string, for example e_id 42 becomes "42".
                    videoAdapter.setExplainId(String.valueOf(explainInfo.e_id));
                }
                if(!TextUtils.isEmpty(result.explain_info.avatar)) {
                    // The same avatar is used twice: blurred as the header background, and
                    // plain as the head icon.
                    ImageLoader.loadBlurImage(MyApplication.getMyContext(), result.explain_info.avatar, dimBackground);
                    ImageLoader.loadImage(MyApplication.getMyContext(), result.explain_info.avatar, headIcon);
                }
                if(!TextUtils.isEmpty(result.explain_info.name)) {
                    nameView.setText(result.explain_info.name);
                    afterTitle.setText(result.explain_info.name);
                }
                if(!TextUtils.isEmpty(result.explain_info.description)) {
                    explainView.setText(result.explain_info.description);
                }
                if(!TextUtils.isEmpty(result.explain_info.video_cnt)) {
                    // video_cnt is text and gets a suffix, so "12" shows as "12个视频". An empty
                    // value keeps whatever the view already showed.
                    countView.setText(result.explain_info.video_cnt + "个视频");
                }
            }
            // A null or empty video list adds nothing and skips the adapter notification, so
            // earlier pages stay visible.
            if(result.video_list != null && !result.video_list.isEmpty()) {
                videoList.addAll(result.video_list);
                videoAdapter.notifyDataSetChanged();
            }
            // The value may be null. updateAttentionButton treats anything other than "1" as not
            // subscribed.
            attentionState = result.is_attention;
            updateAttentionButton();
        } else {
            refreshPager();
        }
    }

    private void updateAttentionButton() {
        // A logged-out user always sees "+订阅", whatever attentionState holds.
        if(UserManager.getInstance().getCurrentUser() != null) {
            if(TextUtils.equals(attentionState, "1")) {
                this.attentionButton.setText("已订阅");
            } else {
                this.attentionButton.setText("+订阅");
            }
        } else {
            this.attentionButton.setText("+订阅");
        }
    }

    /**
     * 解析页面
     * */
    protected VideoNarrateListItemDetailInfo parseDetail(String result) {
        // For malformed JSON, Gson throws JsonSyntaxException instead of returning null.
        VideoNarrateListItemDetailInfo info = new Gson().fromJson(result, VideoNarrateListItemDetailInfo.class);
        return info;
    }

    @Override
    protected String getRequestUrl() {
        // The token is an empty string for a logged-out user, so the URL still formats.
        String token = "";
        if(UserManager.getInstance().getCurrentUser() != null) {
            token = UserManager.getInstance().getCurrentUser().getToken();
        }
        // The argument order explainId, page, token must match the placeholders in
        // explainDetailUrl.
        return String.format(ApiUrls.explainDetailUrl, explainId, page, token);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if(savedInstanceState != null) {
            // A restored instance state is preferred as the arguments source.
            this.arguments = savedInstanceState;
        } else {
            this.arguments = getArguments();
        }
    }

    @Override
    protected boolean isLazyEnabled() {
        return true;
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    /**
     * 订阅或取消订阅
     * */
    private void subscribe(final String attentionType) {
        // Without a user or with an empty token, the request is skipped silently; the click
        // handler sends logged-out users to login first.
        if(UserManager.getInstance().getCurrentUser() != null) {
            String token = UserManager.getInstance().getCurrentUser().getToken();
            if(!TextUtils.isEmpty(token)) {
                String url = String.format(ApiUrls.attentionExplainUrl, token);
                RequestTask task = new RequestTask(true, url);
                HashMap<String, String> params = new HashMap<>();
                // The click handler sends type "1" to subscribe and "2" to unsubscribe; the
                // success branch below matches on the same two values.
                params.put("type", attentionType);
                params.put("e_id", explainId);
                task.setParams(params);
                task.setListener(new RequestListener() {
                    @Override
                    public void onReuestSuccess(int code, String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // Only error_code 0 changes the state toward the requested one; any
                            // other code sets attentionState to "0" and leaves the button text
                            // alone.
                            if(json.getInt("error_code") == 0) {
                                if(attentionType.equals("1")) {
                                    attentionState = "1";
                                    // Button and toast changes are posted through runOnMainThread,
                                    // while attentionState is assigned directly in the callback.
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            attentionButton.setText("已订阅");
                                            ToastUtils.showToast("订阅成功");
                                        }
                                    });

                                    HashMap<String, String> event_params = new HashMap<>();
                                    // explainInfo is set by showDetail; it is null until a detail
                                    // response has been shown.
                                    VideoNarrateListItemDetailInfo.ExplainInfo info = explainInfo;
                                    if(info != null) {
                                        event_params.put("explain_name",info.name);
                                    }
                                    // The event is reported even when explainInfo is null, just
                                    // without explain_name.
                                    CommonUtils.reportEvent(getActivity(), "zhubodingyue", event_params);
                                } else if(attentionType.equals("2")) {
                                    attentionState = "0";
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            attentionButton.setText("+订阅");
                                            ToastUtils.showToast("取消订阅");
                                        }
                                    });
                                }
                            } else {
                                // A parsed response with a non-zero error_code still reaches the
                                // event post below.
                                attentionState = "0";
                            }
                            // Every response that parses and has error_code posts
                            // FreshAttentionNarrate with state 1. A JSONException skips this post.
                            EventBus eventBus = EventBus.getDefault();
                            FreshAttentionNarrate narrate = new FreshAttentionNarrate();
                            narrate.state = 1;
                            eventBus.post(narrate);
                        } catch(JSONException e) {
                            e.printStackTrace();
                            attentionState = "0";
                        }
                    }

                    @Override
                    public void onReuestError(int code, String result) {
                        // Request errors reset the state to "0" and show a retry toast, without
                        // posting the event.
                        attentionState = "0";
                        ToastUtils.showToast("出错了,再试一次吧");
                    }
                });
                task.process();
            }
        }
    }

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        protected void onDebouncedClick(View v) {
            // getActivity may be null when the fragment is detached, so each branch that needs it
            // checks it first.
            FragmentActivity context = getActivity();
            switch(v.getId()) {
                case R.id.tv_narrate_detail_explain://解说介绍
                    if(context != null && explainInfo != null) {
                        // A new dialog is built on each click from the current explainInfo, and
                        // explainDialog is replaced each time.
                        explainDialog = BottomDialog.create(context);
                        explainDialog.setContentView(R.layout.narrate_explain_layout);
                        ImageView headIcon = (ImageView) explainDialog.findViewById(R.id.iv_narrate_explain_dialog_head_icon);
                        if(!TextUtils.isEmpty(explainInfo.avatar)) {
                            ImageLoader.loadImage(MyApplication.getMyContext(), NarrateDetailFragment.this.explainInfo.avatar, headIcon);
                        }
                        TextView nameView = (TextView) explainDialog.findViewById(R.id.tv_narrate_explain_dialog_name);
                        if(!TextUtils.isEmpty(explainInfo.name)) {
                            nameView.setText(explainInfo.name);
                        }
                        TextView explainView = (TextView) explainDialog.findViewById(R.id.tv_narrate_explain_show_content);
                        if(!TextUtils.isEmpty(explainInfo.description)) {
                            explainView.setText(explainInfo.description);
                            explainView.setMovementMethod(ScrollingMovementMethod.getInstance());
                        }
                        ImageView closeButton = (ImageView) explainDialog.findViewById(R.id.iv_narrate_explain_dialog_close_btn);
                        // The close button uses this same debounced listener, so its click reaches
                        // the close-button case below.
                        closeButton.setOnClickListener(this);
                        explainDialog.show();
                    }
                    break;
                case R.id.iv_narrate_detail_after_back://顶部返回
                    if(context != null) {
                        AppManager.getInstance().finishActivity(context);
                    }
                    break;
                case R.id.tv_narrate_detail_after_attention://顶部订阅
                    // A logged-out user is sent to LoginFragment instead of sending a request.
                    if(UserManager.getInstance().getCurrentUser() != null) {
                        String attentionType = "1";
                        // Toggles the state: when attentionState is "1" the request unsubscribes
                        // with "2", otherwise it subscribes with "1".
                        if(TextUtils.equals(attentionState, "1")) {
                            attentionType = "2";
                        }
                        subscribe(attentionType);
                    } else {
                        CommonUtils.startFragmentActivity(LoginFragment.class.getName());
                    }
                    break;
                case R.id.iv_narrate_explain_dialog_close_btn://关闭按钮
                    if(explainDialog != null && explainDialog.isShowing()) {
                        explainDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The offset is 0 when the app bar is fully expanded and negative while it collapses, so
        // refresh is only enabled when the bar is fully open.
        if(i >= 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
        if(i == 0) {
            this.afterTitle.setVisibility(View.INVISIBLE);
        } else {
            // The title appears once the bar has collapsed two thirds of its range. With a range
            // of 300 the threshold is 200, so offset -250 shows it and -150 hides it.
            if(Math.abs(i) >= Math.abs(appBarLayout.getTotalScrollRange() / 1.5)) {
                this.afterTitle.setVisibility(View.VISIBLE);
            } else {
                this.afterTitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        if(CommonUtils.hasActiveNetwork()) {
            bottomShown = false;
            loading = false;
            // Resetting page to 1 makes showDetail clear the list when the response arrives.
            // Clearing loading and bottomShown re-arms load-more.
            page = 1;
            reloadData();
        } else {
            refreshLayout.setRefreshing(false);
            ToastUtils.showToast("无网络");
        }
    }

    @Override
    public void onUserChangeListern(UserManager.UserSession userInfo) {
        // The check runs only for a current user whose getState returns 1; otherwise
        // attentionState is left as it was.
        if(UserManager.getInstance().getCurrentUser() != null&&UserManager.getInstance().getCurrentUser().getState()==1) {
            String token = UserManager.getInstance().getCurrentUser().getToken();
            // Formats "2", explainId and the token into attentionCheckUrl, in that order.
            String url = String.format(ApiUrls.attentionCheckUrl, "2", explainId, token);
            RequestTask task = new RequestTask(true, url);
            task.setListener(new RequestListener() {
                @Override
                public void onReuestSuccess(int code, String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if(json.getInt("error_code") == 0) {
                            // getString throws JSONException if is_attention is absent, which the
                            // catch turns into state "0".
                            String attention = json.getString("is_attention");
                            attentionState = attention;
                            if(attention.equals("1")) {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        attentionButton.setText("已订阅");
                                    }
                                });
                            } else {
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        attentionButton.setText("+订阅");
                                    }
                                });
                            }
                        } else {
                            attentionState = "0";
                        }
                        // As in subscribe, the event is posted for every parsed response that has
                        // error_code, whatever the code.
                        EventBus eventBus = EventBus.getDefault();
                        FreshAttentionNarrate narrate = new FreshAttentionNarrate();
                        narrate.state = 1;
                        eventBus.post(narrate);
                    } catch(JSONException e) {
                        e.printStackTrace();
                        attentionState = "0";
                    }
                }

                @Override
                public void onReuestError(int code, String result) {
                    // A failed check sets the state to "0" but does not change the button text.
                    attentionState = "0";
                }
            });
            task.process();
        }
    }

    @Override
    public void onDestroy() {
        // Stops UserManager callbacks, which would otherwise reach this fragment and its views
        // after destruction.
        UserManager.getInstance().removeUserChangeListener(this);
        super.onDestroy();
    }
}
