/*
 * Supplies a ViewPager with one fragment per keyword id. FragmentLoader builds the class at each
 * index of fragmentClasses, with that index's id and position in its arguments. Both lists must be
 * at least as long as kIds, since getCount uses kIds alone.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zendalia.wzry.factory.FragmentLoader;

import java.util.ArrayList;

/**
 * Description: 标签下的页面adapter
 */
public class KeywordPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> kIds;
    private ArrayList<Class> fragmentClasses;

    public KeywordPagerAdapter(FragmentManager fm, ArrayList<Class> fragmentClasses, ArrayList<String> titles) {
        super(fm);
        // The titles list is stored and used as the keyword ids.
        this.kIds = titles;
        this.fragmentClasses = fragmentClasses;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle params = new Bundle();
        params.putString("kId", kIds.get(position));
        params.putInt("position", position);
        return FragmentLoader.getInstance().getFragment(fragmentClasses.get(position), params, false);
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so existing pages are destroyed and rebuilt after
        // notifyDataSetChanged.
        return -2;
    }

    @Override
    public int getCount() {
        return kIds.size();
    }
}
