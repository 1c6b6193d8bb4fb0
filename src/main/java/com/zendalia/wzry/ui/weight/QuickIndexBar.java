/*
 * Draws a vertical column of index labels, A to Z and # by default, on one side of the view and
 * reports the label under the finger. onMeasure derives the row height from the font metrics and
 * sets the touch bounds and the first baseline, both centred vertically and raised by 50 px.
 * indexForY maps a touch to a row and stores the finger offset. itemScale turns that offset into a
 * per-row enlargement, which onDraw applies to size, colour, alpha and sideways shift. The
 * listener is called on down and move, or once on release when lazyRespond is set.
 */
package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.Arrays;

public class QuickIndexBar extends View {

	private static final int TEXT_SIZE_SP = 12;
	private static final int DEFAULT_MAX_OFFSET_DP = 40;

	// 默认索引的项
	private static final String[] DEFAULT_INDEX_ITEMS = new String[] { "A",
			"B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private Paint paint;
	private float textSize;
	// 索引项
	private String[] indexItems;
	// 条目高度
	private float itemHeight;
	// 控件总高度
	private float totalHeight;
	// 最大文本宽度
	private float maxTextWidth;
	/**
	 * -1 means no row is touched, and itemScale then returns 0 for every row.
	 */
	private int selectedIndex = -1;
	/**
	 * Finger y measured from the top of the label column; indexForY writes it.
	 */
	private float touchY = -1;
	private OnIndexSelectListener listener;
	private RectF bounds = new RectF();
	private boolean touching = false;
	private int textColor;
	private boolean lazyRespond = false;
	private DisplayMetrics displayMetrics;
	/**
	 * Horizontal distance in px that a row moves toward the centre at full scale; defaults to 40
	 * dp.
	 */
	private float maxOffset;
	private int position;

	// 第一个索引项基线的 y 坐标
	private float firstBaseline;

	public static final int POSITION_START = 0;
	public static final int POSITION_END = 1;
	private final int highlightColor;

	public QuickIndexBar(Context context) {
		this(context, null);
	}

	public QuickIndexBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		displayMetrics = context.getResources().getDisplayMetrics();

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.QuickIndexBar);
		// Indices are positions in the R.styleable.QuickIndexBar array and must follow its order.
		lazyRespond = a.getBoolean(0, false);
		textColor = a.getColor(1, Color.GRAY);
		highlightColor = a.getColor(2, Color.GRAY);
		maxOffset = a
				.getDimension(3, dpToPx(DEFAULT_MAX_OFFSET_DP));
		position = a.getInt(4, POSITION_START);

		a.recycle();

		textSize = spToPx(TEXT_SIZE_SP);

		indexItems = DEFAULT_INDEX_ITEMS;

		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measureHeight = MeasureSpec
				.getSize(heightMeasureSpec);
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// A row is the full font height from top to bottom; with 27 labels and a 20 px row the
		// column is 540 px tall.
		itemHeight = metrics.bottom - metrics.top;
		totalHeight = indexItems.length * itemHeight;

		for (String indexItem : indexItems) {
			maxTextWidth = Math.max(maxTextWidth, paint.measureText(indexItem));
		}

		float left;
		// POSITION_END anchors the touch bounds at the left edge; the default POSITION_START
		// anchors them at the right, less the right padding.
		if (position == POSITION_END) {// 最左边的位置
			left = 0;
		} else { // 默认在最右边
			left = measureWidth - maxTextWidth - getPaddingRight();
		}
		float right;
		if (position == POSITION_END) {
			right = getPaddingLeft() + left + maxTextWidth;
		} else {
			right = measureWidth;
		}
		// The column is centred vertically and shifted up 50 px; indexForY uses the same offset,
		// so touches line up with the drawn rows.
		float top = (measureHeight / 2) - (totalHeight / 2) - 50;
		float bottom = top + totalHeight;
		bounds.set(left, top, right, bottom);

		// Baseline of row 0 is the column top plus half the gap between row height and text
		// height, minus the ascent (which is negative), so the glyphs sit centred in their row.
		firstBaseline = (measureHeight / 2) - indexItems.length * itemHeight
				/ 2 + (itemHeight / 2 - (metrics.descent - metrics.ascent) / 2)
				- metrics.ascent - 50;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int indexLength = indexItems.length;

		for (int i = 0; i < indexLength; i++) {

			// 当前绘制的 baseline 的 y坐标
			float y = firstBaseline + i * itemHeight;

			float scale = itemScale(i);

			if (scale > 0) {
				paint.setColor(highlightColor);
			} else {
				paint.setColor(textColor);
			}

			// 如果正好是手指所在位置
			int alpha;
			if (i == selectedIndex) {
				alpha = 255;
			} else {
				// Rows near the finger fade as they grow, while the touched row stays opaque; rows
				// with scale 0 stay fully opaque.
				alpha = (int) (255 * (1 - scale));
			}
			paint.setAlpha(alpha);
			// A scale of 1 doubles the text size.
			paint.setTextSize(textSize + textSize * scale);

			float x;
			if (position == POSITION_END) {
				x = getPaddingLeft() + maxTextWidth / 2 + scale * maxOffset;
			} else {
				// Rows move left from the right edge by up to maxOffset; the END branch moves them
				// right instead.
				x = getWidth() - getPaddingRight() - maxTextWidth / 2 - scale
						* maxOffset;
			}

			canvas.drawText(indexItems[i], x, y, paint);
		}
	}

	/**
	 * Scale falls off with the square of the distance in rows: 1 at the centre of the finger's
	 * row, 1 − 4/16 = 0.75 two rows away, and 0 at four or more rows away.
	 */
	private float itemScale(int index) {
		if (selectedIndex == -1) {
			return 0;
		}
		// 1. 求出当前绘制的 index 的中心点坐标
		float centerY = itemHeight * index + itemHeight / 2;

		// 2. 求现在手指, 所在位置和当前绘制的 index 的中心点, 的距离
		float absOffset = Math.abs(touchY - centerY);

		// 3. 求出距离比
		float distanceRadio = absOffset / itemHeight;

		// 4. 求出缩放值
		float scale = 1 - distanceRadio * distanceRadio / 16;
		return Math.max(scale, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Without labels there is no row to select, so the event is passed to View.
		if (indexItems.length == 0) {
			return super.onTouchEvent(event);
		}

		float moveY = event.getY();
		float touchX = event.getX();
		// Computed before the switch, so touchY is current when invalidate redraws; indexForY
		// clamps to a valid row even for touches outside the column.
		selectedIndex = indexForY(moveY);
		boolean result = true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down outside the bounds returns false, so the view does not receive the rest of
			// that gesture.
			if (bounds.contains(touchX, moveY)) {
				touching = true;
				if (!lazyRespond && listener != null) {
					listener.onIndexSelected(indexItems[selectedIndex]);
				}
				invalidate();
			} else {
				selectedIndex = -1;
				result = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// In lazy mode the listener fires only here, with the row under the finger at release.
			if (lazyRespond && listener != null) {
				listener.onIndexSelected(indexItems[selectedIndex]);
			}
			selectedIndex = -1;
			touching = false;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// Every move reports the current row, so the listener can receive the same label many
			// times.
			if (touching && !lazyRespond && listener != null) {
				listener.onIndexSelected(indexItems[selectedIndex]);
			}
			invalidate();
			break;
		default:
			result = super.onTouchEvent(event);
		}
		return result;
	}

	private float dpToPx(int valueInDp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				valueInDp, displayMetrics);
	}

	private float spToPx(int valueInSp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, valueInSp,
				displayMetrics);
	}

	private int indexForY(float y) {
		// Example: a height of 1000 and a 540 px column put the column top at 180; y = 215 gives
		// touchY 35, which with 20 px rows is row 1.
		touchY = y - (getHeight() / 2 - totalHeight / 2 - 50);
		if (touchY <= 0) {
			return 0;
		} else {
			int index = (int) (touchY / itemHeight);
			if (index >= indexItems.length) {
				index = indexItems.length - 1;
			}
			return index;
		}
	}

	/**
	 * 设置点击事件监听
	 */
	public void setOnSelectIndexItemListener(OnIndexSelectListener listener) {
		this.listener = listener;
	}

	public void setIndexItems(String... indexItems) {
		// The array is copied, so later changes to the caller's array do not affect the bar;
		// requestLayout recomputes the heights in onMeasure.
		this.indexItems = Arrays.copyOf(indexItems, indexItems.length);
		requestLayout();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		paint.setColor(textColor);
		invalidate();
	}

	public void setPosition(int position) {
		// Only the two position constants are accepted.
		if (position != POSITION_START && position != POSITION_END) {
			throw new IllegalArgumentException(
					"position 只能是 1 或者 0");
		}
		this.position = position;
		requestLayout();
	}

	/**
	 * A redraw is enough, because the offset only affects x in onDraw and not the measured bounds.
	 */
	public void setMaxOffset(int maxOffset) {
		this.maxOffset = maxOffset;
		invalidate();
	}

	public void setLazyRespond(boolean lazyRespond) {
		this.lazyRespond = lazyRespond;
	}

	public interface OnIndexSelectListener {
		/**
		 * 当某个item 点击的时候回调
		 * 
		 * @param itemText 选中的索引文本
		 */
		void onIndexSelected(String itemText);
	}
}
