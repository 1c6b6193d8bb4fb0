/*
 * Shows an image and, the first time a bitmap or drawable that is taller than it is wide arrives
 * while the screen is not in portrait, turns it 90 degrees counterclockwise before display. Both
 * set methods test the image through shouldRotate. The public rotationEnabled flag is cleared on
 * that first rotation, so every later image is shown as given. If rotating throws, the unrotated
 * image is shown instead.
 */
package com.cmcm.cmgame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import game.core.base.utils.ScreenUtils;

public class GameLoadingView extends AppCompatImageView {
    /**
     * One-shot switch that is cleared before the first rotation and never set back in this class,
     * so only one image per view is rotated unless a caller resets it.
     */
    public boolean rotationEnabled = true;

    public GameLoadingView(Context context) {
        super(context);
    }

    public GameLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 只旋转一次：竖图且当前不是竖屏时
    private boolean shouldRotate(int h, int w) {
        // A square image (h == w) never rotates.
        return rotationEnabled && !ScreenUtils.isPortrait(getContext()) && h > w;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (null != bm && shouldRotate(bm.getHeight(), bm.getWidth())) {
            // Cleared before recursing so the nested setImageBitmap call fails shouldRotate and
            // passes the rotated bitmap straight to the superclass.
            rotationEnabled = false;
            try {
                setImageBitmap(rotateBitmap(bm));
                return;
            } catch (Exception e) {
                super.setImageBitmap(bm);
            }
        }
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Intrinsic sizes are -1 for drawables without one. A -1 width with a positive height
        // still passes shouldRotate, then Bitmap.createBitmap rejects the size and the catch shows
        // the drawable unrotated.
        if (null != drawable && shouldRotate(
                drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth())) {
            rotationEnabled = false;
            try {
                setImageBitmap(drawToRotatedBitmap(drawable));
                return;
            } catch (Exception e) {
                super.setImageDrawable(drawable);
            }
        }
        super.setImageDrawable(drawable);
    }

    private Bitmap drawToRotatedBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables are rasterised as RGB_565 and anything with transparency as ARGB_8888,
        // so alpha survives the copy.
        Bitmap b = Bitmap.createBitmap(
                width,
                height,
                drawable.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(b);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return rotateBitmap(b);
    }

    private Bitmap rotateBitmap(Bitmap origin) {
        Matrix matrix = new Matrix();
        // -90 degrees turns the image counterclockwise, so a 720x1280 source comes back 1280x720;
        // the filter flag smooths the resampled pixels.
        matrix.postRotate(-90);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }


}
