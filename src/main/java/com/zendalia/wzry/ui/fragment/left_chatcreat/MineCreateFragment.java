/*
 * Lists the signed-in user's posts in a pull-to-refresh RecyclerView, with a title bar, a create
 * button, an empty page and loading and error overlays. Every fetch goes through a lazily created
 * MineCreatePresenter built with this fragment, always passing the login token and nextCursor; the
 * first page, scrolling near the end, pull-to-refresh and the event-bus refresh all lead to its
 * loadData. isLoadingMore stops scrolling from sending a second request until onLoadMoreSuccess,
 * onLoadMoreFailed, onLoadMoreStart or a list update clears it. The event-bus subscription is
 * registered in initView and removed in onDestroy.
 */
package com.zendalia.wzry.ui.fragment.left_chatcreat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.button3.chatreal.ChatListAdapter;
import com.zendalia.wzry.button3.chatreal.ChatListItem;
import com.zendalia.wzry.button3.chatreal.CreatePostListener;
import com.zendalia.wzry.button3.model.ChatBean;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.RefreshLiaoMe;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.view.ListFooter;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineCreateFragment extends BaseFragment implements ChatListItem.Listener,
        SwipeRefreshLayout.OnRefreshListener {

    private MyRefreshLayout refreshLayout;

    private ListFooter loadingDialog;
    /**
     * Set just before a scroll-triggered request and cleared by the load callbacks and by later
     * setListData calls.
     */
    boolean isLoadingMore;
    /**
     * Cursor passed to every loadData call; only loadFirstPage assigns it.
     */
    private String nextCursor;

    RecyclerView recyclerView;
    /***
     * 发帖
     */
    TextView createButton;
    /**
     * 空状态页显示
     */
    LinearLayout emptyPage;

    private MineCreatePresenter presenter;

    private ChatListAdapter adapter;

    /**
     * Runs on the main thread because it touches views. A null event, or one with isRefresh false,
     * is ignored. Otherwise it shows the spinner itself before onRefresh, since no swipe started
     * this refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshLiaoMe refreshLiaoMe) {
        if (isNull(refreshLiaoMe)) return;
        if (refreshLiaoMe.isRefresh) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }

    }

    /**
     * Called from initView once the views and listeners are in place.
     */
    public void loadFirstPage() {
        // The loading state is shown even when no user is signed in, in which case no request is
        // made to replace it.
        showLoading();
        if (CommonUtils.isUserLoggedIn()) {
            // The first request starts from an empty cursor, the user's first page.
            nextCursor = "";
            getPresenter().loadData(UserManager.getInstance().getLoginToken(),
                    nextCursor, false);
        }
    }

    /**
     * Creates the footer at most once and shows it. setListData attaches it only while building
     * the adapter, so it must exist before the first list arrives to appear in the list.
     */
    private void showLoadingDialog() {
        if (isNull(loadingDialog)) {
            loadingDialog = new ListFooter();
            loadingDialog.setRootVisibleOrGone(true);
        }
    }

    public void onLoadMoreStart() {
        if (!isNull(loadingDialog)) {
            isLoadingMore = false;
            loadingDialog.setRootVisibleOrGone(true);
        }
    }

    public void dismissLoadingDialog() {
        if (!isNull(loadingDialog)) {
            loadingDialog.setRootVisibleOrGone(false);
        }
    }

    /**
     * The first call builds the adapter on data, attaches the footer if one exists and sets the
     * layout manager. Later calls ignore data, only notify, and clear isLoadingMore so scrolling
     * can load again.
     */
    public void setListData(ArrayList<BaseMode> data) {
        if (isNull(adapter)) {
            adapter = new ChatListAdapter(data, this);
            if (!isNull(loadingDialog)) {
                adapter.setFooterView(loadingDialog.getView());
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(
                    getContext()));
            recyclerView.setAdapter(adapter);
        } else {
            isLoadingMore = false;
            adapter.notifyDataSetChanged();
        }
    }

    public void setRefreshing(boolean isRefresh) {
        if (!isNull(refreshLayout)) {
            refreshLayout.setRefreshing(isRefresh);
        }
    }

    /**
     * The list and the empty page are shown one at a time.
     */
    public void showEmptyView(boolean isEmptyView) {
        if (isEmptyView) {
            recyclerView.setVisibility(View.GONE);
            emptyPage.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyPage.setVisibility(View.GONE);
        }
    }

    public void onLoadFinished(String nextCursor) {
        showError();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {
        getPresenter().handleItemClick(position);
    }

    @Override
    public void onRefresh() {
        // Passes true as the third argument, unlike the first-page and scroll loads; nothing is
        // requested when no user is signed in.
        if (CommonUtils.isUserLoggedIn()) {
            getPresenter().loadData(UserManager.getInstance().getLoginToken(), nextCursor, true);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new);
        createButton = (TextView) findView(R.id.mine_create_create);
        emptyPage = (LinearLayout) findView(R.id.mine_create_empty_page);
        refreshLayout = (MyRefreshLayout) findView(R.id.mine_create_refresh);
        refreshLayout.setOnRefreshListener(this);
        createButton.setOnClickListener(new CreatePostListener(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager ll = (LinearLayoutManager) recyclerView.getLayoutManager();
                int finalVisiblePosition = ll.findLastVisibleItemPosition();
                int itemCount = ll.getItemCount();
                // Loads once the last visible row is within three of the end.
                if (finalVisiblePosition >= itemCount - 3) {
                    // With 20 items, a last visible position of 17 or more triggers a load. The
                    // flag is set before the request, so further scroll events meanwhile return
                    // early.
                    if (isLoadingMore) return;
                    isLoadingMore = true;
                    getPresenter().loadData(UserManager.getInstance().getLoginToken(), nextCursor, false);
                }

            }
        });
        initTitleBar(view);
        loadFirstPage();
    }

    public ChatListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Created on first use and then reused; createPresenter returns null, so this is the
     * fragment's only presenter.
     */
    public MineCreatePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MineCreatePresenter(this);
        }
        return presenter;
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Clears the flag so the next scroll near the end can retry.
     */
    public void onLoadMoreFailed() {
        isLoadingMore = false;
        ToastUtils.showToast(CommonUtils.getStringRes(R.string.load_more_failure));
    }

    public void onLoadMoreSuccess() {
        isLoadingMore = false;
        showContent();
    }

    private boolean isNull(Object obj) {
        return null == obj;
    }

    private void initTitleBar(View view) {
        // The back icon finishes the host activity instead of popping this fragment.
        new TitleBar(view).setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15)).showBackIcon(R.drawable.back).setTitleText("我的帖子").setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9)).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_create;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    public boolean showTitleBar() {
        return true;
    }

    /**
     * A ChatBean hides both overlays, makes sure the footer exists and hands the bean to the
     * presenter. Any other object, null included, shows the error overlay.
     */
    public void onChatEvent(Object obj) {
        if (obj instanceof ChatBean) {
            ChatBean chatBean = (ChatBean) obj;
            showContent();
            showLoadingDialog();
            getPresenter().handleChatBean(chatBean);
        } else {
            showError();
        }
    }

    private void showLoading() {
        showState(R.id.loading_view);
    }

    private void showError() {
        showState(R.id.error_view);
    }

    private void showContent() {
        showState(0);
    }

    /** Shows the state view with this id over the list and hides the other (0 hides both). */
    private void showState(int id) {
        for (int stateId : new int[]{R.id.loading_view, R.id.error_view}) {
            findView(stateId).setVisibility(stateId == id ? View.VISIBLE : View.GONE);
        }
    }

}
