/*
 * Draws equipment cards as a small tree: cards sit in up to three group rows, with vertical stubs
 * running from the top edge down to margin and horizontal bars at that depth. setEquipment reads
 * an EquipBean and picks one fixed arrangement from three things: the number of groups, the total
 * card count and the sizes of the first groups. It then creates the connector views, inflates the
 * cards into three LinearLayouts found by id, and fills in names and icons. It also computes each
 * connector's bounds as fractions of a width taken from the screen. The bounds live in Rect arrays
 * parallel to the connector views, and onLayout applies them after the normal RelativeLayout pass,
 * so connectors appear only after setEquipment and its closing requestLayout.
 */
package com.zendalia.wzry.ui.view.equip_dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

public class EquipmentThreeFloorLayout extends RelativeLayout {

    /**
     * Assigned by the AttributeSet constructor; setEquipment uses it to reach the window service,
     * create connector views and inflate item cards.
     */
    protected Context context;

    /**
     * Bounds for the horizontal bars, parallel to topLines: addTopLines allocates both with the
     * same count, positionTopLines or layoutCenteredTwo fills them, and onLayout applies
     * topRects[i] to topLines[i].
     */
    private Rect[] topRects;
    /**
     * Bounds for the vertical stubs, parallel to bottomLines in the same way; each stub runs from
     * y = 0 down to margin.
     */
    private Rect[] bottomRects;

    private ImageView[] topLines;
    private ImageView[] bottomLines;

    /**
     * Bean from the latest setEquipment call; the layout helpers read
     * mSparseArray.get(group)[item] from it for names and icons.
     */
    EquipBean equipBean;

    /**
     * Screen width in pixels minus 32dp, computed in setEquipment; every connector fraction
     * multiplies this value, e.g. on a 1080px screen where 32dp is 96px it is 984.
     */
    private int contentWidth;
    /**
     * Connector thickness: the height of each horizontal bar and the width of each vertical stub.
     */
    private int lineWidth;
    /**
     * Depth of the connector area: the vertical stubs end at this y and the horizontal bars start
     * at it.
     */
    private int margin;

    /**
     * Parallel arrays for the cards of the current arrangement: nameViews[i] and iconViews[i] are
     * found inside itemViews[i].
     */
    private View[] itemViews;
    private TextView[] nameViews;
    private ImageView[] iconViews;

    /**
     * Group rows located by id in initItemViews; cards from mSparseArray groups 0, 1 and 2 go into
     * layoutOne, layoutTwo and layoutThree respectively.
     */
    private LinearLayout layoutOne;
    private LinearLayout layoutTwo;
    private LinearLayout layoutThree;

    public EquipmentThreeFloorLayout(Context context) {
        super(context);
    }

    public EquipmentThreeFloorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Lets RelativeLayout place all children first, then moves the connector views to the stored
     * Rects; the null checks cover an instance where addTopLines or addBottomLines has not run
     * yet.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (topLines != null) {
            for (int i = 0; i < topLines.length; i++) {
                topLines[i].layout(topRects[i].left, topRects[i].top, topRects[i].right, topRects[i].bottom);
            }
        }
        if (bottomLines != null) {
            for (int i = 0; i < bottomLines.length; i++) {
                bottomLines[i].layout(bottomRects[i].left, bottomRects[i].top, bottomRects[i].right, bottomRects[i].bottom);
            }
        }
    }

    /**
     * Builds the whole display for one bean. floorNum is the total card count and comes from the
     * parameter, not from equipBean.floor_num; floor_two.length is the number of groups, and
     * mSparseArray.get(g).length is the size of group g. floor_two must be non-null, the three
     * container ids must exist among this view's children, and mSparseArray must hold every group
     * and index the chosen branch reads. A combination that matches no branch adds nothing and
     * only requests layout.
     */
    public void setEquipment(int floorNum, EquipBean equipBean) {
        this.equipBean = equipBean;

        // The width comes from the display metrics rather than this view's measured size, so it is
        // known before the first layout pass.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        contentWidth = dm.widthPixels - UiUtils.dpToPx(32);

        lineWidth = getResources().getDimensionPixelOffset(R.dimen.line_width);
        margin = getResources().getDimensionPixelOffset(R.dimen.linearlayout_margin);

        if (equipBean.floor_two.length == 1 && floorNum == 1) {
            // Branches are tried in order and the first match wins. Each creates connectors first,
            // then the cards, then places them; the three-group branches inline the same steps as
            // the helpers but use thirds. Example: groups sized 2, 1 and 1 give floorNum 4 and
            // match the branch testing get(0).length 2 and get(1).length 1.
            addBottomLines(1);
            // 一个宽框
            initItemViews(1);
            // One group of one card: a single centred stub and no bar.
            layoutCenteredOne();
        } else if (equipBean.floor_two.length == 1 && floorNum == 2) {
            // 两条宽线
            addTopLines(1);
            addBottomLines(1);
            initItemViews(2);
            // One group of two cards: a centred stub plus a bar whose bounds layoutCenteredTwo
            // sets directly.
            layoutCenteredTwo();
        } else if (equipBean.floor_two.length == 2 && floorNum == 1) {
            //一条
            addBottomLines(1);
            initItemViews(1);
            // Two groups with one card in total: only a stub at 1/4, the centre of the left half.
            layoutOneRowOne();
        } else if (equipBean.floor_two.length == 2 && floorNum == 2 && equipBean.mSparseArray.get(0).length == 1) {
            //两条
            addBottomLines(2);
            // 两个框
            initItemViews(2);
            // Two groups of one card each: stubs at the centres of both halves and no bars.
            layoutTwoItemsOneEach();
        } else if (equipBean.floor_two.length == 2 && floorNum == 2 && equipBean.mSparseArray.get(0).length == 2) {
            // 两条宽线
            addTopLines(1);
            addBottomLines(1);
            // 两个框
            initItemViews(2);
            // Two groups with both cards in group 0: one stub and one bar, both within the left
            // half.
            layoutTwoItemsFirstRow();
        } else if (equipBean.floor_two.length == 2 && floorNum == 3 && equipBean.mSparseArray.get(0).length == 2) {
            addTopLines(1);
            // 两条宽线
            addBottomLines(2);
            // 框
            initItemViews(3);
            // Group 0 holds two cards and group 1 one: two stubs, with a bar only over the left
            // half.
            layoutThreeItems();
        } else if (equipBean.floor_two.length == 2 && floorNum == 4) {
            // 两条宽线
            addTopLines(2);
            // 两条宽线
            addBottomLines(2);
            // 框
            initItemViews(4);
            // Two groups of two cards: two stubs and two bars; group sizes are taken from floorNum
            // alone here.
            layoutFourItems();
        } else if (equipBean.floor_two.length == 3 && floorNum == 1) {
            //一条
            addBottomLines(1);
            initItemViews(1);
            // Three groups with one card in group 0: one stub at 1/6, the centre of the first
            // third.
            layoutOneItem();
        } else if (equipBean.floor_two.length == 3 && floorNum == 2 && equipBean.mSparseArray.get(0).length == 1) {
            //两条
            addBottomLines(2);
            initItemViews(2);

            layoutOne.addView(itemViews[0]);
            layoutTwo.addView(itemViews[1]);

            // Stubs at 1/6 and 1/2; the trailing 0 is never read because bottomRects has only two
            // entries here.
            positionBottomLines(1.f / 6, 1.f / 2, 0);

            // A name is written only when it is non-empty; otherwise the text from the inflated
            // card layout stays.
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[0].name))
                nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(1)[0].name))
                nameViews[1].setText(equipBean.mSparseArray.get(1)[0].name);

            // Icons are loaded through ImageLoader.loadCircleImage with the context from
            // MyApplication.getMyContext(), straight into each card's icon view.
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(1)[0].icon, iconViews[1]);
        } else if (equipBean.floor_two.length == 3 && floorNum == 3 && equipBean.mSparseArray.get(0).length == 1 && equipBean.mSparseArray.get(1).length == 1) {
            //三条
            addBottomLines(3);
            initItemViews(3);

            layoutOne.addView(itemViews[0]);
            layoutTwo.addView(itemViews[1]);
            layoutThree.addView(itemViews[2]);

            // Stubs at 1/6, 1/2 and 5/6, the centres of three equal thirds; with contentWidth 984
            // and lineWidth 2 the first two start at 163 and 491.
            positionBottomLines(1.f / 6, 1.f / 2, 5.f / 6);

            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[0].name))
                nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(1)[0].name))
                nameViews[1].setText(equipBean.mSparseArray.get(1)[0].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(2)[0].name))
                nameViews[2].setText(equipBean.mSparseArray.get(2)[0].name);

            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(1)[0].icon, iconViews[1]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(2)[0].icon, iconViews[2]);
        } else if (equipBean.floor_two.length == 3 && floorNum == 2 && equipBean.mSparseArray.get(0).length == 2) {
            //一条
            addBottomLines(1);
            // 一条宽线
            addTopLines(1);

            // 两个框
            initItemViews(2);

            // Group 0 holds both cards; the bar from 1/12 to 1/4 joins the midpoints of the two
            // halves of the first third.
            layoutOne.addView(itemViews[0]);
            layoutOne.addView(itemViews[1]);
            positionBottomLines(1.f / 6, 0, 0);

            // With contentWidth 984 this gives left 82 and right 82 + 164 = 246.
            positionTopLines(1.f / 12, 1.f / 6, 0, 0, 0, 0);

            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[0].name))
                nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[1].name))
                nameViews[1].setText(equipBean.mSparseArray.get(0)[1].name);

            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[1].icon, iconViews[1]);
        } else if (equipBean.floor_two.length == 3 && floorNum == 3 && equipBean.mSparseArray.get(0).length == 2) {

            //两条
            addBottomLines(2);
            addTopLines(1);

            // 三个框
            initItemViews(3);

            // Group 0 gets two cards and group 1 one, so only the first third has a bar.
            layoutOne.addView(itemViews[0]);
            layoutOne.addView(itemViews[1]);
            layoutTwo.addView(itemViews[2]);
            positionBottomLines(1.f / 6, 1.f / 2, 0);

            positionTopLines(1.f / 12, 1.f / 6, 0, 0, 0, 0);

            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[0].name))
                nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[1].name))
                nameViews[1].setText(equipBean.mSparseArray.get(0)[1].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(1)[0].name))
                nameViews[2].setText(equipBean.mSparseArray.get(1)[0].name);

            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[1].icon, iconViews[1]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(1)[0].icon, iconViews[2]);

        } else if (equipBean.floor_two.length == 3 && floorNum == 4 && equipBean.mSparseArray.get(0).length == 2 && equipBean.mSparseArray.get(1).length == 1) {
            //三条
            addBottomLines(3);
            // 一条宽线
            addTopLines(1);

            // 四个框
            initItemViews(4);

            // Sizes 2, 1, 1: three stubs, with a bar only over the first third.
            layoutOne.addView(itemViews[0]);
            layoutOne.addView(itemViews[1]);
            layoutTwo.addView(itemViews[2]);
            layoutThree.addView(itemViews[3]);

            positionBottomLines(1.f / 6, 1.f / 2, 5.f / 6);
            positionTopLines(1.f / 12, 1.f / 6, 0, 0, 0, 0);

            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[0].name))
                nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[1].name))
                nameViews[1].setText(equipBean.mSparseArray.get(0)[1].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(1)[0].name))
                nameViews[2].setText(equipBean.mSparseArray.get(1)[0].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(2)[0].name))
                nameViews[3].setText(equipBean.mSparseArray.get(2)[0].name);

            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[1].icon, iconViews[1]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(1)[0].icon, iconViews[2]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(2)[0].icon, iconViews[3]);

        } else if (equipBean.floor_two.length == 3 && floorNum == 4 && equipBean.mSparseArray.get(0).length == 2 && equipBean.mSparseArray.get(1).length == 2) {

            //两条
            addBottomLines(2);
            // 两条宽线
            addTopLines(2);

            // 框
            initItemViews(4);

            layoutOne.addView(itemViews[0]);
            layoutOne.addView(itemViews[1]);
            layoutTwo.addView(itemViews[2]);
            layoutTwo.addView(itemViews[3]);

            positionBottomLines(1.f / 6, 1.f / 2, 0);
            // The second bar runs from 5/12 to 7/12, the midpoints of the halves of the middle
            // third.
            positionTopLines(1.f / 12, 1.f / 6, 5.f / 12, 1.f / 6, 0, 0);

            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[0].name))
                nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[1].name))
                nameViews[1].setText(equipBean.mSparseArray.get(0)[1].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(1)[0].name))
                nameViews[2].setText(equipBean.mSparseArray.get(1)[0].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(1)[1].name))
                nameViews[3].setText(equipBean.mSparseArray.get(1)[1].name);

            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[1].icon, iconViews[1]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(1)[0].icon, iconViews[2]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(1)[1].icon, iconViews[3]);

        } else if (equipBean.floor_two.length == 3 && floorNum == 5) {


            //三条
            addBottomLines(3);
            // 两条宽线
            addTopLines(2);

            // 五个框
            initItemViews(5);

            // floorNum 5 alone selects this branch; it reads two cards each from groups 0 and 1
            // and one from group 2.
            layoutOne.addView(itemViews[0]);
            layoutOne.addView(itemViews[1]);
            layoutTwo.addView(itemViews[2]);
            layoutTwo.addView(itemViews[3]);
            layoutThree.addView(itemViews[4]);

            positionBottomLines(1.f / 6, 1.f / 2, 5.f / 6);
            positionTopLines(1.f / 12, 1.f / 6, 5.f / 12, 1.f / 6, 0, 0);


            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[0].name))
                nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[1].name))
                nameViews[1].setText(equipBean.mSparseArray.get(0)[1].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(1)[0].name))
                nameViews[2].setText(equipBean.mSparseArray.get(1)[0].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(1)[1].name))
                nameViews[3].setText(equipBean.mSparseArray.get(1)[1].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(2)[0].name))
                nameViews[4].setText(equipBean.mSparseArray.get(2)[0].name);

            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[1].icon, iconViews[1]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(1)[0].icon, iconViews[2]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(1)[1].icon, iconViews[3]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(2)[0].icon, iconViews[4]);
        } else if (equipBean.floor_two.length == 3 && floorNum == 6) {
            //三条
            addBottomLines(3);
            addTopLines(3);

            initItemViews(6);

            // Every group holds two cards, so each third gets both a stub and a bar.
            layoutOne.addView(itemViews[0]);
            layoutOne.addView(itemViews[1]);
            layoutTwo.addView(itemViews[2]);
            layoutTwo.addView(itemViews[3]);
            layoutThree.addView(itemViews[4]);
            layoutThree.addView(itemViews[5]);

            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[0].name))
                nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[1].name))
                nameViews[1].setText(equipBean.mSparseArray.get(0)[1].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(1)[0].name))
                nameViews[2].setText(equipBean.mSparseArray.get(1)[0].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(1)[1].name))
                nameViews[3].setText(equipBean.mSparseArray.get(1)[1].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(2)[0].name))
                nameViews[4].setText(equipBean.mSparseArray.get(2)[0].name);
            if (!TextUtils.isEmpty(equipBean.mSparseArray.get(2)[1].name))
                nameViews[5].setText(equipBean.mSparseArray.get(2)[1].name);

            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[1].icon, iconViews[1]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(1)[0].icon, iconViews[2]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(1)[1].icon, iconViews[3]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(2)[0].icon, iconViews[4]);
            ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(2)[1].icon, iconViews[5]);


            //设置  线位置
            positionBottomLines(1.f / 6, 1.f / 2, 5.f / 6);
            // Bar three spans 3/4 to 11/12. Filling the Rects after loading the cards is fine,
            // because onLayout reads them only when the requested layout runs.
            positionTopLines(1.f / 12, 1.f / 6, 5.f / 12, 1.f / 6, 3.f / 4, 1.f / 6);
        }
        // Triggers onLayout, which copies the Rects just computed onto the connector views.
        this.requestLayout();
    }

    // 顶层移动底部竖线的位置
    private void layoutOneItem() {
        // Three groups with one card in group 0: the stub sits at 1/6. Unlike the two-group
        // helpers, this leaves layoutTwo and layoutThree visible and writes the name without an
        // emptiness check.
        layoutOne.addView(itemViews[0]);
        positionBottomLines(1.f / 6, 0, 0);
        nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);
        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);
    }

    // 移动底部竖线的位置，移动顶部横线的位置，设置名称，设置装备图标
    private void layoutFourItems() {
        // Two groups of two cards with layoutThree hidden. Stubs sit at 1/4 and 3/4, and bars from
        // 1/8 to 3/8 and from 5/8 to 7/8 join the midpoints of the quarters, e.g. 123 to 369 and
        // 615 to 861 for contentWidth 984.
        layoutThree.setVisibility(View.GONE);

        layoutOne.addView(itemViews[0]);
        layoutOne.addView(itemViews[1]);
        layoutTwo.addView(itemViews[2]);
        layoutTwo.addView(itemViews[3]);

        positionBottomLines(1.f / 4, 3.f / 4, 0);
        positionTopLines(1.f / 8, 1.f / 4, 5.f / 8, 1.f / 4, 0, 0);

        if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[0].name))
            nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);
        if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[1].name))
            nameViews[1].setText(equipBean.mSparseArray.get(0)[1].name);
        if (!TextUtils.isEmpty(equipBean.mSparseArray.get(1)[0].name))
            nameViews[2].setText(equipBean.mSparseArray.get(1)[0].name);
        if (!TextUtils.isEmpty(equipBean.mSparseArray.get(1)[1].name))
            nameViews[3].setText(equipBean.mSparseArray.get(1)[1].name);

        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);
        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[1].icon, iconViews[1]);
        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(1)[0].icon, iconViews[2]);
        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(1)[1].icon, iconViews[3]);
    }

    // 移动底部竖线的位置，移动顶部横线的位置，设置名称，设置装备图标
    private void layoutThreeItems() {
        // Group 0 has two cards and group 1 one: two stubs, but a bar only across the left half.
        layoutThree.setVisibility(View.GONE);

        layoutOne.addView(itemViews[0]);
        layoutOne.addView(itemViews[1]);
        layoutTwo.addView(itemViews[2]);

        positionBottomLines(1.f / 4, 3.f / 4, 0);
        positionTopLines(1.f / 8, 1.f / 4, 0, 0, 0, 0);

        if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[0].name))
            nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);
        if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[1].name))
            nameViews[1].setText(equipBean.mSparseArray.get(0)[1].name);
        if (!TextUtils.isEmpty(equipBean.mSparseArray.get(1)[0].name))
            nameViews[2].setText(equipBean.mSparseArray.get(1)[0].name);

        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);
        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[1].icon, iconViews[1]);
        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(1)[0].icon, iconViews[2]);
    }

    //设置顶部横线的位置
    private void positionTopLines(float one_Start, float one_Len, float two_Start, float two_Len, float three_Start, float three_Len) {
        // Each index i takes its own start and length pair, both fractions of contentWidth; pairs
        // beyond topRects.length are ignored, so callers pass zeros for unused slots. Left and
        // length are truncated separately, so right = (int)(w*start) + (int)(w*len). All bars
        // share top = margin and are lineWidth tall. topRects must already be allocated by
        // addTopLines in the same setEquipment call.
        for (int i = 0; i < topRects.length; i++) {
            if (i == 0) {
                topRects[i].left = (int) (contentWidth * one_Start);
                topRects[i].right = topRects[i].left + (int) (contentWidth * one_Len);
                topRects[i].top = margin;
                topRects[i].bottom = topRects[i].top + lineWidth;
            } else if (i == 1) {
                topRects[i].left = (int) (contentWidth * two_Start);
                topRects[i].right = topRects[i].left + (int) (contentWidth * two_Len);
                topRects[i].top = margin;
                topRects[i].bottom = topRects[i].top + lineWidth;
            } else if (i == 2) {
                topRects[i].left = (int) (contentWidth * three_Start);
                topRects[i].right = topRects[i].left + (int) (contentWidth * three_Len);
                topRects[i].top = margin;
                topRects[i].bottom = topRects[i].top + lineWidth;
            }
        }

    }

    //设置底部竖线的位置
    private void positionBottomLines(float one_StartPercent, float two_StartPercent, float three_StartPercent) {
        // Centres a lineWidth-wide stub on each fraction: left = (int)(contentWidth*p -
        // lineWidth/2), where lineWidth/2 is integer division. Example: contentWidth 984,
        // lineWidth 2 and p = 1/2 give 491 to 493. Stubs run from y = 0 to margin, ending where
        // the bars start; fractions past bottomRects.length are ignored.
        for (int i = 0; i < bottomRects.length; i++) {
            if (i == 0) {
                bottomRects[i].left = (int) (contentWidth * one_StartPercent - lineWidth / 2);
                bottomRects[i].right = bottomRects[i].left + lineWidth;
                bottomRects[i].top = 0;
                bottomRects[i].bottom = margin;
            } else if (i == 1) {
                bottomRects[i].left = (int) (contentWidth * two_StartPercent - lineWidth / 2);
                bottomRects[i].right = bottomRects[i].left + lineWidth;
                bottomRects[i].top = 0;
                bottomRects[i].bottom = margin;
            } else if (i == 2) {
                bottomRects[i].left = (int) (contentWidth * three_StartPercent - lineWidth / 2);
                bottomRects[i].right = bottomRects[i].left + lineWidth;
                bottomRects[i].top = 0;
                bottomRects[i].bottom = margin;
            }
        }
    }

    // 移动底部竖线的位置，显示名称，设置装备图标
    private void layoutTwoItemsFirstRow() {
        // Two groups but both cards in group 0, so only the left half gets a stub at 1/4 and a bar
        // from 1/8 to 3/8.
        layoutThree.setVisibility(View.GONE);
        layoutOne.addView(itemViews[0]);
        layoutOne.addView(itemViews[1]);

        positionBottomLines(1.f / 4, 0, 0);
        positionTopLines(1.f / 8, 1.f / 4, 0, 0, 0, 0);

        if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[0].name))
            nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);
        if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[1].name))
            nameViews[1].setText(equipBean.mSparseArray.get(0)[1].name);

        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);
        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[1].icon, iconViews[1]);
    }

    // 移动底部竖线的位置，显示名称，设置装备图标
    private void layoutTwoItemsOneEach() {
        // One card in each of two groups: stubs at 1/4 and 3/4 and no bar, so topRects is not
        // touched.
        layoutThree.setVisibility(View.GONE);
        layoutOne.addView(itemViews[0]);
        layoutTwo.addView(itemViews[1]);

        positionBottomLines(1.f / 4, 3.f / 4, 0);

        if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[0].name))
            nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);
        if (!TextUtils.isEmpty(equipBean.mSparseArray.get(1)[0].name))
            nameViews[1].setText(equipBean.mSparseArray.get(1)[0].name);

        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);
        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(1)[0].icon, iconViews[1]);
    }

    // 移动底部竖线的位置，显示名称，设置装备图标
    private void layoutOneRowOne() {
        // Two groups with a single card in group 0: one stub at 1/4.
        layoutThree.setVisibility(View.GONE);
        layoutOne.addView(itemViews[0]);

        positionBottomLines(1.f / 4, 0, 0);

        if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[0].name))
            nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);

        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);
    }

    // 移动底部竖线的位置，移动顶部横线的位置，设置名称，设置装备图标
    private void layoutCenteredTwo() {
        // Only layoutOne stays visible, and it holds both cards.
        layoutTwo.setVisibility(View.GONE);
        layoutThree.setVisibility(View.GONE);

        layoutOne.addView(itemViews[0]);
        layoutOne.addView(itemViews[1]);

        positionBottomLines(1.f / 2, 0, 0);

        if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[0].name))
            nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);
        if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[1].name))
            nameViews[1].setText(equipBean.mSparseArray.get(0)[1].name);

        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);
        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[1].icon, iconViews[1]);

        // The bar is set here rather than through positionTopLines: it starts at contentWidth / 4
        // and spans half the width by integer division, e.g. 246 to 738 for 984, joining the
        // centres of the two halves.
        topRects[0].left = contentWidth / 4;
        topRects[0].right = topRects[0].left + contentWidth / 2;
        topRects[0].top = margin;
        topRects[0].bottom = topRects[0].top + lineWidth;
    }

    // 移动底部竖线的位置，显示名称，设置装备图标
    private void layoutCenteredOne() {
        // Only layoutOne is shown, with one card under a centred stub and no bar.
        layoutTwo.setVisibility(View.GONE);
        layoutThree.setVisibility(View.GONE);

        layoutOne.addView(itemViews[0]);

        if (!TextUtils.isEmpty(equipBean.mSparseArray.get(0)[0].name))
            nameViews[0].setText(equipBean.mSparseArray.get(0)[0].name);

        ImageLoader.loadCircleImage(MyApplication.getMyContext(), equipBean.mSparseArray.get(0)[0].icon, iconViews[0]);

        positionBottomLines(1.f / 2, 0, 0);
    }

    //顶部一体的横线
    private void addTopLines(int count) {
        // Creates count bars and count empty Rects together, keeping the arrays parallel. Each
        // view becomes a child at once, but gets its real bounds only in onLayout, after a
        // position helper fills its Rect.
        topLines = new ImageView[count];
        topRects = new Rect[count];
        for (int i = 0; i < count; i++) {
            topLines[i] = new ImageView(context);
            topLines[i].setBackgroundColor(Color.parseColor("#E5E5E5"));
            addView(topLines[i]);
            topRects[i] = new Rect();
        }
    }

    //底部一体的竖线
    private void addBottomLines(int count) {
        // Same as addTopLines, but for the vertical stubs; every branch in setEquipment calls
        // this, so bottomRects exists before any positionBottomLines call.
        bottomLines = new ImageView[count];
        bottomRects = new Rect[count];
        for (int i = 0; i < count; i++) {
            bottomLines[i] = new ImageView(context);
            bottomLines[i].setBackgroundColor(Color.parseColor("#E5E5E5"));
            addView(bottomLines[i]);
            bottomRects[i] = new Rect();
        }
    }

    /**
     * Looks up the three group containers by id among this view's descendants, so the children
     * holding ll_three_one, ll_three_two and ll_three_three must be inflated before setEquipment.
     * It then inflates count cards from equip_item_dialog_three with no parent and records each
     * card's name and icon view.
     */
    private void initItemViews(int count) {

        layoutOne = findViewById(R.id.ll_three_one);
        layoutTwo = findViewById(R.id.ll_three_two);
        layoutThree = findViewById(R.id.ll_three_three);

        // One params instance is shared by every card: width 0 with weight 1, so cards in the same
        // container split its width equally, matching the halves used by the bar fractions.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        itemViews = new View[count];
        nameViews = new TextView[count];
        iconViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            itemViews[i] = LayoutInflater.from(context).inflate(R.layout.equip_item_dialog_three, null, false);
            itemViews[i].setLayoutParams(lp);
            nameViews[i] = itemViews[i].findViewById(R.id.two_floor_name);
            iconViews[i] = itemViews[i].findViewById(R.id.two_floor_iv);
        }
    }
}
