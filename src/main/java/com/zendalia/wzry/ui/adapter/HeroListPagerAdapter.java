/*
 * Supplies one page fragment for each class in fragmentClasses through FragmentLoader. Each
 * fragment's bundle carries the whole HeroListBean under "hero_list_info" and the page position
 * under "hero_index_position"; the page count is the array length.
 */
package com.zendalia.wzry.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalia.wzry.factory.FragmentLoader;
import com.zendalia.wzry.mode.HeroListBean;

public class HeroListPagerAdapter extends FragmentPagerAdapter {

	private Class[] fragmentClasses;
	private final HeroListBean heroListBean;

	public HeroListPagerAdapter(FragmentManager fm, Class[] fragmentClasses, HeroListBean heroListBean) {
		super(fm);
		this.fragmentClasses = fragmentClasses;
		this.heroListBean = heroListBean;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("hero_list_info", heroListBean);
		// The position is passed unchanged, so the first page receives 0.
		bundle.putInt("hero_index_position", position);
		return FragmentLoader.getInstance().getFragment(fragmentClasses[position], bundle, false);
	}

	@Override
	public int getCount() {
		return fragmentClasses.length;
	}

}
