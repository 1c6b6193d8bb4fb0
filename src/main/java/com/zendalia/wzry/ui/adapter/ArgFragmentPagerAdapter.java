/*
 * Feeds a ViewPager one fragment per class in the given array, in array order, obtaining each from
 * the FragmentLoader singleton with null and false as the extra arguments; the page count is the
 * array length.
 */
package com.zendalia.wzry.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalia.wzry.factory.FragmentLoader;

public class ArgFragmentPagerAdapter extends FragmentPagerAdapter{

    private final Class[] fragmentClasses;

    public ArgFragmentPagerAdapter(FragmentManager fm,Class[] fragmentClasses) {
        super(fm);
        this.fragmentClasses = fragmentClasses;

    }

    @Override
    public Fragment getItem(int position) {
        return FragmentLoader.getInstance().getFragment(fragmentClasses[position], null, false);
    }

    @Override
    public int getCount() {
        return fragmentClasses.length;
    }
}
