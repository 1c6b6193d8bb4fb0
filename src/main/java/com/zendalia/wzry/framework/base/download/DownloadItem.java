/*
 * Holds the data for one app download: its URL, save path, retry counts, sizes, state code,
 * tracking links, expiry time and notification builder, mostly through plain getters and setters.
 * The package name is filled in lazily. When none has been set, resolvePackageName reads it from
 * the APK at savePath and keeps the result. Two items are equal when their download URLs are
 * equal.
 */
package com.zendalia.wzry.framework.base.download;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 下载的应用信息
 */
public class DownloadItem {

	/**
	 * The codes do not follow the order of the lifecycle (ready is 4, downloading 1, waiting 2),
	 * so a larger value does not mean a later stage.
	 */
	public final static int STATE_READY = 4;		//准备
	public final static int STATE_DOWNLOADING = 1;	//下载中
	public final static int STATE_PAUSED = 3;		//暂停
	public final static int STATE_WAITING = 2;		//等待
	public final static int STATE_COMPLETED = 5;	//完成
	public final static int STATE_INSTALLED = 6;	//已安装
	public final static int STATE_CANCELLED = 7;	//取消


	public DownloadItem() {

	}

	private int priority = 1; //默认优先级为1
	private String downloadUrl; //下载链接
	private String description; //描述

	private String packageName;
	private String savePath; //保存路径
	private String eTag;
	/**
	 * Paired with hasReTryTime: this is the number of retries allowed, that one the number already
	 * made. This class only stores both and never compares or increments them.
	 */
	private int reTryTime; //重试次数
	private int hasReTryTime; //已重试次数
	/**
	 * Holds one of the STATE_ codes once set. Until setCurrentState is called it is 0, which
	 * matches none of them.
	 */
	private int currentState; //当前状态
	private int currentFileSize; //文件大小
	private long localFileSize; //本地文件大小

	private String downloadedTracker; //下载完成上报链接
	private String installedTracker; //安装完成上报链接
	private String openTracker; //打开上报链接
	private String clickTracker; //点击上报链接
	private String name; //应用名称
	private long expirationTime; //过期时间
	private Notification.Builder notificationBuilder;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Returns the stored package name, or else parses the APK at savePath, so savePath must be set
	 * first. A failed parse stores "", which isEmpty treats as unset, so the next call parses the
	 * file again.
	 */
	public String resolvePackageName(Context context) {
		if (TextUtils.isEmpty(packageName)) {
			// 解析包名称
			packageName = parsePackageName(context, savePath);
		}
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDownloadedTracker(String downloadedTracker) {
		this.downloadedTracker = downloadedTracker;
	}

	public void setInstalledTracker(String installedTracker) {
		this.installedTracker = installedTracker;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public void setOpenTracker(String openTracker) {
		this.openTracker = openTracker;
	}

	public void setClickTracker(String clickTracker) {
		this.clickTracker = clickTracker;
	}

	public void setNotificationBuilder(Notification.Builder notificationBuilder) {
		this.notificationBuilder = notificationBuilder;
	}

	public String getDownloadedTracker() {
		return downloadedTracker;
	}

	public String getInstalledTracker() {
		return installedTracker;
	}

	public String getOpenTracker() {
		return openTracker;
	}

	public String getClickTracker() {
		return clickTracker;
	}

	public String getName() {
		return name;
	}

	public Notification.Builder getNotificationBuilder() {
		return notificationBuilder;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public int getReTryTime() {
		return reTryTime;
	}

	public void setReTryTime(int reTryTime) {
		this.reTryTime = reTryTime;
	}

	public long getLocalFileSize() {
		return localFileSize;
	}

	public void setLocalFileSize(long localFileSize) {
		this.localFileSize = localFileSize;
	}

	public int getHasReTryTime() {
		return hasReTryTime;
	}

	public void setHasReTryTime(int hasReTryTime) {
		this.hasReTryTime = hasReTryTime;
	}

	public int getCurrentState() {

		return currentState;

	}

	public int getCurrentFileSize() {
		return currentFileSize;
	}

	public void setCurrentFileSize(int currentFileSize) {
		this.currentFileSize = currentFileSize;
	}

	public String getETag() {
		return eTag;
	}

	public void setETag(String eTag) {
		this.eTag = eTag;
	}

	// 解析apk的包名
	public String parsePackageName(Context context, String apkPath) {
		// getPackageArchiveInfo reads the APK file itself rather than an installed package, so
		// this works before installation.
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		// A null result means the file could not be parsed as an APK. In that case "" is returned
		// instead of null.
		if (info != null) {
			return info.applicationInfo.packageName;
		} else {

			return "";
		}
	}

	@Override
	public String toString() {
		// Prints every field except priority. packageName appears as stored, so it may be null
		// before resolvePackageName has run.
		return "HjDownloadItem{" +
				"downLoadUrl='" + downloadUrl + '\'' +
				", description='" + description + '\'' +
				", savePath='" + savePath + '\'' +
				", downloadedTracker='" + downloadedTracker + '\'' +
				", installedTracker='" + installedTracker + '\'' +
				", openTracker='" + openTracker + '\'' +
				", name='" + name + '\'' +
				", clickTracker='" + clickTracker + '\'' +
				", expirationTime=" + expirationTime +
				", packageName='" + packageName + '\'' +
				", builder=" + notificationBuilder +
				", reTryTime=" + reTryTime +
				", localFileSize=" + localFileSize +
				", currentFileSize=" + currentFileSize +
				", hasReTryTime=" + hasReTryTime +
				", currentState=" + currentState +
				", eTag='" + eTag + '\'' +
				'}';
	}


	@Override
	public boolean equals(Object o) {
		// Compares only downloadUrl. Two items with the same URL but different paths or states are
		// equal, so list lookups such as contains or indexOf find a queued item by its URL alone.
		return getDownloadUrl().equals(((DownloadItem) o).getDownloadUrl());
	}
}
