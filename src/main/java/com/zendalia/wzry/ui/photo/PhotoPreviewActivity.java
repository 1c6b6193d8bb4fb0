/*
 * Shows a swipeable full-screen preview of images. initView reads an image list and a start index
 * from the launching intent, gives the list to a pager adapter and opens the pager at that index.
 * enAnimation is the exit path: it shrinks the pager to nothing, then closes the screen with no
 * window transition.
 */
package com.zendalia.wzry.ui.photo;

import android.animation.Animator;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import android.support.v4.view.ViewPager;

import com.zendalia.wzry.R;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.PictureSetPagerAdapter;

import java.util.ArrayList;

public class PhotoPreviewActivity extends BaseActivity {

    public static final AccelerateDecelerateInterpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
    public static String EXTRA_IMAGE_LIST = "EXTRA_IMAGE_LIST";
    public static String EXTRA_IMAGE_LIST_INDEX = "EXTRA_IMAGE_LIST_INDEX";
    public ViewPager viewPager;

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used, since the screen only displays data from the intent.
        return null;
    }

    @Override
    public int setLayouId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void initView() {
        // From API 19 the window draws under a translucent status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        viewPager = (ViewPager) findViewById(R.id.image_preview_vp);
        // The launcher must supply an ArrayList of strings under EXTRA_IMAGE_LIST, because its
        // size also sets the offscreen page limit below.
        ArrayList<String> mImgList = ((ArrayList<String>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST));
        // Without an index, the preview opens on the first image.
        int currentIndex = getIntent().getIntExtra(EXTRA_IMAGE_LIST_INDEX, 0);
        PictureSetPagerAdapter mPagerAdapter = new PictureSetPagerAdapter(mImgList, null, PhotoPreviewActivity.this);
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setPageTransformer(true, new PageTransformer());
        // keep every page alive while previewing
        viewPager.setOffscreenPageLimit(mImgList.size());
        // The page is selected after the adapter is attached; for example, index 3 of 5 shows the
        // fourth image.
        viewPager.setCurrentItem(currentIndex);
    }



    public void enAnimation() {
        viewPager.setVisibility(View.VISIBLE);
        viewPager.animate()
                .setInterpolator(accelerateInterpolator)
                .setDuration(300)
                .scaleX(0)
                .scaleY(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Closing only after the shrink ends, with both transition animations set
                        // to 0, stops a default window animation from playing on top of the
                        // shrink.
                        finish();
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }
}
