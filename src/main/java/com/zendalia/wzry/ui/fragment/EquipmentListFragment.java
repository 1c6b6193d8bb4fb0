/*
 * Shows one equipment category as a four-column grid. The bean and tab index arrive through
 * initData, are kept in savedArguments and are written to the saved state, so initView can rebuild
 * them through restoreState after a recreation. The tab index picks which typeN list is copied
 * into items, and tapping a cell opens a dialog for that item's equip_id. isLoadLazily returns the
 * result of dismissing that dialog if one was created, otherwise false.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerItemClickListener;
import com.zendalia.wzry.mode.EquipmenItem;
import com.zendalia.wzry.mode.EquipmentBean;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.EquipmentItemAdapter;
import com.zendalia.wzry.ui.view.equip_dialog.EquipDialogManager;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * EquipmentListFragment 描述 : 装备子页面
 */
public class EquipmentListFragment extends BaseFragment {

	private EquipmentBean equipBean;

	private Bundle savedArguments;

	private int tabIndex;

	private ArrayList<EquipmenItem> items;

	private EquipDialogManager equipDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.com_recycleview_layout;
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {

		// restoreState only fills the fields while equipBean is still null; initData usually sets
		// them first.
		restoreState(savedInstanceState);

		// Without a bean there is no list to choose from, so the page is left empty.
		if (equipBean == null) {
			Logger2.log("mEquipInfo = null 退出");
			return;
		}

		MyRefreshLayout refreshLayout = (MyRefreshLayout) findView(R.id.refresh_com_recycle_new);
		refreshLayout.setCanScoll(false);

		RecyclerView lv_com_recycle = (RecyclerView) findView(R.id.lv_com_recycle_new);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(
				MyApplication.getMyContext(), 4);
		lv_com_recycle.setLayoutManager(gridLayoutManager);

		items = new ArrayList<EquipmenItem>();
		// Index 1 maps to type1 and so on through 6 to type6. Any other value, including 0, which
		// getInt returns when the key is missing, leaves the grid empty.
		switch (tabIndex) {
		case 1:
			items.addAll(equipBean.type1);
			break;
		case 2:
			items.addAll(equipBean.type2);
			break;
		case 3:
			items.addAll(equipBean.type3);
			break;
		case 4:
			items.addAll(equipBean.type4);
			break;
		case 5:
			items.addAll(equipBean.type5);
			break;
		case 6:
			items.addAll(equipBean.type6);
			break;
		default:
			break;
		}

		EquipmentItemAdapter horAdapter = new EquipmentItemAdapter(items);
		lv_com_recycle.setAdapter(horAdapter);

		lv_com_recycle
				.addOnItemTouchListener(new OnRecyclerItemClickListener() {

					@Override
					public void onItemClick(BaseRecycleAdapter adapter, View view,
							int position) {
						// position indexes items, the same list given to the adapter, so the two
						// must stay in step.
						showEquipDialog(items.get(position));
					}
				});

	}

	private void showEquipDialog(EquipmenItem equipmenItem) {
		Logger2.log("进来了准备显示装备");
		// The dialog manager is created on the first tap and reused for later taps.
		if (equipDialog == null) {
			equipDialog = new EquipDialogManager();
		}
		equipDialog.show(equipmenItem.equip_id);
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	private void restoreState(Bundle savedInstanceState) {

		// Saved instance state takes priority; the arguments Bundle is read only when saved state
		// yields no bean.
		if (equipBean == null) {
			if (savedInstanceState != null) {
				equipBean = savedInstanceState
						.getParcelable("equip_info");
				tabIndex = savedInstanceState.getInt("index_position");
			}
			if (savedArguments != null) {
				if (equipBean == null) {
					equipBean = savedArguments
							.getParcelable("equip_info");
					tabIndex = savedArguments.getInt("index_position");
				}
			}
		}
	}

	@Override
	public void initData(Bundle bundle) {
		if (bundle != null) {
			savedArguments = bundle;
			equipBean = bundle.getParcelable("equip_info");
			tabIndex = bundle.getInt("index_position");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The bean and index are written together under the same keys that restoreState and
		// initData read back.
		if (outState != null) {
			outState.putParcelable("equip_info", equipBean);
			outState.putInt("index_position", tabIndex);
		}
	}

	@Override
	public boolean isLoadLazily() {
		if (equipDialog != null) {
			return equipDialog.dismiss(getActivity());
		} else {
			return false;
		}
	}
}
