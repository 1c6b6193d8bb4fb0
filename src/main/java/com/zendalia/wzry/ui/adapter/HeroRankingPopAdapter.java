/*
 * List adapter for a popup of name strings that highlights one entry by colour and greys the rest.
 * selectedIndex is public and is read on every getView, so a new value shows once the list
 * redraws; a negative value highlights the last entry instead.
 */
package com.zendalia.wzry.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.utils.CommonUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

public class HeroRankingPopAdapter extends BaseAdapter {
	private String[] names;
	/**
	 * An index past the last entry highlights nothing, and any negative index falls back to the
	 * last entry.
	 */
	public int selectedIndex;

	public HeroRankingPopAdapter(String[] names, int selectedIndex) {
		this.names = names;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(MyApplication.getMyContext(), R.layout.hero_ranking_pop_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tv_hero_ranking_pop_item);
		// An empty name leaves the recycled view's old text in place.
		if (!TextUtils.isEmpty(names[position])) {
			textView.setText(names[position]);
		}
		if (selectedIndex >= 0) {
			if (position == selectedIndex) {
				textView.setTextColor(CommonUtils.getColor(R.color.c_2baede));
			} else {
				textView.setTextColor(CommonUtils.getColor(R.color.c_cccccc));

			}
		} else {
			// Without a selection the last entry is highlighted.
			if (position == names.length - 1) {
				textView.setTextColor(CommonUtils.getColor(R.color.c_2baede));

			} else {
				textView.setTextColor(CommonUtils.getColor(R.color.c_cccccc));

			}

		}

		return convertView;
	}
}
