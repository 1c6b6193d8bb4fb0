package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.view.FragmentSelectedListener;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.presenter.drawer.DrawerView;
import com.zendalia.wzry.ui.adapter.ClassFragmentPagerAdapter2;
import com.zendalia.wzry.ui.activity.SeachActivity;
import com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceFragment;
import com.zendalia.wzry.ui.fragment.video_column.home.VideoColumnFragment;
import com.zendalia.wzry.ui.fragment.video_competition.home.SplendidVideoCompetitionFragment;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateFragment;
import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.HashMap;

/**
 * 视频  最新  解说  赛事  专栏
 */

public class VideoGroupFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, UserManager.UserChangeListener {
    /**
     * The order of these titles must match the fragment classes and the position cases in
     * onPageSelected.
     */
    private String[] tabTitles;
    private View vipHintView;
    private ImageView avatarView;

    @Override
    protected int getLayoutId() {
        return R.layout.video_group_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ViewPager videoPager = (ViewPager) findView(R.id.video_vp);
        videoPager.addOnPageChangeListener(this);
        View search = findView(R.id.iv_home_seach_video);
        avatarView = (ImageView) findView(R.id.iv_setting_video_icon);
        vipHintView = findView(R.id.tv_video_fragment_huifu_num);
        loadAvatar();
        updateReplyBadge();
        search.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        SlidingTabLayout tabLayout = (SlidingTabLayout) findView(R.id.tl_tab_game_group_video);
        // The four pages line up by index with tabTitles; position 0 is the first page shown.
        Class[] fragmentClasses = new Class[]{VideoChoiceFragment.class, VideoNarrateFragment.class, SplendidVideoCompetitionFragment.class, VideoColumnFragment.class};
        tabTitles = new String[]{"最新", "解说", "赛事", "专栏"};
        videoPager.setAdapter(new ClassFragmentPagerAdapter2(getChildFragmentManager(), fragmentClasses));
        tabLayout.setViewPager(videoPager, tabTitles);
        // The first tab is reported once here, because the pager does not fire onPageSelected for
        // the initial page.
        try {
            HashMap<String, String> data = new HashMap<>();
            data.put("video_big_tag", tabTitles[0]);
            CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "newvideo", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserManager.getInstance().addUserChangeListener(this);
    }

    private void loadAvatar() {
        if (avatarView != null) {
            if (UserManager.getInstance().getCurrentUser() != null) {
                String userIcon = UserManager.getInstance().getCurrentUser().getUserIcon();
                if (!TextUtils.isEmpty(userIcon)) {
                    ImageLoader.loadCircleImage(MyApplication.getMyContext(), userIcon, avatarView);
                } else {
                    ImageLoader.loadCircleResourceDefault(MyApplication.getMyContext(), R.drawable.default_user_head_icon, avatarView);
                }
            } else {
                ImageLoader.loadCircleResourceDefault(MyApplication.getMyContext(), R.drawable.default_user_head_icon, avatarView);
            }
        }
    }

    /**
     * The badge shows only for a logged-in user with at least one unread message. A count of zero
     * or less, or no user, hides it.
     */
    private void updateReplyBadge() {
        if (vipHintView != null) {
            if (UserManager.getInstance().getCurrentUser() != null) {
                if (UserManager.getInstance().getCurrentUser().getUnreadMessageNum() <= 0) {
                    vipHintView.setVisibility(View.GONE);
                } else {
                    vipHintView.setVisibility(View.VISIBLE);
                }
            } else {
                vipHintView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting_video_icon:
                openDrawer();
                break;
            case R.id.iv_home_seach_video:
                SeachActivity.startSeachActivity();
                break;
        }
    }

    /**
     * The drawer opens only when the host listener is a DrawerView. In any other case a click does
     * nothing.
     */
    private void openDrawer() {
        FragmentSelectedListener fragmentSelectedListener = getSelector();
        if (fragmentSelectedListener instanceof DrawerView) {
            ((DrawerView) fragmentSelectedListener).openLeftDraw();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The event id depends on the tab position. Positions outside 0 to 3 send an event with no
     * parameters, because the map is built before the switch.
     */
    @Override
    public void onPageSelected(int position) {
        HashMap<String, String> data = new HashMap<>();
        switch (position) {
            case 0:
                data.put("newvideo", "视频" + tabTitles[position]);
                CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "newvideo", data);
                break;
            case 1:
                data.put("videojs", "视频" + tabTitles[position]);
                CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "videojs", data);
                break;
            case 2:
                data.put("videossh", "视频" + tabTitles[position]);
                CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "videossh", data);
                break;
            case 3:
                data.put("videozl", "视频" + tabTitles[position]);
                CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(), "videozl", data);
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Repeats the avatar refresh from loadAvatar so that a login, a logout or a new icon shows at
     * once.
     */
    @Override
    public void onUserChangeListern(UserManager.UserSession newSession) {
        if (avatarView != null) {
            if (UserManager.getInstance().getCurrentUser() != null) {
                String userIcon = UserManager.getInstance().getCurrentUser().getUserIcon();
                if (!TextUtils.isEmpty(userIcon)) {
                    ImageLoader.loadCircleImage(MyApplication.getMyContext(), userIcon, avatarView);
                } else {
                    ImageLoader.loadCircleResourceDefault(MyApplication.getMyContext(), R.drawable.default_user_head_icon, avatarView);
                }
            } else {
                ImageLoader.loadCircleResourceDefault(MyApplication.getMyContext(), R.drawable.default_user_head_icon, avatarView);
            }
        }
        updateReplyBadge();
    }

    /**
     * The listener is removed before super.onDestroy, so that the singleton UserManager does not
     * keep this fragment alive.
     */
    @Override
    public void onDestroy() {
        UserManager.getInstance().removeUserChangeListener(this);
        super.onDestroy();
    }

}
