/*
 * Loads the equipment list from a fixed URL with no request parameters and parses the JSON with
 * Gson. It then copies each item into one or more per-category lists on the bean, according to the
 * item's type codes. Once loaded, the bean goes to a pager adapter that backs six list pages under
 * a sliding tab strip. The close button finishes the hosting activity, and resume and pause report
 * page start and end to analytics.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.EquipmenItem;
import com.zendalia.wzry.mode.EquipmentBean;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.EquipmentPagerAdapter;
import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * EquipmentFragment 描述 : 装备界面
 */

public class EquipmentFragment extends BaseNetFragment implements View.OnClickListener {

	private SlidingTabLayout tabLayout;

	private ViewPager viewPager;

	@Override
	public boolean isTitleEnabled() {
		return false;
	}

	@Override
	public boolean isNetRequired() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.equipment_page_layout;
	}

	@Override
	protected String getRequestUrl() {
		return ApiUrls.equipListUrl;
	}

	@Override
	protected HashMap<String, String> getRequestParams() {
		return null;
	}

	@Override
	protected Object parseResponse(String jsonStr) {

		return parseEquipment(jsonStr);
	}

	@Override
	protected void onDataLoaded(Object response) {

		showEquipment(((EquipmentBean) response));

	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {

		tabLayout = (SlidingTabLayout) findView(R.id.tl_equipment);
		viewPager = (ViewPager) findView(R.id.vp_equipment);

		findView(R.id.iv_page_close1).setOnClickListener(this);
	}

	protected void showEquipment(EquipmentBean bean) {

		// Gson returns null for empty JSON input, so in that case the pager gets no adapter and no
		// tabs are built.
		if (bean != null) {
			// There is one page class per tab title passed to the tab layout below, listed in the
			// same order.
			Class mFragments[] = { EquipmentListFragment.class,
					EquipmentListFragment.class,
					EquipmentListFragment.class, EquipmentListFragment.class,
					EquipmentListFragment.class,
					EquipmentListFragment.class };
			EquipmentPagerAdapter mAdapter = new EquipmentPagerAdapter(
					getChildFragmentManager(), mFragments, bean);
			viewPager.setAdapter(mAdapter);
			tabLayout.setViewPager(viewPager, new String[] { "攻击", "法术", "防御", "移动",
					"打野", "辅助" });

		}
	}

	/**
	 * Each trimmed type code routes the item to the matching category list. An item can therefore
	 * appear in several lists: type [" 1", "3"] adds it to type1 and to type3. Codes other than
	 * "1" to "6" are skipped, and items with a null or empty type list are left out of every
	 * category.
	 */
	protected EquipmentBean parseEquipment(String json) {
		EquipmentBean equipments = new Gson().fromJson(json,
				EquipmentBean.class);
		if (equipments != null && equipments.list != null
				&& !equipments.list.isEmpty()) {
			for (EquipmenItem item : equipments.list) {
				if (item != null && item.type != null && !item.type.isEmpty()) {
					for (int i = 0; i < item.type.size(); i++) {
						switch (item.type.get(i).trim()) {
						case "1":
							equipments.type1.add(item);
							break;
						case "2":
							equipments.type2.add(item);
							break;
						case "3":
							equipments.type3.add(item);
							break;
						case "4":
							equipments.type4.add(item);
							break;
						case "5":
							equipments.type5.add(item);
							break;
						case "6":
							equipments.type6.add(item);
							break;
						default:
							break;
						}
					}
				}
			}
		}
		return equipments;
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// getActivity() is null when the fragment is detached, so a click at that moment does
		// nothing.
		FragmentActivity mActivity = getActivity();
		if (mActivity != null) {
			AppManager.getInstance().finishActivity(mActivity);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("装备");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("装备");
	}

}
