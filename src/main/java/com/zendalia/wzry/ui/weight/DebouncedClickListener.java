/*
 * Passes clicks to onDebouncedClick only when more than CLICK_INTERVAL milliseconds have passed
 * since the last accepted click.
 */
package com.zendalia.wzry.ui.weight;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {

    public static final int CLICK_INTERVAL = 1000;
    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        long curtime = Calendar.getInstance().getTimeInMillis();
        // The first click always passes because lastClickTime starts at 0.
        if (curtime - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = curtime;
            onDebouncedClick(v);
        }
    }

    protected abstract void onDebouncedClick(View v);
}
