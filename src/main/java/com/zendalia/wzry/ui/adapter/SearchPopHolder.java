/*
 * Caches the name and icon views of a row in the row's tag. getHolder returns the cached holder,
 * or creates and tags one on first use, so findViewById runs once per row view. A tag holding
 * another type makes the cast throw.
 */
package com.zendalia.wzry.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;

public class SearchPopHolder {
	public TextView nameView ;
	public ImageView iconView;
	public SearchPopHolder(View view){
		nameView = (TextView) view.findViewById(R.id.tv_seach_pop_name);
		iconView = (ImageView) view.findViewById(R.id.iv_seach_pop_icon);
	}
	public static SearchPopHolder getHolder(View v){
		SearchPopHolder holder = (SearchPopHolder) v.getTag();
		if(holder == null){
			holder = new SearchPopHolder(v);
			v.setTag(holder);
		}
		return holder;
	}
}
