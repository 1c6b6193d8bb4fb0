package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context) {
		this(context, null);
	}

	private int ratioWidth;
	private int ratioHeight;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio calculated from the parameters. Note that the actual sizes of parameters don't matter, that is,
	 * calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
	 *
	 * @param width  Relative horizontal size
	 * @param height Relative vertical size
	 */
	public void setAspectRatio(int width, int height) {
		ratioWidth = width;
		ratioHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (ratioWidth > 0 && ratioHeight > 0) {
			int width = MeasureSpec
					.getSize(widthMeasureSpec);
			int height = MeasureSpec
					.getSize(heightMeasureSpec);
			// Height = width × h/w, so aspect 2:3 at width 300 gives 450. The ratio applies only
			// when both parts are positive. A zero width falls back to the given sizes.
			float viewRatio = ratioHeight / (float) ratioWidth;

			if (width > 0) {
				setMeasuredDimension(width, (int) (width * viewRatio));
			} else {
				setMeasuredDimension(width, height);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
