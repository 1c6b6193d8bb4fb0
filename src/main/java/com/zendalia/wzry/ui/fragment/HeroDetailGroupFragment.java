/*
 * Hero detail screen: fetches one hero by heroName, fills a collapsing header with banner, type
 * icon, four rating bars, prices, title and name, and sets up four tabbed child pages on a
 * ViewPager. restoreState takes the name from saved state or from the arguments kept by initData,
 * and finishes the hosting activity when none is found. Each app bar offset is passed to a
 * ScrollProgressController; on the first offset it gets the full scroll height and the tab layout
 * and close button as listeners. This fragment also listens, so setProgress switches the tab
 * colours between a light and a dark style, and onResume re-sends the last style through
 * applyTabStyle.
 */
package com.zendalia.wzry.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.HeroDetailBean;
import com.zendalia.wzry.ui.adapter.HeroDetailPagerAdapter;
import com.zendalia.wzry.ui.weight.BackgroupSlidingTabLayout;
import com.zendalia.wzry.ui.weight.ChangeImageView;
import com.zendalia.wzry.ui.weight.ProgressListener;
import com.zendalia.wzry.ui.weight.RoundTextProgressBar;
import com.zendalia.wzry.ui.weight.ScrollProgressController;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ConfigLoader;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * @des 英雄详情页
 */
public class HeroDetailGroupFragment extends BaseNetFragment<Object> implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, ProgressListener {

    private ImageView bannerImage;// 主图
    public CoordinatorLayout coordinator;
    public AppBarLayout appBar;// appbar
    private BackgroupSlidingTabLayout tabLayout;// tabLayout
    private ViewPager viewPager;// viewpager

    private String heroName;
    /**
     * Set from the response in showDetail and read by updatePrices; null until the first response
     * arrives.
     */
    private HeroDetailBean.HeroInfo heroInfo;

    /**
     * Arguments bundle from initData, read later by restoreState.
     */
    private Bundle savedArgs;

    private ChangeImageView closeButton;

    private ScrollProgressController backgroundHelper; // 按滚动进度通知 tab 和关闭按钮
    private HeroDetailPagerAdapter pagerAdapter;
    /**
     * Starts at 0, which applyTabStyle handles the same way as 2.
     */
    private int tabStyle; // 1:浅色   2:深色

    private TextView titleText;// 英雄标题
    private TextView nameText;// 英雄名称
    private RoundTextProgressBar survivalBar;// 生存能力
    private RoundTextProgressBar attackBar;// 攻击伤害
    private RoundTextProgressBar skillBar;// 技能效果
    private RoundTextProgressBar difficultyBar;// 上手难度
    private TextView goldText;// 金币数量
    private TextView ticketText;// 点券数量
    private TextView diamondText;

    private ImageView typeImage;// 英雄类型


    /**
     * 解析详细信息
     */
    @Override
    protected Object parseResponse(String data) {
        return parseDetail(data);
    }

    /**
     * 设置数据-详细信息
     */
    @Override
    protected void onDataLoaded(Object bean) {
        HeroDetailBean detailBean = (HeroDetailBean) bean;
        showDetail(detailBean);
    }

    /**
     * 请求参数-详细信息
     */
    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    /**
     * 布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.hero_detail_fragment;
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        bannerImage = findView(R.id.iv_hero_detail_info_banner);
        coordinator = findView(R.id.cll);
        tabLayout = findView(R.id.tl_tab_hero_detail);
        viewPager = findView(R.id.vp_hero_detail);
        closeButton = findView(R.id.hero_close);

        titleText = findView(R.id.tv_hero_detail_info_title);
        nameText = findView(R.id.tv_hero_detail_info_name);

        typeImage = findView(R.id.iv_hero_detail_info_type);

        survivalBar = findView(R.id.rtp_hero_detail_info_1);
        attackBar = findView(R.id.rtp_hero_detail_info_2);
        skillBar = findView(R.id.rtp_hero_detail_info_3);
        difficultyBar = findView(R.id.rtp_hero_detail_info_4);

        goldText = findView(R.id.tv_hero_detail_info_gold1);
        ticketText = findView(R.id.tv_hero_detail_info_gold2);
        diamondText = findView(R.id.tv_hero_detail_info_gold3);

        appBar = findView(R.id.hero_appbar);

        // This fragment receives every app bar offset change; onDestroy removes the listener.
        appBar.addOnOffsetChangedListener(this);// 监听偏移量
        closeButton.setOnClickListener(this);

        backgroundHelper = new ScrollProgressController();
        // This fragment listens from the start; tabLayout and closeButton are added only on the
        // first offset change, once the app bar height is known.
        backgroundHelper.addProgressListener(this);

        CommonUtils.reportDailyStat();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    protected void showDetail(HeroDetailBean bean) {
        try {
            if (bean != null && bean.info != null) {
                // Page classes and the tab titles below pair up by index, so both arrays must keep
                // the same order and a length of four.
                Class[] fragments = {HeroDetailFragmentOne.class, HeroDetailFragmentTwo.class,
                        HeroDetailFragmentThree.class, HeroDetailPingLun.class};
                pagerAdapter = new HeroDetailPagerAdapter(getChildFragmentManager(), fragments, bean.info);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setViewPager(viewPager, new String[]{"详情", "攻略", "周边", "评论"});
                // Assigned after the pager is set up; updatePrices below reads this field, not the
                // bean.
                heroInfo = bean.info;
                if (!TextUtils.isEmpty(heroInfo.big_img)) {
                    ImageLoader.loadImage(MyApplication.getMyContext(), bean.info.big_img, bannerImage);
                }
                // Only the first type code sets the icon; for example type ["4","5"] shows the
                // icon for "4".
                if (heroInfo.type != null && !heroInfo.type.isEmpty()) {
                    setHeroType(heroInfo.type.get(0));
                }
                if (heroInfo.levels != null) {
                    // Integer.valueOf throws on a non-numeric level such as "" or "7.5"; the catch
                    // stops at the first bad value, so the bars after it keep their previous
                    // progress.
                    try {
                        survivalBar.setProgress(Integer.valueOf(heroInfo.levels.survival));
                        attackBar.setProgress(Integer.valueOf(heroInfo.levels.attack));
                        skillBar.setProgress(Integer.valueOf(heroInfo.levels.skill));
                        difficultyBar.setProgress(Integer.valueOf(heroInfo.levels.difficulty));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                updatePrices();// 绘制价格
                if (!TextUtils.isEmpty(heroInfo.title)) {
                    titleText.setText(heroInfo.title);
                }
                if (!TextUtils.isEmpty(heroInfo.name)) {
                    nameText.setText(heroInfo.name);
                }
            }
        } catch (Exception e) {
            // Any other failure while filling the header is printed and the hosting activity is
            // finished through AppManager.
            e.printStackTrace();
            AppManager.getInstance().finishActivity(getActivity());
        }
    }

    /**
     * 绘制价格
     */
    private void updatePrices() {
        // Each of the three prices is hidden when it is empty or exactly "0", and otherwise shown
        // as given.
        if (heroInfo != null) {
            if (TextUtils.isEmpty(heroInfo.gold_price) || TextUtils.equals("0", heroInfo.gold_price)) {
                goldText.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(heroInfo.gold_price)) {
                    goldText.setText(heroInfo.gold_price);
                }
            }
            if (TextUtils.isEmpty(heroInfo.ticket_price) || TextUtils.equals("0", heroInfo.ticket_price)) {
                ticketText.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(heroInfo.ticket_price)) {
                    ticketText.setText(heroInfo.ticket_price);
                }
            }

            // Becomes true when there is no diamond price; only then may text_price take over the
            // gold view.
            boolean textShow = false;
            if (TextUtils.isEmpty(heroInfo.diamond_price) || TextUtils.equals("0", heroInfo.diamond_price)) {
                textShow = true;
                diamondText.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(heroInfo.diamond_price)) {
                    diamondText.setText(heroInfo.diamond_price);
                }
            }

            // Example: gold "13888", ticket "588", diamond "0" and a non-empty text_price: diamond
            // is hidden, ticket is hidden as well, gold loses its compound drawables, is made
            // visible even if it was hidden above, and shows text_price in place of 13888.
            if (textShow) {
                if (!TextUtils.isEmpty(heroInfo.text_price)) {
                    ticketText.setVisibility(View.GONE);
                    diamondText.setVisibility(View.GONE);
                    goldText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    goldText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(heroInfo.text_price)) {
                        goldText.setText(heroInfo.text_price);
                    }
                }
            }
        }
    }

    protected HeroDetailBean parseDetail(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, HeroDetailBean.class);
    }

    @Override
    public boolean isNetRequired() {
        return true;
    }

    @Override
    protected String getRequestUrl() {
        // heroDetailUrl takes the hero name as its only format argument; restoreState set heroName
        // during initView.
        return String.format(ApiUrls.heroDetailUrl, heroName);
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    /**
     * Set on the first offset callback so the controller setup below runs once per fragment
     * instance.
     */
    private boolean offsetHandled;
    /**
     * Last raw offset reported by the app bar.
     */
    private int verticalOffset;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // AppBarLayout reports zero or negative offsets as it collapses, so the absolute value is
        // the distance scrolled in pixels.
        int absValue = Math.abs(i);
        Logger2.log("onOffsetChanged hashCode = " + hashCode() + ",   " + i);
        verticalOffset = i;
        if (!offsetHandled) {// 只用于第一次
            Logger2.log("设置了 onOffsetChanged");
            offsetHandled = true;
            // Example: an app bar 600 px tall fixes the full height at 600, and a later offset of
            // -300 leads to onScroll(300).
            backgroundHelper.setFullScrollHeight(appBarLayout.getHeight());
            backgroundHelper.addProgressListener(tabLayout);
            backgroundHelper.addProgressListener(closeButton);
        }
        backgroundHelper.onScroll(absValue);
    }

    @Override
    public void onDestroy() {
        // Removes the two listeners added on the first offset and then the app bar listener; this
        // fragment's own controller registration is left in place.
        super.onDestroy();
        if (backgroundHelper != null) {
            backgroundHelper.removeProgressListener(tabLayout);
            backgroundHelper.removeProgressListener(closeButton);
        }
        if (appBar != null) {
            appBar.removeOnOffsetChangedListener(this);// 移除偏移量监听
        }
    }

    @Override
    public void setProgress(float progress) {
        try {
            // Any positive progress selects the light style (tabStyle 1); zero or negative
            // progress selects the dark style (tabStyle 2).
            if (progress > 0) {
                tabStyle = 1;// 浅色
                tabLayout.setIndicatorColor(CommonUtils.getColor(R.color.c_dce3e9));
                tabLayout.setTextSelectColor(CommonUtils.getColor(R.color.c_dce3e9));
                tabLayout.setTextUnselectColor(CommonUtils.getColor(R.color.c_646f7c));
            } else {
                tabStyle = 2;
                tabLayout.setIndicatorColor(CommonUtils.getColor(R.color.c_505050));
                tabLayout.setTextSelectColor(CommonUtils.getColor(R.color.c_505050));
                tabLayout.setTextUnselectColor(CommonUtils.getColor(R.color.c_a0a0a0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends 1 for the light style and 0 otherwise to the controller's dispatchProgress; onResume
     * calls this.
     */
    private void applyTabStyle() {
        if (backgroundHelper != null) {
            if (tabStyle == 1) {
                backgroundHelper.dispatchProgress(1f);
            } else {
                backgroundHelper.dispatchProgress(0f);
            }
        }
    }

    @Override
    public void initData(Bundle bundle) {
        savedArgs = bundle;
    }

    private void restoreState(Bundle savedInstanceState) {
        // Looks the name up only if none is set: first in saved state, then in the arguments, both
        // under this class's name as the key.
        if (TextUtils.isEmpty(heroName)) {
            if (savedInstanceState != null) {
                heroName = savedInstanceState.getString(HeroDetailGroupFragment.class.getName(), "");
            }
            if (savedArgs != null && TextUtils.isEmpty(heroName)) {
                heroName = savedArgs.getString(HeroDetailGroupFragment.class.getName(), "");
            }
        }
        // If the name is still empty after both lookups, the hosting activity is finished.
        if (TextUtils.isEmpty(heroName)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AppManager.getInstance().finishActivity(activity);
            }
        }
    }

    /**
     * 设置英雄类型图标
     */
    public void setHeroType(String type) {
        try {
            // Codes are trimmed first, so " 3 " matches "3"; an unknown code leaves the current
            // icon in place.
            if (!TextUtils.isEmpty(type) && typeImage != null) {
                // “1”表示战士，“2”表示法师，“3”表示坦克，“4”表示刺客，“5”表示射手，“6”表示辅助
                switch (type.trim()) {
                    case "1":
                        typeImage.setImageResource(R.drawable.hero_type_zhanshi);
                        break;
                    case "2":
                        typeImage.setImageResource(R.drawable.hero_type_fashi);
                        break;
                    case "3":
                        typeImage.setImageResource(R.drawable.hero_type_tanke);
                        break;
                    case "4":
                        typeImage.setImageResource(R.drawable.hero_type_cike);
                        break;
                    case "5":
                        typeImage.setImageResource(R.drawable.hero_type_sheshou);
                        break;
                    case "6":
                        typeImage.setImageResource(R.drawable.hero_type_fuzhu);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Close button: when ConfigLoader.initialized is true, MainActivity is started and the
        // flag is cleared before the activity finishes, so a later close won't start it again.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (ConfigLoader.initialized) {
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                ConfigLoader.initialized = false;
            }
            AppManager.getInstance().finishActivity(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTabStyle();
        MobclickAgent.onPageStart("英雄详情组");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("英雄详情组");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the class name, the same key restoreState reads.
        outState.putString(HeroDetailGroupFragment.class.getName(), heroName);
    }
}
