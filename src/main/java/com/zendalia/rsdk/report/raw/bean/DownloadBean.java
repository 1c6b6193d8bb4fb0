/*
 * Carries the result of a download-start report: the APK address, MD5 checksum, package name,
 * version code and size, in public fields that the plain getters and setters read and write.
 */
package com.zendalia.rsdk.report.raw.bean;

public class DownloadBean {
	public String apkUrl ;
	public String apkMd5 ;
	public String packageName ;	
	/**
	 * versionCode and apkSize are longs, unlike the text fields of HjRecommendListBean.
	 */
	public long versionCode ;
	public long apkSize ;
	
	public String getApkMd5() {
		return apkMd5;
	}
	public long getApkSize() {
		return apkSize;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public String getPackageName() {
		return packageName;
	}
	public long getVersionCode() {
		return versionCode;
	}
	public void setApkMd5(String apkMd5) {
		this.apkMd5 = apkMd5;
	}
	public void setApkSize(long apkSize) {
		this.apkSize = apkSize;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setVersionCode(long versionCode) {
		this.versionCode = versionCode;
	}
	@Override
	public String toString() {
		// The text form lists every field except apkSize.
		return "DownloadBean{" +
				"apkUrl='" + apkUrl + '\'' +
				", apkMd5='" + apkMd5 + '\'' +
				", packageName='" + packageName + '\'' +
				", versionCode=" + versionCode +
				'}';
	}
}
