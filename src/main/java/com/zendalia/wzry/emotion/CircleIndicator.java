/*
 * Draws one small dot view per page of a ViewPager and highlights the dot of the current page, in
 * a row or a column. setViewPager builds the dots through createIndicators and registers
 * pageChangeListener, which swaps backgrounds and plays animators whenever a page is selected.
 * Once a caller registers the observer from getDataSetObserver on the adapter, dataSetObserver
 * rebuilds the dots whenever the page count differs from the child count. Sizes, margins,
 * animators and drawables come from XML attributes or configureAll. initDefaults must run after
 * either, because it fills defaults and inflates the four animators that the listener and
 * createIndicators share; selectedPosition is the highlighted child index, -1 meaning none.
 */
package com.zendalia.wzry.emotion;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.support.annotation.AnimatorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.tencent.tmgp.sgame.gl.wx.R;

public class CircleIndicator extends LinearLayout {
    /**
     * Default dot width, height and margin in dp, used for any size left negative; dpToPx converts
     * it to pixels.
     */
    private static final int DEFAULT_SIZE_DP = 5;

    /**
     * -1 marks a size as unset, and initDefaults replaces any negative size with the default.
     */
    private int itemMargin = -1;
    private int itemWidth = -1;
    private int itemHeight = -1;
    private ViewPager viewPager;
    /**
     * Played when the selection moves: the selected animator on the new dot, the deselected one on
     * the old dot.
     */
    private Animator selectedAnimator;
    private Animator deselectedAnimator;
    /**
     * Zero-duration copies used by createIndicators, so freshly built dots take their state
     * without a visible transition.
     */
    private Animator selectedInstantAnimator;
    private Animator deselectedInstantAnimator;
    /**
     * Also drives the deselected animation, played backwards, whenever inverseAnimatorRes is 0.
     */
    private int animatorRes = R.animator.scale_with_alpha;
    private int inverseAnimatorRes = 0;
    private int selectedDrawableRes = R.drawable.white_radius;
    private int unselectedDrawableRes = R.drawable.white_radius;
    /**
     * Index of the child currently drawn as selected; -1 after a build or reset, so the next
     * selection has no old dot to deselect.
     */
    private int selectedPosition = -1;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // With no adapter or no pages there are no dots to update, and selectedPosition is
            // left unchanged.
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
            }
            // A running animation is finished and stopped before being retargeted, so a quick
            // second page change does not leave the previous dot half-scaled.
            if (deselectedAnimator.isRunning()) {
                deselectedAnimator.end();
                deselectedAnimator.cancel();
            }
            if (selectedAnimator.isRunning()) {
                selectedAnimator.end();
                selectedAnimator.cancel();
            }
            // Skipped while selectedPosition is -1, so only the new dot animates, as right after
            // setViewPager.
            if (selectedPosition >= 0) {
                View currentIndicator = getChildAt(selectedPosition);
                if (currentIndicator != null) {
                    currentIndicator.setBackgroundResource(unselectedDrawableRes);
                    deselectedAnimator.setTarget(currentIndicator);
                    deselectedAnimator.start();
                }
            }
            // getChildAt returns null when arg0 is outside the dot range, e.g. the adapter grew
            // without a rebuild; the position is still recorded below.
            View selectedIndicator = getChildAt(arg0);
            if (selectedIndicator != null) {
                selectedIndicator.setBackgroundResource(selectedDrawableRes);
                selectedAnimator.setTarget(selectedIndicator);
                selectedAnimator.start();
            }
            selectedPosition = arg0;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (viewPager == null) {
                return;
            }
            // Assumes the pager has an adapter; the observer is only useful once registered on
            // that adapter.
            int count = viewPager.getAdapter().getCount();
            int currentCount = getChildCount();
            // Only a change in page count rebuilds the dots; content changes with the same count
            // keep them as they are.
            if (count == currentCount) {
                return;
            }
            // The selection follows the pager when the old index is still valid. Example: 3 pages
            // with dot 2 selected, count drops to 2, 2 < 2 fails, so selectedPosition becomes -1.
            if (selectedPosition < count) {
                selectedPosition = viewPager.getCurrentItem();
            } else {
                selectedPosition = -1;
            }
            // Draws the pager's current item as selected straight away.
            createIndicators();
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        init(context,null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    /**
     * Attributes are read before defaults are applied, so initDefaults fills only what XML left
     * unset and inflates animators from the final resource ids.
     */
    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initDefaults(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CircleIndicator);
        // Indices 0 to 8 are positions in the CircleIndicator styleable array; -1 marks a missing
        // size for initDefaults.
        itemWidth = typedArray.getDimensionPixelSize(0, -1);
        itemHeight = typedArray.getDimensionPixelSize(1, -1);
        itemMargin = typedArray.getDimensionPixelSize(2, -1);
        animatorRes = typedArray.getResourceId(3,
                R.animator.scale_with_alpha);
        inverseAnimatorRes = typedArray.getResourceId(4, 0);
        selectedDrawableRes = typedArray.getResourceId(5,
                R.drawable.white_radius);
        // Without an unselected drawable, both states use the selected drawable, and only the
        // animators tell the dots apart.
        unselectedDrawableRes = typedArray.getResourceId(6,
                selectedDrawableRes);
        int orientation = typedArray.getInt(7, -1);
        // Any value but VERTICAL, including a missing one (-1), gives a horizontal layout.
        setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);
        int gravity = typedArray.getInt(8, -1);
        // A missing gravity (-1) centres the dots.
        gravity = (gravity >= 0 ? gravity : Gravity.CENTER);
        setGravity(gravity);
        typedArray.recycle();
    }

    /**
     * Besides sizes, this resets the animator and both drawables to the built-in defaults.
     */
    public void configureSizeAndMargin(int width, int height,int margin) {
        configureAll(width, height, margin, R.animator.scale_with_alpha,
                0, R.drawable.white_radius, R.drawable.white_radius);
    }

    /**
     * Replaces every setting and re-inflates the animators; existing dots keep their old look
     * until createIndicators runs again via setViewPager or the data observer. Negative sizes or 0
     * ids fall back to defaults.
     */
    public void configureAll(int width, int height, int margin,
                             @AnimatorRes int animatorId,
                             @AnimatorRes int animatorReverseId,
                             @DrawableRes int drawableId,
                             @DrawableRes int unselectedDrawableId) {
        itemWidth = width;
        itemHeight = height;
        itemMargin = margin;
        animatorRes = animatorId;
        inverseAnimatorRes = animatorReverseId;
        selectedDrawableRes = drawableId;
        unselectedDrawableRes = unselectedDrawableId;
        initDefaults(getContext());
    }

    private void initDefaults(Context context) {
        // Example: at density 2.0, 5dp gives 5 * 2.0 + 0.5 = 10.5, truncated to 10 px.
        itemWidth = (itemWidth < 0 ? dpToPx(DEFAULT_SIZE_DP) : itemWidth);
        itemHeight = (itemHeight < 0 ? dpToPx(DEFAULT_SIZE_DP) : itemHeight);
        itemMargin = (itemMargin < 0 ? dpToPx(DEFAULT_SIZE_DP) : itemMargin);
        animatorRes = (animatorRes == 0 ? R.animator.scale_with_alpha
                : animatorRes);
        // Four separate instances, since an Animator drives one target at a time and the selected
        // and deselected dots animate together.
        selectedAnimator = createAnimator(context);
        selectedInstantAnimator = createAnimator(context);
        selectedInstantAnimator.setDuration(0);
        deselectedAnimator = createInverseAnimator(context);
        deselectedInstantAnimator = createInverseAnimator(context);
        deselectedInstantAnimator.setDuration(0);
        selectedDrawableRes = (selectedDrawableRes == 0 ? R.drawable.white_radius
                : selectedDrawableRes);
        // An unset unselected drawable mirrors the selected one, which itself falls back to the
        // default.
        unselectedDrawableRes = (unselectedDrawableRes == 0 ? selectedDrawableRes
                : unselectedDrawableRes);
    }

    private Animator createAnimator(Context context) {
        return AnimatorInflater.loadAnimator(context, animatorRes);
    }

    /**
     * With no inverse resource, the forward animator is loaded again and given
     * ReverseInterpolator, so it plays from its end state back to its start.
     */
    private Animator createInverseAnimator(Context context) {
        Animator animator = null;
        if (inverseAnimatorRes == 0) {
            animator = AnimatorInflater.loadAnimator(context, animatorRes);
            animator.setInterpolator(new ReverseInterpolator());
        } else {
            animator = AnimatorInflater.loadAnimator(context,
                    inverseAnimatorRes);
        }
        return animator;
    }

    /**
     * 设置viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        // With a null pager or adapter, the pager is only stored: no dots are built and no
        // listener is registered. Removing before adding keeps repeated calls from registering the
        // listener twice.
        this.viewPager = viewPager;
        if (this.viewPager != null && viewPager.getAdapter() != null) {
            selectedPosition = -1;
            createIndicators();
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.addOnPageChangeListener(pageChangeListener);
            // Runs with selectedPosition at -1, so it only animates the current dot that
            // createIndicators already drew as selected.
            pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        }
    }

    /**
     * Must be registered on the pager's adapter for dots to follow later changes in page count.
     */
    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    /**
     * 调用此方法必须先setViewPager
     */
    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // Only forwards the listener to the pager, removing it first so it is not added twice.
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private void createIndicators() {
        // Clears old dots first so repeated builds do not append; a count of 0 or less leaves the
        // layout empty.
        removeAllViews();
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        // The same instant animator is retargeted for each new dot, and addIndicator ends any run
        // still in progress before retargeting.
        for (int i = 0; i < count; i++) {
            if (currentItem == i) {
                addIndicator(selectedDrawableRes, selectedInstantAnimator);
            } else {
                addIndicator(unselectedDrawableRes, deselectedInstantAnimator);
            }
        }
    }

    private void addIndicator(@DrawableRes int backgroundDrawableId,
                              Animator animator) {
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }
        View Indicator = new View(getContext());
        Indicator.setBackgroundResource(backgroundDrawableId);
        // addView with a size creates LinearLayout params, which makes the cast below valid.
        addView(Indicator, itemWidth, itemHeight);
        LayoutParams params = (LayoutParams) Indicator.getLayoutParams();

        // Margins on both sides put 2 * itemMargin between neighbouring dots.
        params.leftMargin = itemMargin;
        params.rightMargin = itemMargin;

        Indicator.setLayoutParams(params);
        animator.setTarget(Indicator);
        animator.start();
    }

    /**
     * Converting dp to pixel
     */
    public int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // Maps input 0 to 1 and 1 to 0, e.g. 0.25 to 0.75, so the animation runs backwards;
            // abs keeps the output non-negative.
            return Math.abs(1.0f - input);
        }
    }
}
