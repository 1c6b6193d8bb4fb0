package com.zendalia.wzry.ui.weight.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟随 ViewPager 的标签栏：一行文字标签，选中标签下方画一条指示线，点击标签切换页面。
 * 标题取自 setViewPager 传入的数组，没有传时取 adapter 的 getPageTitle。标签少时等分宽度，多时可横向滚动。
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Up to 5 tabs share the width equally (width 0, weight 1). With 6 or more, each tab wraps its
     * text and the row scrolls.
     */
    private static final int EQUAL_WIDTH_MAX_TABS = 5;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();

    private int currentTab;
    private float currentOffset;

    private int indicatorColor = Color.parseColor("#68b7ff");
    private int textSelectColor = Color.parseColor("#68b7ff");
    private int textUnselectColor = Color.parseColor("#98abc3");
    private float indicatorHeight;
    private float indicatorWidth;
    private float textSizeSp = 15;
    private int tabPadding;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The container stretches to this view's width, which the equal-width weights depend on.
        setFillViewport(true);
        // The indicator is drawn in onDraw, so drawing must stay enabled.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        indicatorHeight = dp(2);
        indicatorWidth = dp(20);
        tabPadding = (int) dp(12);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, (List<String>) null);
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        // The array is copied, so changing it later has no effect on the tabs.
        List<String> list = new ArrayList<>();
        if (titles != null) {
            for (String title : titles) {
                list.add(title);
            }
        }
        setViewPager(viewPager, list);
    }

    public void setViewPager(ViewPager viewPager, ArrayList<String> titles) {
        setViewPager(viewPager, (List<String>) titles);
    }

    private void setViewPager(ViewPager viewPager, List<String> titles) {
        // A null pager is ignored, and the previous pager stays bound.
        if (viewPager == null) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        // 保留调用方的标题列表，调用方改动列表后notifyDataSetChanged()按新内容重建标签
        this.titles = titles != null ? titles : new ArrayList<String>();
        // Removing before adding keeps one registration when the same pager is passed again.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * 按当前标题或 adapter 重建全部标签
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        // A non-empty title list wins over the adapter. With 3 titles and 4 pages there are 3
        // tabs. With no titles and no adapter there are 0 tabs.
        int count = titles.isEmpty() ? (adapter == null ? 0 : adapter.getCount()) : titles.size();
        boolean equalWidth = count <= EQUAL_WIDTH_MAX_TABS;
        for (int i = 0; i < count; i++) {
            String title;
            if (!titles.isEmpty()) {
                title = titles.get(i);
            } else {
                // The adapter is non-null here, because with empty titles the count is only above
                // 0 when an adapter exists.
                CharSequence pageTitle = adapter.getPageTitle(i);
                title = pageTitle == null ? "" : pageTitle.toString();
            }
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            LinearLayout.LayoutParams params = equalWidth
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, params);
        }
        // The index is clamped to an existing tab. With 3 tabs and pager item 5 it becomes 2. With
        // no tabs it is 0, and onDraw draws nothing.
        currentTab = Math.min(viewPager.getCurrentItem(), Math.max(count - 1, 0));
        currentOffset = 0;
        updateTabStyles();
        invalidate();
    }

    public void setCurrentTab(int position) {
        // Out-of-range positions are ignored. The highlight then follows through the page-change
        // callbacks, not here.
        if (viewPager != null && position >= 0 && position < getTabCount()) {
            viewPager.setCurrentItem(position);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabStyles();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Only the text color marks the selected tab.
            tab.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, position is the left page and the offset is the fraction toward the next
        // one. Text colors change only on selection or when idle.
        currentTab = position;
        currentOffset = positionOffset;
        scrollToTab(position, positionOffset);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        currentOffset = 0;
        updateTabStyles();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // At rest this resyncs to the pager's item, replacing the left-page index that
        // onPageScrolled may have left.
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            currentTab = viewPager.getCurrentItem();
            currentOffset = 0;
            updateTabStyles();
            invalidate();
        }
    }

    /**
     * 选中标签尽量滚到中间
     */
    private void scrollToTab(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // This centers the tab. Left 300, width 100, offset 0.5 and view width 400 give 350 - 150
        // = 200. Negative targets become 0.
        int target = tab.getLeft() + (int) (offset * tab.getWidth());
        target -= (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(target, 0), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null || isInEditMode()) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentTab + 1);
        // The edges move toward the next tab. Left 0→100 at offset 0.25 gives 25.
        if (next != null && currentOffset > 0) {
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        float center = (left + right) / 2;
        // The indicator is at most indicatorWidth (20 dp), narrower on narrower tabs. It is
        // centered, 2 dp high, at the bottom edge.
        float width = Math.min(indicatorWidth, right - left);
        indicatorPaint.setColor(indicatorColor);
        canvas.drawRect(center - width / 2, getHeight() - indicatorHeight, center + width / 2, getHeight(), indicatorPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
