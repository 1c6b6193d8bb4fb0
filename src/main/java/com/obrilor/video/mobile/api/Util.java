/*
 * Builds FSNativeRequest objects for the native layer and provides small device and string
 * helpers. The add, config and query builders wrap a single item in a one-element list and pass it
 * to a list overload, which sets the command number and attaches the matching param object. Manage
 * and message requests are built directly. The remaining helpers read free memory through the
 * ActivityManager of the context held by Transfer, read free disk space with StatFs, check whether
 * a path exists, and filter or strip characters from strings.
 */
package com.obrilor.video.mobile.api;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.obrilor.video.mobile.manage.Transfer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 此类是util类 提供各种工具调用方法
 *
 */
public class Util {

    /**
     * @return always null
     */
    public static String createUrl() {
        return null;
    }

    /**
     * create add task request param
     *
     * @param tastType
     * @param url
     * @param fileName
     * @param mediaSavePath
     * @param mediaStoreType
     * @param availableMemory
     * @param preloaded
     * @param autoStart
     * @return FSNativeRequest
     */
    public static FSNativeRequest createAddRequest(int tastType, String url, String fileName,
            String mediaSavePath, int mediaStoreType, long availableMemory, boolean preloaded,
            boolean autoStart) {
        // The task goes into a fresh list and the list overload below sets command 1, so callers
        // with several tasks can use that overload directly.
        List<FSNativeRequest.RequestTask> tasks = new ArrayList<FSNativeRequest.RequestTask>();
        FSNativeRequest.RequestTask task = new FSNativeRequest.RequestTask();
        task.setTask_type(tastType);
        task.setUrl(url);
        task.setFile_name(fileName);
        task.setMedia_save_path(mediaSavePath);
        task.setMedia_store_type(mediaStoreType);
        task.setAvailable_memory(availableMemory);
        task.setPreloaded(preloaded);
        task.setAuto_start(autoStart);
        tasks.add(task);
        return createAddRequest(tasks);
    }

    /**
     * create config request
     *
     * @param configType
     * @param configValue
     * @return FSNativeRequest
     */
    public static FSNativeRequest createConfigRequest(int configType, String configValue) {
        // Same single-item pattern as the add request: one config in a list, handed to the
        // overload that sets command 4.
        List<FSNativeRequest.RequestConfig> configs = new ArrayList<FSNativeRequest.RequestConfig>();
        FSNativeRequest.RequestConfig config = new FSNativeRequest.RequestConfig(configType, configValue);
        configs.add(config);
        return createConfigRequest(configs);
    }

    /**
     * manage task
     *
     * @param operate
     * @param hash
     * @param fileName
     * @return FSNativeRequest
     */
    public static FSNativeRequest createManageRequest(int[] operate, String hash, String fileName) {
        FSNativeRequest mRequest = new FSNativeRequest();
        // Manage requests carry command 3 and have no list overload. The whole operate array goes
        // into one request, so several operations can be sent for one hash and file name.
        mRequest.setCmd(3);
        FSNativeRequest.RequestParamManage param = new FSNativeRequest.RequestParamManage(operate, hash, fileName);
        mRequest.setParam(param);
        return mRequest;
    }

    /**
     * send message to native
     *
     * @param msg
     * @return FSNativeRequest
     */
    public static FSNativeRequest createMessageRequest(String msg) {
        FSNativeRequest mRequest = new FSNativeRequest();
        // Message requests use command 5 and carry the string unchanged.
        mRequest.setCmd(5);
        FSNativeRequest.RequestParamMessage param = new FSNativeRequest.RequestParamMessage(msg);
        mRequest.setParam(param);
        return mRequest;
    }

    /**
     * query task info
     *
     * @param operate
     * @param hash
     * @param fileName
     * @return FSNativeRequest
     */
    public static FSNativeRequest createQueryRequest(int operate, String hash, String fileName) {
        List<FSNativeRequest.RequestQuery> querys = new ArrayList<FSNativeRequest.RequestQuery>();
        // The operate value is set once for the whole query request, so every entry in the list
        // shares it.
        FSNativeRequest.RequestQuery query = new FSNativeRequest.RequestQuery(hash, fileName);
        querys.add(query);
        return createQueryRequest(operate, querys);
    }

    /**
     * get current phone can use memory.
     *
     * @return
     */
    public static long getAvailableMemorySize() {
        ActivityManager am = null;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // This 5 MiB fallback (5 * 1024 * 1024 = 5242880 bytes) is returned when getting the
        // service or reading the memory info throws.
        long size = 5 * 1024 * 1024L;
        try {
        	Context c = Transfer.getInstance().getContext();
        	am = (ActivityManager) Transfer.getInstance().getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
	        am.getMemoryInfo(memoryInfo);
	        size = memoryInfo.availMem;
        }catch(Exception e){
        	//get system service exception
        }
        // A reported availMem of 0 is replaced by 40 MiB (41943040 bytes), so this method never
        // returns 0.
        if (size == 0) {
            size = 40 * 1024 * 1024L;
        }
        return size;
    }

    /**
     * Shared end point for add requests: command 1, with the task list wrapped in a
     * RequestParamTask.
     */
    public static FSNativeRequest createAddRequest(List<FSNativeRequest.RequestTask> tasks) {
        FSNativeRequest mRequest = new FSNativeRequest();
        mRequest.setCmd(1);
        FSNativeRequest.RequestParamTask param = new FSNativeRequest.RequestParamTask(tasks);
        mRequest.setParam(param);
        return mRequest;
    }

    public static FSNativeRequest createConfigRequest(List<FSNativeRequest.RequestConfig> configs) {
        FSNativeRequest mRequest = new FSNativeRequest();
        mRequest.setCmd(4);
        FSNativeRequest.RequestParamConfig param = new FSNativeRequest.RequestParamConfig(configs);
        mRequest.setParam(param);
        return mRequest;
    }

    public static FSNativeRequest createQueryRequest(int operate, List<FSNativeRequest.RequestQuery> querys) {
        FSNativeRequest mRequest = new FSNativeRequest();
        mRequest.setCmd(2);
        FSNativeRequest.RequestParamQuery param = new FSNativeRequest.RequestParamQuery(operate, querys);
        mRequest.setParam(param);
        return mRequest;
    }

    /**
     * 获取读写sdcard的空间大小
     *
     * @return
     */
    public static double getSdcardStorage(String sdcard) {
        try {
            long blockSize, availableBlocks, size = 0;
            // Free space is available blocks times block size, both held in longs. For example,
            // 1000000 blocks of 4096 bytes give 4096000000 without int overflow. Any failure, such
            // as an invalid path, yields 0.
            StatFs f1 = new StatFs(sdcard);
            blockSize = f1.getBlockSize();
            availableBlocks = f1.getAvailableBlocks();
            size = availableBlocks * blockSize;
            return size;
        } catch (Exception e) {
            // sdcard路径读取出错
            return 0;
        }
    }

    /**
     * 检测sdcard是否可以有空间写入
     *
     * @param basePath
     * @param fileSize
     * @return
     */
    public static boolean isSpaceAvailable(String basePath,long fileSize) {
        double size = getSdcardStorage(basePath);
        // The comparison is strict, so free space equal to fileSize counts as not enough. An
        // unreadable path (size 0) is not enough for any positive fileSize.
        return size>fileSize ? true : false;
    }

    /**
     * 判断地址是否可以访问
     *
     * @param path
     * @return
     */
    public static boolean isPathExist(String path){
        File file = new File(path);
        return file.exists();
    }

    /**
     * Keeps only characters in the CJK ideograph range u4e00-u9fa5, lowercase ASCII letters,
     * digits and dots, in their original order. For example, "my movie.mp4" becomes "mymovie.mp4".
     * A null input gives "", and if matching throws, the input is returned unchanged.
     */
    public static String regexReplace(String str) {
        if(str == null) {
            return "";
        }
        String ret = null;
        String regex = "[\\u4e00-\\u9fa5a-z0-9.]";
        try {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(str);
            StringBuffer sb = new StringBuffer();
            int index = 0;
            while(m.find()) {
                // index stays 0, so each append adds the whole one-character match.
                sb.append(m.group(index));
            }
            ret = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
            ret = str;
        }
        return ret;
    }

    /**
     * Removes every colon, so "AA:BB:CC" becomes "AABBCC". Null or empty input gives "".
     */
    public static String toHexString (String str) {
        String ret = "";
        if(!TextUtils.isEmpty(str)) {
            ret = str.replaceAll("\\:", "");
        }
        return ret;
    }
}
