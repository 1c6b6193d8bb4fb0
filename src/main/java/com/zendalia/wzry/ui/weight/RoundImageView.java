/*
 * Draws the image view's drawable as a bitmap filling a rounded rectangle the size of the view,
 * with the corner radius from the first styleable attribute (default 5 dp). Each onDraw rebuilds
 * the bitmap shader through updateShader, which converts the drawable with drawableToBitmap and
 * scales the bitmap to cover the view. ImageView's own drawing is not called, so its scale type
 * and padding do not apply.
 */
package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.tencent.tmgp.sgame.gl.wx.R;

public class RoundImageView extends ImageView {

	private static final int DEFAULT_BORDER = 2;
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	private BitmapShader shader;
	private final Matrix matrix;
	private RectF rect = new RectF();
	private final Paint paint;
	private final int cornerRadius;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.RoundImageView);
		cornerRadius = ta.getDimensionPixelSize(0, indToPx(5));
		ta.recycle();

		matrix = new Matrix();
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	private void updateShader() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		Bitmap bitmap = drawableToBitmap(drawable);
		if (bitmap == null) {
			return;
		}
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		float scale = 1.0f;
		// The larger factor makes the bitmap cover the whole view, and any overflow is cut at the
		// right or bottom because the matrix only scales from the origin. Example: a 200×100 view
		// and a 100×100 bitmap give max(2, 1) = 2, so the bitmap becomes 200×200 and its lower
		// half is not shown.
		if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
			scale = Math.max(1.0f * getWidth() / bitmap.getWidth(), 1.0f
					* getHeight() / bitmap.getHeight());
		}
		rect.set(0, 0, getWidth(), getHeight());
		matrix.setScale(scale, scale);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			return;
		}

		// The shader is rebuilt on every draw, so a new drawable or size is picked up with no
		// other hook.
		updateShader();
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		} else {
			try {
				// Create Bitmap object out of the drawable;
				Bitmap created;
				// A colour drawable is drawn into a small 2×2 bitmap, which the shader then
				// stretches to the view size.
				if (drawable instanceof ColorDrawable) {
					created = Bitmap.createBitmap(DEFAULT_BORDER,
							DEFAULT_BORDER, BITMAP_CONFIG);
				} else {
					created = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(), BITMAP_CONFIG);
				}
				Canvas canvas = new Canvas(created);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
				bitmap = created;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	private int dpToPx(int dp, DisplayMetrics displayMetrics) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				displayMetrics);
	}

	private int indToPx(int dp) {
		return dpToPx(dp, getResources().getDisplayMetrics());
	}
}
