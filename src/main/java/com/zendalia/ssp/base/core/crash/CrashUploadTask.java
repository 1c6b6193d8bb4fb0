/*
 * Uploads cached crash reports behind two gates. execute first checks a stored network switch
 * against the current network type, then a 24-hour interval, and only then calls BaseTask.execute,
 * which uses the CrashUploadRequest from createTaskInfo. On success, process records the send time
 * and empties the crash cache. Failures only log, so cached reports stay for the next attempt.
 */
package com.zendalia.ssp.base.core.crash;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.net.ssl.HttpResponse2;
import com.zendalia.ssp.base.core.task.BaseTask;
import com.zendalia.ssp.base.core.task.HttpRequest;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.Logger2;

final class CrashUploadTask extends BaseTask {
    @Override
    protected final HttpRequest createTaskInfo() {
        return new CrashUploadRequest();
    }

    @Override
    public final void process(HttpResponse2 response) throws Exception {
        Logger2.info("上传崩溃日志成功");
        // isIntervalExpired in execute reads this same key, so the next upload waits 24 hours from
        // this success; commit writes synchronously.
        AppContext2.getSharedPreferences().edit().putLong("report_exception_last_time", System.currentTimeMillis())
                .commit();
        // Clearing only after success keeps failed reports for retry.
        CrashHandler.getInstance().clearCache();
    }

    @Override
    public final void onNetworkError() {
        Logger2.error("上传崩溃日志  网络错误");
    }

    @Override
    public final void onErrorReceived(String eroMsg, int code) {
        Logger2.error("上传崩溃日志失败   eroCode   :  " + code + "    eroMsg   ：  " + eroMsg);
    }

    @Override
    public final void execute() {
        boolean reportSwitch = false;
        int reportNetType = SspDeviceUtils.getNetworkTypeDetail();
        int mySelfReportNetType = AppContext2.getSharedPreferences().getInt("is_report_crash_log_switch",
                0);

        Logger2.info("崩溃日志上传开关 : " + mySelfReportNetType);
        // Sends only when the stored value is at least the current network type code: with the
        // default 0 and a current code of 2, 0 >= 2 is false and nothing is sent.
        reportSwitch = mySelfReportNetType >= reportNetType;
        if (!reportSwitch) {
            Logger2.warn("不符合上报崩溃信息网络条件 " + "当前网络类型：" + SspDeviceUtils.getNetworkTypeDetail());
            return;
        }
        // 86400000 ms is 24 × 60 × 60 × 1000, one day.
        boolean isMoreThen24H = AppContext2.isIntervalExpired("report_exception_last_time", 86400000L);
        if (!isMoreThen24H) {
            Logger2.warn("距离上次发送时间未达到24小时，中断上报");
            return;
        }

        super.execute();

    }



}
