/*
 * Supplies PagerManger's empty-state view by inflating R.layout.pager_empty from the manager's
 * context with no parent.
 */
package com.zendalia.wzry.framework.view;

import android.view.LayoutInflater;
import android.view.View;

import com.tencent.tmgp.sgame.gl.wx.R;

public class EmptyPagerView extends PagerBaseView {

    public EmptyPagerView(PagerManger pagerManger) {
        super(pagerManger);
    }

    @Override
    public View createView(PagerManger pagerManger) {

        View emptyView = LayoutInflater.from(pagerManger.getContext()).inflate(R.layout.pager_empty, null);
        return emptyView;
    }
}
