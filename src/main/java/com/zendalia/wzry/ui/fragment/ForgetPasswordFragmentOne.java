/*
 * Runs the first step of a phone-verification flow chosen by flowType, which is one of
 * "forget_password", "third_login" or "perfect_data". flowType is read from the arguments Bundle
 * under this class's name, with saved state taking priority. It sets the title, hints, SMS action
 * code and the behaviour of submit. Requesting a code checks that the phone is 11 characters and
 * sends it through AccountManager; when that succeeds, a 60-second countdown disables the button.
 * Submitting then either resets the password, where onSuccess opens step two with phone and code,
 * or posts a phone-binding action using the user's token, where onActionSuccess stores the phone
 * on the current user and moves on.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendalia.wzry.account.AccountManager;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.account.AccountManager.ActionCallback;
import com.zendalia.wzry.account.AccountManager.SmsCodeCallback;
import com.zendalia.wzry.account.AccountManager.TokenCallback;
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

/**
 * ForgetPasswordFragmentOne 描述 : 忘记密码第一页
 */

public class ForgetPasswordFragmentOne extends BaseFragment implements
		ActionCallback, SmsCodeCallback, TokenCallback {

	/**
	 * If no flow type is supplied it stays empty. No title branch then matches, submitCode sends
	 * nothing, and requestCode sends action -1.
	 */
	private String flowType = "";

	private Bundle arguments;

	private EditText phoneEdit;

	private TextView sendCodeButton;

	private EditText codeEdit;

	private TextView nextButton;

	private SmsCountDownTimer countDownTimer;

	private boolean counting;

	private AccountManager presenter;

	@Override
	protected int getLayoutId() {
		return R.layout.forget_password_layout_one;
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		restoreState(savedInstanceState);

		presenter = AccountManager.getInstance();

		phoneEdit = (EditText) findView(R.id.et_forget_password_account_number);
		sendCodeButton = (TextView) findView(R.id.tv_forget_password_get_verilication);
		sendCodeButton.setOnClickListener(clickListener);
		codeEdit = (EditText) findView(R.id.et_forget_password_input_verilication);
		nextButton = (TextView) findView(R.id.tv_forget_password_next);
		nextButton.setOnClickListener(clickListener);

		setupTitleBar(rootView);
	}

	/**
	 * Saved state is read after the arguments, so it overrides them on recreation.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (arguments != null) {
			flowType = arguments
					.getString(ForgetPasswordFragmentOne.class.getName());
		}

		if (savedInstanceState != null) {
			flowType = savedInstanceState
					.getString(ForgetPasswordFragmentOne.class.getName());
		}
	}

	@Override
	public void initData(Bundle bundle) {
		if (bundle != null) {
			arguments = bundle;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putString(ForgetPasswordFragmentOne.class.getName(),
					flowType);
		}
	}

	private void setupTitleBar(View rootView) {
		TitleBar titleBar = new TitleBar(rootView);

		titleBar.setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9))
				.showBackIcon(R.drawable.back)
				.setBackClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back closes the top activity tracked by AppManager rather than calling
						// getActivity().
						Activity activity = AppManager.getInstance().getTopActivity();
						if (activity != null) {
							AppManager.getInstance().finishActivity(activity);
						}
					}
				}).makeBackIcon2Invisible().hideCollectIcon()
				.makeCollectInvisibleHideShare()
				.setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15));

		// Each flow sets its own title, hint and button text; an unmatched flow keeps the layout's
		// defaults.
		if (flowType.equals("forget_password")) {
			titleBar.setTitleText("忘记密码");
			titleBar.hideFeedback();
			nextButton.setText("确定");
			phoneEdit.setHint("绑定的手机号码");
		} else if (flowType.equals("third_login")) {
			titleBar.setTitleText("完善资料");
			// Only third_login offers a skip action, which jumps straight to the head-icon step.
			titleBar.setFeedbackText("跳过")
					.setFeedbackTextColor(CommonUtils.getColor(R.color.c_98abc3))
					.setFeedbackClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CommonUtils
									.startFragmentActivity(
											RegisterSetHeadIconFragment.class
													.getName(), "third_login");
						}
					});
			phoneEdit.setHint("绑定手机号");
			nextButton.setText("绑定手机号");
		} else if (flowType.equals("perfect_data")) {
			titleBar.setTitleText("手机绑定");
			titleBar.hideFeedback();
			phoneEdit.setHint("绑定手机号");
			nextButton.setText("绑定手机号");
		}
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	private boolean isPhoneValid() {
		boolean result = false;

		if (phoneEdit != null) {
			String phone = phoneEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(phone)) {
				// Only the length is checked: after trimming, exactly 11 characters pass, such as
				// "13800000000", while 10 fail; the characters themselves are not validated.
				if (phone.length() == 11) {
					result = true;
				}
			}
		}

		return result;
	}

	private void startCountDown() {
		if (sendCodeButton != null) {
			sendCodeButton.setText("60s后重新获取");
			sendCodeButton.setTextColor(CommonUtils.getColor(R.color.c_cccccc));
			// The timer runs 60000 ms in total and ticks every 1000 ms. onTick shows whole seconds
			// by integer division, so 59400 ms displays "59s后重新获取".
			countDownTimer = new SmsCountDownTimer(60000, 1000);
			countDownTimer.start();
			counting = true;
			sendCodeButton.setClickable(false);
		}
	}

	/**
	 * Counts down the resend delay on sendCodeButton and makes it clickable again with a resend
	 * label when the time runs out.
	 */
	class SmsCountDownTimer extends CountDownTimer {

		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			counting = false;
			sendCodeButton.setClickable(true);
			sendCodeButton.setText("重新发送");
			sendCodeButton.setTextColor(CommonUtils.getColor(R.color.c_2baede));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeButton.setText(millisUntilFinished / 1000 + "s后重新获取");

		}
	}

	/**
	 * One debounced listener serves both buttons and dispatches on the view id.
	 */
	private DebouncedClickListener clickListener = new DebouncedClickListener() {

		@Override
		protected void onDebouncedClick(View v) {
			switch (v.getId()) {
			case R.id.tv_forget_password_get_verilication:
				requestCode();
				break;

			case R.id.tv_forget_password_next:
				submitCode();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 提交验证码：绑定手机号或找回密码
	 */
	private void submitCode() {
		String phone = "";
		if (phoneEdit != null) {
			phone = phoneEdit.getText().toString().trim();
		}

		String code = "";
		if (codeEdit != null) {
			code = codeEdit.getText().toString().trim();
		}

		// An empty phone is reported first, so when both fields are empty only the phone message
		// appears.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast("请输入绑定的手机号码");
			return;
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.showToast("请输入正确的验证码");
			return;
		}

		// Both fields are already non-empty at this point, so this check only stops when presenter
		// is null.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)
				|| presenter == null) {
			return;
		}
		if (flowType.equals("third_login") || flowType.equals("perfect_data")) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("telephone", phone);
			params.put("verificationcode", code);
			// The type parameter is "register" for third_login and "chphone" for perfect_data.
			if (flowType.equals("third_login")) {
				params.put("type", "register");
			} else if (flowType.equals("perfect_data")) {
				params.put("type", "chphone");
			}

			// Binding needs the logged-in user's token in the URL. Without a user or token,
			// nothing is sent and no message is shown. The result comes back through
			// onActionSuccess or onActionError.
			if (UserManager.getInstance().getCurrentUser() != null) {
				String token = UserManager.getInstance().getCurrentUser().getToken();
				if (!TextUtils.isEmpty(token)) {
					String url = String.format(ApiUrls.changePhoneUrl, token);
					presenter.sendActionRequest(params, url, this, 3);
				}
			}
		} else if (flowType.equals("forget_password")) {
			// The reset result arrives in onSuccess or onTokenError.
			presenter.resetPassword(phone, code, this);
		}
	}

	private void requestCode() {
		String phone = "";
		if (phoneEdit != null) {
			phone = phoneEdit.getText().toString().trim();
		}
		boolean result = isPhoneValid();
		if (result) {
			if (presenter != null) {
				// Each flow sends its own action code (2, 1 or 3); any other flow sends -1.
				int action = -1;
				if (flowType.equals("forget_password")) {
					action = 2;
				} else if (flowType.equals("third_login")) {
					action = 1;
				} else if (flowType.equals("perfect_data")) {
					action = 3;
				}
				presenter.sendSmsCode(phone, ForgetPasswordFragmentOne.this,
						action);
			}
		} else {
			ToastUtils.showToast("请输入正确的手机号码");
		}
	}

	@Override
	public void onSmsCodeSuccess(LoginSuccessBean bean) {
		if (bean != null) {
			// The countdown starts only after the server accepts the request, so a failed send
			// leaves the button usable.
			startCountDown();
		}
	}

	@Override
	public void onSmsCodeError(final String message) {
		if (!TextUtils.isEmpty(message)) {
			// The work is posted to the main thread because it shows a toast and changes the
			// button.
			CommonUtils.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					ToastUtils.showToast(message);
					// The button is restored only if a countdown was created earlier; the timer is
					// cancelled so that onFinish does not run later.
					if (countDownTimer != null) {
						counting = false;
						sendCodeButton.setClickable(true);
						sendCodeButton.setText("获取验证码");
						sendCodeButton.setTextColor(CommonUtils
								.getColor(R.color.c_2baede));
						countDownTimer.cancel();
					}
				}
			});
		}
	}

	@Override
	public void onSuccess(LoginSuccessBean bean) {
		// Builds the step-two bean from the server's needCode and the typed phone, then opens
		// ForgetPasswordFragmentTwo. Only the forget_password flow closes this screen afterwards.
		if (bean != null) {
			String needCode = "";
			ForgetPasswodNeedBean nextBean = new ForgetPasswodNeedBean();
			needCode = bean.needCode;
			if (!TextUtils.isEmpty(needCode)) {
				nextBean.code = needCode;
			}

			String phone = "";
			if (phoneEdit != null) {
				phone = phoneEdit.getText().toString().trim();
			}
			if (!TextUtils.isEmpty(phone)) {
				nextBean.telephone = phone;
			}
			CommonUtils.startFragmentActivity(
					ForgetPasswordFragmentTwo.class.getName(), nextBean);

			if (flowType.equals("forget_password")) {
				AppManager.getInstance().finishActivity(getActivity());
			}
		}
	}

	@Override
	public void onTokenError(final String message) {
		if (!TextUtils.isEmpty(message)) {
			ToastUtils.showToast(message);
		}
	}

	@Override
	public void onActionSuccess(LoginSuccessBean bean) {
		if (bean != null) {
			// Without a current user the response is ignored, and no toast is shown either.
			if (UserManager.getInstance().getCurrentUser() == null) {
				return;
			}

			if (phoneEdit != null) {
				UserManager
						.getInstance()
						.getCurrentUser()
						.setPhoneNum(phoneEdit.getText().toString().trim());
			}

			if (!TextUtils.isEmpty(bean.successMsg)) {
				ToastUtils.showToast(bean.successMsg);
			}

			// third_login continues to the head-icon step, while perfect_data simply closes this
			// screen.
			if (flowType.equals("third_login")) {
				CommonUtils.startFragmentActivity(
						RegisterSetHeadIconFragment.class.getName(),
						"third_login");
			} else if (flowType.equals("perfect_data")) {
				AppManager.getInstance().finishActivity(getActivity());
			}
		}
	}

	@Override
	public void onActionError(final String message) {
		if (!TextUtils.isEmpty(message)) {
			ToastUtils.showToast(message);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching sendCodeButton after the fragment is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
}
