/*
 * Shows a feedback form with a free-text field and an optional QQ number field, and submits both
 * values inside a request URL. The title bar's send icon checks the network and then calls
 * submitFeedback. submitFeedback validates the input and passes it to sendFeedback, which builds
 * the URL and runs a RequestTask. On success the request listener shows a thank-you toast, hides
 * the keyboard and closes the hosting activity. A "join QQ group" link appears only when the
 * config switch allows it, and page start and end are reported to Umeng analytics.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.AppConfig;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UrlUtil;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IdeaFeedbackFragment extends BaseFragment {
	private EditText feedbackContent;
	private EditText qqNumber;


	@Override
	protected int getLayoutId() {
		return R.layout.idea_feedback_fragment;
	}

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		bindViews(rootView);
		setupQqFocusListener();
		initTitleBar(rootView);
	}


	private void initTitleBar(View rootView) {
		TitleBar titleBar = new TitleBar(rootView);
		// The icon slot normally used for sharing serves here as the send button, and submission
		// is skipped with a toast when no network is active.
		titleBar.showBackIcon(R.drawable.back)
				.setTitleText("意见反馈")
				.setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15))
				.showSharedIcon(R.drawable.idea_feedback_send)
				.hideCollectIcon()
				.setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9))
				.hideTitleBarRoot()
				.setSharedClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						boolean netAvailable = CommonUtils.hasActiveNetwork();
						if (netAvailable) {
							submitFeedback();
						} else {
							ToastUtils.showToast("网络异常");
						}
					}
				})
				.setBackClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentActivity activity = getActivity();
						if (activity != null) {
							AppManager.getInstance().finishActivity(activity);
						}
					}
				});
	}

	private void bindViews(View rootView) {
		feedbackContent = (EditText) rootView.findViewById(R.id.et_feedback_content);
		qqNumber = (EditText) rootView.findViewById(R.id.et_qq_number);
		TextView joinQqFeedback = (TextView) rootView.findViewById(R.id.tv_join_QQ_feedback);
		// The link is visible only when the switch is exactly "1"; a null, empty or any other
		// value hides it.
		if (!TextUtils.isEmpty(AppConfig.qqGroupSwitch) && AppConfig.qqGroupSwitch.equals("1")) {//加入QQ群反馈
			joinQqFeedback.setVisibility(View.VISIBLE);
		} else {
			joinQqFeedback.setVisibility(View.GONE);
		}
		// The listener is attached even when the link is hidden, but a GONE view receives no
		// clicks.
		joinQqFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openQqGroup(AppConfig.qqGroupKey);
				CommonUtils.reportEvent(getActivity(), "qqun", null);
			}
		});
	}

	/**
	 * The group key is appended to a URL that is already percent-encoded inside the deep link. If
	 * no installed app handles the URI, startActivity throws, and the method then shows a toast
	 * and returns false.
	 */
	public boolean openQqGroup(String key) {
		boolean res = true;
		try {
			Intent intent = new Intent();
			intent.setData(Uri
					.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+key));
			startActivity(intent);
		} catch (Exception ex) {
			res = false;
			ToastUtils.showToast("未安装手Q或安装的版本不支持");
		}
		return res;
	}
	private void setupQqFocusListener() {
		// The focus flag is not checked, so the numeric input type and the soft-keyboard request
		// apply on focus loss as well as on focus gain.
		qqNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				InputMethodManager imm = (InputMethodManager) qqNumber.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				qqNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
				imm.showSoftInput(qqNumber, 0);
			}

		});
	}

	private void submitFeedback() {
		String feedbackString = feedbackContent.getText().toString().trim();
		String qqString = qqNumber.getText().toString().trim();

		// Both values are trimmed first, so whitespace-only feedback counts as empty and is
		// rejected.
		if (TextUtils.isEmpty(feedbackString)) {
			ToastUtils.showToast("反馈内容不能为空");
			return;
		}
		// The limit counts Java chars of the trimmed text, so a 151-character entry only gets a
		// toast and nothing is sent.
		if (feedbackString.length() > 150) {
			ToastUtils.showToast("最多只能输入150个汉字");
		} else if (TextUtils.isEmpty(qqString)) {
			if (!TextUtils.isEmpty(feedbackString) && TextUtils.isEmpty(qqString)) {
				sendFeedback(feedbackString, qqString);
				return;
			}
		} else if (isValidQqNumber(qqString)) {
			sendFeedback(feedbackString, qqString);
			return;
		} else {
			ToastUtils.showToast("请填写正确的QQ号码或者置空");
		}

	}

	private void sendFeedback(String feedbackString, String qqString) {
		//反馈内容后附加渠道号
		if (!TextUtils.isEmpty(feedbackString)) {
			// The suffix is joined with no separator and is added before encoding, so it is
			// encoded too; for example "slow" with channel 7 becomes "slowchannel_id=7".
			feedbackString = feedbackString + "channel_id=" + AppConfig.channelId;
		}
		try {
			feedbackString = URLEncoder.encode(feedbackString, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}
		// The argument order matters: the QQ string fills the first placeholder and the encoded
		// feedback fills the second.
		String url = String.format(ApiUrls.feedbackUrl, qqString,
				feedbackString);
		url = UrlUtil.appendCommonParams(url);
		RequestTask task = new RequestTask(true, url);
		task.setListener(new RequestListener() {

			@Override
			public void onReuestSuccess(int code, String data) {
				// The toast is posted through CommonUtils.post, while the keyboard and finish steps below run
				// directly in this callback.
				CommonUtils.post(new Runnable() {

					@Override
					public void run() {
						ToastUtils.showToast("提交成功,感谢您提出的宝贵意见");
					}
				});
				// The keyboard is hidden using the decor view's window token; any exception here,
				// such as one from a missing decor view, is logged and the activity is still
				// finished.
				Activity activity = getActivity();
				if (activity != null) {
					try {
						Window window = activity.getWindow();
						if (window != null) {
							IBinder windowToken = window.peekDecorView().getWindowToken();
							hideKeyboard(windowToken);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (activity != null) {
					AppManager.getInstance().finishActivity(activity);
				}
			}

			@Override
			public void onReuestError(int code, String reason) {
			}
		});
		task.process();
	}

	/**
	 * 隐藏输入法
	 */
	private void hideKeyboard(IBinder windowToken) {
		// A null token means there is no attached window to hide the keyboard from, so nothing is
		// done; HIDE_NOT_ALWAYS leaves a keyboard that was shown forcibly.
		if (windowToken != null) {
			InputMethodManager imm = (InputMethodManager) MyApplication.getMyContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * matches() requires the whole string to be 5 to 12 digits with no leading zero, so "10001"
	 * passes while "01234" and "1234" fail.
	 */
	public boolean isValidQqNumber(String qqNumber) {
		String regx = "[1-9][0-9]{4,11}";
		return qqNumber.matches(regx);
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}
	@Override
	public void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onPageStart("意见反馈");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("意见反馈");
	}
}
