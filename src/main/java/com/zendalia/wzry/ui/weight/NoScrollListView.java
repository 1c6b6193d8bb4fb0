/*
 * ListView that measures itself to the full height of all its rows instead of the height offered.
 * isMeasuring is true from onMeasure until the next onLayout.
 */
package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {
	public boolean isMeasuring;

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		isMeasuring = true;
		// A huge AT_MOST limit makes ListView add up the heights of all its rows instead of using
		// the offered height.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		isMeasuring = false;
		super.onLayout(changed, left, top, right, bottom);
	}
}
