/*
 * An ImageView that sizes itself from its drawable's proportions. onMeasure passes the parent's
 * specs through measureWidthAndHeight, which may scale one side to keep the drawable's aspect
 * ratio and then hands both sides to ImageView as EXACTLY specs. When no ratio can be computed,
 * the original specs go through unchanged.
 */
package com.milavia.ad.outer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.ImageView;

public class AutoSizeImage extends ImageView {
    public AutoSizeImage(Context context) {
        super(context);
    }

    public AutoSizeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSizeImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 利用图片本身大小进行增量测量，需要根据父容器传递的测量规格进行缩放。
     */
    private Pair<Integer,Integer> measureWidthAndHeight(int widthMeasureSpec, int heightMeasureSpec){
        // With no drawable there is no ratio to keep, so the parent's specs pass through
        // untouched.
        if (getDrawable() == null) {
            return Pair.create(widthMeasureSpec,heightMeasureSpec);
        }

        // A drawable's minimum size is its intrinsic size, or 0 when it has none, so such
        // drawables are caught by the check below.
        int oWidth = getDrawable().getMinimumWidth();
        int oHeight = getDrawable().getMinimumHeight();

        // This guard also keeps the later divisions by oWidth and oHeight from dividing by zero.
        if (oWidth <= 0 || oHeight <= 0) {
            return Pair.create(widthMeasureSpec,heightMeasureSpec);
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        float ratio_width = 0.0f;
        float ratio_height = 0.0f;

        // Division is done in floating point, so the ratios keep their fraction. For
        // example, a width of 300 over oWidth 400 gives 0.75, and 800 over 400 gives 2.
        if (height > 0 || width > 0) {
            ratio_width = (float) width / oWidth;
            ratio_height = (float) height / oHeight;
        }else {
            return Pair.create(widthMeasureSpec,heightMeasureSpec);
        }

        // A ratio of 0 means that side has no size, so it is derived from the
        // other side. For example, height 200 on a 400x100 drawable gives a width of 800.
        if(ratio_width <= 0) {
            width = height * oWidth / oHeight;
        } else if(ratio_height <= 0) {
            height = width * oHeight / oWidth;
        } else if (ratio_width > ratio_height && ratio_height > 0) {
            // The box is relatively wider than the drawable here. Under AT_MOST or UNSPECIFIED the
            // width shrinks to match the height: a 400x100 drawable with width 800 AT_MOST and
            // height 100 gives ratios 2 and 1, so width becomes 100*400/100 = 400.
            switch (widthMode){
                case MeasureSpec.AT_MOST:
                    width = height * oWidth / oHeight;
                    break;
                case MeasureSpec.EXACTLY:
                    // Mode 0 is UNSPECIFIED, so an exact width sets the height only when the
                    // height is unconstrained. Otherwise both exact sizes stay as given.
                    if(heightMode == 0) {
                        height = width * oHeight/oWidth;
                    }

                    break;
                case MeasureSpec.UNSPECIFIED:
                    width = height * oWidth / oHeight;
                    break;

            }

        } else if (ratio_height > ratio_width &&  ratio_width > 0) {
            // This mirrors the width case for a box that is relatively taller than the drawable.
            // Equal ratios match neither branch, and both sizes are kept.
            switch (heightMode){
                case MeasureSpec.AT_MOST:
                    height = width * oHeight / oWidth;
                    break;
                case MeasureSpec.EXACTLY:
                    if(widthMode == 0) {
                        width = height * oWidth/oHeight;
                    }

                    break;
                case MeasureSpec.UNSPECIFIED:
                    height = width * oHeight / oWidth;
                    break;

            }

        }
        // Both sides become EXACTLY, even sides that were AT_MOST and left untouched, so ImageView
        // takes the full size given. The integer division above truncates: 333*100/400 gives 83.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        return Pair.create(widthMeasureSpec,heightMeasureSpec);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ImageView.onMeasure does the real measuring with the adjusted specs, so
        // setMeasuredDimension stays in the superclass.
        Pair<Integer,Integer> param = measureWidthAndHeight(widthMeasureSpec,heightMeasureSpec);
        super.onMeasure(param.first, param.second);

    }
}
