/*
 * Handles what happens when an ad is clicked and reports ad events. A click first tries the ad's
 * deep link. If that fails, the ad's networkType picks the action: a dialog for 1, launching or
 * downloading an app for 2, or the browser for 3. Event reports go through loadRequestAt, which
 * sends show, click and deep-link events at most once per RequestConfig by setting flags on it.
 * Dialog choices and download progress reach the progress listener as integer codes through
 * notifyStatus. A visibility check and a few calls handed to loaders and views finish the class.
 */
package com.zendalia.ssp.base.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.common.ConstantPool;
import com.zendalia.ssp.base.core.listener.ActionListener;
import com.zendalia.ssp.base.core.listener.DataListener;
import com.zendalia.ssp.base.core.listener.ProgressListener;
import com.zendalia.ssp.base.core.ui.AdView;
import com.zendalia.ssp.base.core.ui.ViewRenderer;
import com.zendalia.ssp.base.core.download.DownloadManager;
import com.zendalia.ssp.base.core.download.listener.DownloadQueueListener;
import com.zendalia.ssp.base.core.download.model.DownloadItem;
import com.zendalia.ssp.base.core.errorreport.ErrorInfo;
import com.zendalia.ssp.base.core.track.TrackerManager;
import com.zendalia.ssp.base.core.adload.AdLoader;
import com.zendalia.ssp.base.core.request.params.RequestConfig;
import com.zendalia.ssp.base.core.request.params.RequestParams;
import com.zendalia.ssp.base.core.view.AdImageView;
import com.zendalia.ssp.base.core.view.image.ImageLoader;
import com.zendalia.ssp.base.core.adwindow.AdDialog;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.DeviceInfo;
import com.zendalia.ssp.base.device.Encryptor;
import com.zendalia.ssp.base.device.Logger2;

import java.net.URISyntaxException;
import java.util.Arrays;

/**
 * 广告数据提供管理点击操作 功能： 数据提供，点击跳转，应用下载，对话框
 *
 */
public class AdClickHandler implements AdView {

	/**
	 * Used for package lookups, starting activities, dialogs and the download manager.
	 */
	private Context context;
	/**
	 * Passed to TrackerManager with every event report; may be null.
	 */
	private ActionListener dataCallback;
	/**
	 * Gets the integer status codes sent by notifyStatus, the dialog and download callbacks; a
	 * null value turns those codes off.
	 */
	private ProgressListener statusCallback;

	public AdClickHandler(Context c) {
		this.context = c;
	}

	// -------------------------------------------------------------------
	/**
	 * 对外广告数据
	 */
	@Override
	public final synchronized void setActionListener(ActionListener e) {
		this.dataCallback = e;
	}

	/**
	 * 对外实现
	 */
	@Override
	public final void setProgressListener(ProgressListener e) {
		this.statusCallback = e;
	}

	@Override
	public final synchronized void bindResponse(RequestParams params, ErrorInfo err, DataListener host) {
		// Loading is handed to AdLoader's static load with the given params, error holder and host
		// listener.
		AdLoader.getInstance();
		AdLoader.load(params, err, host);
	}

	// ---------------------------------------------------------------------------------------

	/**
	 * -------------------------------------------------------------------------------------
	 * 函数名:@loadRequest() 功能 ：根据广告类型分别处理广告点击行为，注册监听广告进度
	 * 参数：被点击的广告数据
	 * -------------------------------------------------------------------------------------
	 */
	@Override
	public final void loadRequest(final RequestConfig response) {
		/* 为了准确记录点击时间 */
		Logger2.debug("clickAd----" + Logger2.formatTime(System.currentTimeMillis()));
		String deepLinkUrl = response.clickData;
		// 如果存在有效DeepLink地址，则尝试直接打开
		if (!TextUtils.isEmpty(deepLinkUrl)) {
			try {
				Intent intent = Intent.parseUri(deepLinkUrl, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Clearing the component and selector stops the parsed URI from naming a specific
				// target. The activity is then found only by implicit matching against activities
				// that accept the BROWSABLE category.
				intent.setComponent(null);
				intent.setSelector(null);
				// NEW_TASK is needed because context may not be an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 检查是否能够成功跳转
				if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
					Logger2.warn("DeepLink NotFound  :  " + deepLinkUrl);
				} else {
					context.startActivity(intent);
					Logger2.info("DeepLink 跳转成功   ：  " + deepLinkUrl);
					// Both events are reported only on a successful deep link. The return skips
					// the click-URL path, so the ad's normal action does not also run.
					loadRequestAt(response, 1); // 上报点击
					loadRequestAt(response, 6); // 上报DeepLink打开
					return;
				}
			} catch (ActivityNotFoundException e) {
				Logger2.warn("DeepLink NotFound  :  " + deepLinkUrl);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				Logger2.warn("DeepLink NotFound  :  " + deepLinkUrl);
			}
		}

		// DeepLink直接打开失败，继续处理
		int networkState = SspDeviceUtils.getNetworkTypeDetail();
		// A value of -1 means no network: only a toast is shown and nothing is reported.
		if (networkState == -1) {
			Logger2.warn("点击广告时当前网络不可用");
			AppContext2.showToast("无网络");
		} else {
			String clickUrl = response.tag;
			if (TextUtils.isEmpty(clickUrl)) {
				Logger2.warn("点击地址为空");
				return;
			}
			switch (response.networkType) {
			case 1: {
				if (ConstantPool.SDK_TAG.equalsIgnoreCase(ConstantPool.SDK_TAG)) {
					AdDialog adDialog = new AdDialog(context, response);
					adDialog.setListener(statusCallback);
					adDialog.show(clickUrl);
				}
				break;
			}
			case 2: {
				// sessionId is trimmed and used as the app's package name. An installed app is
				// launched and nothing is downloaded.
				String app = response.sessionId.trim();
				boolean isInstalled;
				if (!DownloadManager.getInstance(context).isPackageInstalled(app)) {
					isInstalled = false;
				} else {
					if (DownloadManager.getInstance(context).launchApp(app, -1)) {
						Logger2.debug("打开 已安装 app--->" + app);
					}
					isInstalled = true;
				}
				if (!isInstalled) {
					// 非wifi环境下且需要确认时，显示确认下载对话框
					if (SspDeviceUtils.getNetworkTypeDetail() != 2
							&& AppContext2.getSharedPreferences().getBoolean("dwlconfirm", true)) {
						AlertDialog builder = new AlertDialog.Builder(context).setTitle("提示")//
								.setMessage("是否在非wifi环境下载？")//
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface di, int x) {
										// Code 33 means the user declined; the cancel listener
										// sends the same code when the dialog is dismissed by back
										// or outside touch.
										notifyStatus(33);
									}
								})//
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface di, int x) {
										// Code 34 means the user confirmed; the download starts
										// only from this button.
										notifyStatus(34);
										startDownload(response, null);
									}
								})//
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public final void onCancel(DialogInterface di) {
										notifyStatus(33);
									}
								})//
								.create();
						if (builder != null) {
							// A dialog from a non-Activity context has no activity window to
							// attach to, so here it is given the system alert window type.
							if (ConstantPool.SDK_TAG.equals(ConstantPool.ASDK_KEY) && !(context instanceof Activity)) {
								Window win = builder.getWindow();
								if (win != null) {
									win.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
								}
							}
							if (!builder.isShowing()) {
								builder.show();
							}
							// Code 32 means the confirmation dialog was shown.
							notifyStatus(32);
						}
						// The break skips the direct startDownload below; the positive button
						// starts the download instead.
						break;
					}
					startDownload(response, null);
				}
				break;
			}
			case 3: {
				// The click is reported before the browser opens, so it is counted even if opening
				// the URL fails.
				loadRequestAt(response, 1); /* 上报 */
				DeviceInfo.openUrl(clickUrl);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Sends a status code to the progress listener only when one is set.
	 */
	private void notifyStatus(int status) {
		if (statusCallback != null) {
			statusCallback.onProgress(status);
		}
	}

	/*
	 * 开始下载任务
	 */
	private void startDownload(final RequestConfig rsp, final DownloadQueueListener callback) {
		if (rsp.retryLimit == 3L) {
			loadRequestAt(rsp, 1);
		}

		DownloadManager manager = DownloadManager.getInstance(this.context);
		DownloadItem queueItem = new DownloadItem();

		// The MD5 of the download URL becomes the item name, so the same URL always gives the same
		// name.
		queueItem.setName(Encryptor.getMD5(rsp.tag));
		queueItem.setDownLoadUrl(rsp.tag.trim());
		queueItem.setDeepLinkPath(rsp.clickData);

		// Each tracker list is stored as one string from Arrays.toString. For example, the URLs a
		// and b become "[a, b]".
		queueItem.setDownloadedTracker(Arrays.toString(rsp.getUrls(3).toArray()));
		queueItem.setInstalledTracker(Arrays.toString(rsp.getUrls(4).toArray()));
		queueItem.setOpenTracker(Arrays.toString(rsp.getUrls(5).toArray()));
		if (!TextUtils.isEmpty(rsp.clickData)) { // 有效DeepLink地址时，设置相关上报
			// The deep-link tracker is set only when a deep link exists; otherwise it stays unset.
			queueItem.setDeepLinkTracker(
					Arrays.toString(rsp.getUrls(6).toArray()));
		}

		// 判断是否需要在下载完成后上报点击
		if (rsp.retryLimit == 4L) {
			queueItem.setClickTracker(Arrays.toString(rsp.getUrls(1).toArray()));
		}
		// The observer turns queue events into status codes: 16 add, 17 resume, 18 cancel all, 19
		// remove, 20 resume all. Add, resume and remove are also passed on to callback when it is
		// non-null, but every caller in this class passes null.
		queueItem.setObserver(new DownloadQueueListener() {

			@Override
			public final void onCancelAll() {
				notifyStatus(18);
			}

			@Override
			public final void onAdd(DownloadItem item) {
				notifyStatus(16);
				if (callback != null) {
					callback.onAdd(item);
				}
				
			}

			@Override
			public final void onResume(DownloadItem item) {
				notifyStatus(17);
				if (callback != null) {
					callback.onResume(item);
				}
			}

			@Override
			public final void onRemove(DownloadItem item) {
				notifyStatus(19);
				if (callback != null) {
					callback.onRemove(item);
				}
			}

			@Override
			public final void onResumeAll() {
				notifyStatus(20);
			}
		});
		// The item goes to the manager only after all trackers and the observer are set.
		manager.submitDownload(queueItem);
	}



	/**
	 * -------------------------------------------------------------------------------------
	 * 函数：@loadRequestAt() 功能 ：多地方调用，做发生事情的上报
	 * 参数：广告数据，事件代码
	 * -------------------------------------------------------------------------------------
	 */
	@Override
	public final synchronized void loadRequestAt(RequestConfig response, int event) {
		// A null response reports nothing.
		if (response == null) {
			return;
		}
		// Events 0, 1 and 6 each check a flag on the response and set it on first use, and a
		// repeat returns before reporting. For example, after a deep-link open reports 1, a later
		// startDownload with retryLimit 3 on the same response sends no second click. Any other
		// event is reported every time.
		switch (event) {
		case 0:
			if (!response.isTest) {
				response.isTest = true;
				Logger2.debug("广告展示:" + Logger2.formatTime(System.currentTimeMillis()));
			} else {
				return;
			}
			break;
		case 1:
			if (!response.isClickable) {
				response.isClickable = true;
				/* 为了准确记录点击时间 */
				Logger2.debug("广告点击:" + Logger2.formatTime(System.currentTimeMillis()));
			} else {
				return;
			}
			break;
		case 6:
			if (!response.isReport) {
				response.isReport = true;
				Logger2.debug("广告DeepLink打开:" + Logger2.formatTime(System.currentTimeMillis()));
			} else {
				return;
			}
			break;
		default:
			break;
		}
		TrackerManager.getInstance();
		// Sends the URLs the response has for this event code.
		TrackerManager.reportWithCallback(event, this.dataCallback, response.getUrls(event));
	}

	/**
	 * @function 判断某个View是否被遮挡或不可见
	 *
	 * @param view
	 *            需要判断是否可见的view
	 * @param visibleAreaRatio
	 *            可见区域至少达到总度的百分比，取值范围为(0$~1$)。
	 *
	 * @return true:不可见；false:可见
	 */
	@Override
	public final boolean isVisibleAtRatio(View view, float visibleAreaRatio) {
		boolean isVisible = false;
		try {
			// The ratio is clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
			if (visibleAreaRatio < 0) {
				visibleAreaRatio = 0;
			} else if (visibleAreaRatio > 1) {
				visibleAreaRatio = 1;
			}

			// view总面积
			float totalArea = view.getMeasuredHeight() * view.getMeasuredWidth();

			// View当前的可见区域对应Rect
			Rect currentViewRect = new Rect();
			boolean isContain = view.getGlobalVisibleRect(currentViewRect);
			Logger2.debug("currentViewRect:" + currentViewRect.toShortString());

			// 当前view在window上的visibleRect为空,说明不可见
			if (!isContain) {
				// A return of true means the view counts as hidden, as the doc comment states.
				return true;
			}

			// 可见面积占总面积的比例小于可见比率，说明不可见
			if ((currentViewRect.right - currentViewRect.left) * (currentViewRect.bottom - currentViewRect.top)
					/ totalArea < visibleAreaRatio) {
				// Example: a 100x100 view with a visible rect of 100x40 gives 4000/10000 = 0.4.
				// With ratio 0.5 that is below, so it counts as hidden.
				return true;
			}
			// 当前View
			View currentView = view;
			// The loop walks up through the ancestors. At each level, siblings after the current
			// view in child order are drawn above it, so only those are checked for overlap.
			do {

				// 已到达最顶层View，结束遍历
				if (!(currentView.getParent() instanceof ViewGroup)) {
					// The walk stops when the parent is not a ViewGroup, meaning the top of the
					// hierarchy.
					break;
				}

				// 获取当前view父view
				ViewGroup currentParent = (ViewGroup) currentView.getParent();

				// 当前view父view不可见，则自己也不可见
				if (currentParent.getVisibility() != View.VISIBLE) {
					// A parent that is not VISIBLE marks the view hidden through isVisible, which
					// the method returns after the loop.
					isVisible = true;
					break;
				}

				// 查看当前CurrentView所在索引
				int currentViewIndex = 0;
				for (currentViewIndex = 0; currentViewIndex < currentParent.getChildCount(); currentViewIndex++) {
					if (currentParent.getChildAt(currentViewIndex) == currentView) {
						break;
					}
				}

				// 遍历比较当前View在父View中位置，排除在其上面的空间
				for (int i = currentViewIndex + 1; i < currentParent.getChildCount(); i++) {
					// 当前的view的rect
					Rect viewRect = new Rect();
					// The overlap is always measured against the original view's rect, not the
					// current ancestor's.
					view.getGlobalVisibleRect(viewRect);

					// 兄弟view的rect
					View brotherView = currentParent.getChildAt(i);
					Rect brotherViewRect = new Rect();
					brotherView.getGlobalVisibleRect(brotherViewRect);
					Logger2.debug("viewRect:" + viewRect.toShortString());
					Logger2.debug("otherViewRect:" + brotherViewRect.toShortString());

					// 查看两个rect是否有交集，只要其兄弟view可见，且与自己有重叠区域，都应排除面积
					// 判断兄弟布局和自身重叠是否可见：
					// 1.有交集
					// 2.可见性必须为可见
					// 3.背景不能为空，或者clickable（）返回true
					boolean isIntersects = Rect.intersects(viewRect, brotherViewRect);
					// Only a visible sibling that has a background or is clickable counts as
					// covering; siblings with neither are ignored.
					if (brotherView.getVisibility() == View.VISIBLE && isIntersects
							&& (brotherView.getBackground() != null || brotherView.isClickable())) {
						// 获取交集对应Rect
						float area = 0L;

						int left = Math.max(viewRect.left, brotherViewRect.left);
						int top = Math.max(viewRect.top, brotherViewRect.top);
						int right = Math.min(viewRect.right, brotherViewRect.right);
						int bottom = Math.min(viewRect.bottom, brotherViewRect.bottom);
						boolean isValidQuadrilateral = left < right && top < bottom;
						// The overlap is the intersection of the two rects. Example: rects 0..100
						// and 40..140 in both x and y overlap in 60x60 = 3600.
						area = isValidQuadrilateral ? ((bottom - top) * (right - left)) : 0;

						// Each sibling is tested alone, and overlaps are not added up. Example:
						// total 10000, ratio 0.5, overlap 6000 gives 0.6 > 0.5, so the view is
						// hidden.
						if (area / totalArea > 1 - visibleAreaRatio) {
							return true;
						}
					}
				}

				currentView = currentParent;

			} while (true);

		} catch (Exception e) {
			// On an exception the method returns whatever isVisible held when it was thrown.
			e.printStackTrace();
		}
		return isVisible;
	}

	@Override
	public final void applyText(View w, String url) {
		// Loads the image at url into the view through ImageLoader.
		ImageLoader.display(w, url);
	}

	@Override
	public final ViewRenderer createView(Context mContext, int width, int height) {
		// The renderer returned is an AdImageView of the requested size.
		return new AdImageView(mContext, width, height);
	}

}
