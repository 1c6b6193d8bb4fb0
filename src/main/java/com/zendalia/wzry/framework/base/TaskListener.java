package com.zendalia.wzry.framework.base;

/**
 * Task任务的监听
 *
 */
public interface TaskListener<T> {

    /**
     * Task完成回调
     *
     * @param code
     * @param data
     */
    void finish(int code, T data);

    /**
     * Task 出错回调
     *
     * @param errorCode
     * @param errorType
     */
    void onError(int errorCode, String errorType);
}
