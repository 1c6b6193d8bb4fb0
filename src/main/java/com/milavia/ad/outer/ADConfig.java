/*
 * Shared ad settings: a fixed version and slot codes, plus a mutable channel that
 * FSAbsAdLoader.init overwrites with its token.
 */
package com.milavia.ad.outer;

/**
 * @describe:广告的推广位code值
 */

public class ADConfig {
    public static final int AD_VER = 4;
    public static final String TOKEN = "YOUR_TOKEN";
    public static final String ADAPICode = "fun_sdk";
    public static final String AD_LPR = "sdk_alpr";
    public static final String AD_SPR = "sdk_aspr";
    public static String AD_CHANNEL = "";
}
