/*
 * Shows the logged-in user's avatar, nickname and masked phone number, and opens the screens that
 * edit each of them. initView reads the current user from the UserManager singleton, fills the
 * three views and registers the fragment as a user-change listener. onUserChangeListern repeats
 * the same reads whenever the user data changes, and onDestroy unregisters the listener. Taps on
 * the three rows go through one debounced listener, which starts a fragment activity by class name
 * with a mode string.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;

/***
 * 修改资料页面
 */
public class ModificationDataFragment extends BaseFragment implements UserManager.UserChangeListener {

    /**
     * Kept as fields so the user-change callback can refresh them after initView has run.
     */
    private ImageView headIconView;
    private TextView nicknameView;
    private TextView phoneNumberView;

    @Override
    protected int getLayoutId() {
        return R.layout.modification_data_layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initTitleBar(view);
        //修改头像
        ((RelativeLayout) findView(R.id.rl_modification_head_icon)).setOnClickListener(clickListener);
        headIconView = (ImageView) findView(R.id.iv_modification_head_icon);
        //修改昵称
        ((RelativeLayout) findView(R.id.rl_modification_nickname)).setOnClickListener(clickListener);
        nicknameView = (TextView) findView(R.id.tv_modification_nickname);
        //修改手机号
        ((RelativeLayout) findView(R.id.rl_modification_phone_number)).setOnClickListener(clickListener);
        phoneNumberView = (TextView) findView(R.id.tv_modification_phone_number);

        // A non-empty icon URL is loaded as a circle with default_yuan as the placeholder. An
        // empty URL, or no logged-in user, falls back to the bundled default head icon.
        if (UserManager.getInstance().getCurrentUser() != null) {
            String headUrl = UserManager.getInstance().getCurrentUser().getUserIcon();
            if (!TextUtils.isEmpty(headUrl) && headIconView != null) {
                ImageLoader.loadCircleImageSized(MyApplication.getMyContext(), headUrl, headIconView, R.drawable.default_yuan);
            } else {
                ImageLoader.loadCircleResource(MyApplication.getMyContext(), R.drawable.default_user_head_icon, headIconView, 0);
            }
        } else {
            ImageLoader.loadCircleResource(MyApplication.getMyContext(),
                    R.drawable.default_user_head_icon, headIconView, 0);

        }
        // An empty username leaves the nickname view with its layout text.
        if (UserManager.getInstance().getCurrentUser() != null) {
            String nickname = UserManager.getInstance().getCurrentUser().getUsername();
            if (!TextUtils.isEmpty(nickname) && nicknameView != null) {
                nicknameView.setText(nickname);
            }
        }

        if (UserManager.getInstance().getCurrentUser() != null) {
            String phone = UserManager.getInstance().getCurrentUser().getPhoneNum();
            // Only an 11-character number is shown. The first three and last four characters are
            // kept and the middle four replaced, so "12345678901" becomes "123****8901". Any other
            // length leaves the view unchanged.
            if (!TextUtils.isEmpty(phone) && phoneNumberView != null && phone.length() == 11) {
                String prefix = phone.substring(0, 3);
                String suffix = phone.substring(7, 11);
                phoneNumberView.setText(prefix + "****" + suffix);
            }

        }

        // Registered only after the views exist, and paired with the removal in onDestroy so the
        // manager stops calling back into a destroyed fragment.
        UserManager.getInstance().addUserChangeListener(this);
    }

    /**
     * Builds a standalone TitleBar over the fragment's root view. Back finishes whatever activity
     * AppManager reports as the top one, not necessarily getActivity().
     */
    private void initTitleBar(View view) {
        TitleBar myTitleBar = new TitleBar(view);
        myTitleBar.setTitleText("修改资料")
                .setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9))
                .showBackIcon(R.drawable.back)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = AppManager.getInstance().getTopActivity();
                        if (activity != null) {
                            AppManager.getInstance().finishActivity(activity);
                        }
                    }
                })
                .makeBackIcon2Invisible()
                .hideCollectIcon()
                .makeCollectInvisibleHideShare()
                .setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Initialised with the instance, so it already exists when initView attaches it to the three
     * rows. The base class filters repeated taps before onDebouncedClick runs.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        protected void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.rl_modification_head_icon:
                    // Reuses the registration avatar screen, passing "modification" as the extra
                    // argument; the nickname row does the same with the registration nickname
                    // screen.
                    CommonUtils.startFragmentActivity(RegisterSetHeadIconFragment.class.getName(), "modification");
                    break;
                case R.id.rl_modification_nickname:
                    CommonUtils.startFragmentActivity(RegisterSetNicknameFragment.class.getName(), "modification");
                    break;
                // A user without a phone number is sent to the ForgetPasswordFragmentOne flow with
                // "perfect_data" to add one; a user with one changes it in the same flow. Nothing
                // happens when no user is logged in.
                case R.id.rl_modification_phone_number:
                    if (UserManager.getInstance().getCurrentUser() != null) {
                        if (TextUtils.isEmpty(UserManager.getInstance().getCurrentUser().getPhoneNum())) {
                            CommonUtils.startFragmentActivity(ForgetPasswordFragmentOne.class.getName(), "perfect_data");
                        } else {
                            CommonUtils.startFragmentActivity(ForgetPasswordFragmentOne.class.getName(), "perfect_data");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 用户信息变化时刷新界面
     */
    @Override
    public void onUserChangeListern(UserManager.UserSession userSession) {
        // Unlike initView, an empty URL here keeps the current image, and no placeholder (0) is
        // passed to the loader.
        if (headIconView != null && UserManager.getInstance().getCurrentUser() != null) {
            String headUrl = UserManager.getInstance().getCurrentUser().getUserIcon();
            if (!TextUtils.isEmpty(headUrl)) {
                ImageLoader.loadCircleImageSized(MyApplication.getMyContext(), headUrl, headIconView, 0);
            }
        }
        if (nicknameView != null && UserManager.getInstance().getCurrentUser() != null) {
            String nickname = UserManager.getInstance().getCurrentUser().getUsername();
            if (!TextUtils.isEmpty(nickname)) {
                nicknameView.setText(nickname);
            }
        }
        // Uses the same 11-character masking as initView, e.g. "12345678901" is shown as
        // "123****8901".
        if (phoneNumberView != null && UserManager.getInstance().getCurrentUser() != null) {
            String phone = UserManager.getInstance().getCurrentUser().getPhoneNum();
            if (!TextUtils.isEmpty(phone) && phoneNumberView != null && phone.length() == 11) {
                String prefix = phone.substring(0, 3);
                String suffix = phone.substring(7, 11);
                phoneNumberView.setText(prefix + "****" + suffix);
            }
        }
    }

    /**
     * 移除用户变化监听
     */
    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no callback reaches the views during teardown.
        UserManager.getInstance().removeUserChangeListener(this);
        super.onDestroy();
    }

}
