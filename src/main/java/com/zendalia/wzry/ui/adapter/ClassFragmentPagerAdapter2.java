/*
 * Feeds a ViewPager one fragment per class in the given array, using the single-argument
 * FragmentLoader lookup; FragmentPagerAdapter asks getItem only for pages whose fragment the
 * FragmentManager does not already hold.
 */
package com.zendalia.wzry.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalia.wzry.factory.FragmentLoader;

public class ClassFragmentPagerAdapter2 extends FragmentPagerAdapter{

    private final Class[] fragmentClasses;

    public ClassFragmentPagerAdapter2(FragmentManager fm,Class[] fragmentClasses) {
        super(fm);
        this.fragmentClasses = fragmentClasses;

    }

    @Override
    public Fragment getItem(int position) {
        return FragmentLoader.getInstance().getFragment(fragmentClasses[position]);
    }

    @Override
    public int getCount() {
        return fragmentClasses.length;
    }

}
