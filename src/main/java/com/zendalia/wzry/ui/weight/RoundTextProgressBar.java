/*
 * Draws a circular progress ring with optional centre text. onDraw paints the full ring in
 * circleColor, then either the integer percentage or the fixed centerText, then the progress in
 * progressColor. The progress is a stroked arc for STYLE_STROKE or a filled pie for STYLE_FILL.
 * setProgress schedules a redraw and can be called from any thread; the other setters only change
 * fields that are read at the next draw.
 */
package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.tencent.tmgp.sgame.gl.wx.R;

public class RoundTextProgressBar extends View {

	public static final int STYLE_STROKE = 0;
	public static final int STYLE_FILL = 1;

	private String centerText = "";

	private Paint paint;

	private int circleColor;
	private int progressColor;
	private int textColor;

	private float textSize;
	private float roundWidth;

	private int max;
	private int progress;

	private boolean showPercent;

	private boolean isPercent;

	private int style;

	public RoundTextProgressBar(Context context) {
		this(context, null);
	}

	public RoundTextProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundTextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint = new Paint();

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		// Indices are positions in the R.styleable.RoundProgressBar array; text colour is index 3,
		// ring width 2, centre text 8 and style 9.
		circleColor = mTypedArray.getColor(0, 0xFFFF0000);
		progressColor = mTypedArray.getColor(1, 0xFF00FF00);
		textColor = mTypedArray.getColor(3, 0xFF00FF00);
		textSize = mTypedArray.getDimension(4, 15);
		roundWidth = mTypedArray.getDimension(2, 5);
		max = mTypedArray.getInteger(5, 100);
		showPercent = mTypedArray.getBoolean(6, true);
		isPercent = mTypedArray.getBoolean(7, true);
		style = mTypedArray.getInt(9, STYLE_STROKE);
		centerText = mTypedArray.getString(8);
		if (centerText == null) {
			centerText = "";
		}
		mTypedArray.recycle();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Size comes from the width only, so the drawing assumes a square view. Example: width 200
		// and ring width 10 give centre 100 and radius 95, so the stroke spans 90 to 100 from the
		// centre and stays inside the view.
		int centre = getWidth() / 2;
		int radius = (int) (centre - roundWidth / 2); // 半径

		/*
		 * 画出圆环
		 */
		paint.setColor(circleColor);
		paint.setStyle(Paint.Style.STROKE); // 空心
		paint.setStrokeWidth(roundWidth); // 圆环的宽度
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, radius, paint);
		Log.e("log", centre + "");

		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);

		if (isPercent) {
			// Truncates, so 1 of 3 gives 33.
			int percent = (int) (((float) progress / (float) max) * 100);

			float textWidth = 0;

			if (showPercent) {

				textWidth = paint.measureText((percent + "%"));
			}

			// The percentage is hidden at 0% and in fill style.
			if (showPercent && percent != 0 && style == STYLE_STROKE) {
				canvas.drawText(percent + "%", centre - textWidth / 2, centre
						+ textSize / 2, paint);
			}

		} else {
			float textWidth = paint.measureText(centerText);

			// The baseline is lowered by a third of the text size, against half for the percentage
			// text, to centre the label roughly.
			canvas.drawText(centerText, centre - textWidth / 2, centre
					+ textSize / 3, paint);

		}

		/*
		 * 画出进度条
		 */
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(progressColor); // 设置进度的颜色

		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

		switch (style) {
		case STYLE_STROKE: {
			paint.setStyle(Paint.Style.STROKE); // 空心
			// Starts at 180°, the left side, and sweeps clockwise by progress*360/max in integer
			// arithmetic, so 25 of 100 gives 90°; with max 0 the sweep is 0.
			canvas.drawArc(oval, 180, max == 0 ? 0 : progress * 360 / max, false, paint); // 根据进度画圆弧
			break;
		}
		case STYLE_FILL: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0 && max != 0) {
				// Fill style starts at 0°, the right side, and joins the arc to the centre to form
				// a pie slice.
				canvas.drawArc(oval, 0, progress * 360 / max, true, paint); // 根据进度画圆弧
				break;
			}
		}
		}
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped, so the ring never exceeds a full circle; postInvalidate
		// lets this be called off the UI thread.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return circleColor;
	}

	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return progressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.progressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
