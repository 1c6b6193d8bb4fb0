package com.zendalia.wzry.button3.chatreal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.wzry.button3.detail_page.DetailWebActivity;
import com.zendalia.wzry.button3.model.ChatBean;
import com.zendalia.wzry.button3.model.ChatListBean;
import com.zendalia.wzry.button3.model.ChatTagsBean;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.RefreshLiaoMe;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.SpUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.view.ListFooter;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One page of posts for a single tag, with pull-to-refresh, load-more via ChatScrollListener, and
 * an optional drainage prompt on item clicks.
 */
public class ChatListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ChatListItem.Listener {

    ChatTagsBean.Data tag;
    /**
     * 标识从Bundle 获取数据
     */
    private Bundle savedArgs;

    private ListFooter loadingHelper;
    private ChatListAdapter listAdapter;

    /**
     * true代表当下存在错误
     */
    private boolean hasError;

    /**
     * 有无下一页
     **/
    boolean hasNext;

    /**
     * 正在加载更多
     **/
    boolean loadingMore;

    //下一页URl
    String nextUrl;

    private RecyclerView recyclerView;

    private ChatDataLoader chatPresenter;

    private OnRecyclerViewScrollListener scrollListener = new ChatScrollListener(this);

    private ChatBean chatBean;

    private MyRefreshLayout refreshLayout;

    private String slug;

    private DrainageHelper drainageHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.chat_list_fragment;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Bundle arguments take precedence over saved state, so tag must be resolved here before
        // its slug is read below.
        restoreState(savedInstanceState);
        ensureLoadingHelper();
        refreshLayout = (MyRefreshLayout) findView(R.id.refresh_com_recycle_new);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findView(R.id.rl_chat_list);
        recyclerView.addOnScrollListener(scrollListener);
        chatPresenter = new ChatDataLoader();
        showLoading();
        // tag and its attributes must be non-null by now, either from initData or from saved
        // state.
        slug = tag.attributes.slug;
        loadList("", true,slug);
        // DrainageHelper is created after the first load starts. A click that lands before it
        // exists falls through to the network-error toast.
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        drainageHelper = new DrainageHelper(decorView);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private void trackTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("title", title);
            CommonUtils.reportEvent(this.getActivity(), "talksecart", map);
        }

    }

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            savedArgs = bundle;
            tag = bundle.getParcelable(ChatListFragment.class.getName());
        }
    }

    protected void reload() {

        loadList("", true,tag.attributes.slug);
    }

    private void ensureLoadingHelper() {
        if (loadingHelper == null) {
            loadingHelper = new ListFooter();
            loadingHelper.setRootVisibleOrGone(false);
        }
    }

    /**
     * Non-ChatBean data is treated as an error. An empty list shows the empty state without
     * updating hasNext or nextUrl, so an earlier page's paging values are left unchanged.
     */
    public void onDataLoaded(Object cacheData, boolean isRefresh) {

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (cacheData instanceof ChatBean) {

            chatBean = (ChatBean) cacheData;

            if (chatBean.mChatBeans == null || chatBean.mChatBeans.size() == 0) {
                showEmpty();
            } else {

                hasNext = chatBean.hasNext;
                nextUrl = chatBean.nextUrl;
                hasError = false;
                hideStates();
                showList(chatBean.mChatBeans);
            }

        } else {
            hasError = true;
            showError();
        }

        // Only a load-more (isRefresh false) clears loadingMore.
        if (!isRefresh) {
            loadingMore = false;
        }

    }


    public void onLoadFailed(String errmsg, boolean isRefresh) {

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        hasError = true;
        showError();
        if (!isRefresh) {
            loadingMore = false;
        }
    }

    public void onLoadMoreFailed() {
        loadingMore = false;
        ToastUtils.showToast(CommonUtils.getStringRes(R.string.load_more_failure));
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, boolean isViewCreated) {

        super.onVisibilityChanged(isVisible, isViewCreated);

        if (isVisible && hasError) {

            if (CommonUtils.hasActiveNetwork()) {
                showLoading();
                reload();
            }

        }
    }


    /**
     * loadingMore is toggled only when the helper exists. It blocks the list from jumping to the
     * top in showList while appending.
     */
    public void showLoadingHelper() {

        if (loadingHelper != null) {
            loadingMore = true;
            loadingHelper.setRootVisibleOrGone(true);
        }
    }


    public void hideLoadingHelper() {
        if (loadingHelper != null) {
            loadingMore = false;
            loadingHelper.setRootVisibleOrGone(false);
        }
    }

    /**
     * 显示数据
     */
    public void showList(ArrayList<BaseMode> postBeans) {

        // The first data creates the adapter, with the loading footer and a layout manager. Later
        // data only notifies. A refresh scrolls to the top, while a load-more keeps the position.
        if (isNull(listAdapter)) {
            // The adapter is bound to the first list instance. Later data that arrives in a
            // different ArrayList is not handed to it here.
            listAdapter = new ChatListAdapter(postBeans, this);

            if (!isNull(loadingHelper)) {
                listAdapter.setFooterView(loadingHelper.getView());
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(listAdapter);
        } else {

            listAdapter.notifyDataSetChanged();

            if (!loadingMore) {
                recyclerView.scrollToPosition(0);
            }
        }
    }


    /**
     * 加载帖子列表
     */
    public void loadList(String nextPageUrl, boolean isRefresh, String slug) {

        // Calls made before initView has created the loader are dropped silently.
        if (chatPresenter == null) {
            return;
        }
        chatPresenter.load(nextPageUrl, isRefresh,slug, new ChatListCallback(this));
    }


    @Override
    public void onRefresh() {

        loadList("", true,tag.attributes.slug);
    }


    private void restoreState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            tag = savedInstanceState.getParcelable(ChatListFragment.class.getName());
        }

        // Arguments override any restored tag.
        if (savedArgs != null) {
            tag = savedArgs.getParcelable(ChatListFragment.class.getName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ChatListFragment.class.getName(), tag);
    }

    @Override
    public void onItemClick(int position) {

        // With drainage on, only the pvp tag opens posts. Other tags show the drainage prompt when
        // online, or a toast when offline.
        if (SpUtils.getInt("drainage_switch",0) == 1){
            if (ChatFragment.PVP_SLUG.equals(slug)) {
                openDetail(position);
            } else if(drainageHelper!=null && CommonUtils.hasActiveNetwork()){
                drainageHelper.show();
                CommonUtils.reportEvent(this.getActivity(), "postpvpdl", null);
            }else {
                ToastUtils.showToast("网络异常");
            }

        }else {
            openDetail(position);
        }
    }

    private void openDetail(int position){
        Intent intent = new Intent(getActivity(), DetailWebActivity.class);
        // Reads the item before the null and empty checks below, so a null chatBean or an
        // out-of-range position fails here. Any item that is not a ChatListPost is cast as
        // ChatListInformation.
        String detailUrl = chatBean.mChatBeans.get(position) instanceof ChatListBean.ChatListPost ? ((ChatListBean.ChatListPost) chatBean.mChatBeans.get(position)).detailUrl : ((ChatListBean.ChatListInformation) chatBean.mChatBeans.get(position)).detailUrl;
        intent.putExtra("url", detailUrl);
        intent.putExtra("need_show_title",false);
        if (chatBean != null && chatBean.mChatBeans != null && !chatBean.mChatBeans.isEmpty()) {

            if (chatBean.mChatBeans.get(position) instanceof ChatListBean.ChatListPost) {
                ChatListBean.ChatListPost chatListPost = (ChatListBean.ChatListPost) chatBean.mChatBeans.get(position);
                intent.putExtra("title", chatListPost.title);
                trackTitle(chatListPost.title);
            }

            if (chatBean.mChatBeans.get(position) instanceof ChatListBean.ChatListInformation) {
                ChatListBean.ChatListInformation chatListInformation = (ChatListBean.ChatListInformation) chatBean.mChatBeans.get(position);
                intent.putExtra("title", chatListInformation.showText);
                trackTitle(chatListInformation.showText);
            }

        }
        startActivity(intent);

        CommonUtils.reportEvent(this.getActivity(), "postpvp", null);
    }
    /**
     * 刷新
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshLiaoMe refreshLiaoMe) {
        if (!isNull(refreshLiaoMe)) {
            if (refreshLiaoMe.isRefresh) {
                // Shows the spinner by hand, because calling onRefresh directly does not trigger
                // the refresh layout's own indicator.
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        }
    }

    private boolean isNull(Object object) {
        return object == null;
    }

    private void showLoading() {
        showState(R.id.loading_view);
    }

    private void showError() {
        showState(R.id.error_view);
    }

    private void showEmpty() {
        showState(R.id.empty_view);
    }

    private void hideStates() {
        showState(0);
    }

    /** Shows the state view with this id over the list and hides the others (0 hides all). */
    private void showState(int id) {
        for (int stateId : new int[]{R.id.loading_view, R.id.error_view, R.id.empty_view}) {
            findView(stateId).setVisibility(stateId == id ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
