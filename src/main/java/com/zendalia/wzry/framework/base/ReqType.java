package com.zendalia.wzry.framework.base;

/**
 * 请求类型
 *
 */
public enum ReqType {
    /**
     * GET
     */
    Get,
    /**
     * POST
     */
    Post
}
