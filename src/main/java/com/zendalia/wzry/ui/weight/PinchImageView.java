package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、双击放大、放大后拖动的 ImageView。图片先按 fitCenter 放进 View，缩放范围 1 到 MAX_SCALE 倍。
 * 单击和长按照常回调 OnClickListener / OnLongClickListener。放大后未拖到边缘时，canScrollHorizontally
 * 返回 true，ViewPager 就不会翻页。
 */
public class PinchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    // fitCenter 的基础矩阵
    private final Matrix baseMatrix = new Matrix();
    // 用户的缩放和平移
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        super(context);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Drawing goes through setImageMatrix, which only takes effect with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getUserScale();
                float factor = detector.getScaleFactor();
                float target = current * factor;
                // The factor is cut so the user scale stays within 1..MAX_SCALE: at 3.5, a factor
                // of 1.5 becomes 4 / 3.5, about 1.14.
                if (target < 1f) {
                    factor = 1f / current;
                } else if (target > MAX_SCALE) {
                    factor = MAX_SCALE / current;
                }
                // Scales about the pinch focus so that point stays under the fingers; keepInBounds
                // then closes any gap this opens.
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes with no second tap.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1.01 counts as zoomed, so a double tap returns to fit; otherwise it zooms
                // to 2x around the tap point.
                if (getUserScale() > 1.01f) {
                    userMatrix.reset();
                } else {
                    userMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    keepInBounds();
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getUserScale() > 1.01f) {
                    // The scroll distances are the previous position minus the current one, so
                    // they are negated to follow the finger.
                    userMatrix.postTranslate(-distanceX, -distanceY);
                    keepInBounds();
                    applyMatrix();
                    return true;
                }
                // When not zoomed there is no panning.
                return false;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 缩放靠矩阵完成，始终保持 MATRIX
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image always starts unzoomed and refitted.
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits to the new size; any zoom is lost.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without a drawable, normal touch handling applies.
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Taps and scrolls are ignored during a pinch so the two detectors don't both move the
        // image.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the event so the rest of the gesture arrives here.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Unzoomed, it reports no horizontal scroll, so a ViewPager can page.
        if (getUserScale() <= 1.01f) {
            return false;
        }
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }
        if (direction > 0) {
            // The half-pixel tolerance keeps rounding at the edge from blocking paging.
            return rect.right > getWidth() - getPaddingRight() + 0.5f;
        }
        return rect.left < getPaddingLeft() - 0.5f;
    }

    /**
     * 还原为 fitCenter，不缩放
     */
    public void resetMatrix() {
        if (baseMatrix == null) {
            // 在父类构造函数里（设置 src 时）调用，字段还没有初始化
            return;
        }
        userMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, no size yet or no intrinsic size, baseMatrix stays the identity until
        // a later reset.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // A 400x200 image in a 200x200 area is scaled by 0.5 and moved 50 px down.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        // Applied even when baseMatrix is the identity, so the previous zoom is cleared.
        applyMatrix();
    }

    /**
     * Reading MSCALE_X alone is enough because userMatrix only ever gets uniform scales and
     * translations.
     */
    private float getUserScale() {
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // Order matters: the base fit is applied first, then the user zoom and pan in view
        // coordinates.
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(userMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        // The matrices map into the content area, so padding is added to get view coordinates.
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    /**
     * 图片比 View 小的方向居中，比 View 大的方向不留空边
     */
    private void keepInBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // Narrower than the area, the image is centred: 150 wide in a 200 area with no padding
        // puts rect.left at 25.
        if (rect.width() <= right - left) {
            dx = left + (right - left - rect.width()) / 2 - rect.left;
        } else if (rect.left > left) {
            dx = left - rect.left;
        } else if (rect.right < right) {
            dx = right - rect.right;
        }
        if (rect.height() <= bottom - top) {
            dy = top + (bottom - top - rect.height()) / 2 - rect.top;
        } else if (rect.top > top) {
            dy = top - rect.top;
        } else if (rect.bottom < bottom) {
            dy = bottom - rect.bottom;
        }
        // Only the user matrix is corrected; baseMatrix is never changed here.
        userMatrix.postTranslate(dx, dy);
    }
}
