/*
 * Shows a tabbed page: a ViewPager filled by an InformationPagerAdapter over two child fragment
 * classes, tied to a SlidingTabLayout with two titles. An image button in the header finishes the
 * top activity when tapped.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.InformationPagerAdapter;
import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;
import com.tencent.tmgp.sgame.gl.wx.R;

public class GameAnnouncementGroup extends BaseFragment implements View.OnClickListener {

    private ImageView settingButton;

    @Override
    protected int getLayoutId() {
        return R.layout.game_announcement_group_page;
    }

    @Override
    protected void initView(View view,Bundle savedInstanceState) {
        // The setting image is made visible and acts as a close control through onClick.
        settingButton = (ImageView)findView(R.id.iv_game_announcent_setting);
        settingButton.setOnClickListener(this);
        settingButton.setVisibility(View.VISIBLE);

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout)findView(R.id.tl_game_announcement_group);
        ViewPager viewPager =  (ViewPager)findView(R.id.vp_game_announcement_group);

        // These have the same count and order as titles; the pager built from these classes and
        // the titles are given together to setViewPager.
        Class<?>[] mChildFragments = {
                InformationListFragment.class,
                VersionIntroduceFragment.class
        };

        String[] titles = {
                "游戏公告", "版本介绍"
        };

        // Uses the child fragment manager because the pages sit inside this fragment.
        InformationPagerAdapter adapter = new InformationPagerAdapter(getChildFragmentManager(),mChildFragments);
        viewPager.setAdapter(adapter);

        slidingTabLayout.setViewPager(viewPager,titles);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the setting image registers this listener; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_game_announcent_setting:
                Activity topActivity = AppManager.getInstance().getTopActivity();
                if (topActivity != null) {
                    AppManager.getInstance().finishActivity(topActivity);
                }
                break;
            default:
                break;
        }

    }


}
