/*
 * Recycler view that claims horizontal drags and hands vertical ones to its parent, deciding on
 * each move from the distance travelled since the down event.
 */
package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zendalia.wzry.framework.Logger2;

public class HorizontalRecycleView extends RecyclerView {

    private float downX;
    private float downY;
    /**
     * Written on every non-down event and read only by the log line in onInterceptTouchEvent.
     */
    private boolean noTouch;

    public HorizontalRecycleView(Context context) {
        super(context);
    }

    /**
     * Nested scrolling is turned off in the two attribute constructors, but not in the
     * context-only one.
     */
    public HorizontalRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    public HorizontalRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays false unless the base class decides to intercept, so a vertical move or any other
        // action leaves the touch with the child views.
        boolean result = false;
        Logger2.log("mIsNoTouch 5 = "+ noTouch);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                result = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Horizontal drags stay here; vertical ones go back to the parent
                if (Math.abs(dx) > Math.abs(dy)) {
                        noTouch = false;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        result = super.onInterceptTouchEvent(ev);
                }else {
                    noTouch = true;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            // Up, cancel and, because getAction is not masked, secondary pointer events all land
            // here and let the parent intercept again.
            default:
                noTouch = true;
                getParent().requestDisallowInterceptTouchEvent(false);

                break;
        }
        return result;
    }
}
