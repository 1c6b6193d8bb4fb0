/*
 * Supplies a fixed list of EmoJiFragment pages to a ViewPager through FragmentStatePagerAdapter;
 * the page count and order come straight from that list.
 */
package com.zendalia.wzry.emotion;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class EmojiPagerAdapter extends FragmentStatePagerAdapter {

    private final List<EmoJiFragment> fragments;

    public EmojiPagerAdapter(FragmentManager fm, List<EmoJiFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie within 0 to size − 1, or List.get throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

}
