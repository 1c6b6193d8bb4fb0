/*
 * Builds a fixed board of 30 image cells in seven staggered rows and reports which cell a finger
 * lands on. The constructor creates the children and derives the cell size from the default
 * display width. onMeasure sizes the view for seven rows, and onLayout places each child by its
 * index at hard-coded grid positions, giving it a blue, green or red background if it has none.
 * onTouchEvent hit-tests the down event in screen coordinates against each child's on-screen
 * rectangle and passes the first hit, with its child index, to the registered listener.
 */
package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.tmgp.sgame.gl.wx.R;

public class MingWenGroup extends ViewGroup {
    /**
     * Top margin of the first row in pixels; it is also added into the row height, and the extra
     * 30 in onMeasure equals two of it.
     */
    private static final int PADDING = 15;
    /**
     * Height of every cell and, in onLayout, also the horizontal step; it is 0 until addCells runs
     * in the constructor.
     */
    private int cellHeight;
    private int cellWidth;
    private OnMingWenClickListener clickListener;

    public interface OnMingWenClickListener {
        /**
         * postion is the child index, 0 to 29, which matches the fixed slot that onLayout gives
         * that index.
         */
        void onMingWenClick(MingWenGroup root, View v, int postion);
    }

    public MingWenGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCells();
    }

    public void setOnMingWenClick(OnMingWenClickListener listener) {
        this.clickListener = listener;
    }

    private void addCells() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display dis = wm.getDefaultDisplay();
        // Eight columns share the display width minus 120 px; a 1080 px wide display gives w = 960
        // / 8 = 120.
        int w = (dis.getWidth() - 120) / 8;
        // cos(30 degrees) scaled by the cell width
        float cosOffset = (float) (Math.cos(0.5235987755982988) * w);
        cellWidth = w;
        // With w = 120 this is (int)(15 + 103.92) = 118, so fractions are dropped after the
        // padding is added.
        cellHeight = (int) (PADDING + cosOffset);
        // Exactly 30 children are created; onLayout reads indices 0 to 29 directly, so the count
        // and order here must stay in step with it.
        for (int i = 0; i < 30; i++) {
            addView(new ImageView(getContext()));
        }
    }

    protected void onLayout(boolean arg0, int l, int t, int r, int b) {
        try {
            // With cellHeight 118 the corrected row tops come out as 15, 133, 251, 369, 487, 605
            // and 723, so each row starts exactly cellHeight below the one before and the rows
            // touch without gaps.
            int row2Top = PADDING + cellHeight;
            // multiples of the first row step; the layout calls subtract PADDING once per further row
            int row3Top = row2Top * 2;
            int row4Top = row2Top * 3;
            int row5Top = row2Top * 4;
            int row6Top = row2Top * 5;
            int row7Top = row2Top * 6;
            int i = 0;
            // the horizontal step equals the row height
            int w = cellHeight;
            int len = getChildCount();
            while (i < len) {
                ImageView leftView = (ImageView) getChildAt(0);
                ImageView rightView = (ImageView) getChildAt(1);
                // A background is set only when the cell has no drawable, so an image given to a
                // cell elsewhere survives later layout passes.
                if (leftView.getDrawable() == null) {
                    leftView.setImageResource(R.drawable.mingwen_bluebg);
                }
                if (rightView.getDrawable() == null) {
                    rightView.setImageResource(R.drawable.mingwen_bluebg);
                }
                // First row: blue at 1.5w and 2.5w, red at 5.5w and 6.5w, with a two-cell gap
                // between. Odd rows sit on half multiples of w and even rows on whole multiples,
                // which staggers the rows.
                leftView.layout(w + (w / 2), PADDING, (w * 2) + (w / 2), PADDING + cellHeight);
                rightView.layout((w * 2) + (w / 2), PADDING, (w * 3) + (w / 2), PADDING + cellHeight);
                leftView = (ImageView) getChildAt(2);
                rightView = (ImageView) getChildAt(3);
                if (leftView.getDrawable() == null) {
                    leftView.setImageResource(R.drawable.mingwen_redbg);
                }
                if (rightView.getDrawable() == null) {
                    rightView.setImageResource(R.drawable.mingwen_redbg);
                }
                leftView.layout((w * 5) + (w / 2), PADDING, (w * 6) + (w / 2), PADDING + cellHeight);
                rightView.layout((w * 6) + (w / 2), PADDING, (w * 7) + (w / 2), PADDING + cellHeight);
                leftView = (ImageView) getChildAt(4);
                rightView = (ImageView) getChildAt(5);
                if (leftView.getDrawable() == null) {
                    leftView.setImageResource(R.drawable.mingwen_bluebg);
                }
                if (rightView.getDrawable() == null) {
                    rightView.setImageResource(R.drawable.mingwen_bluebg);
                }
                // Second row, children 4 to 7: blue at w and 2w, red at 6w and 7w.
                leftView.layout(w, row2Top, w * 2, row2Top + cellHeight);
                rightView.layout(w * 2, row2Top, w * 3, row2Top + cellHeight);
                leftView = (ImageView) getChildAt(6);
                rightView = (ImageView) getChildAt(7);
                if (leftView.getDrawable() == null) {
                    leftView.setImageResource(R.drawable.mingwen_redbg);
                }
                if (rightView.getDrawable() == null) {
                    rightView.setImageResource(R.drawable.mingwen_redbg);
                }
                leftView.layout(w * 6, row2Top, w * 7, row2Top + cellHeight);
                rightView.layout(w * 7, row2Top, w * 8, row2Top + cellHeight);
                ImageView v8 = (ImageView) getChildAt(8);
                if (v8.getDrawable() == null) {
                    v8.setImageResource(R.drawable.mingwen_bluebg);
                }
                // Third row, children 8 to 11: blue at the left edge, two green cells in the
                // middle, red at the far right; its top is 266 - 15 = 251 in the example.
                v8.layout((w / 2) + 0, row3Top - PADDING, (w / 2) + w, (row3Top + cellHeight) - PADDING);
                ImageView v9 = (ImageView) getChildAt(9);
                if (v9.getDrawable() == null) {
                    v9.setImageResource(R.drawable.mingwen_greenbg);
                }
                v9.layout((w * 3) + (w / 2), row3Top - PADDING, (w * 4) + (w / 2), (row3Top + cellHeight) - PADDING);
                ImageView v10 = (ImageView) getChildAt(10);
                if (v10.getDrawable() == null) {
                    v10.setImageResource(R.drawable.mingwen_greenbg);
                }
                v10.layout((w * 4) + (w / 2), row3Top - PADDING, (w * 5) + (w / 2), (row3Top + cellHeight) - PADDING);
                ImageView v11 = (ImageView) getChildAt(11);
                if (v11.getDrawable() == null) {
                    v11.setImageResource(R.drawable.mingwen_redbg);
                }
                v11.layout((w * 7) + (w / 2), row3Top - PADDING, (w * 8) + (w / 2), (row3Top + cellHeight) - PADDING);
                ImageView v12 = (ImageView) getChildAt(12);
                if (v12.getDrawable() == null) {
                    v12.setImageResource(R.drawable.mingwen_bluebg);
                }
                // Fourth row, children 12 to 16; the literal 30 is twice PADDING, giving a top of
                // 399 - 30 = 369 in the example.
                v12.layout(w + 0, row4Top - 30, (w * 2) + 0, (row4Top + cellHeight) - 30);
                ImageView v13 = (ImageView) getChildAt(13);
                if (v13.getDrawable() == null) {
                    v13.setImageResource(R.drawable.mingwen_greenbg);
                }
                v13.layout((w * 3) + 0, row4Top - 30, (w * 4) + 0, (row4Top + cellHeight) - 30);
                ImageView v14 = (ImageView) getChildAt(14);
                if (v14.getDrawable() == null) {
                    v14.setImageResource(R.drawable.mingwen_greenbg);
                }
                v14.layout((w * 4) + 0, row4Top - 30, (w * 5) + 0, (row4Top + cellHeight) - 30);
                ImageView v15 = (ImageView) getChildAt(15);
                if (v15.getDrawable() == null) {
                    v15.setImageResource(R.drawable.mingwen_greenbg);
                }
                v15.layout((w * 5) + 0, row4Top - 30, (w * 6) + 0, (row4Top + cellHeight) - 30);
                ImageView v16 = (ImageView) getChildAt(16);
                if (v16.getDrawable() == null) {
                    v16.setImageResource(R.drawable.mingwen_redbg);
                }
                v16.layout((w * 7) + 0, row4Top - 30, (w * 8) + 0, (row4Top + cellHeight) - 30);
                ImageView v17 = (ImageView) getChildAt(17);
                if (v17.getDrawable() == null) {
                    v17.setImageResource(R.drawable.mingwen_bluebg);
                }
                // Fifth row, children 17 to 22, is the widest with six cells; 45 is three times
                // PADDING.
                v17.layout((w / 2) + 0, row5Top - 45, (w / 2) + w, (row5Top + cellHeight) - 45);
                ImageView v18 = (ImageView) getChildAt(18);
                if (v18.getDrawable() == null) {
                    v18.setImageResource(R.drawable.mingwen_greenbg);
                }
                v18.layout((w * 2) + (w / 2), row5Top - 45, (w * 3) + (w / 2), (row5Top + cellHeight) - 45);
                ImageView v19 = (ImageView) getChildAt(19);
                if (v19.getDrawable() == null) {
                    v19.setImageResource(R.drawable.mingwen_greenbg);
                }
                v19.layout((w * 3) + (w / 2), row5Top - 45, (w * 4) + (w / 2), (row5Top + cellHeight) - 45);
                ImageView v20 = (ImageView) getChildAt(20);
                if (v20.getDrawable() == null) {
                    v20.setImageResource(R.drawable.mingwen_greenbg);
                }
                v20.layout((w * 4) + (w / 2), row5Top - 45, (w * 5) + (w / 2), (row5Top + cellHeight) - 45);
                ImageView v21 = (ImageView) getChildAt(21);
                if (v21.getDrawable() == null) {
                    v21.setImageResource(R.drawable.mingwen_greenbg);
                }
                v21.layout((w * 5) + (w / 2), row5Top - 45, (w * 6) + (w / 2), (row5Top + cellHeight) - 45);
                ImageView v22 = (ImageView) getChildAt(22);
                if (v22.getDrawable() == null) {
                    v22.setImageResource(R.drawable.mingwen_redbg);
                }
                v22.layout((w * 7) + (w / 2), row5Top - 45, (w * 8) + (w / 2), (row5Top + cellHeight) - 45);
                ImageView v23 = (ImageView) getChildAt(23);
                if (v23.getDrawable() == null) {
                    v23.setImageResource(R.drawable.mingwen_bluebg);
                }
                // Sixth row, children 23 to 25: one blue, one green and one red cell; 60 is four
                // times PADDING.
                v23.layout(w + 0, row6Top - 60, (w * 2) + 0, (row6Top + cellHeight) - 60);
                ImageView v24 = (ImageView) getChildAt(24);
                if (v24.getDrawable() == null) {
                    v24.setImageResource(R.drawable.mingwen_greenbg);
                }
                v24.layout((w * 4) + 0, row6Top - 60, (w * 5) + 0, (row6Top + cellHeight) - 60);
                ImageView v25 = (ImageView) getChildAt(25);
                if (v25.getDrawable() == null) {
                    v25.setImageResource(R.drawable.mingwen_redbg);
                }
                v25.layout((w * 7) + 0, row6Top - 60, (w * 8) + 0, (row6Top + cellHeight) - 60);
                ImageView v26 = (ImageView) getChildAt(26);
                if (v26.getDrawable() == null) {
                    v26.setImageResource(R.drawable.mingwen_bluebg);
                }
                // Seventh row, children 26 to 29, repeats the first row's horizontal positions; in
                // the example its bottom edge is 723 + 118 = 841.
                v26.layout((w / 2) + w, row7Top - 75, (w * 2) + (w / 2), (row7Top + cellHeight) - 75);
                ImageView v27 = (ImageView) getChildAt(27);
                if (v27.getDrawable() == null) {
                    v27.setImageResource(R.drawable.mingwen_bluebg);
                }
                v27.layout((w * 2) + (w / 2), row7Top - 75, (w * 3) + (w / 2), (row7Top + cellHeight) - 75);
                ImageView v28 = (ImageView) getChildAt(28);
                if (v28.getDrawable() == null) {
                    v28.setImageResource(R.drawable.mingwen_redbg);
                }
                v28.layout((w * 5) + (w / 2), row7Top - 75, (w * 6) + (w / 2), (row7Top + cellHeight) - 75);
                ImageView v29 = (ImageView) getChildAt(29);
                if (v29.getDrawable() == null) {
                    v29.setImageResource(R.drawable.mingwen_redbg);
                }
                v29.layout((w * 6) + (w / 2), row7Top - 75, (w * 7) + (w / 2), (row7Top + cellHeight) - 75);
                i++;
            }
        } catch (Exception e) {
            // A missing child (fewer than 30) or a child that is not an ImageView throws in the
            // try block above. The exception is only printed, so the cells after it stay unplaced
            // for that pass.
            e.printStackTrace();
        }
    }

    /**
     * Takes the offered width as is and asks for seven rows plus 30 px, whatever height is
     * offered. With cellHeight 118 that is 7 × 118 + 30 = 856, leaving 15 px under the last row,
     * which ends at 841.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int enableHeight = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < 7; i++) {
            height += cellHeight;
        }
        setMeasuredDimension(width, 30 + height);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Action 0 is the down event and the only one hit-tested, so a tap fires on
            // touch-down; the gesture's later events go to super.onTouchEvent.
            case 0:
                try {
                    // Raw screen coordinates match getViewRect, which uses each child's on-screen
                    // position, so both sides of the test share one coordinate system.
                    float touchX = event.getRawX();
                    float touchY = event.getRawY();
                    int len = getChildCount();
                    // Children are tested in index order and the first match wins. RectF.contains
                    // includes the left and top edges but excludes the right and bottom, so a
                    // point on an edge shared by two cells goes to the cell to its right or below.
                    for (int i = 0; i < len; i++) {
                        View v = getChildAt(i);
                        RectF rect = getViewRect(v);
                        if (rect != null && rect.contains(touchX, touchY)) {
                            if (this.clickListener != null) {
                                this.clickListener.onMingWenClick(this, v, i);
                            }
                            // A hit consumes the event even when no listener is set; a miss
                            // returns the base class result.
                            return true;
                        }
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Builds the rectangle from the view's on-screen location plus its current size, or returns
     * null for a null view. Before layout the size is 0, which gives an empty rectangle that
     * contains no point.
     */
    public RectF getViewRect(View v) {
        RectF rect = null;
        if (v != null) {
            int[] pos = new int[2];
            v.getLocationOnScreen(pos);
            rect = new RectF((float) pos[0], (float) pos[1], (float) (pos[0] + v.getWidth()), (float) (pos[1] + v.getHeight()));
        }
        return rect;
    }
}
