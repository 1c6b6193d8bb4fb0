/*
 * Turns a vertical scroll position into a progress from 0 to 1 and pushes it to every registered
 * ProgressListener. setFullScrollHeight must run first: it puts the start point at height minus 75
 * dp and the full span at 50 dp, and both are 0 until then.
 */
package com.zendalia.wzry.ui.weight;

import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ScrollProgressController {

    public static final float FULL_PROGRESS = 1f;
    private List<ProgressListener> listeners;
    private float               progress;
    private float scrollOffset;
    private float fullScrollY;

    public void setFullScrollHeight(int height) {
        fullScrollY = UiUtils.dpToPx(50);
        scrollOffset = height - UiUtils.dpToPx(75);
        Logger2.log("mFullScrollY = " + fullScrollY);
        Logger2.log("mFullScrollY height = " + height);
    }

    public void onScroll(int scrollY) {
        Logger2.log("scrollY = " + (scrollY - scrollOffset));
        if (scrollY - scrollOffset < 0) {
            dispatchProgress(0);
            progress = 0;
            return;
        }
        // With dpToPx(50)=100 and dpToPx(75)=150, height 1000 gives offset 850: scrollY 900 sends
        // 0.5; 1000 gives 1.5, clamped and sent as 1; 1020 gives 1.7, not sent since progress is
        // already 1, until the scroll drops back below full.
        float tmp = (scrollY - scrollOffset) / fullScrollY;
        if (progress < FULL_PROGRESS && tmp > FULL_PROGRESS) {
            tmp = FULL_PROGRESS;
        }
        if (tmp <= FULL_PROGRESS) {
            dispatchProgress(tmp);
        }
        progress = tmp;
    }

    /**
     * 将进度分发给所有监听器
     */
    public void dispatchProgress(float coverage) {
        if (listeners != null) {
            for (ProgressListener listener : listeners) {
                listener.setProgress(coverage);
            }
        }
    }

    /**
     * The list is created on first use, and a listener already present is not added twice.
     */
    public void addProgressListener(ProgressListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

    }

    public void removeProgressListener(ProgressListener listener) {
        if (null != listeners && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void clearProgressListeners(){
        if(listeners!=null){
            listeners.clear();
        }
    }


}
