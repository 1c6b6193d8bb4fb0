/*
 * Hosts the comment screen: a back button that closes the current activity and a ViewPager of
 * comment lists titled by a SlidingTabLayout. VideoNarratePagerAdapter creates the pages as child
 * fragments from an array of classes, and the tab titles are matched to those pages by index.
 */
package com.zendalia.wzry.ui.fragment.left_comment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarratePagerAdapter;
import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;
import com.tencent.tmgp.sgame.gl.wx.R;

public class LeftCommentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These values equal the last argument each comment fragment passes to
     * ApiUrls.userCommentListUrl: article 1, video 2, hero 3.
     */
    public static final int TAB_ARTICLE = 1;
    public static final int TAB_VIDEO = 2;
    public static final int TAB_HERO = 3;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        View back = findView(R.id.iv_subscription_back);
        back.setOnClickListener(this);
        SlidingTabLayout tlSubscription = (SlidingTabLayout) findView(R.id.tl_subscription);
        ViewPager vpSubscription = (ViewPager) findView(R.id.vp_subscription);
        // The array order sets the page order and must match the titles below: article, hero,
        // chat.
        Class[] fragments = new Class[]{CommentArticleFragment.class, CommentHeroFragment.class, CommentChatFragment.class};
        // getChildFragmentManager makes the pages children of this fragment, so they follow its
        // lifecycle.
        VideoNarratePagerAdapter adapter = new VideoNarratePagerAdapter(getChildFragmentManager(), fragments);
        vpSubscription.setAdapter(adapter);
        tlSubscription.setViewPager(vpSubscription, new String[]{
                "文章 ",
                "英雄",
                "论坛"
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subscription_fragment_layout;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_subscription_back) {
            // getActivity returns null once the fragment is no longer attached to an activity.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Closed through AppManager, and skipped if the fragment is detached.
                AppManager.getInstance().finishActivity(activity);
            }
        }
    }
}
