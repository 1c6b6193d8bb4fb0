/*
 * SwipeRefreshLayout that leaves horizontal drags to its children, can stop intercepting
 * altogether, and can briefly show a hint strip after a refresh. onInterceptTouchEvent records the
 * down position and compares each move against it, and setCanScoll switches interception off. From
 * the second setRefreshing call on, and only after setShowHintText(true), one shared TextView is
 * added to the parent and removed again 2000 ms later.
 */
package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

public class MyRefreshLayout extends SwipeRefreshLayout {

    private float downX;
    private float downY;
    private boolean canScroll = true;
    private TextView hintView;
    /**
     * Makes the first setRefreshing call, whether true or false, show no hint.
     */
    private boolean firstRefresh = true;
    private boolean showHintText;

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setColorSchemeResources(R.color.c_050c15);
    }

    public MyRefreshLayout(Context context) {
        this(context, null);

    }

    public void setCanScoll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // If the base touch handling throws an IllegalArgumentException, it is printed and the
            // event is reported as unhandled.
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = ev.getX() - downX;
                float offsetY = ev.getY() - downY;
                // leave horizontal drags to the children
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    return false;
                }
                break;
            default:
                break;
        }

        // When canScroll is false every event is left to the children, so the pull gesture cannot
        // start; a down event still updates downX and downY first.
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // After the first call, the hint shows for refreshing set to true and to false alike.
        if (firstRefresh) {
            firstRefresh = false;
            return;
        }
        if (!showHintText) {
            return;
        }
        if (hintView == null) {
            hintView = new TextView(UiUtils.getContext());
            hintView.setBackgroundColor(CommonUtils.getColor(R.color.c_b3050c15));
            hintView.setText("\\(￣▽￣)/ 已刷新!");
            hintView.setTextColor(CommonUtils.getColor(R.color.c_98abc3));
            hintView.setGravity(Gravity.CENTER);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            hintView.setPadding(0, UiUtils.dpToPx(3), 0, UiUtils.dpToPx(3));
        }
        // The one hintView is detached from any earlier parent before it is added again, because a
        // view that already has a parent cannot be added a second time.
        CommonUtils.removeFromParent(hintView);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final ViewGroup parent;
        if (getParent() != null && getParent() instanceof ViewGroup) {
            parent = (ViewGroup) getParent();
            // The hint goes in as the parent's last child; if this layout has no ViewGroup parent,
            // nothing is shown.
            parent.addView(hintView, lp);
            CommonUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(hintView);
                }
            }, 2000);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setShowHintText(boolean showHintText) {
        this.showHintText = showHintText;
    }
}
