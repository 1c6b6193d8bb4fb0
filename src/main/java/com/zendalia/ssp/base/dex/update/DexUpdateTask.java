package com.zendalia.ssp.base.dex.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.common.DeviceInfo;
import com.zendalia.ssp.base.core.task.BaseTask;
import com.zendalia.ssp.base.core.task.HttpRequest;
import com.zendalia.ssp.base.core.net.ssl.HttpResponse2;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.Logger2;
import com.zendalia.ssp.base.dex.DexManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 1.执行更新Dex包任务
 * 2.安装Dex包,并加载Dex包
 */
public final class DexUpdateTask extends BaseTask {

    private Context context;

    public DexUpdateTask(Context context) {
        this.context = context;
    }


    @Override
    protected HttpRequest createTaskInfo() {
        return new DexUpdateRequest();
    }

    @Override
    public void process(HttpResponse2 httpRes) throws Exception {

        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        // 如果目录不存在就先创建目录
        String tempDexPath = SspDeviceUtils.getSdAppDataPath() + DexManager.TEMP_DEX_DIR_SUFFIX;
        File tempDexDir = new File(SspDeviceUtils.getSdAppDataPath());
        File tempDexFile = null;
        if ((tempDexDir.exists() && tempDexDir.isDirectory()) || tempDexDir.mkdirs()) {
            //初始化临时dex包文件
            tempDexFile = new File(tempDexPath);
            // 判断文件是否存在，不存在就创建文件
            if (!tempDexFile.exists()) {
                if (!tempDexFile.createNewFile()) {
                    Logger2.warn("为dex包创建文件对象时失败，中断任务");
                    tempDexFile = null;
                }
            }
        } else {
            Logger2.warn("为自升级dex包创建目录时失败，中断任务");
        }

        if (tempDexFile != null) {
            try {
                inputStream = new BufferedInputStream(httpRes.getInputStream());
                outputStream = new BufferedOutputStream(new FileOutputStream(
                        tempDexFile));
                byte[] buffer = new byte[1024];
                int offset = -1;
                while ((offset = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, offset);
                }
            } finally {
                SspDeviceUtils.closeQuietly(new Closeable[]{inputStream, outputStream});
            }

            //检测临时dex包的md5正确性
            if (!DexManager.getInstance(context).checkDexFile(tempDexFile)) {
                Logger2.warn("下载的dex文件和服务器返回的MD5不匹配，任务中断");
            } else {
                installDex();
            }
        }

    }

    @Override
    public void execute() {
        //自升级开关关闭的情况下，自升级功能不再执行
        if (AppContext2.getSharedPreferences().getBoolean("dex_need_update", false)) {

            // 在更新DEX文件之前，需要检测本次dex是否正常，如果正常就不需要更新
            if (DexManager.getInstance(context).isDexReady()) {
                Logger2.info("dex文件处于正常状态");
            } else {
                // 检验dex临时文件是否已经下载完成
                if (DexManager.getInstance(context).checkDexFile(
                        new File(SspDeviceUtils.getSdAppDataPath() + DexManager.TEMP_DEX_DIR_SUFFIX))) {
                    // 重复安装相同的dex包
                    installDex();
                } else {
                    // 本地没有可用的升级dex包，执行更新任务
                    super.execute();
                }
            }

        } else {
            Logger2.warn("自升级开关 关闭");
        }
    }

    /**
     * 安装dex
     */
    private void installDex() {

        File dexFile = new File(SspDeviceUtils.getSdAppDataPath() + DexManager.TEMP_DEX_DIR_SUFFIX);

        if (!dexFile.exists()) {
            Logger2.warn("dex临时文件不存在,任务中断");
            return;
        }

        dexFile = new File(context.getDir("dex", Context.MODE_PRIVATE)
                .getAbsolutePath() + DexManager.DEX_DIR_SUFFIX);
        if (dexFile.exists()) {
            // 如果要删除的文件存在就删除，否则会影响dex文件的复制
            if (!dexFile.delete()) {
                Logger2.warn("旧的dex文件无法被删除,任务中断");
                return;
            }
        }

        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(
                    new File(SspDeviceUtils.getSdAppDataPath() + DexManager.TEMP_DEX_DIR_SUFFIX)));
            outputStream = new BufferedOutputStream(
                    new FileOutputStream(dexFile));
            byte[] buffer = new byte[1024];
            int offset = -1;
            while ((offset = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, offset);
            }
            outputStream.flush();
            if (!DexManager.getInstance(context).isDexReady()) {
                Logger2.warn("dex文件处于异常状态,任务中断");
            } else {
                String vr = AppContext2.getSharedPreferences().getString("dex_vr", DeviceInfo.sdkVersion);
                Logger2.debug("当前dex升级后版本号 : " + vr);
                SharedPreferences.Editor edit = AppContext2.getSharedPreferences().edit();
                edit.putString("sdk_version", vr).putBoolean("dex_need_update", false).commit();
                //加载更新好的dex包
                DexManager.getInstance(context).loadDex();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SspDeviceUtils.closeQuietly(new Closeable[]{inputStream, outputStream});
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
