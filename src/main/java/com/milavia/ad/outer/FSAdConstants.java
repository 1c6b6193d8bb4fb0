/*
 * Error codes for onAdLoadedFail: no fill versus request failure.
 */
package com.milavia.ad.outer;

public class FSAdConstants {
    public static final int ERR_NO_AD = 0;
    public static final int ERR_NET_ERROR = 1;
}
