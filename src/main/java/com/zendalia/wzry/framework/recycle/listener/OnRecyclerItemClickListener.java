package com.zendalia.wzry.framework.recycle.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;

/**
 * RecyclerView条目点击：通过addOnItemTouchListener添加，单击某个条目时回调onItemClick
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    /**
     * @param adapter  RecyclerView的adapter，不是BaseRecycleAdapter时为null
     * @param view     被点击的条目
     * @param position 条目在adapter中的位置（含头部）
     */
    public abstract void onItemClick(BaseRecycleAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector is created lazily and rebuilt when this listener sees a different
        // RecyclerView, so a tap is always resolved against the view that received it.
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (child != null) {
                        int position = recyclerView.getChildAdapterPosition(child);
                        // A child being removed or awaiting an adapter update has NO_POSITION;
                        // taps on it are dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            onItemClick(adapter instanceof BaseRecycleAdapter ? (BaseRecycleAdapter) adapter : null,
                                    child, position);
                        }
                    }
                    return true;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        // The event is never consumed, so scrolling and clicks inside the item still work; the
        // detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
