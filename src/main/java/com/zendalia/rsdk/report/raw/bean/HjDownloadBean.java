/*
 * Describes one download request from a caller: where to fetch and save the APK, its display name
 * and description, package name, notification builder, network type and update/resume flags.
 * HjRawReportTransactionProxy copies the address, save path, name, description, package, builder
 * and network type into a download item, and isUpdate and isResume are not part of that copy.
 */
package com.zendalia.rsdk.report.raw.bean;

import android.app.Notification;

public class HjDownloadBean {

    /**
     * The NET_ constants, 1 to 6, are the codes meant for netType; nothing here checks that a
     * value given to setNetType is one of them.
     */
    public static final int NET_WIFI = 1;

    public static final int NET_4G = 2;

    public static final int NET_3G = 3;

    public static final int NET_2G = 4;

    public static final int NET_UNKNOWN = 5;

    public static final int NET_NONE = 6;

    public String downLoadUrl;

    public String savePath;

    public String name;

    public String description;

    public String packageName;

    /**
     * Passed through to the download item as is; toString prints it with the builder's own
     * toString.
     */
    public Notification.Builder builder;

    /**
     * Defaults to NET_WIFI when the caller never sets a type.
     */
    public int netType = NET_WIFI;

    // 是否是更新
    public boolean isUpdate = false;

    // 是否为续传
    public boolean isResume = false;

    public Notification.Builder getBuilder() {
        return builder;
    }

    public String getDescription() {
        return description;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getName() {
        return name;
    }

    public int getNetType() {
        return netType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isResume() {
        return isResume;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setBuilder(Notification.Builder builder) {
        this.builder = builder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResume(boolean isResume) {
        this.isResume = isResume;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    @Override
    public String toString() {
        // Leaves out isUpdate and isResume.
        return "HjDowloadBean{" +
                "downLoadUrl='" + downLoadUrl + '\'' +
                ", description='" + description + '\'' +
                ", savePath='" + savePath + '\'' +
                ", name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", builder=" + builder +
                ", netType=" + netType +
                '}';
    }
}
