package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 用户服务条款（注册页的条款链接以 "service_clause" 打开）。
 */
public class AboutOurFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.about_our_layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        new TitleBar(view).setTitleText("用户服务条款")
                .setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9))
                .showBackIcon(R.drawable.back)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back icon finishes the hosting activity through AppManager.
                        AppManager.getInstance().finishActivity(getActivity());
                    }
                })
                .setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15));
    }

    @Override
    protected BasePresenter createPresenter() {
        // This page loads no data, so it has no presenter.
        return null;
    }
}
