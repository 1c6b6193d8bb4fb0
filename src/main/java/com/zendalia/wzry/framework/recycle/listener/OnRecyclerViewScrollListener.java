package com.zendalia.wzry.framework.recycle.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;

/**
 * RecyclerView滚动监听：向后滚动到最后一条（或BaseRecycleAdapter.setPreLoadNumber设定的提前条数）
 * 时回调onLoadMore，向前滚动到第一条时回调onTop。横向、纵向列表都适用。
 */
public abstract class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A scroll callback with dx and dy both 0 comes from a layout pass rather than a user
        // scroll, for example after setting data; skipping it keeps onLoadMore from firing on the
        // first layout.
        if (layoutManager == null || (dx == 0 && dy == 0)) {
            return;
        }
        int first;
        int last;
        if (layoutManager instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            // For a staggered grid, the smallest first position and the largest last position are
            // taken over all spans.
            int[] firsts = manager.findFirstVisibleItemPositions(null);
            int[] lasts = manager.findLastVisibleItemPositions(null);
            first = firsts[0];
            last = lasts[0];
            for (int i = 1; i < firsts.length; i++) {
                first = Math.min(first, firsts[i]);
                last = Math.max(last, lasts[i]);
            }
        } else {
            // Other layout managers get no callbacks.
            return;
        }
        if (dx > 0 || dy > 0) {
            int preLoad = 0;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof BaseRecycleAdapter) {
                preLoad = ((BaseRecycleAdapter) adapter).getPreLoadNumber();
            }
            // With 20 items and a preLoad of 3, onLoadMore fires once the last visible position
            // reaches 16. It fires again on every further scroll event past that point, so callers
            // must ignore repeats while a load is running.
            if (last != RecyclerView.NO_POSITION && last >= layoutManager.getItemCount() - 1 - preLoad) {
                onLoadMore();
            }
        } else if (first == 0) {
            onTop();
        }
    }

    /**
     * 滚动到了最后
     */
    public void onLoadMore() {
    }

    /**
     * 滚动到了最前
     */
    public void onTop() {
    }
}
