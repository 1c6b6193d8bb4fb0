package com.zendalia.wzry.ui.fragment.left_chatcreat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.Jp;
import com.bytedance.bdtracker.Ss;
import com.zendalia.wzry.button3.chatreal.ChatAdapter;
import com.zendalia.wzry.button3.model.ChatBean;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.RefreshLiaoMe;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.EventTracker;
import com.zendalia.wzry.utils.ToastUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineCreateFragment extends BaseFragment implements ChatAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private MyRefreshLayout refreshLayout;

    private com.zendalia.wzry.ui.weight.LoadingFooter loadingDialog;
    boolean isLoadingMore;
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

    private MineCreateAdapter adapter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshLiaoMe refreshLiaoMe) {
        // A null event is ignored.
        if (isNull(refreshLiaoMe)) return;
        if (refreshLiaoMe.isRefresh) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }

    }

    public void loadFirstPage() {
        // The loading state is shown even when the check on Ss.g().h() fails, in which case no
        // request is made to replace it.
        showLoading();
        if (Ss.g().h()) {
            // The starting cursor is taken from Ss.g().j().h() before the first request.
            nextCursor = Ss.g().j().h();
            getPresenter().loadData(Ss.g().l(),
                    nextCursor, false);
        }
    }

    private void showLoadingDialog() {
        // The footer is created and shown only once; later calls do nothing while it exists.
        if (isNull(loadingDialog)) {
            loadingDialog = new com.zendalia.wzry.ui.weight.LoadingFooter();
            loadingDialog.show();
        }
    }

    public void onLoadMoreStart() {
        // This does nothing until showLoadingDialog has created the footer, and it also clears
        // isLoadingMore.
        if (!isNull(loadingDialog)) {
            isLoadingMore = false;
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (!isNull(loadingDialog)) {
            loadingDialog.dismiss();
        }
    }

    public void setListData(ArrayList<BaseMode> data) {
        // The adapter is created on the first data delivery, and the footer is attached only if it
        // already exists at that point. Later deliveries just refresh the list the adapter already
        // holds.
        if (isNull(adapter)) {
            adapter = new MineCreateAdapter(data, this);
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

    public void showEmptyView(boolean isEmptyView) {
        if (isEmptyView) {
            recyclerView.setVisibility(View.GONE);
            emptyPage.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyPage.setVisibility(View.GONE);
        }
    }

    /**
     * The cursor passed in is not stored, and the error view is shown.
     */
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
        if (Ss.g().h()) {
            getPresenter().loadData(Ss.g().l(), nextCursor, true);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Register before the first load so that refresh events posted during loading are
        // received.
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new);
        createButton = (TextView) findView(R.id.mine_create_create);
        emptyPage = (LinearLayout) findView(R.id.mine_create_empty_page);
        refreshLayout = (MyRefreshLayout) findView(R.id.mine_create_refresh);
        refreshLayout.setOnRefreshListener(this);
        createButton.setOnClickListener(new CreateClickListener(this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager ll = (LinearLayoutManager) recyclerView.getLayoutManager();
                int finalVisiblePosition = ll.findLastVisibleItemPosition();
                int itemCount = ll.getItemCount();
                // This fires only when the last visible row equals exactly three before the end,
                // so a fast scroll that skips that position does not trigger a load.
                if (finalVisiblePosition == itemCount - 3) {
                    // The isLoadingMore flag stops repeated scroll events from sending duplicate
                    // requests until a success or failure callback clears it.
                    if (isLoadingMore) return;
                    isLoadingMore = true;
                    getPresenter().loadData(Ss.g().l(), nextCursor, false);
                }

            }
        });
        initTitleBar(view);
        loadFirstPage();
    }

    public MineCreateAdapter getAdapter() {
        return adapter;
    }

    public MineCreatePresenter getPresenter() {
        // The presenter is created lazily so that callers that run before initView finishes still
        // get one.
        if (presenter == null) {
            presenter = new MineCreatePresenter(this);
        }
        return presenter;
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public void onLoadMoreFailed() {
        isLoadingMore = false;
        ToastUtils.showToast(EventTracker.getString(R.string.load_more_failure));
    }

    public void onLoadMoreSuccess() {
        isLoadingMore = false;
        showContent();
    }

    private boolean isNull(Object obj) {
        return null == obj;
    }

    private void initTitleBar(View view) {
        getTitleBar().setBackgroundColor(EventTracker.getColor(R.color.c_050c15)).setLeftIcon(R.drawable.back).showLeftIcon().setTitle("我的帖子").setTitleColor(EventTracker.getColor(R.color.c_dce3e9)).setLeftClickListener(new View.OnClickListener() {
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
    protected Jp createCacheHelper() {
        return null;
    }

    @Override
    public boolean showTitleBar() {
        return true;
    }

    public void onChatEvent(Object obj) {
        // Only a ChatBean leads to handling; any other object shows the error view.
        if (obj instanceof ChatBean) {
            ChatBean chatBean = (ChatBean) obj;
            showNormal();
            showLoadingDialog();
            getPresenter().handleChatBean(chatBean);
        } else {
            showError();
        }
    }

}
