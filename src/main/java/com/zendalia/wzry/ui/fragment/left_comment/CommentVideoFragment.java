/*
 * Shows the user's video comments as a paged list; the comment-list URL gets 2 as its last
 * argument. The base network fragment fetches the URL from getRequestUrl, and parseResponse maps
 * the JSON onto MePingLunBean. onDataLoaded appends the rows to comments and creates or refreshes
 * the adapter. loadMore fetches further pages when the list is scrolled near its end or a touch
 * ends with the last row fully visible. It does so only while no load is running and the last
 * response's has_more was 1.
 */
package com.zendalia.wzry.ui.fragment.left_comment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.MePingLunBean;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.view.ListFooter;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentVideoFragment extends BaseNetFragment<MePingLunBean> {
    private ImageView emptyView;
    private UserCommentAdapter adapter;
    private ListFooter loadingView;
    private RecyclerView recyclerView;
    private MyRefreshLayout refreshLayout;
    /**
     * 0 until a response sets it from has_more; 1 is the only value that lets loadMore fetch.
     */
    private int hasMore;
    /**
     * Starts at 0; loadMore adds one before calling reloadData.
     */
    private int page;
    /**
     * Guards against overlapping requests from the scroll and touch triggers; onDataLoaded clears
     * it.
     */
    private boolean loading;
    /**
     * The list object UserCommentAdapter is built with; later pages go into it and the adapter is
     * notified.
     */
    ArrayList<MePingLunBean.MePingLunInfo> comments;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        refreshLayout = (MyRefreshLayout) findView(R.id.refresh_com_recycle_new);
        emptyView = (ImageView) findView(R.id.iv_video_collect_empty);
        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getMyContext());
        recyclerView.setLayoutManager(layoutManager);
        loadingView = new ListFooter();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                // Example: with 40 items and position 35 last visible, 35 + 5 >= 40, so loadMore
                // runs.
                boolean isBottom = layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount;
                if (!loading && isBottom) {
                    loadMore();
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Also loads when a touch ends while the last position is completely visible.
                boolean isBottom = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() ==
                        recyclerView.getLayoutManager().getItemCount() - 1;
                if (isBottom) {
                    if (e.getAction() == MotionEvent.ACTION_UP) {
                        //加载更多
                        loadMore();
                    }
                }
                // Not intercepting keeps scrolling and row taps working.
                return false;
            }
        });
        comments = new ArrayList<>();
        refreshLayout.setCanScoll(false);
    }

    final void loadMore() {
        // No network means only a toast, with no change to page, loading or the footer.
        if (CommonUtils.hasActiveNetwork()) {
            if (!loading && hasMore == 1) {
                loading = true;
                loadingView.setRootVisibleOrGone(true);
                loadingView.showLoading();
                // Must precede reloadData because getRequestUrl reads page.
                page++;
                reloadData();
            } else {
                // Reached while a request is in flight or when hasMore is not 1, so the footer
                // switches to its text state.
                loadingView.showLoadMoreText();
            }
        } else {
            ToastUtils.showToast("网络异常!");
        }
    }

    @Override
    protected String getRequestUrl() {
        String uid = "";
        // Signed out, the token in the request is empty.
        if (UserManager.getInstance().getCurrentUser() != null) {
            uid = UserManager.getInstance().getCurrentUser().getToken();
        }
        // Arguments are the token, the page and 2, the same value as
        // LeftCommentFragment.TAB_VIDEO.
        return String.format(ApiUrls.userCommentListUrl, uid, page, 2);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    protected MePingLunBean parseResponse(String data) {
        // A new Gson per call; malformed JSON makes fromJson throw JsonSyntaxException.
        return new Gson().fromJson(data, MePingLunBean.class);
    }

    @Override
    protected void onDataLoaded(MePingLunBean data) {
        // Cleared before the null check, so a null response still lets the next scroll request.
        loading = false;
        if (data != null) {
            // When page is 1, earlier rows are dropped before this response's rows are added.
            if (page == 1) {
                comments.clear();
            }
            // Read even from an empty page, so the final response's has_more decides whether
            // loading stops.
            hasMore = data.has_more;
            // The empty state replaces the list only when no earlier pages were loaded.
            if (data.list == null || data.list.isEmpty()) {
                if (comments.isEmpty()) {
                    refreshLayout.setVisibility(View.GONE);
                    ImageLoader.loadResourceImage(MyApplication.getMyContext(), R.drawable.my_pinglun_empty, emptyView);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                comments.addAll(data.list);
                // The adapter and its footer are created on the first non-empty page; later pages
                // only notify.
                if (adapter == null) {
                    adapter = new UserCommentAdapter(comments);
                    recyclerView.setAdapter(adapter);
                    //添加加载和无数更多结果布局
                    adapter.addFooterView(loadingView.getView());
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    public boolean useCache() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.com_recycleview_layout;
    }
}
