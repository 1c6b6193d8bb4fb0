/*
 * Shows the activity_pinglun layout with no view setup and no presenter.
 */
package com.zendalia.wzry.ui.activity;

import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.tencent.tmgp.sgame.gl.wx.R;

public class PingLunActivity extends BaseActivity {

    @Override
    public int setLayouId() {
        return R.layout.activity_pinglun;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
