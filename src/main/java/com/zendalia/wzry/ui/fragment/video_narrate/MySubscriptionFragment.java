/*
 * Hosts two tabbed pages, commentator subscriptions and column subscriptions, in a ViewPager whose
 * VideoNarratePagerAdapter is given the fragment classes. The SlidingTabLayout labels the pages
 * from titleList. The back icon finishes the host activity through AppManager.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;
import com.tencent.tmgp.sgame.gl.wx.R;

public class MySubscriptionFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.subscription_fragment_layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        findView(R.id.iv_subscription_back).setOnClickListener(this);
        SlidingTabLayout tabLayout = (SlidingTabLayout) findView(R.id.tl_subscription);
        ViewPager viewPager = (ViewPager) findView(R.id.vp_subscription);
        // The order of these classes must match the order of titleList, since tab i shows page i.
        Class[] mFragments = {
                SubscriptionNarrateFragment.class,
                SubscriptionColumnFragment.class
        };
        // Uses the child fragment manager because the pages are nested inside this fragment.
        VideoNarratePagerAdapter mAdapter = new VideoNarratePagerAdapter(getChildFragmentManager(), mFragments);
        viewPager.setAdapter(mAdapter);
        final String[] titleList = {"解说", "栏目"};
        tabLayout.setViewPager(viewPager, titleList);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_subscription_back:
                FragmentActivity fragmentActivity = getActivity();
                // getActivity returns null when the fragment is not attached.
                if (fragmentActivity != null) {
                    AppManager.getInstance().finishActivity(fragmentActivity);
                }
                break;
        }
    }
}
