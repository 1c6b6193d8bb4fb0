/*
 * Shows an already-loaded picture set in a ViewPager, with a "current/total" counter, a caption
 * and a share button. The set arrives as a serialized PictureSetDetailBean. initData stores the
 * arguments bundle, and restoreData, called from initView, reads the bean from that bundle or,
 * after recreation, from the state written by onSaveInstanceState. Without a bean the host
 * activity is finished. Selecting a page updates the counter and records the index that sharing
 * uses to pick an image, and tapping a picture closes the screen.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.PictureSetDetailBean;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.PictureSetPagerAdapter;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.view.ShareDialog;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

/***
 * 图集详情
 */
public class PictureSetDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, PictureSetPagerAdapter.OnPictureClickListener {

    private ViewPager viewPager;
    private TextView pageNumberView;
    private TextView titleView;

    /**
     * Stored in both the arguments and the saved state under the fragment's class name.
     */
    private PictureSetDetailBean detail;
    private PictureSetPagerAdapter adapter;
    private Bundle savedArgs;
    private ShareDialog shareDialog;
    private int currentPage;

    @Override
    protected int getLayoutId() {
        return R.layout.picutre_set_detail_page_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Must run first, because every view set up below reads detail.
        restoreData(savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.vp_gallery_info);
        viewPager.addOnPageChangeListener(this);

        pageNumberView = (TextView) view.findViewById(R.id.tv_picture_set_detail_pagenumber);
        if (detail != null && detail.list != null && !detail.list.isEmpty()) {
            if (detail.list.size() > 0) {
                // The counter starts at "1/N", e.g. "1/5" for five pictures.
                pageNumberView.setText("1/" + detail.list.size());    //更新当前页面
            }
        }
        titleView = (TextView) view.findViewById(R.id.tv_picture_set_detail_bottom_title);
        if (detail != null && !TextUtils.isEmpty(detail.title)) {
            titleView.setText(detail.title);
        }

        view.findViewById(R.id.tv_picture_set_detail_sharebtn).setOnClickListener(this);

        setupAdapter();
    }

    private void restoreData(Bundle savedInstanceState) {
        if (savedArgs != null) {
            detail = (PictureSetDetailBean) savedArgs.getSerializable(PictureSetDetailFragment.class.getName());
        }
        // Read second, so saved state overrides the arguments after recreation.
        if (savedInstanceState != null) {
            detail = (PictureSetDetailBean) savedInstanceState.getSerializable(PictureSetDetailFragment.class.getName());
        }

        // With nothing to show, the activity is finished with a fade. initView still goes on, and
        // its null checks keep it from touching detail.
        if (detail == null) {
            final Activity activity = getActivity();
            if (activity != null) {
                AppManager.getInstance().finishActivity(activity);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }

    }

    private void setupAdapter() {
        if (detail != null && detail.list != null && !detail.list.isEmpty()) {
            // The first call builds the adapter over detail.list; later calls only notify it.
            if (adapter == null) {
                adapter = new PictureSetPagerAdapter(detail.list, this, getActivity());
                viewPager.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void initData(Bundle arguments) {
        super.initData(arguments);

        // Only stores the bundle. restoreData reads it, so the arguments take effect only if this
        // runs before initView.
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
            AppManager.getInstance().finishActivity(activity);
            activity.overridePendingTransition(R.anim.activity_in_anim, R.anim.activity_out_anim);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pageNumber) {
        if (detail != null && detail.list != null && !detail.list.isEmpty()) {
            // pageNumber is zero-based, so selecting index 2 of 5 shows "3/5".
            pageNumberView.setText((pageNumber + 1) + "/" + detail.list.size());    //更新当前页面
        }
        // currentPage picks which picture is handed to the share dialog.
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
                    // Created lazily on the first share and reused afterwards.
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(activity);
                    }
                    if (detail != null && detail.list != null && !detail.list.isEmpty()) {
                        // The share URL is galleryShareUrl formatted with the set id. The title
                        // fills two of the dialog's text arguments, and the current picture is
                        // passed last.
                        String shareUrl = String.format(ApiUrls.galleryShareUrl, detail.id);
                        shareDialog.show(activity, shareUrl, detail.title, detail.title, detail.list.get(currentPage));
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
        // Paired with onPageEnd in onPause, so each visible period is reported as one page
        // session.
        MobclickAgent.onPageStart("图集详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("图集详情");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Saves the whole bean, so restoreData can rebuild the page without the original
            // arguments.
            outState.putSerializable(PictureSetDetailFragment.class.getName(), detail);
        }
    }

}
