/*
 * Declares one callback that reports progress as an int.
 */
package com.zendalia.ssp.base.core.listener;

/**
 * 这个是回调进度的接口
 */
public interface ProgressListener {

    public void onProgress(int progress);
}
