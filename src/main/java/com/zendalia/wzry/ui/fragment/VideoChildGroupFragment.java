package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.VideoTypeTags;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.VideoTagPagerAdapter;
import com.zendalia.wzry.ui.weight.VideoTouchViewPager;
import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视频 标签分组页
 */

public class VideoChildGroupFragment extends BaseNetFragment implements ViewPager.OnPageChangeListener {
    private SlidingTabLayout tabLayout;
    private String tagName;
    private Bundle arguments;
    private ArrayList<String> tagList = null;
    private ArrayList<Class> pageClasses;
    private VideoTagPagerAdapter pagerAdapter;
    private VideoTouchViewPager videoPager;

    @Override
    protected Object parseResponse(String response) {
        return parseTags(response);
    }

    @Override
    protected void onDataLoaded(Object data) {
        showTags((VideoTypeTags) data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_child_group_fragment;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        restoreTagName(savedInstanceState);
        videoPager = (VideoTouchViewPager) findView(R.id.video_vp);
        tabLayout = (SlidingTabLayout) findView(R.id.tl_tab_game_group_video);
        videoPager.addOnPageChangeListener(this);
    }

    /**
     * Builds one page per tag only when the server returns two or more tags. With zero or one tag,
     * a single page is used and the tab strip is hidden, so a lone tag never shows as a one-item
     * tab bar.
     */
    protected void showTags(VideoTypeTags tags) {
        if (tags != null) {
            ArrayList<Class> classes = new ArrayList<>();
            if (tags.list != null && tags.list.size() > 1) {
                for (int i = 0; i < tags.list.size(); i++) {
                    classes.add(SplendidVideoFragment.class);
                }
            } else {
                classes.add(SplendidVideoFragment.class);
                tabLayout.setVisibility(View.GONE);
            }
            // An empty or missing tag list falls back to a single "全部" title. This keeps tagList
            // the same length as the one page created above, so the adapter and tab strip get
            // matching counts.
            if (tags.list != null && !tags.list.isEmpty()) {
                tagList = tags.list;
            } else {
                tagList = new ArrayList<>();
                tagList.add("全部");
            }


            // The first tab is reported here because the pager does not call onPageSelected for
            // the initial page 0. This must run after tagList is set, or the report is skipped.
            reportTabClick(0);


            pageClasses = classes;
            pagerAdapter = new VideoTagPagerAdapter(getChildFragmentManager(), pageClasses, tagList, tags.type);

            videoPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(videoPager, tagList);


        }
    }

    /**
     * Reports a tab view for the current group. The event id is the group key plus the one-based
     * tab number, e.g. index 2 under "解说" sends "videojs3". Nothing is sent when tagName is empty,
     * the list is empty, or tagName matches none of the four cases.
     */
    private void reportTabClick(int index) {
        Logger2.log(tagName + "-------------------------");
        if (!TextUtils.isEmpty(tagName) && tagList != null && tagList.size() > 0) {


            HashMap<String, String> data = null;
            switch (tagName) {
                case "最新":
                    data = new HashMap<>();
                    data.put("newvideo", "视频" + tagList.get(index) + (index + 1));
                    Logger2.log("打点------------------" + tagList.get(index));
                    CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "newvideo" + (index + 1), data);
                    Logger2.log("打点成功------------------" + "newvideo" + (index + 1));
                    break;
                case "解说":
                    data = new HashMap<>();
                    data.put("videojs", "视频" + tagList.get(index) + (index + 1));
                    Logger2.log("打点------------------" + tagList.get(index));
                    CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "videojs" + (index + 1), data);
                    Logger2.log("打点成功------------------" + "videojs" + (index + 1));
                    break;
                case "赛事":
                    data = new HashMap<>();
                    data.put("videossh", "视频" + tagList.get(index) + (index + 1));
                    Logger2.log("打点------------------" + tagList.get(index));
                    CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "videossh" + (index + 1), data);
                    Logger2.log("打点成功------------------" + "videossh" + (index + 1));
                    break;
                case "专栏":
                    data = new HashMap<>();
                    data.put("videozl", "视频" + tagList.get(index) + (index + 1));
                    Logger2.log("打点------------------" + tagList.get(index));
                    CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "videozl" + (index + 1), data);
                    Logger2.log("打点成功------------------" + "videozl" + (index + 1));
                    break;
            }


        }
    }

    protected VideoTypeTags parseTags(String response) {
        Gson gson = new Gson();
        return gson.fromJson(response, VideoTypeTags.class);
    }

    @Override
    protected String getRequestUrl() {
        // tagName is URL-encoded before it is put into the request URL, because it holds non-ASCII
        // text.
        return String.format(ApiUrls.videoTagsUrl, CommonUtils.urlEncode(tagName));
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
     * The bundle passed here is kept only so that restoreTagName can read "tagName" later in
     * initView.
     */
    @Override
    public void initData(Bundle savedState) {
        arguments = savedState;
    }

    /**
     * The arguments take precedence; the saved state is used only when the arguments gave no tag
     * name. A name that is already set is never overwritten.
     */
    private void restoreTagName(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(tagName) && arguments != null) {
            tagName = arguments.getString("tagName");
        }
        if (TextUtils.isEmpty(tagName) && savedInstanceState != null) {
            tagName = savedInstanceState.getString("tagName");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && !TextUtils.isEmpty(tagName)) {
            outState.putString("tagName", tagName);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        reportTabClick(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
