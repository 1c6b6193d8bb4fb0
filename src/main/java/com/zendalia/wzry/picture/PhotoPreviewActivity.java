/*
 * Full-screen preview that shows a list of PhotoInfo, taken from the launching intent, in a
 * GFViewPager. It has a themed title bar, a back button that finishes the activity, and a
 * position/total indicator. onCreate must fetch the theme first: when PhotoGallery has no theme it
 * shows a message and returns before any layout is set. Views are then looked up, listeners bound
 * and the theme applied, in that order, because the last two steps use the fields initViews fills.
 */
package com.zendalia.wzry.picture;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.wzry.picture.adapter.PhotoPagerAdapter;
import com.zendalia.wzry.picture.model.PhotoInfo;
import com.zendalia.wzry.picture.widget.GFViewPager;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

/**
 * 照片预览页
 */

public class PhotoPreviewActivity extends PhotoBaseActivity implements ViewPager.OnPageChangeListener {

    // 照片列表的常量名
    final static String PHOTO_LIST_KEY = "photo_list";

    /**
     * Comes from the PHOTO_LIST_KEY extra; both the adapter and the indicator read it, the
     * indicator through its size.
     */
    private List<PhotoInfo> photoList;

    private ThemeConfig themeConfig;

    private RelativeLayout titleBar;                // 标题栏
    private ImageView backButton;                   // 返回按钮
    private TextView titleView;                     // 标题文字
    /**
     * Shows the 1-based page number over the total, updated from onPageScrolled.
     */
    private TextView indicatorView;
    private GFViewPager viewPager;                  // 图片预览页面

    private PhotoPagerAdapter adapter;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeConfig = PhotoGallery.getThemeConfig();
        if (themeConfig == null) {
            showMessage(getString(R.string.please_reopen_gf), true);
            return;
        }
        setContentView(R.layout.gf_activity_photo_preview);

        initViews();
        bindListeners();
        applyTheme();

        // Read after the views exist so the adapter can be attached at once; the cast is
        // unchecked, so the launcher must store a List<PhotoInfo> under PHOTO_LIST_KEY.
        photoList = (List<PhotoInfo>) getIntent().getSerializableExtra(PHOTO_LIST_KEY);

        adapter = new PhotoPagerAdapter(this, photoList);
        viewPager.setAdapter(adapter);
    }

    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        indicatorView = (TextView) findViewById(R.id.tv_indicator);
        viewPager = (GFViewPager) findViewById(R.id.vp_pager);

    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(this);

        backButton.setOnClickListener(backClickListener);
    }

    private void applyTheme() {
        backButton.setImageResource(themeConfig.getIconBack());
        // The tint applies only to the built-in back icon; a custom icon keeps its own colors.
        if (themeConfig.getIconBack() == R.drawable.ic_gf_back) {
            backButton.setColorFilter(themeConfig.getTitleBarIconColor());
        }

        titleBar.setBackgroundColor(themeConfig.getTitleBarBgColor());
        titleView.setTextColor(themeConfig.getTitleBarTextColor());

        // With no preview background configured, the pager keeps whatever background the layout
        // gives it.
        if (themeConfig.getPreviewBg() != null) {
            viewPager.setBackgroundDrawable(themeConfig.getPreviewBg());
        }
    }

    /**
     * Left empty: this screen does nothing with a PhotoInfo result.
     */
    @Override
    protected void onPhotoResult(PhotoInfo info) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the first page currently displayed, so while swiping from index 2 toward 3
        // in five photos the text reads 3/5 until the next page settles.
        indicatorView.setText((position + 1) + "/" + photoList.size());
    }

    /**
     * All indicator updates come from onPageScrolled, so selection and scroll-state changes need
     * no work here.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
