/*
 * Builds the tabbed pager of video categories and keeps it in step with label edits. getRequestUrl
 * sends either the user token or, for a guest, keyword ids from local behavior records;
 * parseResponse turns the reply into a VideoLabelBean and onDataLoaded hands it to showLabels.
 * showLabels fills three parallel lists, categoryIds, labelNames and fragmentClasses, with an all
 * tab of id "0" first, then followed labels, then keyword labels, and wires them to the pager and
 * tab strip. Each VideoChoiceChildFragment reads its id from the static categoryIds by position. A
 * MyEventBus event refills the same lists and selects a tab.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.databases.BehaviorDao;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.ui.weight.VideoTouchViewPager;
import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 精选页
 */
public class VideoChoiceFragment extends BaseNetFragment implements ViewPager.OnPageChangeListener {

    private VideoTouchViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private KeywordPagerAdapter pagerAdapter;

    public static boolean labelOpened = false;
    /**
     * Followed labels then keyword labels from the last response, in tab order after the all tab.
     */
    private ArrayList<VideoLabelItem> labelItems;
    /**
     * Keyword labels from the last response; updateData appends a copy of these, minus any already
     * sent, after the sent labels.
     */
    private ArrayList<VideoLabelItem> keywordItems;
    private ArrayList<Class> fragmentClasses;
    /**
     * Shared with every child fragment, which looks up its category id by its position; index 0 is
     * always "0" once filled, and the order matches labelNames and fragmentClasses.
     */
    public static ArrayList<String> categoryIds;
    private ArrayList<String> labelNames;
    private Bundle savedArguments;
    /**
     * Keyword ids sent with the last request; empty for a logged-in user.
     */
    private String currentKeywordIds = "";

    @Override
    protected Object parseResponse(String json) {
        return parseLabelBean(json);
    }

    @Override
    protected void onDataLoaded(Object videoLabelBean) {
        showLabels((VideoLabelBean) videoLabelBean);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }
    private String tagName;

    @Override
    protected int getLayoutId() {
        return R.layout.video_choice_fragment;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }


    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        restoreTagName(savedInstanceState);
        viewPager = (VideoTouchViewPager) findView(R.id.video_vp);
        tabLayout = (SlidingTabLayout) findView(R.id.tl_tab_game_group_video);
        viewPager.addOnPageChangeListener(this);
        RelativeLayout videoOpenLabelLl = (RelativeLayout) findView(R.id.video_choice_open_label);
        videoOpenLabelLl.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                //跳转到视频标签页
                CommonUtils.startFragmentActivity(VideoLabelFragment.class.getName());
            }
        });
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    /**
     * 显示数据
     **/
    protected void showLabels(VideoLabelBean bean) {
        if (bean != null) {
            // Fresh lists on each response, so a reload does not stack tabs on top of the old
            // ones.
            labelItems = new ArrayList<>();
            fragmentClasses = new ArrayList<>();
            categoryIds = new ArrayList();
            labelNames = new ArrayList<>();
            keywordItems = new ArrayList<>();

            categoryIds.add("0");
            labelNames.add("全部");
            fragmentClasses.add(VideoChoiceChildFragment.class);
            //分类已关注标签列表，分类关键词标签列表中都有标签
            if (bean.attention_list != null && bean.attention_list.size() != 0) {
                labelItems.addAll(bean.attention_list);

            }
            if (bean.keyword_list != null && bean.keyword_list.size() != 0) {
                labelItems.addAll(bean.keyword_list);
                // keywordItems is the bean's own list, so updateData copies it before removing
                // duplicates.
                keywordItems = bean.keyword_list;
            }

            // E.g. two followed and three keyword labels give six tabs: the all tab at index 0 and
            // labels at 1 to 5. With no labels only the all page stays and the tab strip is
            // hidden.
            if (labelItems.size() > 0) {
                for (int i = 0; i < labelItems.size(); i++) {
                    fragmentClasses.add(VideoChoiceChildFragment.class);
                    categoryIds.add(labelItems.get(i).k_id);
                    labelNames.add(labelItems.get(i).k_name);
                }
            } else {
                tabLayout.setVisibility(View.GONE);
            }

            // The adapter receives the same list instances that updateData later clears and
            // refills.
            pagerAdapter = new KeywordPagerAdapter(getChildFragmentManager(), fragmentClasses, categoryIds);
            // The limit equals the page count, so every page is kept once created.
            viewPager.setOffscreenPageLimit(categoryIds.size());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager, labelNames);
        } else {
            pausePager();
        }
    }

    /**
     * The first parse only logs the result or the syntax error's stack trace; the bean returned
     * comes from a second parse, which is not caught, so malformed JSON still throws here.
     */
    protected VideoLabelBean parseLabelBean(String json) {
        try {
            VideoLabelBean videoLabelBean = new Gson().fromJson(json, VideoLabelBean.class);
            Logger2.log("VideoLabelBean = " + videoLabelBean);
        } catch (JsonSyntaxException e) {
            Logger2.log(Log.getStackTraceString(e));
            e.printStackTrace();
        }
        return new Gson().fromJson(json, VideoLabelBean.class);
    }





    @Override
    protected String getRequestUrl() {
        String accessToken = "";
        String keywordIds = "";
        // Logged-in users send their access token and empty keyword ids; guests send keyword ids from
        // local behavior records instead.
        if (isLoggedIn()) {
            accessToken = getAccessToken();
            keywordIds = "";
            currentKeywordIds = keywordIds;
        } else {
            keywordIds = getKeywordIds();
            currentKeywordIds = keywordIds;
        }
        // Arguments in order: token, then keyword ids; a guest sends an empty token, a logged-in
        // user empty keyword ids.
        return String.format(ApiUrls.newVideoTagsUrl, accessToken, currentKeywordIds);
    }

    @Override
    public boolean isForceLoading() {
        return true;
    }

    @Override
    public void onRetry() {

        currentKeywordIds = getKeywordIds();
    }

    /**
     * 获取行为表热门关键词
     */
    private String getKeywordIds() {
        // Keyword ids recorded under the "behavior_choice" type, the type
        // VideoChoiceDetailActivity sets on its video.
        String keywordIds = BehaviorDao.getInstance().queryKeywordIds("behavior_choice");
        return keywordIds;
    }

    /**
     * 获取登录用户的 access token
     */
    private String getAccessToken() {
        // Callers must check isLoggedIn first, since this reads the current user without a null
        // check.
        return UserManager.getInstance().getCurrentUser().getToken();
    }

    /**
     * 判断是否有登录用户
     */
    private boolean isLoggedIn() {
        return UserManager.getInstance().getCurrentUser() != null;
    }

    @Override
    public void initData(Bundle bundle) {
        savedArguments = bundle;
    }

    private void restoreTagName(Bundle savedInstanceState) {
        // Arguments are tried first and saved state only when the tag is still empty.
        if (TextUtils.isEmpty(tagName) && null != savedArguments) {
            tagName = savedArguments.getString("tagName");
        }

        if (TextUtils.isEmpty(tagName) && null != savedInstanceState) {
            tagName = savedInstanceState.getString("tagName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (null != outState && !TextUtils.isEmpty(tagName)) {
            outState.putString("tagName", tagName);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 从关键词列表中移除与关注列表相同的元素
     */
    private void removeDuplicateLabels(ArrayList<VideoLabelItem> followList, ArrayList<VideoLabelItem> keywordList) {
        // Removes from keywordList every item whose k_id equals that of any followed item, walking
        // backwards so removals do not skip entries; e.g. follow [A] and keyword [A, B, A] leave
        // [B].
        if (followList.size() > 0) {
            for (int i = 0; i < followList.size(); i++) {
                VideoLabelItem item1 = followList.get(i);
                for (int j = keywordList.size() - 1; j >= 0; j--) {
                    VideoLabelItem item2 = keywordList.get(j);
                    if (item1.k_id.equals(item2.k_id)) {
                        keywordList.remove(j);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateData(MyEventBus eventBus) {
        // Events arriving before the first labels were shown are ignored.
        if (pagerAdapter == null) {
            return;
        }
        // With null labelData the lists stay as they are, but the pager is still notified and
        // moved to the sent position.
        if (eventBus.labelData != null) {
            // Lists are cleared in place, since the adapter and child fragments hold these
            // instances.
            categoryIds.clear();
            labelNames.clear();
            fragmentClasses.clear();
            categoryIds.add("0");
            labelNames.add("全部");
            fragmentClasses.add(VideoChoiceChildFragment.class);
            // Copies, so neither the sender's list nor the offered keywords of the start change.
            ArrayList<VideoLabelItem> labels = new ArrayList<>(eventBus.labelData);
            ArrayList<VideoLabelItem> offered = new ArrayList<>(keywordItems);
            // E.g. sent [A, C] and offered [A, B] give tabs all, A, C, B.
            removeDuplicateLabels(labels, offered);
            labels.addAll(offered);
            for (int i = 0; i < labels.size(); i++) {
                categoryIds.add(labels.get(i).k_id);
                labelNames.add(labels.get(i).k_name);
                fragmentClasses.add(VideoChoiceChildFragment.class);
            }
        }
        pagerAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
        // The sent position indexes the rebuilt tab list, where 0 is the all tab.
        viewPager.setCurrentItem(eventBus.position);
        viewPager.setOffscreenPageLimit(fragmentClasses.size());
    }
}
