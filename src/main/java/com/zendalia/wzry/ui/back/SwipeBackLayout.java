package com.zendalia.wzry.ui.back;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑返回布局：包住Activity的内容，从左边缘向右拖动内容，拖过阈值松手或拖到底时结束Activity。
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * 从左边缘向右滑动（SwipeListener回调中的direction）
     */
    public static final int DIRECTION_LEFT = 100;

    /**
     * 松手时超过此比例即滑出并结束Activity
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    /**
     * 快速向右甩动的速度（px/s），超过即滑出
     */
    private static final int MIN_FLING_VELOCITY = 400;

    public interface SwipeListener {
        /**
         * 滑动进度
         *
         * @param direction 方向，见DIRECTION_LEFT
         * @param moveRatio 已滑出的比例0~1，1表示完全滑出
         */
        void onSwipeProgress(int direction, float moveRatio);

        /**
         * 手指按到边缘，开始拖动
         */
        void onEdgeTouch(int direction);

        /**
         * 第一次滑过阈值
         */
        void onScrollOverThreshold();
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private Activity activity;
    private View contentView;
    private boolean enable = true;
    private int contentLeft;
    private float scrollPercent;
    private boolean overThreshold;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // setMinVelocity takes px/s, so the dp value is scaled by density. At density 3, for
        // example, that is 1200 px/s. ViewDragHelper reports slower releases as xvel 0.
        dragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
    }

    /**
     * 把Activity DecorView下的内容移到本布局中，本布局再放回DecorView
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // With no content yet, or with this layout already child 0 after an earlier call, nothing
        // is moved and a second attach does nothing.
        if (decorChild == null || decorChild == this) {
            return;
        }
        if (decorChild.getBackground() == null) {
            // 滑动时露出下面的界面，内容需要自己的背景
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            // Gives 0 when the theme's windowBackground is not a resource, and then no background
            // is set.
            int background = a.getResourceId(0, 0);
            a.recycle();
            if (background != 0) {
                decorChild.setBackgroundResource(background);
            }
        }
        // The content must leave the decor before addView, because a view that still has a parent
        // cannot be added again.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnableGesture() {
        return enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        // Null and repeated listeners are ignored, so each one is called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    private boolean isGestureEnabled() {
        if (!enable || contentView == null) {
            return false;
        }
        // Dragging needs the enable flag, attached content and, in a SwipeBackActivity, its
        // isSwipeBackEnabled override returning true.
        return !(activity instanceof SwipeBackActivity) || ((SwipeBackActivity) activity).isSwipeBackEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isGestureEnabled()) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            // 多指操作时ViewDragHelper可能越界
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isGestureEnabled()) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-applies the drag offset after every layout pass. Without it, a relayout during or
        // after a drag would put the content back at left 0.
        if (contentView != null && contentLeft != 0) {
            contentView.layout(contentLeft, contentView.getTop(),
                    contentLeft + contentView.getMeasuredWidth(), contentView.getBottom());
        }
    }

    @Override
    public void computeScroll() {
        // Drives the settle animation started in onViewReleased and asks for another frame while
        // it is still moving.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view is captured, and only for a touch that starts on the left
            // edge. overThreshold is reset so the threshold callback fires once per drag.
            boolean edgeTouched = child == contentView && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            if (edgeTouched) {
                overThreshold = false;
                // Iterates over a copy so a listener may add or remove listeners from inside its
                // callback.
                for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
                    listener.onEdgeTouch(DIRECTION_LEFT);
                }
            }
            return edgeTouched;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range tells ViewDragHelper the view can be dragged sideways, which it
            // needs to intercept touches over clickable children.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left between 0 and the width: no drag past the left edge, no further than
            // fully off screen.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            int width = contentView.getWidth();
            // For example, a width of 1080 and left 324 give 0.3, the threshold. A zero width
            // gives 0 instead of dividing.
            scrollPercent = width > 0 ? Math.abs((float) left / width) : 0;
            invalidate();
            for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
                listener.onSwipeProgress(DIRECTION_LEFT, scrollPercent);
            }
            if (scrollPercent >= SCROLL_THRESHOLD && !overThreshold) {
                overThreshold = true;
                for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
                    listener.onScrollOverThreshold();
                }
            }
            // Reached when the settle animation carries the content to its full width. isFinishing
            // stops a second finish as positions keep arriving. No exit animation is used because
            // the content is already off screen.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward release fast enough to be reported slides the content out. A zero
            // velocity slides it out only past 0.3. A leftward fling always returns it to 0.
            int left = xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD) ? releasedChild.getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }
    }
}
