/*
 * Lays out the second row of the equipment dialog: one to three equal-width item views under the
 * top item, joined to it by thin gray connector lines. setEquipData must run before the first
 * layout pass. It creates the two line views, inflates three items into the child LinearLayout
 * with id ll, hides the unused ones, fills names and icons from floor_two, and computes pixel
 * rectangles for both lines from the screen width. onLayout lets RelativeLayout place the
 * children, then moves the two lines onto those rectangles.
 */
package com.zendalia.wzry.ui.view.equip_dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

public class EquipmentTwoFloorLayout extends RelativeLayout {

    private ImageView topLine;
    private ImageView bottomLine;

    protected Context mContext;

    /**
     * mLineWidth is the horizontal connector's thickness; mLLMargin is its distance from the top
     * and also the height of the bottom line.
     */
    private int mLineWidth, mLLMargin;
    /**
     * Pixel bounds for the two line views, computed in setEquipData and applied in onLayout.
     */
    private Rect topLineRect;
    private Rect bottomLineRect;
    private Paint mPaint;
    private View firstItemView;
    private View secondItemView;
    private View thirdItemView;

    private TextView firstNameTv;
    private TextView secondNameTv;
    private TextView thirdNameTv;

    private ImageView firstIv;
    private ImageView secondIv;
    private ImageView thirdIv;

    public EquipmentTwoFloorLayout(Context context) {
        super(context);
    }

    public EquipmentTwoFloorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setEquipData builds its views with mContext, which is assigned only in this constructor.
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Replaces RelativeLayout's placement of the lines with the computed rectangles; topLine
        // and the rects stay null until setEquipData has run.
        topLine.layout(topLineRect.left, topLineRect.top, topLineRect.right, topLineRect.bottom);
        bottomLine.layout(bottomLineRect.left, bottomLineRect.top, bottomLineRect.right, bottomLineRect.bottom);
    }

    /**
     * 设置二排数据
     */
    public void setEquipData(int viewNumber, EquipBean equipData) {
        // Each call adds new line and item views, and views from earlier calls stay in place.
        topLine = new ImageView(mContext);
        topLine.setBackgroundColor(Color.parseColor("#E5E5E5"));

        bottomLine = new ImageView(mContext);
        bottomLine.setBackgroundColor(Color.parseColor("#E5E5E5"));

        addView(topLine);
        addView(bottomLine);


        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        final int width = outMetrics.widthPixels;
        // Dialog width is the screen width less 32dp; the line positions below are fractions of
        // this width.
        final int dialogWidth = width - UiUtils.dpToPx(16 + 16);
        mLineWidth = getResources().getDimensionPixelOffset(R.dimen.line_width);
        mLLMargin = getResources().getDimensionPixelOffset(R.dimen.linearlayout_margin);

        topLineRect = new Rect();
        bottomLineRect = new Rect();
        initItemViews();
        // One LayoutParams instance is shared by all three items: zero width with weight 1 splits
        // the row equally among visible items, and GONE items take no share.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        firstItemView.setLayoutParams(params);
        secondItemView.setLayoutParams(params);
        thirdItemView.setLayoutParams(params);

        if (viewNumber == 1) {
            firstItemView.setVisibility(View.VISIBLE);
            secondItemView.setVisibility(View.GONE);
            thirdItemView.setVisibility(View.GONE);
            // One item needs no horizontal connector, so this rect is a 2px-wide sliver just left
            // of center. It ends at the layout's top edge, and its top is minus the line's
            // measured height.
            topLineRect.left = dialogWidth / 2 - 2;
            topLineRect.right = topLineRect.left + 2;
            topLineRect.top = -topLine.getMeasuredHeight();
            topLineRect.bottom = 0;
            // floor_two must hold at least viewNumber entries; a blank name leaves the item
            // layout's own text.
            if (!TextUtils.isEmpty(equipData.floor_two[0].name))
                firstNameTv.setText(equipData.floor_two[0].name);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipData.floor_two[0].icon, firstIv);
        } else if (viewNumber == 2) {
            firstItemView.setVisibility(View.VISIBLE);
            secondItemView.setVisibility(View.VISIBLE);
            thirdItemView.setVisibility(View.GONE);

            // Two equal columns center at 1/4 and 3/4 of the width, so the line joins them:
            // dialogWidth 1000 gives left 250 and right 750.
            topLineRect.left = dialogWidth / 4;
            topLineRect.right = topLineRect.left + dialogWidth / 2;
            topLineRect.top = mLLMargin;
            topLineRect.bottom = topLineRect.top + mLineWidth;


            if (!TextUtils.isEmpty(equipData.floor_two[0].name))
                firstNameTv.setText(equipData.floor_two[0].name);
            if (!TextUtils.isEmpty(equipData.floor_two[1].name))
                secondNameTv.setText(equipData.floor_two[1].name);

            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipData.floor_two[0].icon, firstIv);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipData.floor_two[1].icon, secondIv);
        } else if (viewNumber == 3) {
            firstItemView.setVisibility(View.VISIBLE);
            secondItemView.setVisibility(View.VISIBLE);
            thirdItemView.setVisibility(View.VISIBLE);
            // Three columns center at 1/6, 1/2 and 5/6; for dialogWidth 1200 the line runs from
            // 200 to 1000.
            topLineRect.left = dialogWidth / 6;
            topLineRect.right = topLineRect.left + dialogWidth * 2 / 3;
            topLineRect.top = mLLMargin;
            topLineRect.bottom = topLineRect.top + mLineWidth;

            if (!TextUtils.isEmpty(equipData.floor_two[0].name))
                firstNameTv.setText(equipData.floor_two[0].name);
            if (!TextUtils.isEmpty(equipData.floor_two[1].name))
                secondNameTv.setText(equipData.floor_two[1].name);
            if (!TextUtils.isEmpty(equipData.floor_two[2].name))
                thirdNameTv.setText(equipData.floor_two[2].name);

            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipData.floor_two[0].icon, firstIv);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipData.floor_two[1].icon, secondIv);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipData.floor_two[2].icon, thirdIv);
        }

        // The bottom line is a vertical stub centered on the dialog, line_width wide and
        // linearlayout_margin tall. On screens narrower than 1080px both edges move 1px left:
        // dialogWidth 1000 with line_width 2 gives 498 to 500 instead of 499 to 501.
        if (width < 1080) {
            bottomLineRect.left = dialogWidth / 2 - getResources().getDimensionPixelOffset(R.dimen.line_width) / 2 - 1;
            bottomLineRect.right = dialogWidth / 2 + getResources().getDimensionPixelOffset(R.dimen.line_width) / 2 - 1;
        } else {
            bottomLineRect.left = dialogWidth / 2 - getResources().getDimensionPixelOffset(R.dimen.line_width) / 2;
            bottomLineRect.right = dialogWidth / 2 + getResources().getDimensionPixelOffset(R.dimen.line_width) / 2;
        }
        bottomLineRect.top = 0;
        bottomLineRect.bottom = getResources().getDimensionPixelOffset(R.dimen.linearlayout_margin);
        // Starts a new layout pass so onLayout applies the new rectangles.
        requestLayout();
    }

    private void initItemViews() {

        // The layout must contain a LinearLayout with id ll; all three items are added to it in
        // order, then shown or hidden by count.
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        firstItemView = LayoutInflater.from(mContext).inflate(R.layout.equip_item_dialog, null, false);
        secondItemView = LayoutInflater.from(mContext).inflate(R.layout.equip_item_dialog, null, false);
        thirdItemView = LayoutInflater.from(mContext).inflate(R.layout.equip_item_dialog, null, false);

        ll.addView(firstItemView);
        ll.addView(secondItemView);
        ll.addView(thirdItemView);

        firstNameTv = (TextView) firstItemView.findViewById(R.id.two_floor_name);
        firstIv = (ImageView) firstItemView.findViewById(R.id.two_floor_iv);
        secondNameTv = (TextView) secondItemView.findViewById(R.id.two_floor_name);
        secondIv = (ImageView) secondItemView.findViewById(R.id.two_floor_iv);
        thirdNameTv = (TextView) thirdItemView.findViewById(R.id.two_floor_name);
        thirdIv = (ImageView) thirdItemView.findViewById(R.id.two_floor_iv);
    }


}
