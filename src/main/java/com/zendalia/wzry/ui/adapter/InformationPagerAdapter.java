/*
 * Pager adapter that builds each page fragment through FragmentLoader and gives it page-specific
 * arguments keyed by the target fragment's class name. Page 0 gets a StateInfo with state "2" and
 * an empty tag under InformationListFragment's name. Page 1 gets a fixed string under
 * VersionIntroduceFragment's name, and any other page gets an empty bundle.
 */
package com.zendalia.wzry.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalia.wzry.factory.FragmentLoader;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.ui.fragment.InformationListFragment;
import com.zendalia.wzry.ui.fragment.VersionIntroduceFragment;

public class InformationPagerAdapter extends FragmentPagerAdapter {
	private final Class[] fragmentClasses;

	public InformationPagerAdapter(FragmentManager fm, Class[] fragmentClasses) {
		super(fm);
		this.fragmentClasses = fragmentClasses;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		// Arguments are picked by position, not by fragmentClasses[position], so the array order
		// must match these keys: list fragment first, version fragment second.
		if (position == 0) {
			StateInfo stateInfo = new StateInfo();
			stateInfo.state = "2";
			stateInfo.tag = "";
			bundle.putSerializable(InformationListFragment.class.getName(), stateInfo);

		} else if (position == 1) {

			bundle.putSerializable(VersionIntroduceFragment.class.getName(), "version_introduce");
		}
		return FragmentLoader.getInstance().getFragment(fragmentClasses[position], bundle, false);
	}

	@Override
	public int getCount() {
		// Every entry in fragmentClasses becomes one page, including entries beyond the two that
		// receive arguments.
		return fragmentClasses.length;
	}
}
