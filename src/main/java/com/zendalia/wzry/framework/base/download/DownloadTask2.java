/*
 * Runs one HTTP GET download for a DownloadItem and writes it to the item's save path, resuming
 * from the bytes already on disk. preExecute gates the run on connectivity and on network type,
 * and onExcute starts the request with this task as its callback. setRange asks for the bytes
 * after the local length, and download writes the body and checks the result. Progress, sizes,
 * ETag and state all live on the shared taskInfo, which is updated in place. The listener hears
 * each outcome, and the volatile cancelled flag lets another thread stop the read loop.
 */
package com.zendalia.wzry.framework.base.download;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.wzry.framework.base.LaunchMode;
import com.zendalia.wzry.framework.base.ReqType;
import com.zendalia.wzry.framework.base.Task;
import com.zendalia.wzry.framework.base.net.HttpRequest;
import com.zendalia.wzry.framework.base.net.NetworkUtils;
import com.zendalia.base.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class DownloadTask2 extends Task {
    private static final String TAG = "HjDownloadTask";
    private volatile boolean cancelled = false;
    /**
     * Upper bound on NetworkUtils.getNetworkType checked in preExecute; the constructor replaces
     * the default with 3.
     */
    protected int maxNetType = NetworkUtils.DEFAULT_NETWORK_TYPE;
    private DownloadItem taskInfo;
    private DownloadListener2 listener;

    public DownloadTask2(Context context, DownloadItem taskInfo, DownloadListener2 listener) {
        super(context, false);
        this.taskInfo = taskInfo;
        this.listener = listener;
        this.maxNetType = 3;
    }

    @Override
    protected boolean preExecute() {
        // Each branch that fails refreshes the notification and reports a distinct code (-1 no
        // connection, -4 type above the item's priority, -3 type above maxNetType). Only when all
        // three checks pass does this return true.
        boolean flagConnect = false;
        if (!NetworkUtils.isConnected(mContext)) {
            LogUtils.e(TAG, "没有网络连接");
            DownloadManager.getInstance(this.mContext).updateNotification(taskInfo);
            notifyFailed(-1, "没有网络连接");
        } else if (NetworkUtils.getNetworkType(mContext) > taskInfo.getPriority()) {
            LogUtils.e(TAG, "网络类型不匹配 ，当前网络类型： " + NetworkUtils.getNetworkType(mContext));
            DownloadManager.getInstance(this.mContext).updateNotification(taskInfo);
            notifyFailed(-4, "网络类型不匹配 ，当前网络类型： " + NetworkUtils.getNetworkType(mContext));
        } else if (NetworkUtils.getNetworkType(mContext) > maxNetType) {
            LogUtils.e(TAG, "未知网络类型");
            DownloadManager.getInstance(this.mContext).updateNotification(taskInfo);
            notifyFailed(-3, "未知网络类型");
        }else{
            flagConnect = true;
        }
        return flagConnect;
    }

    @Override
    protected void onExcute() {
        try {
            // Any exception while building or running the request is reported as code -2, which
            // also sets state 4 through notifyFailed.
            HttpRequest hr = new HttpRequest(ReqType.Get, taskInfo.getDownloadUrl());
            hr.executeWithCallback(this);
        } catch (Exception e) {
            LogUtils.e(TAG, "连接失败   ---  ");
            DownloadManager.getInstance(this.mContext).updateNotification(taskInfo);
            notifyFailed(-2, "网络连接异常错误");
            e.printStackTrace();
        }
    }

    @Override
    public LaunchMode getLaunchMode() {
        return LaunchMode.addnew;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * When a total size is already known, the local size is re-read from the file on disk, or
     * reset to 0 if the file is gone. For example, a total of 5000 with a 1200-byte file sends
     * "bytes=1200-". With a total of 0, the stored local size is used as is.
     */
    public void setRange(HttpURLConnection conn) {
        if (taskInfo.getCurrentFileSize() != 0) {
            File file = new File(taskInfo.getSavePath());
            if (file.exists()) {
                taskInfo.setLocalFileSize(file.length());
            } else {
                taskInfo.setLocalFileSize(0L);
            }
        }
        conn.setRequestProperty("Range", "bytes=" + taskInfo.getLocalFileSize() + "-");
    }

    public void onOutputStream(OutputStream os) {

    }

    public void download(HttpURLConnection conn) {
        BufferedInputStream bis = null;
        RandomAccessFile raf = null;
        try {
            // An empty ETag falls back to the URL, so a resume can still be matched against what
            // was stored on the first run.
            String eTag = conn.getHeaderField("ETag");
            int availableSize = conn.getContentLength();
            if (TextUtils.isEmpty(eTag)) {
                eTag = taskInfo.getDownloadUrl();
            }
            // On a first download the reported length and ETag are recorded. On a resume, a
            // changed ETag clears both sizes and restarts the request through onExcute. The return
            // leaves the finally block to disconnect this connection.
            if (taskInfo.getCurrentFileSize() == 0) {
                taskInfo.setCurrentFileSize(availableSize);
                taskInfo.setETag(eTag);
            } else {
                if (!eTag.equals(taskInfo.getETag())) {
                    taskInfo.setCurrentFileSize(0);
                    taskInfo.setLocalFileSize(0);
                    LogUtils.i(TAG, "reDownLoad");
                    onExcute();
                    return;
                }
            }
            // Any status other than 206 means the server did not honour the Range, so the body is
            // the whole file: the offset goes back to 0 and the total becomes this response's
            // length.
            if (conn.getResponseCode() != 206) {
                taskInfo.setLocalFileSize(0L);
                taskInfo.setCurrentFileSize(availableSize);
            }
            File tempFile = new File(taskInfo.getSavePath());
            // A zero offset means writing from scratch, so any stale file is removed before the
            // new one is opened.
            if (taskInfo.getLocalFileSize() == 0L) {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
            notifyStart(taskInfo);
            taskInfo.setCurrentState(1);
            // Mode "rwd" makes each write to the file content reach storage synchronously, so the
            // on-disk length tracks localFileSize if the process dies.
            raf = new RandomAccessFile(tempFile, "rwd");
            bis = new BufferedInputStream(conn.getInputStream());
            byte[] buf = new byte[2048];
            int len;
            // Writing starts at the resume offset, so new bytes are appended after the existing
            // ones.
            raf.seek(taskInfo.getLocalFileSize());
            // Starting at 0 makes the first chunk report progress at once; after that, reports are
            // at least a second apart.
            long time = 0;
            // keeps reading only while the state stays 1 (downloading) and the task is not cancelled
            while (!cancelled && ((len = bis.read(buf)) != -1) && taskInfo.getCurrentState() == 1) {
                raf.write(buf, 0, len);
                taskInfo.setLocalFileSize(taskInfo.getLocalFileSize() + len);
                if (System.currentTimeMillis() - time > 1000) {
                    notifyProgress(taskInfo);
                    time = System.currentTimeMillis();
                }
            }
            int state = taskInfo.getCurrentState();
            // a cancel, or states 3, 4 and 7, mean the download was stopped from outside
            if (cancelled || state == 3 || state == 4 ||
                    state == 7) {
                notifyFinish(taskInfo);
            } else {
                // Completion needs a known non-zero total equal to the bytes held. For example,
                // 5000 of 5000 ends in state 5 and onComplete, while 4000 of 5000 reports error
                // code 0.
                if (taskInfo.getCurrentFileSize() != 0 && taskInfo.getCurrentFileSize()
                        == taskInfo.getLocalFileSize()) {
                    setPaused(taskInfo);
                } else {
                    notifyFailed(0, "File Size Cannot Match !");
                }
            }
        } catch (IOException e) {
            notifyFailed(-2, "网络连接异常");
            e.printStackTrace();
        } finally {
            // The connection is dropped and both streams are closed on every path, including the
            // ETag restart and IOException. Close failures are only printed.
            conn.disconnect();
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets state 5, then reports the finished item through onComplete.
     */
    private void setPaused(DownloadItem taskInfo) {
        taskInfo.setCurrentState(5);
        if (listener != null) {
            listener.onComplete(taskInfo);
        }

    }

    /**
     * Progress reaches the listener through its onPause callback.
     */
    private void notifyProgress(DownloadItem taskInfo) {
        if (listener != null) {
            listener.onPause(taskInfo);
        }
    }

    private void notifyStart(DownloadItem taskInfo) {
        if (listener != null) {
            listener.onStart(taskInfo);
        }
    }

    /**
     * An external stop or cancel reaches the listener through its onCancel callback.
     */
    private void notifyFinish(DownloadItem taskInfo) {
        if (listener != null) {
            listener.onCancel(taskInfo);
        }
    }

    /**
     * State 4 is set before the listener runs, so the callback already sees the failed state.
     */
    private void notifyFailed(int code, String msg) {
        taskInfo.setCurrentState(4);
        if (listener != null) {
            listener.onError(taskInfo, code, msg);
        }
    }
}
