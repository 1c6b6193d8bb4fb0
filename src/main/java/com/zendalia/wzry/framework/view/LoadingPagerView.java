/*
 * Supplies PagerManger's loading-state view by inflating R.layout.pager_loading from the manager's
 * context with no parent.
 */
package com.zendalia.wzry.framework.view;

import android.view.LayoutInflater;
import android.view.View;

import com.tencent.tmgp.sgame.gl.wx.R;

public class LoadingPagerView extends PagerBaseView {
    public LoadingPagerView(PagerManger pagerManger) {
        super(pagerManger);
    }

    @Override
    public View createView(PagerManger pagerManger) {
        View loadingView=LayoutInflater.from(pagerManger.getContext()).inflate(R.layout.pager_loading, null);
        return loadingView;
    }
}
