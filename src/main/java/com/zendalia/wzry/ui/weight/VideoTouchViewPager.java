package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose touch handling swallows the "pointerIndex out of range" IllegalArgumentException
 * that multi-touch on child views (e.g. video players, zoomable images) can raise inside
 * ViewPager's own gesture code; the bad event is dropped instead of crashing the page.
 */
public class VideoTouchViewPager extends ViewPager {

    public VideoTouchViewPager(Context context) {
        super(context);
    }

    public VideoTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false leaves the event to the child views instead of crashing on the bad
            // pointer index.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // The broken event is dropped as not consumed; the next valid event is handled
            // normally.
            return false;
        }
    }
}
