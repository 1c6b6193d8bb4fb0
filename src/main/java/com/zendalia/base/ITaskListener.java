/*
 * Receives either a task's result data or an error code with a message.
 */
package com.zendalia.base;

public interface ITaskListener<T> {
    public void finish(int errorCode, T data);

    public void onError(int errorCode, String msg);
}
