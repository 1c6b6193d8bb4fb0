/*
 * Events a host receives while a loaded video ad plays, plus the created view itself.
 */
package com.milavia.ad.outer;

public interface FSAdCallBack extends FSBaseAdCallBack{
    void onReady();

    void onClose();

    void onAdsTimeUpdate(int time);

    void onDuration(int duration);

    void onADShow();

    void onCreate(FSADView fsadView);
}
