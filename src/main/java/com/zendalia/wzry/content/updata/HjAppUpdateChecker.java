/*
 * Runs the app's update check and its dialogs through one lazily created instance. checkAutoUpdate
 * or checkManualUpdate starts an HjAppUpdateProcessor request. Its listener callbacks dismiss any
 * "checking" dialog, store the result and post numbered messages to mHandler. UpdateHandler turns
 * those messages into showDialogTwo or showNoUpdataDialog calls on the top activity.
 * mDialogBuilder holds the current bottom dialog and is shared by all these steps, so each step
 * dismisses it before building the next. A compulsory flag stored in SpUtils under
 * "is_compel_update" bypasses the daily limit, makes the update dialog uncancellable and turns its
 * cancel button into an app exit.
 */
package com.zendalia.wzry.content.updata;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.content.active.ActiveStore;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.base.TaskExecutor;
import com.zendalia.wzry.ui.weight.NumberProgressBar;
import com.zendalia.wzry.ui.weight.dialog.BottomDialog;
import com.zendalia.wzry.ui.weight.dialog.Effectstype;
import com.zendalia.wzry.utils.AppConfig;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.SpUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

public class HjAppUpdateChecker {

	/**
	 * Current bottom dialog: the checking dialog, the update dialog or the download progress
	 * dialog. Each new dialog replaces it, so code dismisses the old one first.
	 */
	private BottomDialog mDialogBuilder;
	private Context mContext;
	private Handler mHandler;
	private HjAppUpdateInfo mAppUpdateInfo;
	private String mUpdataType;
	/**
	 * Set true when a newer version arrives and false when a manual check finds none;
	 * UpdateHandler passes it into showDialogTwo.
	 */
	private boolean isUpdata = true;
	private static HjAppUpdateChecker sUpdateChecker = null;
	// 任务管理器
	private TaskExecutor manager;

	/**
	 * Binds the default handler to the looper of the thread that first calls getInstance. That
	 * thread needs a Looper, normally the main thread, or the Handler constructor fails. The
	 * executor is created with the minimum thread count and is reused for every request.
	 */
	private HjAppUpdateChecker() {
		this.mContext = MyApplication.getMyContext();
		mHandler = new UpdateHandler(Looper.myLooper(), this);
		if (manager == null) {
			manager = new TaskExecutor(mContext, TaskExecutor.MIN_THREADS);
		}
	}

	/**
	 * Creates the instance on first call and caches it, so its handler, executor and dialog state
	 * persist across checks.
	 */
	public static HjAppUpdateChecker getInstance() {
		if (sUpdateChecker == null) {
			sUpdateChecker = new HjAppUpdateChecker();
		}
		return sUpdateChecker;
	}

	/**
	 * Replaces the handler that receives the result messages 0, 1 and 4; a replacement must handle
	 * the same what codes for results to be shown.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Decides whether an automatic check may run. With is_compel_update = 1 it returns true on
	 * every launch. Otherwise it needs a positive activation time from ActiveStore and a last
	 * recorded success on a different calendar day. A missing record reads as 0, the epoch, which
	 * always counts as a different day.
	 */
	private boolean isEnable() {
		ActiveStore as = new ActiveStore(mContext);
		long time = as.getActiveTime();
		Date current = new Date(System.currentTimeMillis());
		Date old = new Date(getReqeustSuccTime());
		boolean flag = (SpUtils.getInt("is_compel_update", -1) == 1);
		boolean sameDay = time > 0 && (!CommonUtils.isSameDay(current, old));
		// 强制更新时每次启动都检查更新，否则每天最多检查一次
		return flag || sameDay;
	}

	/**
	 * Automatic checks stay silent when there is no newer version; only a newer version produces a
	 * dialog.
	 */
	public void checkAutoUpdate() {
		if (isEnable()) {
			doRequestUpdate(HjAppUpdateProcessor.UPDATE_TYPE_AUTO);
		}
	}

	/**
	 * Needs a visible top activity; with none, or with one that is finishing, no request is sent.
	 * A failure while building the "checking" dialog is only printed, and the request still goes
	 * out.
	 */
	public void checkManualUpdate() {
		Activity ac = AppManager.getInstance().getTopActivity();
		if (ac != null) {
			try {
				if (ac.isFinishing()) {
					return;
				}
				mDialogBuilder = BottomDialog.create(ac);
				mDialogBuilder.setTitle("检查更新")
						.setTitleTextSize(18).setEffect(Effectstype.Fadein).setBackground(R.drawable.dialog_bg)
						.setTitleColor("#222222")
						.setMessage("正在检查更新...")
						.setMessageTextSize(16).setMessageColor("#222222").hideButtons()
						.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			doRequestUpdate(HjAppUpdateProcessor.UPDATE_TYPE_MANU);
		}
	}

	/**
	 * Each call builds a fresh processor and listener that capture pUpdateType, so every callback
	 * reacts according to the type of the request that produced it.
	 */
	private void doRequestUpdate(String pUpdateType) {
		mUpdataType = pUpdateType;
		HjAppUpdateProcessor updateProcessor = new HjAppUpdateProcessor(pUpdateType,
				new IHjAppUpdateListener() {
					@Override
					public void onHigherVersion(HjAppUpdateInfo updateInfo) {
						if (mDialogBuilder != null) {
							mDialogBuilder.dismiss();
						}
						isUpdata = true;
						mAppUpdateInfo = updateInfo;
						showUpdateDialog(updateInfo, pUpdateType);
						// This is the time isEnable compares against, and it is saved only when a
						// newer version is reported.
						setRequestSuccTime();
					}

					@Override
					public void onNoHigherVersion() {
						if (mDialogBuilder != null) {
							mDialogBuilder.dismiss();
						}
						// Automatic checks end here with nothing shown to the user.
						if (TextUtils.equals(HjAppUpdateProcessor.UPDATE_TYPE_MANU, pUpdateType)) {
							isUpdata = false;
							// 4：已是最新版本
							Message mes = mHandler
									.obtainMessage(
											4,
											"您当前已经是最新版本");
							mHandler.sendMessage(mes);
						}
					}

					@Override
					public void netError() {
						if (mDialogBuilder != null) {
							if (mDialogBuilder.isShowing()) {
								mDialogBuilder.dismiss();
							}
						}
						// The toast goes through CommonUtils.runOnMainThread so it appears on the
						// main thread whichever thread delivers the error.
						CommonUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils
										.showToast("网络错误,稍后再试");
							}
						});
					}
				});

		updateProcessor.setTaskManager(manager);
		updateProcessor.process();
	}

	/**
	 * Manual results go straight to the handler as what 0. For automatic results, update_type 1
	 * takes the patch route through downloadBuDing; any other value, or a missing item, posts what
	 * 1 for the full-package dialog. A null updateInfo posts nothing.
	 */
	private void showUpdateDialog(HjAppUpdateInfo updateInfo,
			final String pUpdateType) {
		if (updateInfo != null && TextUtils.equals(HjAppUpdateProcessor.UPDATE_TYPE_MANU, pUpdateType)) {// 手动更新弹出框
			Message msg = mHandler.obtainMessage(0, updateInfo);
			mHandler.sendMessage(msg);
		} else if (updateInfo != null && TextUtils.equals(HjAppUpdateProcessor.UPDATE_TYPE_AUTO, pUpdateType)) {// 自动更新弹出框
			// item.getUpdate_type() ==1 表示是补丁
			if (updateInfo.getList() != null && updateInfo.getList().getUpdate_type() == 1) {
				downloadBuDing(updateInfo.getList());
			} else {//这是全量包
				Message msg = mHandler.obtainMessage(1, updateInfo);
				mHandler.sendMessage(msg);
			}

		}
	}

	private void downloadBuDing(HjAppUpdateInfo.UpdateItem pItem) {
	}

	/**
	 * Moves result messages onto the looper chosen at construction, so dialogs are built there. It
	 * holds the checker only weakly, so a pending message does not keep the checker alive. What 3
	 * shows a network toast without needing the checker.
	 */
	static class UpdateHandler extends Handler {

		WeakReference<HjAppUpdateChecker> mReference;

		public UpdateHandler(Looper looper, HjAppUpdateChecker pChecker) {
			super(looper);
			mReference = new WeakReference<HjAppUpdateChecker>(pChecker);
		}

		@Override
		public void handleMessage(Message pMsg) {
			super.handleMessage(pMsg);
			HjAppUpdateChecker checker = mReference.get();
			if (pMsg != null) {
				switch (pMsg.what) {
				case 0: //手动更新弹出框
					HjAppUpdateInfo manuinfo = (HjAppUpdateInfo) pMsg.obj;
					if (null != checker) {
						checker.showDialogTwo(manuinfo, checker.isUpdata);
					}
					break;
				case 3:
					ToastUtils.showToast("网络异常,请检查网络");
					break;
				case 1://自动更新弹出框
					HjAppUpdateInfo autoupdateinfo = (HjAppUpdateInfo) pMsg.obj;
					if (null != checker) {
						checker.showDialogTwo(autoupdateinfo, checker.isUpdata);
					}
					break;
				case 4://最新版本弹出框
					if (null != checker) {
						checker.showNoUpdataDialog(AppManager.getInstance()
								.getTopActivity());
					}
					break;
				}
			}
		}

	}

	/**
	 * Stores the current wall-clock milliseconds under the key that getReqeustSuccTime reads back.
	 */
	private void setRequestSuccTime() {
		SpUtils.putLong("lastrequestupdata",
				System.currentTimeMillis());
	}

	private long getReqeustSuccTime() {
		return SpUtils.getLong("lastrequestupdata", 0);
	}

	/**
	 * Builds the update dialog on the top activity. Button labels are chosen first from
	 * is_compel_update. A null info, a null item or empty new_features then falls back to the
	 * no-update dialog. Otherwise the feature text is split on the Chinese full stop, each
	 * non-empty piece becomes one row, and the cancel, OK and outside taps are wired by the
	 * compulsory flag before the dialog is shown.
	 */
	public void showDialogTwo(final HjAppUpdateInfo info,
			final boolean isUpdate) {
		if (mDialogBuilder != null) {
			mDialogBuilder.dismiss();
		}
		Activity ac = AppManager.getInstance().getTopActivity();
		if (ac == null || ac.isFinishing()) {
			return;
		}
		View view = UiUtils.inflate(R.layout.updata_dialog_layout);
		mDialogBuilder = BottomDialog.create(ac);
		final LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.updata_add_layout);
		final ScrollView parrent = (ScrollView) view
				.findViewById(R.id.updata_add_layout_parent);

		View content_layou = view.findViewById(R.id.update_content_layou);

		final TextView tv_update_version = (TextView) content_layou
				.findViewById(R.id.tv_new_version_code);

		TextView tv_update_cancel = (TextView) view
				.findViewById(R.id.tv_update_btn_text_no);
		TextView tv_update_ok = (TextView) view
				.findViewById(R.id.tv_update_btn_text_yes);
		String yes = "升级";
		String no = "取消";
		final int compelUpdate = SpUtils.getInt(
				"is_compel_update", -1);
		// In compulsory mode neither back nor an outside touch closes the dialog, so the user must
		// update or exit.
		if (compelUpdate == 1) {// 强制更新时，按钮上显示为立即更新
			yes = "立即更新";
			no = "退出应用";
			if (mDialogBuilder != null) {
				mDialogBuilder.setCancelable(false);
				mDialogBuilder.setCanceledOnTouchOutside(false);
			}
		}
		if (tv_update_cancel != null && !TextUtils.isEmpty(no)) {
			tv_update_cancel.setText(no);
		}
		if (tv_update_ok != null && !TextUtils.isEmpty(yes)) {
			tv_update_ok.setText(yes);
		}

		if (info == null) {
			showNoUpdataDialog(ac);
			return;
		}

		HjAppUpdateInfo.UpdateItem item = info.getList();
		if (item == null) {
			showNoUpdataDialog(ac);
			return;
		}
		final String content = item.getNew_features();
		if (TextUtils.isEmpty(content)) {
			showNoUpdataDialog(ac);
		} else {
			if (!TextUtils.isEmpty(item.getVersion())) {
				tv_update_version.setText("v" + item.getVersion());
			}
			// Example: "A。B。C。D" gives four pieces, enough to trigger the 200 dp height below;
			// String.split drops any trailing empty piece.
			String[] strings = content.split("。");

			// Four or more pieces fix the scroll area at 200 dp, so long notes scroll instead of
			// growing the dialog.
			if (strings.length >= 4) {
				LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) parrent
						.getLayoutParams();
				params.height = UiUtils.dpToPx(200);
				parrent.setLayoutParams(params);
			}

			for (int j = 0; j < strings.length; j++) {
				View parentView = UiUtils.inflate(R.layout.updata_text_item);
				TextView v = (TextView) parentView
						.findViewById(R.id.tv_update_text_item);
				// Empty pieces, such as one between two consecutive full stops, get no row.
				if (!TextUtils.isEmpty(strings[j])) {
					v.setText(strings[j]);
					linearLayout.addView(parentView);
				}
			}

			tv_update_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View pV) {
					// Only value 1 exits the app; 0, the default -1 and any other value just
					// dismiss.
					switch (compelUpdate) {
					case 0:
						// 普通升级：取消
						if (mDialogBuilder != null) {
							mDialogBuilder.dismiss();
						}
						break;
					case 1:
						// 强制升级,用户不点击马上升级退出应用
						if (mDialogBuilder != null) {
							mDialogBuilder.dismiss();
						}
						AppManager.getInstance().exitApp(MyApplication.getMyContext());
						break;
					default:
						if (mDialogBuilder != null) {
							mDialogBuilder.dismiss();
						}
						break;
					}
				}
			});

			tv_update_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View pV) {
					// Swaps the update dialog for an uncancellable progress dialog. If no usable
					// top activity exists, mDialogBuilder still refers to the dismissed update
					// dialog, and that dialog is shown again with the progress view.
					HjAppDownload hjdownload = HjAppDownload
							.getHjAppDownload(MyApplication.getMyContext());
					if (mDialogBuilder != null) {
						mDialogBuilder.dismiss();
					}
					Activity ac = AppManager.getInstance().getTopActivity();
					if (ac != null && !ac.isFinishing()) {
						mDialogBuilder = BottomDialog.create(ac);
					}
					View view = UiUtils.inflate(R.layout.updata_perogress_);
					final NumberProgressBar progressBar = (NumberProgressBar) view
							.findViewById(R.id.progress_bar_up);
					final View tv_upda_inst_1 = view
							.findViewById(R.id.tv_upda_inst_1);
					final View tv_upda_inst_2 = view
							.findViewById(R.id.tv_upda_inst_2);
					mDialogBuilder.setCancelable(false);
					mDialogBuilder.setCanceledOnTouchOutside(false);
					mDialogBuilder.hideButtons().setCustomView(view).setTitle(null).show();
					// In compulsory mode the progress dialog stays open. Progress callbacks drive
					// the bar, and on success the first hint hides and the second appears; tapping
					// the second hint installs the downloaded file.
					if (compelUpdate == 1) {// 强制更新，等待下载完毕请求安装
						hjdownload.downNewFile(info.getList()
								.getUpdate_url(), (int) SystemClock
								.currentThreadTimeMillis(), info.getList()
								.getGame_name(), new HjAppDownload.UpdateListener() {
							@Override
							public void upSuccess(final File pF) {
								tv_upda_inst_1.setVisibility(View.GONE);
								tv_upda_inst_2.setVisibility(View.VISIBLE);
								tv_upda_inst_2
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												CommonUtils.installApk(pF,
														MyApplication
																.getMyContext());
											}

										});
							}

							@Override
							public void upProgress(int pProgress) {
								progressBar.setProgress(pProgress);
							}

						});
					} else {// 普通更新，不等待下载完成
						// Normal mode passes no listener and closes the progress dialog at once,
						// so the download continues without on-screen progress.
						hjdownload.downNewFile(info.getList()
								.getUpdate_url(), (int) SystemClock
								.currentThreadTimeMillis(), info.getList()
								.getGame_name(), null);
						if (mDialogBuilder != null) {
							mDialogBuilder.dismiss();
						}
					}
				}
			});

			// This empty listener makes the content area clickable. Taps inside it are consumed
			// there and do not reach the root view's dismiss listener below.
			content_layou.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			// Taps on the root view outside the content dismiss the dialog, except in compulsory
			// mode.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (compelUpdate == 1) {
						// 强制升级点击外围不能取消
					} else {
						if (mDialogBuilder != null) {
							mDialogBuilder.dismiss();
						}
					}
				}

			});

			mDialogBuilder.setTitle(null).hideButtons().setCustomView(view).setBackgroundColor(CommonUtils.getColor(R.color.c_ffffffff))
					.setCornerRadius(16).setBackground(0).show();
		}
	}

	/**
	 * Shows a one-button dialog with the localized no-new-version text and AppConfig.apkVersion on
	 * a new line. A missing or finishing activity shows nothing, and exceptions while building it
	 * are only printed.
	 */
	public void showNoUpdataDialog(Activity ac) {
		try {
			if (ac == null || ac.isFinishing()) {
				return;
			}
			final BottomDialog dialogBottom = BottomDialog.create(ac);
			dialogBottom.setTitle("检查更新")
					.setTitleTextSize(18).setBackground(R.drawable.dialog_bg).setTitleColor("#a0a0a0").setEffect(Effectstype.Fadein)
					.setMessage(CommonUtils.getStringRes(R.string.me_no_version) + "\n" + AppConfig.apkVersion)
					.setMessageColor("#a0a0a0").setIcon(R.drawable.internet_no_connection_icon).setPositiveText("好的").setPositiveTextColor(R.color.c_68b7ff)
					.setPositiveClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogBottom.dismiss();
						}
					}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
