/*
 * Lets the user enter or change a nickname in one of three modes, "register", "modification" or
 * "third_login", and send it to the server. initView reads the mode first because the title and
 * the prefilled text depend on it. A save click goes through submitNickname. It skips the request
 * when the name is unchanged, checks the weighted length, and posts through AccountManager. The
 * server's answer arrives in onActionSuccess or onActionError. Success updates the cached current
 * user and closes screens in a mode-dependent way. The mode is read only from a saved Bundle keyed
 * by this class's name, so that key must be present before initView runs.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.account.AccountManager;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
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
 * 注册 - 设置昵称
 */
public class RegisterSetNicknameFragment extends BaseFragment implements
		AccountManager.ActionCallback {

	/**
	 * Clear icon; clicking it empties the nickname field.
	 */
	private ImageView clearButton;
	private EditText nicknameInput; // 昵称输入
	private TextView saveView; // 保存按钮
	/**
	 * One of "register", "modification" or "third_login"; every branch below compares against
	 * these literals with mode.equals, so the field must be non-null.
	 */
	private String mode;
	/**
	 * Copy of the Bundle handed to initData, used as a second source for the mode.
	 */
	private Bundle savedState;
	/**
	 * Shared AccountManager instance that posts the rename request and calls back into this
	 * fragment.
	 */
	private AccountManager presenter;

	@Override
	protected int getLayoutId() {
		return R.layout.register_set_nickname_layout;
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		// Must run before setupTitleBar and updateNicknameInput, which both branch on mode.
		readMode(savedInstanceState);
		presenter = AccountManager.getInstance();
		nicknameInput = (EditText) findView(R.id.et_register_set_nickname_save_btn);
		saveView = (TextView) findView(R.id.tv_register_set_nickname_save_btn);
		saveView.setOnClickListener(clickListener);
		clearButton = (ImageView) findView(R.id.iv_set_nickname_clear);
		clearButton.setOnClickListener(clickListener);
		setupTitleBar(rootView);
		updateNicknameInput();
	}

	/**
	 * 显示已有昵称
	 */
	private void updateNicknameInput() {
		// In register mode nothing is prefilled; the hint says an empty name keeps a random
		// default, which matches submitNickname closing the flow without a request.
		if (mode.equals("register")) {
			if (nicknameInput != null) {
				nicknameInput.setHint("请填写昵称（默认随机昵称)");
			}
		} else if (mode.equals("modification")) {
			if (UserManager.getInstance().getCurrentUser() != null) {
				String userName = UserManager.getInstance().getCurrentUser()
						.getUsername();
				if (!TextUtils.isEmpty(userName) && nicknameInput != null) {
					nicknameInput.setText(userName);
				}
			}
		} else if (mode.equals("third_login")) {
			// Third-party login prefills the provider's current username, as modification does,
			// but without the null check on the current user.
			String userName = UserManager.getInstance().getCurrentUser()
					.getUsername();
			if (!TextUtils.isEmpty(userName) && nicknameInput != null) {
				nicknameInput.setText(userName);
			}
		}
	}

	/**
	 * 获取是哪种模式
	 */
	private void readMode(Bundle savedInstanceState) {
		// Both bundles are read under the same key; savedInstanceState is checked second, so when
		// both carry a value it wins.
		if (savedState != null) {
			mode = savedState.getString(RegisterSetNicknameFragment.class
					.getName());
		}
		if (savedInstanceState != null) {
			mode = savedInstanceState.getString(RegisterSetNicknameFragment.class
					.getName());
		}
	}

	/**
	 * 标题栏
	 */
	private void setupTitleBar(View rootView) {
		TitleBar tb = new TitleBar(rootView);
		tb.setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_dce3e9))
				.showBackIcon(R.drawable.back)
				.setBackClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Activity currentActivity = com.zendalia.wzry.framework.AppManager.getInstance()
								.getTopActivity();
						if (currentActivity != null) {
							com.zendalia.wzry.framework.AppManager.getInstance().finishActivity(currentActivity);
						}
					}
				}).hideCollectAndShare()
				.setTitleTextColor(CommonUtils.getColor(R.color.c_050c15));

		// Register and third-party login share one title; modification gets its own.
		if (mode.equals("register") || mode.equals("third_login")) {
			tb.setTitleText("完善资料");
		} else if (mode.equals("modification")) {
			tb.setTitleText("修改昵称");
		}
	}

	/**
	 * 点击事件
	 */
	private DebouncedClickListener clickListener = new DebouncedClickListener() {
		@Override
		protected void onDebouncedClick(View v) {
			// Both ids are checked independently; only one matches a given view.
			if (v.getId() == R.id.tv_register_set_nickname_save_btn) { // 保存
				submitNickname();
			}
			if (v.getId() == R.id.iv_set_nickname_clear) { // 清除
				nicknameInput.setText("");
			}
		}
	};

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Keeps the Bundle so readMode can fall back to it when initView receives none.
		if (savedInstanceState != null) {
			savedState = savedInstanceState;
		}
	}

	/**
	 * 提交昵称
	 */
	private void submitNickname() {
		if (UserManager.getInstance().getCurrentUser() != null) {
			String mAuthToken = UserManager.getInstance().getCurrentUser()
					.getToken();
			if (!TextUtils.isEmpty(mAuthToken)) {
				// The auth token is substituted into the rename URL through String.format.
				String url = String.format(ApiUrls.changeNickNameUrl, mAuthToken);
				if (!TextUtils.isEmpty(url)) {
					HashMap<String, String> params = new HashMap<String, String>();
					if (nicknameInput != null) {
						String userName = nicknameInput.getText().toString()
								.trim();
						if (!TextUtils.isEmpty(userName)) {
							if (UserManager.getInstance().getCurrentUser() != null) {
								// An unchanged name sends no request; the screen simply closes. In
								// modification mode only this activity is finished; in the two
								// setup modes everything but the main screen is closed.
								if (UserManager.getInstance()
										.getCurrentUser().getUsername()
										.equals(userName)) {
									if (mode.equals("modification")) {
										// 修改昵称模式
										com.zendalia.wzry.framework.AppManager.getInstance().finishActivity(
												getActivity());
									} else if (mode.equals("register")
											|| mode.equals("third_login")) {
										// 完善资料模式
										com.zendalia.wzry.framework.AppManager.getInstance()
												.finishAllExceptMain();
									}
								} else {
									// Only when the weighted length fits is user_name put into the
									// params and the request sent.
									if (isNicknameLengthValid()) {
										params.put("user_name", userName);
										if (presenter != null) {
											// Action code 5 is sent with this fragment as the
											// callback. The result comes back through onActionSuccess
											// or onActionError.
											presenter.sendActionRequest(
													params, url, this, 5);
										}
									}
								}
							}
						} else {
							// An empty name is refused only in modification mode; in register mode
							// the flow ends and keeps the default name, and in third_login mode
							// nothing happens.
							if (mode.equals("modification")) {
								// 修改昵称模式
								ToastUtils.showToast("昵称不能为空");
							} else if (mode.equals("register")) {
								// 注册流程
								com.zendalia.wzry.framework.AppManager.getInstance().finishAllExceptMain();
							}

						}
					}

				}
			}
		}
	}

	/**
	 * 判断昵称长度
	 */
	private boolean isNicknameLengthValid() {
		boolean isValid = false;
		if (nicknameInput != null) {
			String name = nicknameInput.getText().toString().trim();
			int length = 0;
			// Printable ASCII (0x20 to 0x7F) counts 1, and every other char counts 2. For example,
			// "abc" plus two Chinese characters gives 3 + 4 = 7, which passes. Nine Chinese
			// characters give 18, which fails.
			for (int i = 0; i < name.length(); i++) {
				char ch = name.charAt(i);
				if (ch >= 0x20 && ch < 0x80) {
					length++;
				} else {
					length += 2;
				}
			}
			// The limit of 16 matches the toast: 8 double-width characters or 16 single-width
			// ones.
			if (length > 16) {
				ToastUtils.showToast("最多输入8个汉字或16个字符");
			} else {
				isValid = true;
			}
		}
		return isValid;
	}

	@Override
	public void onActionSuccess(LoginSuccessBean result) {
		if (result != null) {
			// Nothing happens unless the server returned a non-empty success message.
			if (!TextUtils.isEmpty(result.successMsg)) {
				if (nicknameInput != null) {
					// The field is read again here rather than reusing the submitted value, so the
					// cached username takes whatever text the field holds when the response
					// arrives.
					String nickname = nicknameInput.getText().toString().trim();
					if (!TextUtils.isEmpty(nickname)) {
						if (UserManager.getInstance().getCurrentUser() != null) {
							UserManager.getInstance().getCurrentUser()
									.setUsername(nickname);
						}
					}
					ToastUtils.showToast(result.successMsg);
					// Closing mirrors the unchanged-name path in submitNickname.
					if (mode.equals("register") || mode.equals("third_login")) {
						// 注册流程
						com.zendalia.wzry.framework.AppManager.getInstance().finishAllExceptMain();
					} else if (mode.equals("modification")) {
						// 修改昵称模式
						com.zendalia.wzry.framework.AppManager.getInstance().finishActivity(getActivity());
					}
				}
			}

		}
	}

	@Override
	public void onActionError(String msg) {
		// Empty error messages are dropped silently.
		if (!TextUtils.isEmpty(msg)) {
			ToastUtils.showToast(msg);
		}
	}
}
