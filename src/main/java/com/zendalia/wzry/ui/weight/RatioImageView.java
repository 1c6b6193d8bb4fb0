/*
 * Sets the image view's height from its measured width using a width-to-height ratio.
 */
package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {

	private float ratio = 0;

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 宽高比，例如 2 : 3 时 setRatio(2/3f);
	 *
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec
				.getSize(widthMeasureSpec);
		// Height is width / ratio as an exact spec, so ratio 2/3f and width 300 give 450; a ratio
		// of 0 or less keeps the parent's height spec.
		super.onMeasure(widthMeasureSpec, ratio > 0 ? MeasureSpec.makeMeasureSpec((int) (width / ratio),
				MeasureSpec.EXACTLY) : heightMeasureSpec);
	}

}
