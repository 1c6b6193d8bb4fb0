package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zendalia.wzry.account.AccountManager;
import com.zendalia.wzry.account.ThirdPartyLogin;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.LoginSuccessBean;
import com.zendalia.wzry.mode.OtherMode;
import com.zendalia.wzry.mode.UserSuccessInfo;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.ui.weight.PasswordToggle;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 登录页：手机号 + 密码登录，或 QQ / 微信登录。登录成功后取用户资料、保存登录信息并关闭本页。
 * 手机登录和第三方登录的返回都是 token（LoginSuccessBean），都走 onSuccess(LoginSuccessBean)。
 */
public class LoginFragment extends BaseFragment implements AccountManager.TokenCallback,
        AccountManager.LoginCallback, AccountManager.UserInfoCallback {

    // 登录方式：0 手机号，1 QQ，2 微信（与 ThirdPartyLogin 的平台常量一致）
    private static final int LOGIN_PHONE = 0;
    private static final int LOGIN_QQ = 1;
    private static final int LOGIN_WECHAT = 2;

    private EditText accountInput;
    private EditText passwordInput;
    private CheckBox passwordToggle;
    private AccountManager accountManager;
    private int loginType = LOGIN_PHONE;
    private String accessToken;
    private int expireTime;

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        protected void onDebouncedClick(View v) {
            // All five buttons share this one listener and are told apart by view id.
            switch (v.getId()) {
                case R.id.tv_login_btn:
                    loginWithPhone();
                    break;
                case R.id.tv_login_register:
                    CommonUtils.startFragmentActivity(RegisterFragment.class.getName());
                    break;
                case R.id.tv_login_forget:
                    CommonUtils.startFragmentActivity(ForgetPasswordFragmentOne.class.getName(), "forget_password");
                    break;
                case R.id.tv_login_qq:
                    // The type is set before authorizing so the saved session records the
                    // platform. onLoginSuccess may replace it with the platform's own value.
                    loginType = LOGIN_QQ;
                    ThirdPartyLogin.getInstance().startLogin(getActivity(), LOGIN_QQ, thirdPartyCallback);
                    break;
                case R.id.tv_login_wechat:
                    loginType = LOGIN_WECHAT;
                    ThirdPartyLogin.getInstance().startLogin(getActivity(), LOGIN_WECHAT, thirdPartyCallback);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 第三方授权拿到的是平台资料，再用它向服务器换 token
     */
    private ThirdPartyLogin.LoginCallback thirdPartyCallback = new ThirdPartyLogin.LoginCallback() {
        @Override
        public void onLoginSuccess(OtherMode otherMode) {
            // Before initView runs accountManager is null, and the result is then dropped without
            // a message.
            if (otherMode != null && accountManager != null) {
                // The type reported by the platform takes the place of the one set by the button.
                loginType = otherMode.loginType;
                accountManager.loginWithThirdParty(otherMode, LoginFragment.this);
            }
        }

        @Override
        public void onLoginError() {
            ToastUtils.showToast("登录失败");
        }

        @Override
        public void onLoginCancel() {
            ToastUtils.showToast("已取消登录");
        }

        @Override
        public void onStart() {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.login_pager_layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initTitleBar(view);
        accountManager = AccountManager.getInstance();
        accountInput = (EditText) findView(R.id.et_login_account_number);
        passwordInput = (EditText) findView(R.id.et_login_password);
        passwordToggle = (CheckBox) findView(R.id.cb_login_password);
        PasswordToggle.bind(passwordToggle, passwordInput);
        findView(R.id.tv_login_btn).setOnClickListener(clickListener);
        findView(R.id.tv_login_register).setOnClickListener(clickListener);
        findView(R.id.tv_login_forget).setOnClickListener(clickListener);
        findView(R.id.tv_login_qq).setOnClickListener(clickListener);
        findView(R.id.tv_login_wechat).setOnClickListener(clickListener);
    }

    private void initTitleBar(View view) {
        TitleBar titleBar = new TitleBar(view);
        titleBar.setTitleText("登录")
                .setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9))
                .showBackIcon(R.drawable.back)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.getInstance().finishActivity(getActivity());
                    }
                })
                .setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15));
    }

    private void loginWithPhone() {
        String account = accountInput.getText().toString().trim();
        // Both fields are trimmed, so spaces at either end are never sent.
        String password = passwordInput.getText().toString().trim();
        // Only emptiness is checked here. The hint's 11 digits are not tested.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast("账号为11位手机号码");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入密码");
        } else if (accountManager != null) {
            // Resets the type, since an earlier QQ or WeChat attempt may have left it changed.
            loginType = LOGIN_PHONE;
            accountManager.loginWithPassword(account, password, this);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * 登录返回的 token：编码后保存（之后放进请求地址），再取用户资料
     */
    @Override
    public void onSuccess(LoginSuccessBean object) {
        // Both login routes arrive here, as this overload is chosen by the LoginSuccessBean type.
        // An empty token is dropped without a message.
        if (object != null && !TextUtils.isEmpty(object.access_token)) {
            try {
                // The token is encoded once here, and that encoded form is both sent and saved, so
                // code putting it into a URL must not encode it again. UTF-8 is always supported,
                // so the catch is not reached.
                accessToken = URLEncoder.encode(object.access_token, "UTF-8");
                expireTime = object.expire;
                accountManager.fetchUserInfo(accessToken, this);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTokenError(String errorString) {
        if (!TextUtils.isEmpty(errorString)) {
            ToastUtils.showToast(errorString);
        }
    }

    @Override
    public void onError(String errorString) {
        if (!TextUtils.isEmpty(errorString)) {
            ToastUtils.showToast(errorString);
        }
    }

    /**
     * 用户资料：保存为当前用户（通知各页面），然后关闭登录页
     */
    @Override
    public void onSuccess(UserSuccessInfo object) {
        // A missing or empty info map leaves the page open without a message.
        if (object == null || object.info == null || object.info.isEmpty()) {
            return;
        }
        HashMap<String, String> map = object.info;
        UserManager.UserSession session = new UserManager.UserSession();
        // accessToken and expireTime come from onSuccess(LoginSuccessBean). This callback comes
        // only from the fetchUserInfo call made there, so they are already set.
        session.setToken(accessToken);
        session.setLoginType(loginType);
        session.setUserIcon(map.get("avatar"));
        session.setUsername(map.get("user_name"));
        session.setPhoneNum(map.get("mobile"));
        session.setExpireTime(expireTime);
        session.save();
        ToastUtils.showToast("登录成功");
        // The page closes only after the session is saved.
        AppManager.getInstance().finishActivity(getActivity());
    }

    @Override
    public void onUserInfoError(String errorString) {
        if (!TextUtils.isEmpty(errorString)) {
            ToastUtils.showToast(errorString);
        }
    }
}
