/*
 * Second step of a password reset: it takes a bean holding a code and a telephone from the
 * fragment arguments or from saved state, lets the user type a new password twice, and gives each
 * field a checkbox that shows or masks it. A tap on the finish button checks the length of both
 * entries and then checks that they match. It then sends both passwords to a change-password URL
 * built from the code and the telephone. A reply with error_code 0 shows a toast and finishes the
 * top activity, while other replies and request errors show their message on the main thread.
 * onSaveInstanceState writes the bean back under the same key that loadBundleData reads.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.mode.ForgetPasswodNeedBean;
import com.zendalia.wzry.mode.LoginSuccessBean;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.HashMap;

public class ForgetPasswordFragmentTwo extends BaseFragment {

    private EditText confirmPasswordEditText;
    private EditText passwordEditText;
    private TextView finishButton;

    private CheckBox confirmPasswordVisibleCheckBox;
    private CheckBox passwordVisibleCheckBox;

    private Bundle arguments;
    /**
     * Supplies the code and telephone put into the request URL; if it is null or either value is
     * empty, submitNewPassword stops without showing anything.
     */
    private ForgetPasswodNeedBean forgetPasswordBean;

    @Override
    protected int getLayoutId() {
        return R.layout.forget_password_layout_two;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Runs first so the bean is loaded before the finish button is wired up and can be tapped.
        loadBundleData(savedInstanceState);
        initTitleBar(view);
        passwordEditText = (EditText) findView(R.id.et_forget_password_input_password);
        passwordVisibleCheckBox = (CheckBox) findView(R.id.cb_forget_password_input_password_visible);
        confirmPasswordEditText = (EditText) findView(R.id.et_forget_password_input_affirm_password);
        confirmPasswordVisibleCheckBox = (CheckBox) findView(R.id.cb_forget_password_input_affirm_password_visible);
        finishButton = (TextView) findView(R.id.tv_forget_password_finish_btn);
        // Every tap on the finish button goes through finishClickListener, which validates before
        // it submits.
        finishButton.setOnClickListener(finishClickListener);

        // The toggles are set up after the views are found because each one reads its checkbox's
        // current state to pick the starting mask.
        setupPasswordToggle();
        setupConfirmPasswordToggle();

    }

    /**
     * Arguments are read first and saved state second, so a bean in savedInstanceState replaces
     * the one from arguments; if neither has one, the field stays null.
     */
    private void loadBundleData(Bundle savedInstanceState) {
        if(getArguments() != null) {
            forgetPasswordBean = (ForgetPasswodNeedBean) getArguments().getSerializable(ForgetPasswordFragmentTwo.class.getName());
        }
        if(savedInstanceState != null) {
            forgetPasswordBean = (ForgetPasswodNeedBean) savedInstanceState.getSerializable(ForgetPasswordFragmentTwo.class.getName());
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Both lengths are checked before submitNewPassword compares the values, so the mismatch
     * message only appears once each trimmed entry is 6 to 20 characters long; for example, "abc"
     * in the first field shows the format toast and never reaches the match check.
     */
    private DebouncedClickListener finishClickListener = new DebouncedClickListener() {
        @Override
        protected void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.tv_forget_password_finish_btn:
                    // The same message is shown whichever field fails, so the user is not told
                    // which one is out of range.
                    if (!isPasswordValid()) {
                        ToastUtils.showToast("密码为6-20位数字、英文");
                        return;
                    } else {
                        if (!isConfirmPasswordValid()) {
                            ToastUtils.showToast("密码为6-20位数字、英文");
                            return;
                        } else {
                            //倘若输入区域内有效
                            submitNewPassword();
                        }
                    }
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the class-name key that loadBundleData reads; a null bean is stored as null.
        if(outState != null) {
            outState.putSerializable(ForgetPasswordFragmentTwo.class.getName(), forgetPasswordBean);
        }
    }

    /**
     * Sets the starting mask from the checkbox state, then keeps the mask in step with every later
     * check change.
     */
    private void setupPasswordToggle() {
        if (passwordVisibleCheckBox != null) {
            if (passwordVisibleCheckBox.isChecked()) {
                passwordEditText
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
            } else {
                passwordEditText
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
            }
        }
        if (passwordVisibleCheckBox != null) {
            passwordVisibleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        passwordEditText
                                .setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());
                    } else {
                        passwordEditText
                                .setTransformationMethod(PasswordTransformationMethod
                                        .getInstance());
                    }
                    // Moves the cursor to the end of the text after the transformation method is
                    // swapped, so typing continues at the end.
                    CharSequence text = passwordEditText.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }
            });
        }
    }

    /**
     * Same logic as setupPasswordToggle, applied to the confirm field and its checkbox.
     */
    private void setupConfirmPasswordToggle() {
        if (confirmPasswordVisibleCheckBox != null) {
            if (confirmPasswordVisibleCheckBox.isChecked()) {
                confirmPasswordEditText
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
            } else {
                confirmPasswordEditText
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
            }
        }

        if (confirmPasswordVisibleCheckBox != null) {
            confirmPasswordVisibleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        confirmPasswordEditText
                                .setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());
                    } else {
                        confirmPasswordEditText
                                .setTransformationMethod(PasswordTransformationMethod
                                        .getInstance());
                    }
                    CharSequence text = confirmPasswordEditText.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }
            });
        }
    }

    /**
     * The back icon finishes whatever activity AppManager reports as top, not a reference held by
     * this fragment.
     */
    private void initTitleBar(View view) {
        TitleBar titleBar = new TitleBar(view);
        titleBar.setTitleText("重置密码").setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9)).showBackIcon(R.drawable.back)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity topActivity = AppManager.getInstance().getTopActivity();
                        if (topActivity != null) {
                            AppManager.getInstance().finishActivity(topActivity);
                        }
                    }
                }).makeBackIcon2Invisible().hideCollectIcon().makeCollectInvisibleHideShare()
                .setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15));
    }

    /**
     * Values are trimmed the same way as in validation, so " abc123 " and "abc123" count as equal
     * here and both pass the length check.
     */
    private void submitNewPassword() {
        String passwordOne = "";
        if (passwordEditText != null) {
            passwordOne = passwordEditText.getText().toString().trim();
        }

        String passwordTwo = "";
        if (confirmPasswordEditText != null) {
            passwordTwo = confirmPasswordEditText.getText().toString().trim();
        }

        if (!passwordOne.equals(passwordTwo)) {
            ToastUtils.showToast("两次输入的密码必须一致");
            return;
        }

        // Nothing is shown to the user in this case; the tap has no visible effect.
        if(forgetPasswordBean == null || TextUtils.isEmpty(forgetPasswordBean.code) || TextUtils.isEmpty(forgetPasswordBean.telephone)) {
            return;
        }
        // The code and telephone fill the placeholders of changePasswordUrl through String.format,
        // while the passwords travel separately as request params.
        String url = String.format(ApiUrls.changePasswordUrl, forgetPasswordBean.code, forgetPasswordBean.telephone);
        if(!TextUtils.isEmpty(url)) {
            // The listener and params must be attached before process() is called below.
            RequestTask requestTask = new RequestTask(true, url);
            final HashMap<String, String> params = new HashMap<>();
            params.put("password", passwordOne);
            params.put("again_password", passwordTwo);
            requestTask.setParams(params);
            requestTask.setListener(new RequestListener() {
                @Override
                public void onReuestSuccess(int i, String data) {
                    // An empty body is ignored with no message.
                    if(!TextUtils.isEmpty(data)) {
                        // Parsing happens in the callback, while the toasts and finishing the
                        // activity are posted to the main thread through runOnMainThread.
                        final LoginSuccessBean loginBean = new Gson().fromJson(data, LoginSuccessBean.class);
                        // error_code 0 is treated as success; any other code shows error_msg only
                        // when it is non-empty.
                        if(loginBean.error_code == 0) {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast("修改成功");
                                    Activity activity = AppManager.getInstance().getTopActivity();
                                    if (activity != null) {
                                        AppManager.getInstance().finishActivity(activity);
                                    }
                                }
                            });
                        } else {
                            CommonUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(!TextUtils.isEmpty(loginBean.error_msg)) {
                                        ToastUtils.showToast(loginBean.error_msg);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onReuestError(int i, final String s) {
                    // The error text is shown only when it is non-empty; otherwise the failure
                    // passes silently.
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!TextUtils.isEmpty(s)) {
                                ToastUtils.showToast(s);
                            }
                        }
                    });
                }
            });
            // Starts the request; the result comes back through the listener set above.
            requestTask.process();
        }

    }

    /**
     * Only the length is checked, inclusive at both ends, after trimming: "abcdef" (6) passes,
     * "abcde" (5) fails, and 21 characters fail. A null field or an empty value gives false. The
     * characters themselves are not checked here.
     */
    private boolean isPasswordValid() {
        boolean passwordPass = false;
        if (passwordEditText != null) {
            String value = passwordEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(value)) {
                if (value.length() >= 6 && value.length() <= 20) {
                    passwordPass = true;
                }
            }
        }
        return passwordPass;
    }

    /**
     * Same rule as isPasswordValid, applied to the confirm field.
     */
    private boolean isConfirmPasswordValid() {
        boolean confirmPasswordPass = false;
        if (confirmPasswordEditText != null) {
            String value = confirmPasswordEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(value)) {
                if (value.length() >= 6 && value.length() <= 20) {
                    confirmPasswordPass = true;
                }
            }
        }
        return confirmPasswordPass;
    }

    /**
     * When saved state exists, it is kept in arguments.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if(savedInstanceState != null) {
            arguments = savedInstanceState;
        }
    }
}
