/*
 * ListView that keeps its touch handling from crashing and can report its total content height and
 * its scroll offset in pixels. getListItemsHeight measures every adapter item and caches where
 * each one starts, and getListScrollY reads that cache, so getListItemsHeight must run first with
 * the current adapter data.
 */
package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendalia.wzry.framework.Logger2;

public class MyDetailActivityListView extends ListView {
    private int[] itemOffsets;
    private int itemCount;

    public MyDetailActivityListView(Context context) {
        super(context);
    }

    public MyDetailActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDetailActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean a = false;
        try {
            // If ListView's own touch handling throws, the message is logged and the event is
            // reported as not handled (false).
            a = super.onTouchEvent(ev);
        } catch (Exception e) {
            Logger2.log("listview 崩溃 = " + e.getMessage());
            e.printStackTrace();
        }

        return a;

    }

    public int getListItemsHeight() {
        ListAdapter adapter = getAdapter();
        int listHeight = 0;
        itemCount = adapter.getCount();
        itemOffsets = new int[itemCount];

        for (int i = 0; i < itemCount; i++) {
            View itemView = adapter.getView(i, null, this);
            itemView.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // itemOffsets holds running sums: heights 100, 50 and 80 give offsets 0, 100 and 150
            // and a total of 230.
            itemOffsets[i] = listHeight;
            listHeight += itemView.getMeasuredHeight();
        }
        return listHeight;
    }

    public int getListScrollY() {
        // 取得第一个可见item的id & top
        int id = getFirstVisiblePosition();
        View child = getChildAt(0);
        int top = child.getTop();

        // If item 1 is first visible and has scrolled 20 px off the top (top = -20), the result is
        // 100 + 20 = 120. At least one child must be on screen.
        int scrollY = itemOffsets[id] - top;
        return scrollY;
    }
}
