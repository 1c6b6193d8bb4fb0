/*
 * Binds equipment items into grid cells: a circular icon, the name and the price, then a bottom
 * padding chosen by the row the cell falls in. Name and price are written only when non-empty;
 * otherwise the view's current text is left as it is.
 */
package com.zendalia.wzry.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.EquipmenItem;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

public class EquipmentItemAdapter extends BaseRecycleAdapter<EquipmenItem, BaseViewHolder> {

	/**
	 * The same list given to the base class; its size drives the row arithmetic in
	 * updateItemPadding.
	 */
	private List<EquipmenItem> items;

	public EquipmentItemAdapter(List<EquipmenItem> items) {
		super(R.layout.equip_item, items);
		this.items = items;
	}

	@Override
	protected void convert(BaseViewHolder holder, EquipmenItem item) {
		final ImageView ivIcon = holder.getView(R.id.iv_equip_icon);
		ImageLoader.loadCircleImage(MyApplication.getMyContext(), item.icon, ivIcon);
		if (!TextUtils.isEmpty(item.name)) {
			holder.setText(R.id.tv_equip_name, item.name);
		}
		if (!TextUtils.isEmpty(item.price)) {
			holder.setText(R.id.tv_equip_price, item.price);
		}

		updateItemPadding(holder);
	}

	// Items are laid out four per row; the last row gets extra bottom padding.
	private void updateItemPadding(BaseViewHolder holder) {
		// Worked cases: with 10 items, lastRowCount is 2 and the row is position/4, so positions
		// 8–9 reach row 2 and get 30dp, while 4–7 give row 1 and get none. With 8 items, the row
		// is position/4+1, so positions 4–7 give row 2 and get the padding.
		int lastRowCount = items.size() / 4;

		View containerView = holder.getView(R.id.ll_equp_list_item);
		int currentRowNo;
		if (items.size() % 4 == 0) {
			currentRowNo = holder.getLayoutPosition() / 4 + 1;
		} else {
			currentRowNo = holder.getLayoutPosition() / 4;
		}

		if (currentRowNo >= lastRowCount) {
			containerView.setPadding(0, 0, 0, UiUtils.dpToPx(30));
		} else {
			// The reset is needed because a recycled cell would otherwise keep padding from its
			// previous bind.
			containerView.setPadding(0, 0, 0, 0);
		}

	}

}
