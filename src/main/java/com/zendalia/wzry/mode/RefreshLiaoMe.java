/*
 * Carries refresh flags; the constructor sets only isRefresh, leaving isNotification false until
 * assigned.
 */
package com.zendalia.wzry.mode;

public class RefreshLiaoMe {
    public boolean isRefresh;
    public boolean isNotification;

    public RefreshLiaoMe(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
