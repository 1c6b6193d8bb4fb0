package com.zendalia.ssp.base.core.common;

/**
 * 网络环境
 */
public enum NetEnvironment {
    /**
     * Declaration order sets ordinal values; reordering changes any stored or compared ordinals.
     */
    DEV,   // dev 内部开发地址
    DEBUG, // debug 联调地址
    SANDBOX, // sandbox 准生产地址
    ONLINE, // online 正式地址
}
