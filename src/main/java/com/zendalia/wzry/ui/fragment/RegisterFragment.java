/*
 * Registration screen that checks the phone number, SMS code and the two password fields locally,
 * then uses the shared AccountManager to send a code or create the account. The fragment is the
 * callback for all four AccountManager interfaces, so the steps run in a chain. A sent code starts
 * a 60 second lockout on the code button. A successful registration triggers a password login with
 * the same fields. The login token is URL-encoded and stored, and user info is then fetched with
 * it. The user info is saved as a UserSession before the avatar screen opens. accessToken and
 * expireTime carry state from the login step into the user-info step.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zendalia.wzry.account.AccountManager;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.LoginSuccessBean;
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
import java.util.Set;

public class RegisterFragment extends BaseFragment implements AccountManager.ActionCallback, AccountManager.SmsCodeCallback, AccountManager.TokenCallback, AccountManager.UserInfoCallback {
    private EditText accountInput;
    private EditText verificationInput;
    private EditText passwordInput, confirmPasswordInput;
    private TextView clauseText;
    private CheckBox clauseCheckBox, passwordToggle, confirmPasswordToggle;
    private AccountManager accountManager;
    private TextView verifyCodeButton;
    /**
     * Kept so that onSmsCodeError and onDestroy can cancel a running countdown, and so no stale
     * tick rewrites the button text.
     */
    private VerificationCountDownTimer countDownTimer;
    /**
     * Set true when the countdown starts and false in the timer's onFinish.
     */
    private boolean countingDown;
    /**
     * URL-encoded form of the login token. It is set in onSuccess(LoginSuccessBean), sent by
     * requestUserInfo and written into the saved session.
     */
    private String accessToken;
    /**
     * Expiry taken from the login response and copied into the session once user info arrives.
     */
    private int expireTime;


    /**
     * Dispatches on view id to the register button, the code button or the terms link. Clicks from
     * any other view are ignored.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        protected void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.tv_register_btn:
                    submitRegister();
                    break;
                case R.id.tv_verification_code_btn:
                    sendVerificationCode();
                    break;
                case R.id.tv_clause_already:
                    CommonUtils.startFragmentActivity(AboutOurFragment.class.getName(), "service_clause");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The phone number only has to be non-empty and exactly 11 characters after trimming. For
     * example, an 11-digit number is sent, while a 10-digit one shows the same toast as an empty
     * field. Nothing happens if the view is missing.
     */
    private void sendVerificationCode() {
        if (accountInput != null) {
            String accountNum = accountInput.getText().toString().trim();
            if (TextUtils.isEmpty(accountNum)) {
                ToastUtils.showToast("请输入正确的手机号码");
            } else {
                if (accountNum.length() != 11) {
                    ToastUtils.showToast("请输入正确的手机号码");
                } else {
                    if (accountManager != null) {
                        // The trailing 1 is passed through to sendSmsCode unchanged. Success
                        // arrives in onSmsCodeSuccess, which starts the 60 second lockout.
                        accountManager.sendSmsCode(accountNum, this, 1);
                    }
                }
            }

        }
    }

    /**
     * Reads all four fields first, using an empty string for any missing view, so later steps
     * never see null.
     */
    private void submitRegister() {
        String account = "";
        if (accountInput != null) {
            account = accountInput.getText().toString().trim();
        }
        String verificationCode = "";
        if (verificationInput != null) {
            verificationCode = verificationInput.getText().toString().trim();
        }
        String password = "";
        if (passwordInput != null) {
            password = passwordInput.getText().toString().trim();
        }
        String confirmPassword = "";
        if (confirmPasswordInput != null) {
            confirmPassword = confirmPasswordInput.getText().toString().trim();
        }
        // The && chain stops at the first failing check, so only one toast appears: terms, then
        // account, code, password and confirmation, in that order.
        boolean correctFormat = checkClause() && checkAccount() && checkVerifyCode() && checkPassword() && checkConfirmPassword();
        if (correctFormat) {
            // Equality is tested only after both fields pass their own checks. For example,
            // "abc123" and "abc124" fail here with the mismatch toast.
            if (!password.equals(confirmPassword)) {
                ToastUtils.showToast("两次输入的密码必须一致");
            } else {
                if (accountManager != null) {
                    // The fragment is passed as ActionCallback, so the result arrives in
                    // onActionSuccess or onActionError.
                    accountManager.register(account, verificationCode, password, confirmPassword, this);
                }
            }
        }
    }

    /**
     * Reads clauseCheckBox without a null check, so it relies on initView having run.
     */
    private boolean checkClause() {
        if (!clauseCheckBox.isChecked()) {
            ToastUtils.showToast("请阅读并同意《星途用户服务条款》");
            return false;
        }
        return true;
    }

    /**
     * Only checks that the field is not empty here. The 11-character length rule is applied only
     * when a code is requested.
     */
    private boolean checkAccount() {
        boolean correctFormat = false;
        if (accountInput != null) {
            String inputs = accountInput.getText().toString().trim();
            if (TextUtils.isEmpty(inputs)) {
                ToastUtils.showToast("账号为11位手机号码");
            } else {
                correctFormat = true;
            }
        }
        return correctFormat;
    }

    private boolean checkVerifyCode() {
        boolean correctFormat = false;
        if (verificationInput != null) {
            String inputs = verificationInput.getText().toString().trim();
            if (TextUtils.isEmpty(inputs)) {
                ToastUtils.showToast("请输入正确的验证码");
            } else {
                correctFormat = true;
            }

        }
        return correctFormat;
    }

    /**
     * The trimmed length must be between 6 and 20 inclusive. For example, 5 characters fail and 20
     * pass. The character types are not checked.
     */
    private boolean checkPassword() {
        boolean correctFormat = false;
        if (passwordInput != null) {
            String inputs = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(inputs)) {
                ToastUtils.showToast("密码为6-20位数字、英文");
            } else {
                if (inputs.length() < 6 || inputs.length() > 20) {
                    ToastUtils.showToast("密码为6-20位数字、英文");
                } else {
                    correctFormat = true;
                }
            }
        }
        return correctFormat;
    }

    /**
     * Only checks that the field is not empty. Whether it matches the password is tested in
     * submitRegister.
     */
    private boolean checkConfirmPassword() {
        boolean correctFormat = false;
        if (confirmPasswordInput != null) {
            String inputs = confirmPasswordInput.getText().toString().trim();
            if (TextUtils.isEmpty(inputs)) {
                ToastUtils.showToast("确认密码必须与密码一致");
            } else {
                correctFormat = true;
            }
        }
        return correctFormat;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.register_pager_layout;
    }

    @Override
    protected void initView(View view,  Bundle savedInstanceState) {
        initTitleBar(view);
        accountManager = AccountManager.getInstance();
        clauseText = (TextView) findView(R.id.tv_clause_already);
        TextPaint tp = clauseText.getPaint();
        // setFlags replaces the whole flag set, which is why anti-aliasing is turned back on in
        // the next line.
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tp.setAntiAlias(true);//抗锯齿
        clauseText.setOnClickListener(clickListener);
        accountInput = (EditText) findView(R.id.et_register_account_number);
        verificationInput = (EditText) findView(R.id.et_register_verification);
        verifyCodeButton = (TextView) findView(R.id.tv_verification_code_btn);
        verifyCodeButton.setOnClickListener(clickListener);
        passwordInput = (EditText) findView(R.id.et_register_password);
        confirmPasswordInput = (EditText) findView(R.id.et_register_affirm_password);
        clauseCheckBox = (CheckBox) findView(R.id.cb_register_clause);
        TextView registerBtn = (TextView) findView(R.id.tv_register_btn);
        registerBtn.setOnClickListener(clickListener);
        passwordToggle = (CheckBox) findView(R.id.cb_register_password);
        PasswordToggle.bind(passwordToggle, passwordInput);
        confirmPasswordToggle = (CheckBox) findView(R.id.cb_register_affirm_password);
        PasswordToggle.bind(confirmPasswordToggle, confirmPasswordInput);

    }

    private void initTitleBar(View view) {
        TitleBar titleBar = new TitleBar(view);
        titleBar.setTitleText("注册")
                .setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9))
                .hideTitleBarRoot()
                .showBackIcon(R.drawable.back)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back finishes whichever activity AppManager reports on top. The null
                        // check covers the case of no tracked activity.
                        Activity activity = AppManager.getInstance().getTopActivity();
                        if (activity != null) {
                            AppManager.getInstance().finishActivity(activity);
                        }

                    }
                })
                .makeBackIcon2Invisible()
                .hideCollectIcon()
                .makeCollectInvisibleHideShare()
                .setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15))
                .setFeedbackText("登录")
                .setFeedbackTextColor(CommonUtils.getColor(R.color.c_dce3e9))
                .setFeedbackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right-hand text action closes this fragment's own activity instead
                        // of the top one.
                        AppManager.getInstance().finishActivity(getActivity());
                    }
                });
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; all network work goes through AccountManager.
        return null;
    }

    @Override
    public void onActionSuccess(LoginSuccessBean object) {
        if (object != null) {
            ToastUtils.showToast("注册成功,正在登录");
            String inputs = "";
            if (accountInput != null) {
                inputs = accountInput.getText().toString().trim();
            }

            if (accountManager != null) {
                String password = "";
                if (passwordInput != null && confirmPasswordInput != null) {
                    String input = passwordInput.getText().toString().trim();
                    String input2 = confirmPasswordInput.getText().toString().trim();
                    if (input.equals(input2)) {
                        password = confirmPasswordInput.getText().toString().trim();
                    }
                }
                if (!TextUtils.isEmpty(inputs) && !TextUtils.isEmpty(password)) {
                    accountManager.loginWithPassword(inputs, password, this);
                }
            }
        }

    }

    @Override
    public void onActionError(String errorString) {
        // Empty or null error text shows no toast.
        if (!TextUtils.isEmpty(errorString)) {
            ToastUtils.showToast(errorString);
        }
    }

    @Override
    public void onSmsCodeSuccess(LoginSuccessBean object) {
        if (object != null) {
            startCountDown();
        }
    }

    @Override
    public void onSmsCodeError(final String errorString) {
        // Runs on the main thread because it changes views. It restores the button's starting
        // text, colour and clickability, and cancels any timer so a later tick cannot overwrite
        // the restored text.
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(errorString)) {
                    ToastUtils.showToast(errorString);
                }
                verifyCodeButton.setText("获取验证码");
                verifyCodeButton.setTextColor(CommonUtils.getColor(R.color.c_2baede));
                verifyCodeButton.setClickable(true);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
    }

    @Override
    public void onSuccess(LoginSuccessBean object) {
        // 登录返回的 token
        if (object != null) {
            if (!TextUtils.isEmpty(object.access_token)) {
                accessToken = object.access_token;
                if (!TextUtils.isEmpty(accessToken)) {
                    try {
                        accessToken = URLEncoder.encode(accessToken, "UTF-8");
                        expireTime = object.expire;
                        requestUserInfo();

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The token is already URL-encoded when it is passed on. The result returns to
     * onSuccess(UserSuccessInfo) or onUserInfoError.
     */
    private void requestUserInfo() {
        if (!TextUtils.isEmpty(accessToken)) {
            accountManager.fetchUserInfo(accessToken, this);
        }
    }

    @Override
    public void onTokenError(String errorString) {
        if (!TextUtils.isEmpty(errorString)) {
            ToastUtils.showToast(errorString);
        }
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled before the fragment is torn down so that no tick or finish
        // touches the button afterwards.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(UserSuccessInfo object) {
        if (object != null) {
            if (object.info != null) {
                if (!object.info.isEmpty()) {
                    HashMap<String, String> map = object.info;
                    Set<String> keys = map.keySet();
                    UserManager.UserSession session = new UserManager.UserSession();
                    if (!TextUtils.isEmpty(accessToken)) {
                        session.setToken(accessToken);
                    }
                    if (session != null) {
                        session.setLoginType(0);
                    }


                    for (String key : keys) {
                        if (key.equals("avatar")) {
                            if (session != null) {
                                String userIcon = map.get(key);
                                session.setUserIcon(userIcon);
                            }
                        }
                        if (key.equals("user_name")) {
                            if (session != null) {
                                String userName = map.get(key);
                                session.setUsername(userName);
                            }
                        }
                        if (key.equals("mobile")) {
                            if (session != null) {
                                String phoneNum = map.get(key);
                                session.setPhoneNum(phoneNum);
                            }
                        }
                    }
                    session.setExpireTime(expireTime);
                    session.save();
                    // The avatar screen is started before the login and register screens close (all
                    // but the main one), and it is tagged "register" so it shows its register-mode
                    // title bar and next-step flow.
                    CommonUtils.startFragmentActivity(RegisterSetHeadIconFragment.class.getName(), "register");
                    AppManager.getInstance().finishAllExceptMain();

                }
            }
        }
    }

    @Override
    public void onUserInfoError(String errorString) {
        // 获取用户信息失败 提示
        if (!TextUtils.isEmpty(errorString)) {
            ToastUtils.showToast(errorString);
        }
    }

    /**
     * Drives the code button during the lockout. Each tick shows the remaining whole seconds, and
     * finishing re-enables the button with resend text.
     */
    class VerificationCountDownTimer extends CountDownTimer {


        public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            countingDown = false;
            verifyCodeButton.setClickable(true);
            verifyCodeButton.setText("重新发送");
            verifyCodeButton.setTextColor(CommonUtils.getColor(R.color.c_2baede));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down. For example, 59400 ms remaining shows 59.
            verifyCodeButton.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }


    /**
     * Shows 60 s in grey straight away and starts a 60000 ms timer ticking every 1000 ms. It
     * disables the button so no second code can be requested until onFinish or onSmsCodeError
     * re-enables it.
     */
    private void startCountDown() {
        if (verifyCodeButton != null) {
            verifyCodeButton.setText("60s后重新获取");
            verifyCodeButton.setTextColor(CommonUtils.getColor(R.color.c_cccccc));
            countDownTimer = new VerificationCountDownTimer(60000, 1000);
            countDownTimer.start();
            countingDown = true;
            verifyCodeButton.setClickable(false);
        }
    }

}
