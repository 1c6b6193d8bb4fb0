/*
 * Holds one download's metadata and progress: the URL that identifies it, the save path, tracker
 * links, sizes, state and ETag. DownloadTask and RangeRequest read and write the sizes, state and
 * tag during a transfer. DownloadDao copies most fields to and from the download_info table.
 * Equality and hash code depend only on the download URL, matching the table's key.
 */
package com.zendalia.ssp.base.core.download.model;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zendalia.ssp.base.core.download.listener.DownloadQueueListener;

/**
 * 下载实体类
 */

public final class DownloadItem {

	// 下载链接
	private String downLoadUrl = "";
	private String description;// 描述
	// 安装包存储位置
	private String savePath;
	private String downloadedTracker;// 下载完成上报链接
	private String installedTracker;// 安装完成上报链接
	private String openTracker;// 点击打开上报链接
	private String name;// 安装包名字
	private String clickTracker;// app点击上报链接
	private String deepLinkTracker;//deeplink上报链接

	/**
	 * 24 hours in milliseconds; DownloadDao.loadAll deletes the row once the time since its
	 * start_time exceeds this.
	 */
	private long expirationTime = 24 * 60 * 60 * 1000;// 失效时间
	private String packageName; // 安装包名
	// 通知栏展现
	private Notification.Builder builder;
	/**
	 * DownloadTask adds each written chunk here, and RangeRequest uses this value as the start of
	 * the Range header.
	 */
	private long localFileSize;// 已下载大小
	/**
	 * Zero means no total is known yet, which DownloadTask treats as a fresh download and
	 * RangeRequest as a reason not to re-read the file length.
	 */
	private long currentFileSize;// 文件总大小
	/**
	 * The transfer loop runs while this is 1, and DownloadDao.update persists only the values 5
	 * and 6.
	 */
	private int currentState;// 当前状态
	/**
	 * When the server sends no ETag header, DownloadTask stores the download URL here instead.
	 */
	private String eTag;// 响应的ETag

	private String deepLinkPath;//deeplink路径参数

	public String getDeepLinkTracker() {
		return deepLinkTracker;
	}

	public void setDeepLinkTracker(String deepLinkTracker) {
		this.deepLinkTracker = deepLinkTracker;
	}

	public void setDeepLinkPath(String deepLinkPath) {
		this.deepLinkPath = deepLinkPath;
	}

	public String getDeepLinkPath() {
		return deepLinkPath;
	}

	/**
	 * Not written to the database, so items rebuilt by loadAll have no observer.
	 */
	private DownloadQueueListener observer;

	public DownloadQueueListener getObserver() {
		return observer;
	}

	public void setObserver(DownloadQueueListener observer) {
		this.observer = observer;
	}

	/**
	 * Defaults to 2 and is saved and reloaded with the row.
	 */
	private int netType = 2;//网络类型

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	/**
	 * Reads the archive at savePath through PackageManager and caches the result. If the archive
	 * cannot be parsed, the result is "", and because that is empty the lookup runs again on the
	 * next call.
	 */
	public String resolvePackageName(Context context) {
		if (TextUtils.isEmpty(packageName)) {
			String path = savePath;
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			packageName = info != null ? info.applicationInfo.packageName : "";
		}
		return packageName;
	}

	/**
	 * 获取失效时间
	 */
	public long getExpirationTime() {
		return expirationTime;
	}

	/**
	 * 设置失效时间
	 */
	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

	/**
	 * 获取下载完成上报链接
	 */
	public String getDownloadedTracker() {
		return downloadedTracker;
	}

	public void setDownloadedTracker(String downloadedTracker) {
		this.downloadedTracker = downloadedTracker;
	}

	/**
	 * 获取安装完成的上报链接
	 */
	public String getInstalledTracker() {
		return installedTracker;
	}

	public void setInstalledTracker(String installedTracker) {
		this.installedTracker = installedTracker;
	}

	/**
	 * 获取打开上报链接
	 */
	public String getOpenTracker() {
		return openTracker;
	}

	public void setOpenTracker(String openTracker) {
		this.openTracker = openTracker;
	}

	public String getClickTracker() {
		return clickTracker;
	}

	/**
	 * 设置app点击上报链接
	 */
	public void setClickTracker(String clickTracker) {
		this.clickTracker = clickTracker;
	}

	/**
	 * 获取应用名
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 通知栏Builder
	 */
	public Notification.Builder getBuilder() {
		return builder;
	}

	public void setBuilder(Notification.Builder builder) {
		this.builder = builder;
	}

	/**
	 * 获取下载链接
	 */
	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	/**
	 * 获取app描述
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置app描述
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 获取安装包存储位置
	 */
	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	/**
	 * 以下载文件大小(以b为单位)
	 */
	public long getLocalFileSize() {
		return localFileSize;
	}

	/**
	 * 设置文件大小(单位为b)
	 */
	public void setLocalFileSize(long localFileSize) {
		this.localFileSize = localFileSize;
	}

	/**
	 * 获取当前应用状态
	 */
	public int getCurrentState() {
		return currentState;
	}

	/**
	 * 设置下载状态
	 */
	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	/**
	 * 获取文件大小
	 */
	public long getCurrentFileSize() {
		return currentFileSize;
	}

	/**
	 * 设置文件大小
	 */
	public void setCurrentFileSize(long currentFileSize) {
		this.currentFileSize = currentFileSize;
	}

	/**
	 * 获取ETag
	 */
	public String getETag() {
		return eTag;
	}

	public void setETag(String eTag) {
		this.eTag = eTag;
	}

	@Override
	public String toString() {
		// Lists most fields but leaves out the deep link fields, network type and observer.
		return "DownloadItem{" + "downLoadUrl='" + downLoadUrl + '\''
				+ ", description='" + description + '\'' + ", savePath='"
				+ savePath + '\'' + ", downloadedTracker='" + downloadedTracker
				+ '\'' + ", installedTracker='" + installedTracker + '\''
				+ ", openTracker='" + openTracker + '\'' + ", name='" + name
				+ '\'' + ", clickTracker='" + clickTracker + '\''
				+ ", expirationTime=" + expirationTime + ", packageName='"
				+ packageName + '\'' + ", builder=" + builder
				+ ", localFileSize=" + localFileSize + ", currentFileSize="
				+ currentFileSize + ", currentState=" + currentState
				+ ", eTag='" + eTag + '\'' + '}';
	}

	@Override
	public boolean equals(Object obj) {
		// A null URL makes an item equal to nothing, not even itself; the empty default keeps a
		// new item comparable.
		return downLoadUrl != null && obj instanceof DownloadItem
				&& downLoadUrl.equals(((DownloadItem) obj).downLoadUrl);
	}

	@Override
	public int hashCode() {
		// Falls back to the identity hash when the URL is null, in line with equals returning
		// false in that case.
		return downLoadUrl != null ? downLoadUrl.hashCode() : super.hashCode();
	}

}
