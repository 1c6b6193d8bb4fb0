/*
 * Binds hero list rows: a cover image with a default drawable on load error, the name, a role text
 * built from type codes, a tag badge, and extra bottom padding on the last row. Each helper reads
 * one field of the item and writes one view of the row.
 */
package com.zendalia.wzry.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.HeroListBean;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

public class HeroListAdapter extends BaseRecycleAdapter<HeroListBean.HeroListItem, BaseViewHolder> {

	/**
	 * The same list as in the base class; its size marks which position is last.
	 */
	private List<HeroListBean.HeroListItem> items;

	public HeroListAdapter(List<HeroListBean.HeroListItem> items) {
		super(R.layout.hero_list_fragment_item, items);
		this.items = items;
	}

	@Override
	protected void convert(BaseViewHolder holder, HeroListBean.HeroListItem item) {

		final ImageView ivIcon = holder.getView(R.id.iv_hero_list_icon);
		ImageLoader.loadImageWithError(MyApplication.getMyContext(), item.cover, ivIcon,
				R.drawable.default_hero_list_icon);
		if (!TextUtils.isEmpty(item.name)) {
			holder.setText(R.id.tv_hero_list_item_name, item.name);
		}

		setTypeText(holder, item);

		setTagIcon(holder, item);

		updateBottomPadding(holder);

	}

	private void updateBottomPadding(BaseViewHolder holder) {
		int currentPosition = holder.getLayoutPosition();
		// The layout position is compared directly with the list's last index. For example, with
		// 12 items only position 11 gets 20dp of bottom padding.
		int lastPosition = items.size() - 1;
		View layoutView = holder.getView(R.id.rl_hero_list_item);

		if (currentPosition == lastPosition) {
			layoutView.setPadding(0, 0, 0, UiUtils.dpToPx(20));
		} else {
			layoutView.setPadding(0, 0, 0, 0);
		}
	}

	private void setTagIcon(BaseViewHolder holder, HeroListBean.HeroListItem item) {

		final ImageView ivIcon = holder.getView(R.id.iv_hero_list_item_tag);
		// A null or empty tag hides the badge and returns early.
		if (TextUtils.isEmpty(item.tags)) {
			ivIcon.setVisibility(View.GONE);
			return;
		}
		ivIcon.setVisibility(View.VISIBLE);
		// Codes map in reverse order: "1" shows tag3 and "3" shows tag1. "0" hides the badge, and
		// an unknown code leaves it visible with whatever image it already held.
		switch (item.tags) {
			case "0":
				ivIcon.setVisibility(View.GONE);
				break;
			case "1":
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.hero_list_tag3);
				break;
			case "2":
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.hero_list_tag2);

				break;

			case "3":
				ivIcon.setVisibility(View.VISIBLE);
				ivIcon.setImageResource(R.drawable.hero_list_tag1);

				break;

			default:

				break;
		}

	}

	/**
	 * Codes "1" to "6" become fixed labels, and any other code is kept as it is. Entries are
	 * joined with "/" in list order, so ["1","9"] gives the first label followed by "/9".
	 */
	private void setTypeText(BaseViewHolder holder, HeroListBean.HeroListItem item) {
		String typeText = "";
		if (item.type != null && !item.type.isEmpty()) {
			for (int i = 0; i < item.type.size(); i++) {
				String typeStr = item.type.get(i);
				switch (typeStr) {
					case "1":
						typeStr = "战士";
						break;
					case "2":
						typeStr = "法师";
						break;
					case "3":
						typeStr = "坦克";
						break;
					case "4":
						typeStr = "刺客";
						break;
					case "5":
						typeStr = "射手";
						break;
					case "6":
						typeStr = "辅助";
						break;

					default:
						break;
				}

				// From the second entry on, the text built so far is put in front, which keeps the
				// result in list order.
				if (i > 0) {
					typeStr = typeText + "/" + typeStr;
				}
				typeText = typeStr;
			}
		} else {
			typeText = "";
		}

		// An empty result leaves the type view's current text untouched.
		if (!TextUtils.isEmpty(typeText)) {
			holder.setText(R.id.tv_hero_list_item_type, typeText);
		}
	}
}
