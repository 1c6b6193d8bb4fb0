/*
 * Hero list screen: fetches the full hero list from a fixed URL and, while parsing, sorts every
 * hero into per-type lists held in the same bean. Once loaded, it sets up seven tabs on a
 * ViewPager, all backed by HeroListFragment, with the whole bean given to the pager adapter. The
 * shared layout's two close icons are hidden.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.HeroListBean;
import com.zendalia.wzry.ui.adapter.HeroListPagerAdapter;
import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * @des 英雄
 */
public class HeroFragment extends BaseNetFragment<Object> {

    private SlidingTabLayout tabLayout;// tabLayout
    private ViewPager viewPager;// viewpager

    @Override
    protected Object parseResponse(String json) {
        return parseHeroList(json);
    }

    @Override
    protected void onDataLoaded(Object data) {
        HeroListBean bean = (HeroListBean) data;
        showHeroList(bean);
    }

    /**
     * 布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.equipment_page_layout;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tabLayout = findView(R.id.tl_equipment);
        viewPager = findView(R.id.vp_equipment);

        View close1 = findView(R.id.iv_page_close1);
        View close2 = findView(R.id.iv_page_close2);
        // The reused layout has two close icons, and this screen uses neither.
        close1.setVisibility(View.GONE);
        close2.setVisibility(View.GONE);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    protected void showHeroList(HeroListBean bean) {
        if (bean != null) {
            // Seven page entries for the seven titles below; HeroListFragment's own switch maps
            // indexes 0–6 to all, tanke, zhanshi, cike, fashi, sheshou and fuzhu, the same order
            // as these titles.
            Class[] fragments = {HeroListFragment.class, HeroListFragment.class, HeroListFragment.class,
                    HeroListFragment.class, HeroListFragment.class, HeroListFragment.class, HeroListFragment.class};
            viewPager.setAdapter(new HeroListPagerAdapter(getChildFragmentManager(), fragments, bean));
            tabLayout.setViewPager(viewPager, new String[]{"全部", "坦克", "战士", "刺客", "法师", "射手", "辅助"});
        }
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    protected HeroListBean parseHeroList(String json) {
        Gson gson = new Gson();
        HeroListBean bean = gson.fromJson(json, HeroListBean.class);
        // A null result from Gson is returned as is.
        if (bean != null) {
            if (bean.list != null && !bean.list.isEmpty()) {
                // A hero with several type codes is added to each matching list; for example type
                // ["1","4"] puts it in both zhanshi_list and cike_list, a repeated code adds it
                // twice, and unknown codes are skipped.
                for (HeroListBean.HeroListItem item : bean.list) {
                    // “1”表示战士，“2”表示法师，“3”表示坦克，“4”表示刺客，“5”表示射手，“6”表示辅助
                    if (item != null && item.type != null && !item.type.isEmpty()) {
                        for (int i = 0; i < item.type.size(); i++) {
                            switch (item.type.get(i).trim()) {
                                case "1":
                                    bean.zhanshi_list.add(item);
                                    break;
                                case "2":
                                    bean.fashi_list.add(item);
                                    break;
                                case "3":
                                    bean.tanke_list.add(item);
                                    break;
                                case "4":
                                    bean.cike_list.add(item);
                                    break;
                                case "5":
                                    bean.sheshou_list.add(item);
                                    break;
                                case "6":
                                    bean.fuzhu_list.add(item);
                                    break;
                            }
                        }
                    }
                }
            }
        }
        return bean;
    }

    @Override
    protected String getRequestUrl() {
        // A fixed URL; getRequestParams returns null, so this fragment passes no parameters of its
        // own.
        return ApiUrls.heroListUrl;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("英雄列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("英雄列表");
    }
}
