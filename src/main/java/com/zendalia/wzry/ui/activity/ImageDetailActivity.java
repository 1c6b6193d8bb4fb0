package com.zendalia.wzry.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.mode.HeroDetailBean;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.PictureSetPagerAdapter;
import com.zendalia.wzry.view.ShareDialog;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * 大图浏览页：左右翻看 EXTRA_IMAGE_LIST 里的图片（皮肤图或评论配图），从 POSITION 那张开始。
 * 图片可双指缩放，单击关闭，长按保存。NOSHARED 为 "yes" 时不显示分享按钮。
 */
public class ImageDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /** ArrayList<HeroDetailBean.SkinItem> */
    public static final String EXTRA_IMAGE_LIST = "extra_image_list";
    /** 初始显示第几张 */
    public static final String POSITION = "position";
    /** "yes" 时隐藏分享 */
    public static final String NOSHARED = "noshared";

    private ArrayList<HeroDetailBean.SkinItem> images;
    private TextView indicatorText;
    private TextView nameText;
    private ShareDialog shareDialog;

    @Override
    public int setLayouId() {
        return R.layout.activity_image_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // A missing extra becomes an empty list: the pager shows nothing, the indicator and name
        // stay blank, and share does nothing.
        images = intent.getParcelableArrayListExtra(EXTRA_IMAGE_LIST);
        if (images == null) {
            images = new ArrayList<>();
        }
        int position = intent.getIntExtra(POSITION, 0);
        // An out-of-range start position falls back to the first image. For example, 5 with 3
        // images shows "1/3".
        if (position < 0 || position >= images.size()) {
            position = 0;
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_image_detail);
        indicatorText = (TextView) findViewById(R.id.tv_image_detail_indicator);
        nameText = (TextView) findViewById(R.id.tv_image_detail_name);
        View shareButton = findViewById(R.id.tv_image_detail_share);

        ArrayList<String> urls = new ArrayList<>();
        for (HeroDetailBean.SkinItem item : images) {
            urls.add(item.big_img);
        }
        viewPager.setAdapter(new PictureSetPagerAdapter(urls, new PictureSetPagerAdapter.OnPictureClickListener() {
            @Override
            public void onPictureClick() {
                finish();
            }
        }, this));
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        // Set directly because setCurrentItem does not call onPageSelected when the page is
        // already current, as with position 0.
        showPageInfo(position);

        if (TextUtils.equals(intent.getStringExtra(NOSHARED), "yes")) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            final ViewPager pager = viewPager;
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (images.isEmpty()) {
                        return;
                    }
                    // Uses the pager's page at the moment of the click, so it follows swipes.
                    HeroDetailBean.SkinItem item = images.get(pager.getCurrentItem());
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(ImageDetailActivity.this);
                    }
                    shareDialog.show(ImageDetailActivity.this, item.big_img, item.skin_name, item.skin_name, item.big_img);
                }
            });
        }
    }

    private void showPageInfo(int position) {
        if (images.isEmpty()) {
            indicatorText.setText("");
            nameText.setText("");
            return;
        }
        // The indicator counts from 1: position 0 of 5 images shows "1/5".
        indicatorText.setText((position + 1) + "/" + images.size());
        String name = images.get(position).skin_name;
        nameText.setText(name == null ? "" : name);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showPageInfo(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
