package com.zendalia.wzry.emotion;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情页适配器：每页是 EmoJiPageBuilder 建好的一个 View。
 */
public class EmoJiPagerAdapter extends PagerAdapter {

    private final List<View> pages;

    public EmoJiPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page objects returned by instantiateItem are the page views themselves.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A page may still sit in an earlier container, for example after the adapter is set on a
        // new ViewPager. addView throws for a view that has a parent, so the page is detached
        // first.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
