/*
 * Callback run when an ad closes; type carries an untyped value that the caller defines.
 */
package com.zendalia.wzry.listener;

/**
 * 广告关闭回调
 */
public interface AdCloseListener {
    void adClose(Object type);
}
