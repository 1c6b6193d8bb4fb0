/*
 * Fills a hero detail page with the hero's history text, a row of skin images and the background
 * story, all from the HeroInfo stored under "hero_info". initView resolves heroInfo the same way
 * the first detail fragment does, and binds the three sections only when it is found. Each skin
 * view is kept in mImageViews, so a tap can open ImageDetailActivity with the full skin list and
 * the tapped position.
 */
package com.zendalia.wzry.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.HeroDetailBean;
import com.zendalia.wzry.ui.activity.ImageDetailActivity;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HeroDetailFragmentThree extends BaseFragment implements View.OnClickListener {

    private HeroDetailBean.HeroInfo heroInfo;
    private Bundle savedInstanceState;
    /**
     * Skin views in the order they were added; the index of a tapped view here is sent as the
     * image position.
     */
    private ArrayList<View> mImageViews = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.hero_detail_three;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        loadHeroInfo(savedInstanceState);
        if (heroInfo != null) {//局部数据
            bindHistory();
            bindSkins();
            bindStory();
        }
    }

    private void bindStory() {
        TextView tv_hero_background_story = (TextView) findView(R.id.tv_hero_background_story);
        if (heroInfo != null && !TextUtils.isEmpty(heroInfo.background_story)) {
            tv_hero_background_story.setText(heroInfo.background_story);
        }
    }

    /**
     * 英雄皮肤
     */
    private void bindSkins() {
        LinearLayout ll_hero_detail_skin = (LinearLayout) findView(R.id.ll_hero_detail_skin);
        // Cleared so positions restart at zero; views already in ll_hero_detail_skin are not
        // removed.
        mImageViews.clear();
        // With no skins, both the skin heading and the image area are hidden.
        if (heroInfo == null || heroInfo.skin_imgs == null || heroInfo.skin_imgs.isEmpty()) {
            findView(R.id.hero_detail_three_pifu_text).setVisibility(View.GONE);
            findView(R.id.hero_detail_three_pifu_img).setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < heroInfo.skin_imgs.size(); i++) {
            HeroDetailBean.SkinItem skinItem = heroInfo.skin_imgs.get(i);
            if (skinItem == null) {
                continue;
            }
            View hero_detail_skin = null;
            FragmentActivity activity = getActivity();
            // Uses the attached activity's inflater when there is one, otherwise UiUtils.inflate.
            if (activity != null) {
                hero_detail_skin = LayoutInflater.from(activity).inflate(R.layout.hero_detail_skin, null);
            } else {
                hero_detail_skin = UiUtils.inflate(R.layout.hero_detail_skin);
            }

            ImageView iv_hero_detail_skin = (ImageView) hero_detail_skin.findViewById(R.id.iv_hero_detail_skin);
            TextView tv_hero_detail_skin = (TextView) hero_detail_skin.findViewById(R.id.tv_hero_detail_skin);

            if (heroInfo.skin_imgs.size() == 1) {
                //设置居中的问题
                iv_hero_detail_skin.setPadding(0, 0, 0, 0);
                tv_hero_detail_skin.setPadding(0, 0, 0, 0);
            }

            // With a single skin both padding branches run, so it ends up with 8dp side padding
            // rather than zero.
            if (i == heroInfo.skin_imgs.size() - 1) {
                //设置居中的问题
                iv_hero_detail_skin.setPadding(UiUtils.dpToPx(8), 0, UiUtils.dpToPx(8), 0);
                tv_hero_detail_skin.setPadding(UiUtils.dpToPx(8), 0, UiUtils.dpToPx(8), 0);
            }

            ImageLoader.loadImage(MyApplication.getMyContext(), skinItem.big_img, iv_hero_detail_skin);

            if (!TextUtils.isEmpty(skinItem.skin_name)) {
                tv_hero_detail_skin.setText(skinItem.skin_name);
            }
            ll_hero_detail_skin.addView(hero_detail_skin);
            mImageViews.add(hero_detail_skin);
            //设置监听
            hero_detail_skin.setOnClickListener(this);

        }


    }

    /**
     * 英雄履历
     */
    private void bindHistory() {
        View tv_hero_histrry_title = findView(R.id.tv_hero_histrry_title);
        TextView tv_hero_history_des = (TextView) findView(R.id.tv_hero_history_des);

        // Hides the history title and text when the intro is null, empty or only whitespace.
        if (heroInfo == null || TextUtils.isEmpty(heroInfo.history_intro)||TextUtils.isEmpty(heroInfo.history_intro.trim())) {
            tv_hero_histrry_title.setVisibility(View.GONE);
            tv_hero_history_des.setVisibility(View.GONE);
            return;
        }

        if (!TextUtils.isEmpty(heroInfo.history_intro)) {
            tv_hero_history_des.setText(heroInfo.history_intro);
        }
    }



    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            savedInstanceState = bundle;
            heroInfo = bundle.getParcelable("hero_info");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putParcelable("hero_info", heroInfo);
        }
    }

    /**
     * Prefers a heroInfo already set by initData, then the Bundle given here, then the Bundle kept
     * by initData.
     */
    private void loadHeroInfo(Bundle savedInstanceState) {
        if (heroInfo == null) {
            if (savedInstanceState != null) {
                heroInfo = savedInstanceState.getParcelable("hero_info");
            }
            if ((this.savedInstanceState != null && heroInfo == null)) {
                heroInfo = this.savedInstanceState.getParcelable("hero_info");
            }
        }
    }

    /**
     * 跳转到大图页面
     */
    @Override
    public void onClick(View v) {
        // Does nothing when the fragment is detached. Sends the whole skin_imgs list plus the
        // tapped view's index in mImageViews; indexOf returns -1 for a view that is not in that
        // list.
        FragmentActivity activity = getActivity();
        if(activity != null) {
            Intent intent = new Intent(activity, ImageDetailActivity.class);
            intent.putParcelableArrayListExtra(ImageDetailActivity.EXTRA_IMAGE_LIST, heroInfo.skin_imgs);
            intent.putExtra(ImageDetailActivity.POSITION, mImageViews.indexOf(v));
            startActivity(intent);
            // Called right after startActivity so the custom enter and exit animations apply to
            // this transition.
            activity.overridePendingTransition(R.anim.activity_in_anim, R.anim.activity_out_anim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("英雄周边");
        // Also reports the detailheroper event each time the page resumes.
        CommonUtils.reportEvent(getActivity(),"detailheroper", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("英雄周边");
    }

}
