/*
 * Base for request tasks. A subclass builds an HttpRequest in createTaskInfo, and execute hands it
 * either to an injected TaskManager or, when none is set, to a thread pool chosen by the task's
 * concrete type. The abstract callbacks receive a response, a network error, or an error message
 * with a code. A static helper builds the shared device query string.
 */
package com.zendalia.ssp.base.core.task;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.common.DeviceInfo;
import com.zendalia.ssp.base.core.download.DownloadTask;
import com.zendalia.ssp.base.core.net.ssl.HttpResponse2;
import com.zendalia.ssp.base.core.task2.TaskManager;
import com.zendalia.ssp.base.core.task2.ThreadPools;
import com.zendalia.ssp.base.core.adload.AdLoadTask;
import com.zendalia.ssp.base.device.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 基本的任务处理器类
 */
public abstract class BaseTask {

    /**
     * Stays null unless setProcessor runs before execute, and null selects the thread-pool path
     * below.
     */
    private TaskManager processor = null;

    public BaseTask() {
    }

    public final void setProcessor(TaskManager processor) {
        this.processor = processor;
    }


    /**
     * 启动具体任务处理
     */
    public void execute() {
        // Each call builds a fresh request, so calling execute twice queues two requests;
        // createTaskInfo must not return null, or the log line throws NullPointerException.
        HttpRequest req = createTaskInfo();
        Logger2.debug(req.getName()+"  start process");
        // The task is attached before the request is handed off, so the link is already in place
        // when another thread picks the request up.
        req.setTask(this);

        // 没有处理器时按任务类型分发到对应的线程池
        if (processor != null) {
            processor.add(req);
        } else {
            // The checks run in order: DownloadTask goes to the Db pool, AdLoadTask to the default
            // pool, and every other task to the general pool.
            if (this instanceof DownloadTask) {
                Logger2.debug("\u5f53\u524d\u4efb\u52a1\u662f\u4e0b\u8f7d\u4efb\u52a1");
                ThreadPools.getDbPool().execute(req);
            } else if (this instanceof AdLoadTask) {
                Logger2.debug("\u5f53\u524d\u4efb\u52a1\u662f\u8bf7\u6c42\u5e7f\u544a");
                ThreadPools.getDefaultPool().execute(req);
            } else {
                ThreadPools.getPool().execute(req);
            }
        }

    }


    /**
     * 共有的参数
     *
     * @throws UnsupportedEncodingException
     */
    public static String buildCommonParams() throws UnsupportedEncodingException {
        // Every pair starts with '&', so the result is meant to follow parameters already present.
        // Most values pass through URLEncoder with UTF-8, so a device name "Pixel 7" becomes
        // "Pixel+7". Concatenating the network type with "" turns it into a String whatever its
        // type.
        StringBuilder postParams = new StringBuilder();
        postParams.append("&channel_id=" + DeviceInfo.channelId)
                .append("&device=").append(URLEncoder.encode(DeviceInfo.getDeviceName(), "utf-8"))
                .append("&cuid=").append(URLEncoder.encode(DeviceInfo.getIpAddress(), "utf-8"))
                .append("&client_id=").append(URLEncoder.encode(DeviceInfo.getEncryptedSlot0Imei(), "utf-8"))
                .append("&device_id=").append(URLEncoder.encode(DeviceInfo.getAppVersion(), "utf-8"))
                .append("&os_level=").append(URLEncoder.encode(DeviceInfo.getSdkInt(), "utf-8"))
                .append("&sn=").append(DeviceInfo.sdkName)
                .append("&ovr=").append(URLEncoder.encode(DeviceInfo.getOsVersion(), "utf-8"))
                .append("&svr=").append(URLEncoder.encode(DeviceInfo.sdkVersion, "utf-8"))
                .append("&os_id=").append(URLEncoder.encode(DeviceInfo.getAndroidId(), "utf-8"))
                .append("&net_type=")
                .append(URLEncoder.encode("" + SspDeviceUtils.getNetworkTypeDetail(), "utf-8"));

        return postParams.toString();
    }

    /**
     * Called once per execute; the returned request is logged by name, linked to this task, and
     * then queued.
     */
    protected abstract HttpRequest createTaskInfo();

    public abstract void onNetworkError();

    public abstract void process(HttpResponse2 object) throws Exception;

    public abstract void onErrorReceived(String message, int errorCode);

}
