package com.zendalia.wzry.ui.autopage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动翻页的轮播图：每页一张BannerBean.img_url图片，底部一排圆点指示当前页，点击某页回调AutoItemClickListener
 */
public class ConvenientBanner extends FrameLayout {

    /**
     * 圆点指示器的位置
     */
    public enum PageIndicatorAlign {
        /**
         * Only the horizontal part. setPageIndicatorAlign always keeps the dots at the bottom.
         */
        CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL);

        private final int gravity;

        PageIndicatorAlign(int gravity) {
            this.gravity = gravity;
        }
    }

    public interface AutoItemClickListener {
        void onItemClick(int position);
    }

    /**
     * ARGB with full alpha: the first color is for the other pages, the second marks the current
     * page.
     */
    private static final int DOT_COLOR = 0xFFFFFFFF;
    private static final int DOT_SELECTED_COLOR = 0xFF68B7FF;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private List<BannerBean> pages = new ArrayList<>();
    private AutoItemClickListener itemClickListener;
    private long turningTime;
    private boolean turning;

    /**
     * Reposts itself after every run, so one post keeps it going until it is removed or turning is
     * false.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            // Example: with 4 pages, page 3 moves to (3 + 1) % 4 = 0. With 0 or 1 page nothing
            // moves, but the task keeps rescheduling, so turning starts once more pages arrive.
            if (pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
            }
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dots sit 8dp above the bottom edge.
        params.bottomMargin = UiUtils.dpToPx(8);
        addView(indicator, params);
        // The adapter reads the pages field on every call, so setPages only needs to notify and
        // does not need a new adapter.
        viewPager.setAdapter(new BannerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public void setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        // BOTTOM is kept, and only the horizontal alignment changes.
        params.gravity = Gravity.BOTTOM | align.gravity;
        indicator.setLayoutParams(params);
    }

    /**
     * 持有传入的列表，列表内容变化后调用notifyDataSetChanged
     */
    public void setPages(List<BannerBean> pages) {
        // A null list becomes an empty list, so pages is never null.
        this.pages = pages == null ? new ArrayList<BannerBean>() : pages;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        viewPager.getAdapter().notifyDataSetChanged();
        indicator.removeAllViews();
        int size = UiUtils.dpToPx(6);
        // Dots are added only for 2 or more pages, so a single page shows no indicator. Each dot
        // is 6dp wide with 3dp on each side, so 4 pages take 48dp.
        for (int i = 0; i < pages.size() && pages.size() > 1; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // Each dot gets its own GradientDrawable, so updateIndicator can recolor one dot
            // without changing the others. Its cast relies on this.
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            indicator.addView(dot, params);
        }
        // If the list shrank below the current page, jump back to page 0 without animation.
        if (viewPager.getCurrentItem() >= pages.size()) {
            viewPager.setCurrentItem(0, false);
        }
        // Colors the newly added dots, which start without a color.
        updateIndicator(viewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        // With no dots (0 or 1 page), this does nothing.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((GradientDrawable) indicator.getChildAt(i).getBackground())
                    .setColor(i == position ? DOT_SELECTED_COLOR : DOT_COLOR);
        }
    }

    /**
     * 每隔turningTime毫秒翻到下一页，最后一页之后回到第一页
     */
    public void startTurning(long turningTime) {
        this.turningTime = turningTime;
        turning = true;
        // Removing first means calling this twice does not start a second chain that turns pages
        // twice as often.
        removeCallbacks(turnTask);
        postDelayed(turnTask, turningTime);
    }

    /**
     * 翻页动画的时长，毫秒
     */
    public void setScrollDuration(final int duration) {
        try {
            // If either private ViewPager field is not found, the exception is caught and the
            // default scroll duration stays.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scrollerField.set(viewPager, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    // Ignores the duration ViewPager asks for and always uses the one passed here.
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener receives the index in pages of the tapped page.
     */
    public void seAutoItemClickListener(AutoItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After reattaching, waits a full interval before the next turn and drops any pending
        // post.
        if (turning) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, turningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 不在界面上时不翻页，turning保留，重新显示时继续
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据变化后全部页面重新创建
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // position is captured when the page is created. Because every page is
                        // recreated on a data change, it matches the current list.
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            // position is below pages.size(), because ViewPager only asks for positions under
            // getCount.
            ImageLoader.loadImage(container.getContext(), pages.get(position).img_url, imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }
    }
}
