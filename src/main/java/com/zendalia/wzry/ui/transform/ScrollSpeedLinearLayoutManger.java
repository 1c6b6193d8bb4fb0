/*
 * A LinearLayoutManager whose smooth scrolls run at a speed set by scrollSpeed. Each request hands
 * RecyclerView a new LinearSmoothScroller built for that scroll.
 */
package com.zendalia.wzry.ui.transform;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    public Context context;
    //Set te rate of speed for the scroller
    public float scrollSpeed = 3f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller smoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    // Returns the time in milliseconds needed to scroll one pixel;
                    // a higher scrollSpeed makes the scrolling slower
                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Dividing by density keeps the speed even across screens: scrollSpeed 3
                        // at density 2 gives 1.5 ms per pixel, so about 1.5 s for 1000 px.
                        return scrollSpeed / displayMetrics.density;
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // The direction toward the target comes from the layout manager itself, so
                        // the scroller follows its orientation and reverse-layout setting.
                        return ScrollSpeedLinearLayoutManger.this
                                .computeScrollVectorForPosition(targetPosition);
                    }
                };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
