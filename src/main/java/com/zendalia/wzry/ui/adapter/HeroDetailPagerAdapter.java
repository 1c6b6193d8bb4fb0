/*
 * Pager adapter for hero detail pages. It creates each fragment once per position through
 * FragmentLoader and keeps it in a SparseArray, so getCachedFragment can return the same instance
 * later. Every getItem call, including one that hits the cache, passes a fresh bundle with the
 * hero info to initData.
 */
package com.zendalia.wzry.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.zendalia.wzry.factory.FragmentLoader;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.HeroDetailBean;

public class HeroDetailPagerAdapter extends FragmentPagerAdapter {

	private SparseArray<BaseFragment> fragmentCache = new SparseArray<>();
	private final Class[] fragmentClasses;
	private HeroDetailBean.HeroInfo heroInfo;

	public HeroDetailPagerAdapter(FragmentManager fm, Class[] fragmentClasses, HeroDetailBean.HeroInfo heroInfo) {
		super(fm);
		this.fragmentClasses = fragmentClasses;
		this.heroInfo = heroInfo;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment = fragmentCache.get(position);

		// Only the first request for a position creates a fragment; later requests reuse the
		// cached instance.
		if (fragment == null) {
			fragment = FragmentLoader.getInstance().getFragment(fragmentClasses[position]);
			fragmentCache.put(position, fragment);
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("hero_info", heroInfo);
		fragment.initData(bundle);
		return fragment;
	}

	/**
	 * Returns null for any position that getItem has not yet been asked to build.
	 */
	public BaseFragment getCachedFragment(int position) {
		return fragmentCache.get(position);
	}

	@Override
	public int getCount() {
		return fragmentClasses.length;
	}

}
