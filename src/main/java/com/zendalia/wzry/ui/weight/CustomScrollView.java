/*
 * Scroll view that adds an elastic overscroll effect to its single child. When the content is
 * already at the top or bottom, further dragging moves the child itself by re-laying it out, and
 * on release the child slides back to where it rested. The child's resting bounds are kept in
 * originalBounds, and whether that rect is empty tells if the child is displaced. dragEnabled
 * blocks new drags while the return animation runs, and other touches get normal scrolling.
 */
package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private View child;
    private float lastTouchY;
    private Rect originalBounds = new Rect();
    private boolean dragEnabled = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            child = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If the base class throws, the stack trace is printed and the event is intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (child != null && dragEnabled) {
            handleTouch(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void handleTouch(MotionEvent ev) {
        if (!dragEnabled) {
            return;
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
                lastTouchY = 0;
                if (hasOffset()) {
                    animateBack();
                }
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                float startY = lastTouchY == 0 ? currentY : lastTouchY;
                // The cast happens before the division by four. A 40 px finger move down gives -10
                // and a 14 px move up gives 3. The child then shifts by half of that, so the first
                // case moves it 5 px down.
                int offset = (int)(startY - currentY) / 4;
                lastTouchY = currentY;
                // Drag the child only at a scroll limit, and only if it is already displaced or
                // the finger pulls away from that edge: down at the top (offset below zero) or up
                // at the bottom.
                if (isAtScrollLimit() && (hasOffset() || (offset < 0 ? getScrollY() == 0
                        : getScrollY() >= child.getMeasuredHeight() - getHeight()))) {
                    // Remember the resting position, then drag the child for the overscroll effect
                    if (originalBounds.isEmpty()) {
                        originalBounds.set(child.getLeft(), child.getTop(),
                                child.getRight(), child.getBottom());
                    }
                    child.layout(child.getLeft(), child.getTop() - offset / 2,
                            child.getRight(), child.getBottom() - offset / 2);
                } else {
                    super.onTouchEvent(ev);
                }
                break;
            default:
                super.onTouchEvent(ev);
                break;
        }
    }

    private void animateBack() {
        TranslateAnimation anim = new TranslateAnimation(
                0, 0, 0, originalBounds.top - child.getTop());
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                dragEnabled = false;
            }
            public void onAnimationRepeat(Animation animation) {

            }
            public void onAnimationEnd(Animation animation) {
                child.clearAnimation();
                child.layout(originalBounds.left, originalBounds.top,
                        originalBounds.right, originalBounds.bottom);
                originalBounds.setEmpty();
                dragEnabled = true;
            }
        });
        child.startAnimation(anim);
    }

    private boolean hasOffset() {
        return !originalBounds.isEmpty();
    }

    /**
     * True at the top or at the maximum scroll, which is the child's height minus this view's
     * height; a 1500 px child in a 1000 px view reaches the bottom at 500.
     */
    private boolean isAtScrollLimit() {
        int diff = child.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return scrollY == 0 ||
                scrollY == diff;
    }

}
