package com.zendalia.wzry.ui.adapter;

import android.support.v4.app.FragmentManager;

/**
 * ClassFragmentPagerAdapter2 with page titles: title i belongs to page i, so the two arrays must
 * line up. A page without a title (shorter array or null) gets no title.
 */
public class ClassFragmentPagerAdapter extends ClassFragmentPagerAdapter2 {

    private final String[] titles;

    public ClassFragmentPagerAdapter(FragmentManager fm, Class[] fragmentClasses, String[] titles) {
        super(fm, fragmentClasses);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Guards against a short titles array. With 3 pages and 2 titles, page 2 gets null instead
        // of an index error.
        if (titles == null || position < 0 || position >= titles.length) {
            return null;
        }
        return titles[position];
    }
}
