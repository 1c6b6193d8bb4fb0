package com.zendalia.rsdk.sdkutils;

/**
 * 发版时必须更改
 * <p>
 * 包含参数：
 * APP_ID:分配给应用的ID
 * CHANNEL_ID:分配给渠道方的ID
 * SDK_VERSION:SDK版本号
 * SDK_VERSION_CODE:SDK版本编号，与SDK_VERSION保持一致同步更新
 */
public class ReportVersionInfo {
    /**
     * Mutable, unlike the version fields, so they can be set at run time before the producer is
     * first created.
     */
    public static String APP_ID = "0000"; //应用编号
    public static String CHANNEL_ID = "0000"; //渠道编号
    public static final String SDK_VERSION = "1.3.0"; //SDK_VERSION
    public static final String SDK_VERSION_CODE = "5"; // SDK版本编号

}
