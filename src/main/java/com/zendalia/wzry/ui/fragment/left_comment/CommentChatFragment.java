/*
 * Shows chat comments in a paged list loaded through ChatCommentLoader instead of a base network
 * fragment. initView requests page 0 at once, and each result is posted back to the RecyclerView
 * and handled by onListLoaded. onListLoaded builds the adapter from the first response and appends
 * later pages to that same list. Scrolling within four items of the end asks for the next page
 * while hasMore, set from each response's has_more, is true; a failed request for any page but 0
 * steps page back so that page is asked for again. onThumbChanged, reached through the listener
 * handed to ChatCommentAdapter, edits a row's like state in place.
 */
package com.zendalia.wzry.ui.fragment.left_comment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.VideoListBean;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.view.ListFooter;
import com.tencent.tmgp.sgame.gl.wx.R;

public class CommentChatFragment extends BaseFragment implements ThumbsUpHelper.OnThumbsUpListener {
    private RecyclerView recyclerView;
    private ChatCommentAdapter adapter;
    private ListFooter loadingView;
    private MyRefreshLayout refreshLayout;
    /**
     * Zero-based here: the first request is page 0, and onError uses 0 to tell a first-load
     * failure from a load-more failure.
     */
    int page = 0;
    boolean loading;
    /**
     * False until the first response arrives, so no load-more starts before it.
     */
    boolean hasMore;
    private static final int PAGE_SIZE = 20;
    private ChatCommentLoader presenter;
    private VideoListBean videoList;
    /**
     * True until the first VideoListBean arrives; that response becomes videoList and every later
     * one is appended to it.
     */
    private boolean firstLoad = true;
    private ImageView emptyView;

    /**
     * Creates the loader on first use and reuses it for every page.
     */
    private ChatCommentLoader getPresenter() {
        if (presenter == null) {
            presenter = new ChatCommentLoader();
        }
        return presenter;
    }

    /**
     * Both this and showEmpty stop the refresh spinner through showContentView before changing the
     * empty image's visibility.
     */
    private void hideEmpty() {
        showContentView();
        ImageLoader.loadResourceImage(MyApplication.getMyContext(), R.drawable.my_pinglun_empty, emptyView);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        showContentView();
        ImageLoader.loadResourceImage(MyApplication.getMyContext(), R.drawable.my_pinglun_empty, emptyView);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the spinner and requests page 0 again.
     */
    protected void onRefresh() {
        showLoadingView();
        page = 0;
        loadPage(page);
    }

    /**
     * Does nothing before initView has created loadingView, and in that case loading also stays
     * set.
     */
    public void hideLoading() {
        if (loadingView != null) {
            this.loading = false;
            loadingView.showLoadMoreText();
        }
    }

    /**
     * Shows the footer spinner without touching the loading flag.
     */
    public void showLoadMore() {
        if (loadingView != null) {
            loadingView.setRootVisibleOrGone(true);
            loadingView.showLoading();
        }
    }

    public void loadPage(int page) {
        // View.post queues each Runnable on the UI thread, so view changes happen there whichever
        // thread the loader calls back on.
        getPresenter().load(page, new ChatCommentLoader.Callback() {
            @Override
            public void onSuccess(final Object videoList) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        onListLoaded(videoList);
                    }
                });
            }

            @Override
            public void onError() {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // page here is the loadPage argument, the requested page, not the field.
                        if (page == 0) {//第一页刷新失败
                            showErrorView();
                        } else {//加载更多失败
                            // Steps the field back so the same page is requested again. If page 3
                            // fails, page becomes 2 and the next scroll increments it to 3.
                            CommentChatFragment.this.page = page - 1;
                            hideLoading();
                        }
                    }
                });
            }
        });
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        refreshLayout = (MyRefreshLayout) findView(R.id.refresh_com_recycle_new);
        emptyView = (ImageView) findView(R.id.iv_video_collect_empty);
        recyclerView = (RecyclerView) findView(R.id.lv_com_recycle_new);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getMyContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        loadingView = new ListFooter();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                //lastVisibleItem >= totalItemCount - 4 表示剩下4个item自动加载
                boolean isBottom = layoutManager.findLastVisibleItemPosition() + 4 >= totalItemCount;
                // With 21 items, last visible position 17 gives 17 + 4 >= 21, so the next page is
                // considered.
                if (!loading && isBottom) {
                    // hasMore comes from each response's has_more. While it is false, scrolling
                    // just ends the footer's loading state.
                    if (hasMore) {
                        // Set before the request; hideLoading clears it, both for later pages that
                        // arrive and for failed ones.
                        loading = true;
                        loadingView.setRootVisibleOrGone(true);
                        loadingView.showLoading();
                        page++;
                        loadPage(page);
                    } else {
                        loadingView.showLoadMoreText();
                    }
                }
            }
        });
        refreshLayout.setCanScoll(false);
        // The first page is requested as soon as the view is built, with the refresh spinner
        // showing.
        showLoadingView();
        loadPage(page);
    }

    public void onListLoaded(Object data) {
        if (data instanceof VideoListBean) {
            VideoListBean loaded = (VideoListBean) data;
            // has_more is compared as a string, so only "1" means more, and a null has_more gives
            // false.
            setHasMore("1".equals(loaded.has_more));

            if (loaded != null) {
                // Only the first response decides whether the empty image shows or the adapter is
                // built. Later responses append their rows to the first page's list or stop the footer.
                if (firstLoad) {
                    videoList = loaded;
                    firstLoad = false;
                    if (videoList.list == null || videoList.list.isEmpty()) {
                        showEmpty();
                    } else {
                        hideEmpty();
                        if (adapter == null) {
                            // The adapter gets videoList.list itself and this fragment as its
                            // thumbs-up listener; later pages are added to that list.
                            adapter = new ChatCommentAdapter(videoList.list, this);
                            adapter.addFooterView(loadingView.getView());
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Later pages end the footer spinner and clear loading even when they bring no
                    // rows.
                    hideLoading();
                    if (loaded.list != null && !loaded.list.isEmpty()) {
                        hideEmpty();
                        videoList.list.addAll(loaded.list);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                showEmpty();
            }
        } else {
            // Any result that is not a VideoListBean, null included, is treated as an error.
            showErrorView();
        }
    }

    @Override
    public void onThumbChanged(int position, String currentIsLiked, int oldThumsupCount) {
        // Toggles from the state the caller passes in. currentIsLiked "1" with oldThumsupCount 10
        // stores "0" and "9"; any other value stores "1" and 11. position indexes videoList.list
        // directly.
        if (currentIsLiked.equals("1")) {
            videoList.list.get(position).is_thums_up = "0";
            videoList.list.get(position).thumbs_up = String.valueOf(oldThumsupCount - 1);
        } else {
            videoList.list.get(position).is_thums_up = "1";
            videoList.list.get(position).thumbs_up = String.valueOf(oldThumsupCount + 1);
        }
        // The whole list is rebound, not only the changed row.
        adapter.notifyDataSetChanged();
    }

    /** 加载中：列表上方的刷新圈 */
    private void showLoadingView() {
        refreshLayout.setRefreshing(true);
    }

    private void showContentView() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Stops the spinner and shows the page-error string as a toast; the list is left as it was.
     */
    private void showErrorView() {
        showContentView();
        ToastUtils.showToast(CommonUtils.getStringRes(R.string.pager_error_text));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.com_recycleview_layout;
    }
}
