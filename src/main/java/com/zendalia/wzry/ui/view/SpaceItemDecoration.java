/*
 * Gives every RecyclerView item a space-pixel gap on its left, right and bottom sides, and on top
 * as well, with the top gap doubled for adapter positions 0 and 1.
 */
package com.zendalia.wzry.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int space;

	public SpaceItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		new Rect();
		outRect.left = space;
		outRect.right = space;
		outRect.bottom = space;
		// the first two items get a double top offset
		if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
			// With space 8, the first two items get a 16 px top gap and all later items get 8 px.
			outRect.top = 2 * space;
		} else {
			outRect.top = space;
		}
	}
}
