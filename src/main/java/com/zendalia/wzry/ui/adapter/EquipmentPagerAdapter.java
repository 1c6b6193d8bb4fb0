/*
 * Supplies one page fragment for each class in fragmentClasses, each built through FragmentLoader.
 * Every fragment gets a new bundle that carries the shared EquipmentBean under "equip_info" and a
 * page index; the page count is the array length.
 */
package com.zendalia.wzry.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalia.wzry.factory.FragmentLoader;
import com.zendalia.wzry.mode.EquipmentBean;

public class EquipmentPagerAdapter extends FragmentPagerAdapter {

	private Class[] fragmentClasses;
	private final EquipmentBean equipmentBean;

	public EquipmentPagerAdapter(FragmentManager fm, Class[] fragmentClasses, EquipmentBean equipmentBean) {
		super(fm);
		this.fragmentClasses = fragmentClasses;
		this.equipmentBean = equipmentBean;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("equip_info", equipmentBean);
		// The index is 1-based: page 0 receives 1 and page 2 receives 3.
		bundle.putInt("index_position", position + 1);
		return FragmentLoader.getInstance().getFragment(fragmentClasses[position], bundle, false);
	}

	@Override
	public int getCount() {
		return fragmentClasses.length;
	}

}
