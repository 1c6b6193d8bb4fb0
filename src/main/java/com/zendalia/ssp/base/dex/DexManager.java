package com.zendalia.ssp.base.dex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.AdClickHandler;
import com.zendalia.ssp.base.core.common.DeviceInfo;
import com.zendalia.ssp.base.core.task2.TaskManager;
import com.zendalia.ssp.base.core.ui.AdView;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.Logger2;
import com.zendalia.ssp.base.dex.config.DexConfigTask;
import com.zendalia.ssp.base.dex.update.DexUpdateTask;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * 1.执行加载查询任务
 * 2.执行升级任务
 * 3.加载Dex文件
 */
public final class DexManager {

    public static final String DEX_DIR_SUFFIX = File.separator + "ssp_dex";

    public static final String TEMP_DEX_DIR_SUFFIX = File.separator
            + "temp_ssp_dex";

    private boolean dexChecked = false;
    private static DexManager instance;
    private DexClassLoader dexLoader;
    private static Context appContext;


    private volatile TaskManager requestTask = new TaskManager();


    private DexManager() {

    }

    public static synchronized DexManager getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new DexManager();
        }
        return instance;
    }


    private static int parseVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return -1;
        }
        String[] items = version.split("\\.");
        if (items.length == 1) {
            return parseVersionPart(items[0]) * 10000;
        } else if (items.length == 3) {
            return parseVersionPart(items[0]) * 10000
                    + parseVersionPart(items[1]) * 100
                    + parseVersionPart(items[2]);
        } else {
            return parseVersionPart(items[0]) * 10000
                    + parseVersionPart(items[1]) * 100;
        }
    }

    private static int parseVersionPart(String part) {
        int ret = 0;
        try {
            ret = Integer.parseInt(part);
        } catch (Exception e) {
            if (part.substring(0, 1).matches("[0-9]+.*")) {
                if (part.substring(1, 2).matches("[0-9]+.*")) {
                    ret = Integer.parseInt(part.substring(0, 2));
                } else {
                    ret = Integer.parseInt(part.substring(0, 1));
                }
            }
        }

        return ret;
    }

    public final void init() {

        //执行加载配置任务
        DexConfigTask dexConfigTask = new DexConfigTask();
        dexConfigTask.setProcessor(requestTask);
        dexConfigTask.execute();

        //执行更新任务
        DexUpdateTask dexUpdateTask = new DexUpdateTask(appContext);
        dexUpdateTask.setProcessor(requestTask);
        dexUpdateTask.execute();

        //加载Dex文件
        loadDex();
    }

    public final void loadDex() {

        try {
            //基础版本不低于Dex版本时，不需要加载Dex
            if (parseVersion(AppContext2.getSharedPreferences().getString(
                    "sdk_version", DeviceInfo.sdkVersion)) <= parseVersion(DeviceInfo.sdkVersion)) {
                Logger2.warn("基础版本大于dex版本,任务中断");
                return;
            }
            //加载前需要检测Dex文件是否正常和准备就绪
            if (!isDexReady()) {
                Logger2.warn("dex文件异常,任务中断");
                return;
            }

            String cacheDir = appContext.getDir("dex", Context.MODE_PRIVATE)
                    .getAbsolutePath();
            File dexFile = new File(cacheDir + DEX_DIR_SUFFIX);
            dexLoader = new DexClassLoader(dexFile.getAbsolutePath(), cacheDir, null, appContext.getClassLoader());
            DeviceInfo.setSdkVersion(AppContext2.getSharedPreferences().getString("sdk_version", "1.10.2"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isDexReady() {
        if (!dexChecked) {
            String cacheDir = appContext.getDir("dex", Context.MODE_PRIVATE)
                    .getAbsolutePath();
            File dexFile = new File(cacheDir + DexManager.DEX_DIR_SUFFIX);
            dexChecked = checkDexFile(dexFile);
        }
        return dexChecked;
    }

    public static boolean checkDexFile(File file) {
        boolean result = false;
        if (file.exists()) {
            String fileMd5 = SspDeviceUtils.getFileMd5(file);
            String dexMd5 = AppContext2.getSharedPreferences().getString("dex_md5",
                    "");

            if (!fileMd5.equalsIgnoreCase(dexMd5)) {
                if (file.delete()) {
                    Logger2.info("dex文件MD5不匹配,删除成功");
                } else {
                    Logger2.info("dex文件MD5不匹配,删除失败");
                }
            } else {
                result = true;
            }
        } else {
            Logger2.warn("待检测的文件不存在");
            Logger2.warn("待检测文件路径  :  " + file.getAbsolutePath());
        }
        return result;
    }

    public final void startUpdate() {
        requestTask.clear();
    }

    @SuppressLint("NewApi")
    public final AdView createCoreLoader(Context context) {
        AdView dexInterface = null;

        try {
            if (dexLoader != null) {
                Class<?> adClickHandlerClazz = dexLoader
                        .loadClass(AdClickHandler.class.getName().replace(
                                ".core", ".dex.core"));
                Constructor<?> adClickHandlerConst = adClickHandlerClazz
                        .getConstructor(Context.class);
                dexInterface = (AdView) adClickHandlerConst
                        .newInstance(context);
                Logger2.info("LoadDex Success");
                return dexInterface;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 加载失败则返回core包下的类
        dexInterface = new AdClickHandler(context);
        return dexInterface;
    }

}
