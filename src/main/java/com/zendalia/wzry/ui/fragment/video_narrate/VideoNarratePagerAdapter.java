/*
 * Pages a fixed array of fragment classes: the page count is the array length, and each page's
 * fragment comes from FragmentLoader for the class at that position, with null and false as its
 * other arguments.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalia.wzry.factory.FragmentLoader;

public class VideoNarratePagerAdapter extends FragmentPagerAdapter {

    private Class[] fragmentClasses;

    public VideoNarratePagerAdapter(FragmentManager fm, Class[] fragmentClasses) {
        super(fm);
        this.fragmentClasses = fragmentClasses;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
        return FragmentLoader.getInstance().getFragment(fragmentClasses[position], null, false);
    }

    @Override
    public int getCount() {
        return fragmentClasses.length;
    }

}
