package com.zendalia.wzry.framework.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendalia.wzry.framework.base.utils.CommonInfoProducer;

/**
 * 网络状态工具
 */
public class NetworkUtils {

    /**
     * 默认允许的最大网络类型：除无网络外都允许
     */
    public static final int DEFAULT_NETWORK_TYPE = CommonInfoProducer.NET_LEVEL_5;

    public static boolean isConnected(Context context) {
        // Null info counts as not connected. That covers a missing service and an exception while
        // querying.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络的等级，数值越小越好：Wi-Fi为1，移动网络2~4（见CommonInfoProducer.NET_LEVEL_*），
     * 未知移动网络为5，无网络为6
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return CommonInfoProducer.NET_LEVEL_6;
        }
        // Only Wi-Fi and mobile are told apart. Other connected types fall through to NET_LEVEL_5.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return CommonInfoProducer.NET_LEVEL_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return CommonInfoProducer.mapNetSubtypeLevel(info.getSubtype());
        }
        return CommonInfoProducer.NET_LEVEL_5;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            // Uses the application context, so any Context can be passed in.
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
