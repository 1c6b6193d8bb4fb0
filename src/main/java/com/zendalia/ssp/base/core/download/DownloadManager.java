package com.zendalia.ssp.base.core.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.download.db.DownloadDao;
import com.zendalia.ssp.base.core.download.listener.DownloadListener2;
import com.zendalia.ssp.base.core.download.listener.DownloadQueueListener;
import com.zendalia.ssp.base.core.download.model.DownloadItem;
import com.zendalia.ssp.base.core.track.TrackerManager;
import com.zendalia.ssp.base.device.Encryptor;
import com.zendalia.ssp.base.device.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * 应用下载管理：保存任务、启动下载、安装与打开应用，并在各环节上报监播。
 * 任务状态：1 下载中，3 暂停，4 失败，5 下载完成，6 已安装，7 已取消
 * </pre>
 */
public final class DownloadManager {

	private static DownloadManager instance;
	private Context context;
	private DownloadDao dao;
	// 按下载地址保存的任务
	private final Map<String, DownloadItem> items = new LinkedHashMap<String, DownloadItem>();

	private DownloadManager(Context context) {
		this.context = context.getApplicationContext();
		dao = DownloadDao.getInstance(this.context);
		for (DownloadItem item : dao.loadAll()) {
			items.put(item.getDownLoadUrl(), item);
		}
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	public synchronized DownloadItem findByUrl(String url) {
		return url == null ? null : items.get(url);
	}

	private synchronized List<DownloadItem> snapshot() {
		return new ArrayList<DownloadItem>(items.values());
	}

	/**
	 * 提交下载。同一地址已有任务时沿用已有任务：下载中则忽略，已下载完成则直接安装，否则继续下载
	 */
	public void submitDownload(DownloadItem item) {
		if (item == null || TextUtils.isEmpty(item.getDownLoadUrl())) {
			Logger2.warn("下载地址为空");
			return;
		}
		String url = item.getDownLoadUrl();
		item.setSavePath(getSavePath(url));

		DownloadItem task = findByUrl(url);
		if (task != null) {
			task.setObserver(item.getObserver());
			int state = task.getCurrentState();
			if (state == 1) {
				Logger2.info("任务正在下载 : " + url);
				return;
			}
			if ((state == 5 || state == 6) && new File(task.getSavePath()).exists()) {
				installApk(task);
				return;
			}
		} else {
			task = item;
			task.setNetType(SspDeviceUtils.getNetworkTypeDetail());
			try {
				dao.save(task);
			} catch (Exception e) {
				Logger2.error("保存下载任务失败");
				Logger2.debug(e);
			}
			synchronized (this) {
				items.put(url, task);
			}
		}
		if (task.getObserver() != null) {
			task.getObserver().onAdd(task);
		}
		startDownload(task);
	}

	/**
	 * 开始或继续下载；正在下载的任务不重复启动
	 */
	public void startDownload(DownloadItem item) {
		if (item == null || item.getCurrentState() == 1) {
			return;
		}
		DownloadTask task = new DownloadTask(item);
		task.setListener(taskListener);
		task.execute();
	}

	/**
	 * 暂停：下载循环看到状态 3 后停止
	 */
	public void markPaused(DownloadItem item) {
		if (item != null) {
			item.setCurrentState(3);
		}
	}

	/**
	 * 取消并删除任务和已下载的文件
	 */
	public void cancelTask(DownloadItem item) {
		if (item == null) {
			return;
		}
		item.setCurrentState(7);
		synchronized (this) {
			items.remove(item.getDownLoadUrl());
		}
		dao.delete(item);
		if (item.getObserver() != null) {
			item.getObserver().onRemove(item);
		}
	}

	/**
	 * 继续暂停（3）和失败（4）的任务。auto 为 true 表示网络恢复时自动继续：只继续失败的任务，
	 * 且在 wifi 下开始的任务只在 wifi 下继续
	 */
	public void resumeTasks(boolean auto) {
		int netType = SspDeviceUtils.getNetworkTypeDetail();
		if (netType == -1) {
			return;
		}
		for (DownloadItem item : snapshot()) {
			int state = item.getCurrentState();
			if (state == 4 || (state == 3 && !auto)) {
				if (auto && item.getNetType() == 2 && netType != 2) {
					continue;
				}
				Logger2.info("继续下载 : " + item.getDownLoadUrl());
				startDownload(item);
				if (item.getObserver() != null) {
					item.getObserver().onResumeAll();
				}
			}
		}
	}

	/**
	 * 调起系统安装界面；失败时记录安装失败信息
	 */
	public void installApk(DownloadItem item) {
		if (item == null || TextUtils.isEmpty(item.getSavePath())) {
			return;
		}
		File file = new File(item.getSavePath());
		if (!file.exists()) {
			Logger2.warn("安装包不存在 : " + file.getAbsolutePath());
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// From Android 7 a file is handed to the installer through the app's file provider.
			intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
					? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
			Logger2.error("调起安装失败");
			Logger2.debug(e);
			try {
				dao.recordInstallFailure(item.getName(), item.resolvePackageName(context));
			} catch (Exception e1) {
				Logger2.debug(e1);
			}
		}
	}

	/**
	 * 应用安装完成：对应的下载任务置为已安装，上报安装监播
	 */
	public void onPackageInstalled(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return;
		}
		for (DownloadItem item : snapshot()) {
			if (item.getCurrentState() == 5 && packageName.equals(item.resolvePackageName(context))) {
				Logger2.info("安装完成 : " + packageName);
				item.setCurrentState(6);
				dao.update(item);
				reportTrackers(item.getInstalledTracker());
				dao.clearTracker(item, "installed_tracker");
			}
		}
	}

	public boolean isPackageInstalled(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 打开已安装的应用并上报打开监播；notifyId 不为 -1 时先移除对应通知
	 */
	public boolean launchApp(String packageName, int notifyId) {
		if (notifyId != -1) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager != null) {
				manager.cancel(notifyId);
			}
		}
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			Logger2.warn("没有可打开的界面 : " + packageName);
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Logger2.error("打开应用失败 : " + packageName);
			Logger2.debug(e);
			return false;
		}
		for (DownloadItem item : snapshot()) {
			if (packageName.equals(item.resolvePackageName(context))) {
				reportTrackers(item.getOpenTracker());
				dao.clearTracker(item, "open_tracker");
			}
		}
		return true;
	}

	private String getSavePath(String url) {
		File dir = new File(SspDeviceUtils.getSdAppDataPath(), "download");
		if (!dir.exists() && !dir.mkdirs()) {
			Logger2.warn("下载目录创建失败");
		}
		return new File(dir, Encryptor.getMD5(url) + ".apk").getAbsolutePath();
	}

	/**
	 * 监播以 Arrays.toString 的形式保存，如 "[u1, u2]"
	 */
	private static void reportTrackers(String trackers) {
		if (TextUtils.isEmpty(trackers)) {
			return;
		}
		String list = trackers.trim();
		if (list.startsWith("[") && list.endsWith("]")) {
			list = list.substring(1, list.length() - 1);
		}
		Set<String> urls = new HashSet<String>();
		for (String url : list.split(", ")) {
			if (!TextUtils.isEmpty(url.trim())) {
				urls.add(url.trim());
			}
		}
		if (!urls.isEmpty()) {
			TrackerManager.reportAll(urls);
		}
	}

	// 下载任务的回调
	private final DownloadListener2 taskListener = new DownloadListener2() {

		@Override
		public void onStart(DownloadItem item) {
			// 保存文件总大小和 ETag，用于断点续传
			dao.update(item);
		}

		@Override
		public void onProgress(DownloadItem item) {
			Logger2.debug("下载进度 : " + item.getLocalFileSize() + "/" + item.getCurrentFileSize());
		}

		@Override
		public void onPause(DownloadItem item) {
			Logger2.info("下载中断 , state : " + item.getCurrentState());
			if (item.getCurrentState() != 7) {
				dao.update(item);
			}
		}

		@Override
		public void onComplete(DownloadItem item) {
			Logger2.info("下载完成 : " + item.getDownLoadUrl());
			dao.update(item);
			reportTrackers(item.getDownloadedTracker());
			dao.clearTracker(item, "downloaded_tracker");
			reportTrackers(item.getClickTracker());
			dao.clearTracker(item, "click_tracker");
			DownloadQueueListener observer = item.getObserver();
			if (observer != null) {
				observer.onResume(item);
			}
			installApk(item);
		}

		@Override
		public void onError(DownloadItem item, String message) {
			Logger2.error("下载失败 : " + message);
			DownloadQueueListener observer = item.getObserver();
			if (observer != null) {
				observer.onCancelAll();
			}
		}
	};
}
