/*
 * Callbacks shared by ad listeners: a click, or a load failure with a code.
 */
package com.milavia.ad.outer;

public interface FSBaseAdCallBack {
    void onClick();

    void onAdLoadedFail(int errorCode, String msg);
}
