package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.view.FragmentSelectedListener;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.presenter.drawer.DrawerView;
import com.zendalia.wzry.ui.adapter.ClassFragmentPagerAdapter2;
import com.zendalia.wzry.ui.activity.SeachActivity;
import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 热门  周免  赛事  体验服
 */


public class WangZheHomeGroupFragment extends BaseFragment implements View.OnClickListener, UserManager.UserChangeListener {


    private ImageView avatarView;
    private View badgeView;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragmeng;
    }

    /**
     * The tab titles are given in the same order as the four fragment classes; changing one list
     * needs the same change in the other.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ViewPager vp = (ViewPager) findView(R.id.vp);
        View search = findView(R.id.iv_home_seach);
        avatarView = (ImageView) findView(R.id.iv_setting_home_icon);
        badgeView = findView(R.id.tv_home_fragment_huifu_num);
        loadAvatar();
        updateBadge();

        search.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        SlidingTabLayout tabLayout = (SlidingTabLayout) findView(R.id.tl_tab_game_group);
        Class[] fragmentClasses = new Class[]{HotMessageFragment.class, WeekFreeFragment.class,
                CompetitionSubjectFragment.class, ExperienceServersFragment.class};
        vp.setAdapter(new ClassFragmentPagerAdapter2(getChildFragmentManager(), fragmentClasses));
        tabLayout.setViewPager(vp, new String[]{"热门", "周免", "赛事", "体验服"});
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
     * The badge is hidden unless a logged-in user has more than zero unread messages.
     */
    private void updateBadge() {
        if (badgeView != null) {
            if (UserManager.getInstance().getCurrentUser() != null) {
                if (UserManager.getInstance().getCurrentUser().getUnreadMessageNum() <= 0) {
                    badgeView.setVisibility(View.GONE);
                } else {
                    badgeView.setVisibility(View.VISIBLE);
                }
            } else {
                badgeView.setVisibility(View.GONE);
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
            case R.id.iv_setting_home_icon:
                openDrawer();
                break;
            case R.id.iv_home_seach:
                SeachActivity.startSeachActivity();
                break;
        }
    }

    /**
     * The drawer opens only when the host listener is a DrawerView; otherwise the click is
     * ignored.
     */
    private void openDrawer() {
        FragmentSelectedListener fragmentSelectedListener = getSelector();
        if (fragmentSelectedListener instanceof DrawerView) {
            ((DrawerView) fragmentSelectedListener).openLeftDraw();
        }
    }


    @Override
    public void onDestroy() {
        // Removes this fragment from UserManager before teardown, so that no user change reaches a
        // destroyed view.
        UserManager.getInstance().removeUserChangeListener(this);
        super.onDestroy();
    }

    /**
     * The avatar is reloaded on every user change. A missing user or an empty icon URL falls back
     * to the default head image.
     */
    @Override
    public void onUserChangeListern(UserManager.UserSession newSession) {
        if (avatarView != null) {
            if (UserManager.getInstance().getCurrentUser() != null) {
                String userIcon = UserManager.getInstance().getCurrentUser().getUserIcon();
                if (!TextUtils.isEmpty(userIcon)) {
                    ImageLoader.loadCircleImage(MyApplication.getMyContext(), userIcon, avatarView);
                } else {
                    ImageLoader.loadCircleResource(MyApplication.getMyContext(), R.drawable.default_user_head_icon, avatarView, 0);
                }
            } else {
                ImageLoader.loadCircleResource(MyApplication.getMyContext(), R.drawable.default_user_head_icon, avatarView, 0);
            }
        }
        updateBadge();
    }
}
