/*
 * Network-backed variant of the picture-set screen that receives only a set id and fetches the
 * details itself. Through the BaseNetFragment overrides it supplies the request URL, allows cache,
 * and parses the body with Gson into PictureSetDetailNetBean. onDataLoaded then hands that bean to
 * showDetail, which fills the caption and the pager. The id comes from the arguments stored by
 * initData or from saved state, and an empty id finishes the activity. Page changes update a
 * counter and the index used for sharing. Tapping a picture opens MainActivity when
 * ConfigLoader.initialized is set, and otherwise closes the screen.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.PictureSetDetailNetBean;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.PictureSetPagerAdapter;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.ConfigLoader;
import com.zendalia.wzry.view.ShareDialog;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 图集详情
 */
public class PictureSetDetailFragmentTwo extends BaseNetFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, PictureSetPagerAdapter.OnPictureClickListener {

    private ViewPager viewPager;
    private TextView pageNumberView;
    private TextView titleView;

    private String pictureId;
    private PictureSetPagerAdapter adapter;
    private Bundle savedArgs;
    private ShareDialog shareDialog;
    private int currentPage;
    private PictureSetDetailNetBean detail;
    /**
     * This list is what the adapter shows. showDetail clears and refills it in place so the same
     * adapter instance can simply be notified.
     */
    private ArrayList<String> thumbList;

    @Override
    protected Object parseResponse(String response) {
        return parseJson(response);
    }

    @Override
    protected void onDataLoaded(Object data) {
        showDetail((PictureSetDetailNetBean) data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.picutre_set_detail_page_fragment;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected boolean useCache() {
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        restoreData(savedInstanceState);
        // Created before any data arrives, so showDetail always has a list to fill.
        thumbList = new ArrayList<>();
        viewPager = (ViewPager) findView(R.id.vp_gallery_info);
        viewPager.addOnPageChangeListener(this);

        pageNumberView = (TextView) findView(R.id.tv_picture_set_detail_pagenumber);
        // Shows "1" with no total, unlike the other detail screen.
        pageNumberView.setText("1");    //更新当前

        ((TextView) findView(R.id.tv_picture_set_detail_sharebtn)).setOnClickListener(this);
        titleView = (TextView) findView(R.id.tv_picture_set_detail_bottom_title);
    }

    protected void showDetail(PictureSetDetailNetBean bean) {
        if (bean != null) {
            detail = bean;
            if (!TextUtils.isEmpty(bean.info.title) && !TextUtils.isEmpty(bean.info.title)) {
                titleView.setText(bean.info.title);
            }
            // A missing or empty thumbnail list leaves the pager as it was.
            if (bean.info.thumb_img != null && !bean.info.thumb_img.isEmpty()) {
                thumbList.clear();
                thumbList.addAll(bean.info.thumb_img);
                if (adapter == null) {
                    adapter = new PictureSetPagerAdapter(thumbList, this, getActivity());
                    viewPager.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    protected PictureSetDetailNetBean parseJson(String jsonString) {
        // Gson returns null for empty input, which showDetail ignores. Malformed JSON makes
        // fromJson throw a JsonSyntaxException.
        return new Gson().fromJson(jsonString, PictureSetDetailNetBean.class);
    }

    @Override
    protected String getRequestUrl() {
        // Without an id an empty string is returned. With id "42" the result is galleryDetailUrl
        // with "42" in its placeholder.
        return !TextUtils.isEmpty(pictureId) ? String.format(ApiUrls.galleryDetailUrl, pictureId) : "";
    }

    private void restoreData(Bundle savedInstanceState) {
        if (savedArgs != null) {
            pictureId = savedArgs.getString(PictureSetDetailFragmentTwo.class.getName());
        }
        if (savedInstanceState != null) {
            // Read second, so saved state overrides the arguments.
            pictureId = savedInstanceState.getString(PictureSetDetailFragmentTwo.class.getName());
        }

        if (TextUtils.isEmpty(pictureId)) {
            final Activity activity = getActivity();
            if (activity != null) {
                AppManager.getInstance().finishActivity(activity);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }

    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    public void initData(Bundle arguments) {
        super.initData(arguments);

        this.savedArgs = arguments;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onPictureClick() {
        final Activity activity = getActivity();
        if (activity != null) {
            // ConfigLoader.initialized is a shared static flag. It is cleared after MainActivity
            // starts, so later taps take the plain close path.
            if (ConfigLoader.initialized) {
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                ConfigLoader.initialized = false;
                AppManager.getInstance().finishActivity(activity);
            } else {
                AppManager.getInstance().finishActivity(activity);
                activity.overridePendingTransition(R.anim.activity_in_anim, R.anim.activity_out_anim);
            }

        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pageNumber) {
        if (detail != null && detail.info.thumb_img != null && !detail.info.thumb_img.isEmpty()) {
            // Shows the one-based index only, e.g. index 0 shows "1".
            pageNumberView.setText((pageNumber + 1) + "");    //更新当前页面
        }
        currentPage = pageNumber;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_picture_set_detail_sharebtn:
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(activity);
                    }
                    // Sharing needs both the id, for the URL, and loaded thumbnails, for the image
                    // at currentPage.
                    if (!TextUtils.isEmpty(pictureId)) {
                        if (detail != null && detail.info.thumb_img != null && !detail.info.thumb_img.isEmpty()) {
                            String shareUrl = String.format(ApiUrls.galleryShareUrl, pictureId);
                            shareDialog.show(activity, shareUrl, detail.info.title, detail.info.title, detail.info.thumb_img.get(currentPage));
                        }
                    }
                }
                break;
        }
    }


    /**
     * 统计页面
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("图集详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("图集详情");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the id is saved, so the details are fetched again after recreation. It is stored
        // with putSerializable, and restoreData's getString reads it back because the stored value
        // is a String.
        if (outState != null && !TextUtils.isEmpty(pictureId)) {
            outState.putSerializable(PictureSetDetailFragmentTwo.class.getName(), pictureId);
        }
    }

}
