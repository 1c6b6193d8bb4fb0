package com.zendalia.ssp.base.dex.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zendalia.ssp.base.core.task.BaseTask;
import com.zendalia.ssp.base.core.task.HttpRequest;
import com.zendalia.ssp.base.core.net.ssl.HttpResponse2;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.Logger2;

import org.json.JSONObject;

/**
 * 1.执行加载dex包的配置信息请求任务
 * 2.配置信息请求成功后获取配置信息
 */
public final class DexConfigTask extends BaseTask {

    private SharedPreferences sp;

    public DexConfigTask() {
        sp = AppContext2.getSharedPreferences();
    }


    @Override
    protected HttpRequest createTaskInfo() {
        return new DexConfigRequest();
    }

    @Override
    public void process(HttpResponse2 httpRes) throws Exception {

        String resJson = httpRes.getBody();
        if (TextUtils.isEmpty(resJson)) {
            Logger2.warn("json is null");
            return;
        }
        JSONObject jsonObject = new JSONObject(resJson);
        String errorCode = jsonObject.getString("error_code");
        if (!"0".equals(errorCode)) {
            Logger2.warn("返回数据出现错误");
            Logger2.warn("error_code : " + errorCode);
        } else {
            SharedPreferences.Editor edit = sp.edit();
            // 解析返回的JSON字段
            edit.putLong("dex_load_interval",
                    jsonObject.getLong("request_interval") * 1000);

            if (jsonObject.getInt("need_update") == 1) {
                edit.putBoolean("dex_need_update", true);
                edit.putString("dex_url", jsonObject.getString("url"));
                edit.putString("dex_md5", jsonObject.getString("md5"));
                edit.putString("dex_vr", jsonObject.getString("svr"));
            } else {
                edit.putBoolean("dex_need_update", false);
            }
            edit.putLong("dex_load_time", System.currentTimeMillis());
            edit.commit();
        }
    }


    @Override
    public void execute() {

        boolean canExcuteTask = true;
        // 1.判断自升级开关开关
        if (!sp.getBoolean("dex_update_switch", true)) {
            canExcuteTask = false;
            Logger2.info("自升级开关 关闭");
        } else {
            // 2.判断请求自升级服务接口时间间隔
            long lastConfigTime = sp.getLong("dex_load_time", 0);
            long requestInterval = sp.getLong("dex_load_interval", 0);
            if (System.currentTimeMillis() - lastConfigTime < requestInterval) {
                canExcuteTask = false;
                Logger2.info("自升级接口请求间隔时间未达到 ： " + requestInterval);
            }
        }

        if (canExcuteTask) {
            super.execute();
        } else {
            Logger2.info("不符合更新dex接口条件，中断请求");
        }

    }

    @Override
    public void onErrorReceived(String eroMsg, int eroCode) {
        Logger2.error("----- onErrorReceived -----");
        Logger2.error("----- eroCode : " + eroCode);
        Logger2.error("----- eroMsg : " + eroMsg);
    }

    @Override
    public void onNetworkError() {
        Logger2.error("----- onNetworkError -----");
    }
}
