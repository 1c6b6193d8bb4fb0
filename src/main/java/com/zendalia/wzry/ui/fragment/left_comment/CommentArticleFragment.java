/*
 * Shows the user's article comments as a paged list, passing 1 as the last argument of the
 * comment-list URL. The base network fragment drives the requests: getRequestUrl builds each URL
 * from the user's token and the current page, parseResponse turns the JSON into a MePingLunBean,
 * and onDataLoaded adds the rows to comments. Further pages come from loadMore. Either a scroll
 * near the end or a finger lifted while the last row is fully visible calls it. The loading flag
 * and hasMore, which is copied from each response, decide whether it actually requests.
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

public class CommentArticleFragment extends BaseNetFragment<MePingLunBean> {
    private ImageView emptyView;
    private ListFooter loadingView;
    private UserCommentAdapter adapter;
    private MyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Starts at 0 as an int field; loadMore raises it by one before each further request.
     */
    private int page;
    /**
     * True from the moment loadMore starts a request until onDataLoaded runs, so the scroll and
     * touch triggers cannot start a second request for the same page.
     */
    private boolean loading;
    /**
     * Copied from each response's has_more. Only the value 1 lets loadMore request another page,
     * so nothing more loads before the first response arrives.
     */
    private int hasMore;
    /**
     * The same list object is passed to UserCommentAdapter when the adapter is built; later pages
     * are added to it and followed by notifyDataSetChanged.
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
                // Triggers when the last visible position is within five of the item count. With
                // 20 items, position 15 gives 15 + 5 >= 20 and calls loadMore.
                boolean isBottom = layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount;
                if (!loading && isBottom) {
                    loadMore();
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // A second trigger besides scrolling: when the last position is completely visible
                // and the touch ends, loadMore is called.
                boolean isBottom = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() ==
                        recyclerView.getLayoutManager().getItemCount() - 1;
                if (isBottom) {
                    if (e.getAction() == MotionEvent.ACTION_UP) {
                        //加载更多
                        loadMore();
                    }
                }
                // Returning false does not intercept the gesture, so the RecyclerView and its rows
                // still receive taps and scrolls.
                return false;
            }
        });
        comments = new ArrayList<>();
        refreshLayout.setCanScoll(false);
    }

    final void loadMore() {
        // Without a network connection only a toast is shown; page, loading and the footer stay as
        // they are.
        if (CommonUtils.hasActiveNetwork()) {
            if (!loading && hasMore == 1) {
                loading = true;
                loadingView.setRootVisibleOrGone(true);
                loadingView.showLoading();
                // The page is raised before reloadData so that getRequestUrl reads the new value.
                page++;
                reloadData();
            } else {
                // Reached both while a request is in flight and when hasMore is not 1; in either
                // case the footer shows its text state instead of the spinner.
                loadingView.showLoadMoreText();
            }
        } else {
            ToastUtils.showToast("网络异常!");
        }
    }

    @Override
    protected String getRequestUrl() {
        String uid = "";
        // Signed out, the request goes out with an empty token.
        if (UserManager.getInstance().getCurrentUser() != null) {
            uid = UserManager.getInstance().getCurrentUser().getToken();
        }
        // Arguments in order are the token, the page and 1. The hero and video fragments pass 3
        // and 2, matching the TAB_ constants in LeftCommentFragment.
        return String.format(ApiUrls.userCommentListUrl, uid, page, 1);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    protected MePingLunBean parseResponse(String data) {
        // A new Gson is built on every call; malformed JSON makes fromJson throw
        // JsonSyntaxException.
        return new Gson().fromJson(data, MePingLunBean.class);
    }

    @Override
    protected void onDataLoaded(MePingLunBean data) {
        // Cleared before the null check, so even a null response lets the next scroll request
        // again.
        loading = false;
        if (data != null) {
            // A response for page 1 empties comments before its own rows are added.
            if (page == 1) {
                comments.clear();
            }
            // has_more is read even from an empty page, so an empty last page with has_more other
            // than 1 stops further loadMore requests.
            hasMore = data.has_more;
            // An empty or missing list hides the whole list and shows the empty image only when
            // no earlier pages were shown.
            if (data.list == null || data.list.isEmpty()) {
                if (comments.isEmpty()) {
                    refreshLayout.setVisibility(View.GONE);
                    ImageLoader.loadResourceImage(MyApplication.getMyContext(), R.drawable.my_pinglun_empty, emptyView);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                comments.addAll(data.list);
                // The adapter is built on the first non-empty page and the footer is attached
                // then, so the loading footer exists only once there are rows; later pages only
                // need notifyDataSetChanged.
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
