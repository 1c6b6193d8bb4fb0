/*
 * Keeps the app-side list of transfer tasks and turns each request to play, download, stop or
 * remove a task into commands posted to the CmdService singleton. Progress reports come back
 * through updateInfo. It updates each matching Task, marks finished downloads COMPLETE and pauses
 * failing ones. Once cmdServiceAddComplete has been called, it also deletes the files of hashes
 * the list does not hold. schedule is where WAITING downloads are started: it starts none while a
 * play hash is recorded in mPlayInfoHash and stops once mCurrentRunningTaskCount reaches
 * mMaxDownloadCount. getNoLock, stopNoLock and schedule take no lock themselves and are called
 * here only from code holding the instance lock, which the synchronized methods take before
 * touching the list and the count.
 */
package com.obrilor.video.mobile.manage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.obrilor.proxy.FsTaskInfo;
import com.obrilor.proxy.FsTasksInfo;
import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.fudid.FSUdid;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.mobile.api.FSNative;
import com.obrilor.video.mobile.api.FSNativeRequest;
import com.obrilor.video.util.FSDevice;
import com.obrilor.video.util.FSDir;
import com.obrilor.video.util.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class TransferImpl extends Transfer {
    public ArrayList<Task> mTasks = new ArrayList<Task>(); // 应保证线程安全
    public Context mContext;
    public String mMediaPath;
    /**
     * Read by schedule and changed only through setMaxDownloadCount; it is 0 until init runs, so
     * before then schedule starts nothing because 0 >= 0.
     */
    public int mMaxDownloadCount;
    public int mCurrentRunningTaskCount = 0; // 由于不能通过遍历的方式确认下载任务数，因此通过计数实现。
    public String mPlayInfoHash; // 当前播放任务的 hashid，无播放任务时为 null
    /**
     * These three are kept from init so reInit can rebuild the InitializeCmd without the caller's
     * TransferInitParam.
     */
    public String versionName;
    public int clientType;
    public String appType;
    /**
     * Set by cmdServiceAddComplete and not cleared here; until then updateInfo ignores reports
     * whose hash matches no task instead of deleting their files.
     */
    public boolean addComplete = false;
    public static String LOG_TAG = "NEW_P2P_DEBUG";

    /**
     * Stores the context, media path and identity values and starts the command service. It then
     * posts the InitializeCmd ahead of the download-count and zero upload limits, so those
     * settings are posted after the engine's initialize command. The progress timer started here
     * is stopped only by destroy.
     */
    @Override
    public void init(String wallPapth , String mediapath , String dumppath , int downloadCount , Context context , TransferInitParam params){
        mContext = context;
        mMediaPath = mediapath;
        versionName = params.version;
        clientType = params.clientType;
        appType = params.appType;
        FSLogcat.d(LOG_TAG, "Send Init Cmd" +  params.ip);
        CmdService.getInstance().init(context);
        CmdService.getInstance().postCmd(
                new CmdImpl.InitializeCmd(context, params.mac, params.ip, wallPapth, params.version, params.clientType,dumppath,params.appType));
        // Also stores the limit locally for schedule.
        setMaxDownloadCount(downloadCount);
        ProgressTimer.getInstance().start();
        setUploadSpeed(0);
        TransferConstants.debug_log("start transfer******************************************");
    }

    @Override
    public Context getContext(){
        return mContext;
    }

    @Override
    public String getMediaPath(){
        return mMediaPath;
    }
    @Override
    public void changeMediaPath(String path) {
        mMediaPath = path;
    }

    /**
     * Stops the progress timer, then the command service, then asks the native layer to exit; the
     * task list is left as it is.
     */
    @Override
    public void destroy() {
        ProgressTimer.getInstance().destroy();
        CmdService.getInstance().destroy();
        FSNative.getInstance().exit();
    }

    /**
     * Rebuilds the engine session with a fresh InitializeCmd. It takes the current Wi-Fi IP and
     * device id at call time, and the root and dump directories from FSDirMgmt rather than the
     * paths given to init. The download limit is not posted again and the progress timer keeps
     * running.
     */
    @Override
    public void reInit() {
        // A second call while the service is still pausing does nothing.
        if (CmdService.getInstance().isPauseing()) {
            return;
        }
        // The pause comes before the context check below, which returns early when init has not
        // stored a context.
        CmdService.getInstance().pause();
        FSLogcat.d(LOG_TAG, "Start ReInit Cmd");
        if (mContext == null) {
            return;
        }
        TransferInitParam params = new TransferInitParam();
        params.ip = FSDevice.Wifi.getIPAddress(mContext);
        params.mac = FSUdid.getInstance().getFackMac();
        params.version = versionName;
        params.appType = appType;
        params.clientType = clientType;
        FSLogcat.d(LOG_TAG, "Send REInit Cmd" + params.ip);
        CmdService.getInstance().init(mContext);
        CmdService.getInstance().postCmd(
                new CmdImpl.InitializeCmd(mContext, params.mac, params.ip, FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.ROOT),
                                  params.version, params.clientType,FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.DUMP_P2P),params.appType));
        setUploadSpeed(0);
        TransferConstants.debug_log("re start transfer******************************************");
    }

    /**
     * Global limits are sent as SetGlobalParamCmd key/value pairs; only setMaxDownloadCount also
     * keeps its value locally.
     */
    @Override
    public void setDownloadSpeed(int max) {
        CmdImpl.SetGlobalParamCmd cmd = new CmdImpl.SetGlobalParamCmd(TransferConstants.ConfigKey.DOWNLOADSPEED_MAX, max);
        CmdService.getInstance().postCmd(cmd);
    }

    @Override
    public void setUploadSpeed(int max) {
        CmdImpl.SetGlobalParamCmd cmd = new CmdImpl.SetGlobalParamCmd(TransferConstants.ConfigKey.UPLOADSPEED_MAX, max);
        CmdService.getInstance().postCmd(cmd);
    }

    /**
     * schedule is not called here, so a raised limit starts more WAITING tasks only on the next
     * schedule run, and a lowered one leaves running tasks alone.
     */
    @Override
    public void setMaxDownloadCount(int count) {
        mMaxDownloadCount = count;
        CmdImpl.SetGlobalParamCmd cmd = new CmdImpl.SetGlobalParamCmd(TransferConstants.ConfigKey.DOWNLOADCOUNT_MAX, count);
        CmdService.getInstance().postCmd(cmd);
    }

    /**
     * The network type code is posted first, then the IP packed into an int by calculateIp.
     */
    @Override
    public void setNetInfo(String ip , TransferConstants.NetWorkType type) {
        CmdImpl.SetGlobalParamCmd cmd = new CmdImpl.SetGlobalParamCmd(TransferConstants.ConfigKey.NETWORK, type.code);
        CmdService.getInstance().postCmd(cmd);
        CmdImpl.SetGlobalParamCmd cmd1 = new CmdImpl.SetGlobalParamCmd(TransferConstants.ConfigKey.IP, calculateIp(ip));
        CmdService.getInstance().postCmd(cmd1);
    }

    @Override
    public void setAppState(int status) {
        CmdImpl.SetGlobalParamCmd cmd = new CmdImpl.SetGlobalParamCmd(TransferConstants.ConfigKey.APP_STATE, status);
        CmdService.getInstance().postCmd(cmd);
    }

    @Override
    public void report(String msg) {
        CmdImpl.MessageCmd cmd = new CmdImpl.MessageCmd(msg);
        CmdService.getInstance().postCmd(cmd);
    }

    /**
     * Posts a progress query limited to the given requests, unlike queryAllTaskInfo which asks for
     * every task.
     */
    @Override
    public void queryTasksInfo(List<FSNativeRequest.RequestQuery> query) {
        CmdImpl.ProgressCmd cmd = new CmdImpl.ProgressCmd(query);
        CmdService.getInstance().postCmd(cmd);
    }

    /**
     * schedule runs under the instance lock first, so WAITING tasks get their chance to start
     * before progress for all tasks is requested.
     */
    @Override
	public void queryAllTaskInfo(boolean isPause) {
        synchronized (this) {
            schedule();
        }
        CmdImpl.ProgressCmd cmd = new CmdImpl.ProgressCmd();
        CmdService.getInstance().postCmd(cmd);
    }


    private int calculateIp(String ipaddr) {
        byte[] addr = new byte[4];
        String[] values = ipaddr.split("\\.");
        addr[3] = (byte) (Integer.parseInt(values[0]) & 0xFF);
        addr[2] = (byte) (Integer.parseInt(values[1]) & 0xFF);
        addr[1] = (byte) (Integer.parseInt(values[2]) & 0xFF);
        addr[0] = (byte) (Integer.parseInt(values[3]) & 0xFF);
        // 第一段在最低字节，最后一段在最高字节
        int ip = (addr[3] & 0xFF) | ((addr[2] << 8) & 0xFF00) | ((addr[1] << 16) & 0xFF0000)
                | ((addr[0] << 24) & 0xFF000000);
        return ip;
    }

    /**
     * Stops the play or download role of a task, then clears its flag (1 for play, 16 for
     * download). The task is deleted, passing deleteFile to Task.delete, only when isNone then
     * reports no role left. A null or unknown hash does nothing. Exceptions while stopping are
     * swallowed so the deletion check and schedule still run.
     */
    private synchronized void removeTask(String hashid, boolean isPlay, boolean deleteFile) {
        FSLogcat.d(LOG_TAG, "removeTask"+hashid);
        if (hashid == null) {
            return;
        }
        Task task = getNoLock(hashid);
        if (task == null) {
            return;
        }
        try {
            // The task is stopped as a play or as a download before its bit is cleared, so
            // stopNoLock still sees the old role flags. The count is dropped here only for a
            // download still DOWNLOADING after the stop whose slot stopNoLock did not release.
            boolean released = !isPlay && task.canStop() && task.getStatus() == TransferConstants.TaskState.DOWNLOADING;
            stopNoLock(hashid, isPlay ,TransferConstants.TaskState.PAUSE);
            TransferConstants.debug_log("removeTask." + task.getMedianame() + task.getTaskname() + " status:" + task.getStatus() + " type:" + task.getPlayDownloadState());
            if (isPlay == false) {
                if (!released && task.getStatus() == TransferConstants.TaskState.DOWNLOADING) {
                    --mCurrentRunningTaskCount;
                    TransferConstants.debug_log("--count." + mCurrentRunningTaskCount);
                }
            } else {
                // stopNoLock already clears a matching play hash; this repeats it by exact
                // comparison so schedule can start downloads again.
                if (mPlayInfoHash != null && task.getHashid().equals(mPlayInfoHash)) {
                    mPlayInfoHash = null;
                }
            }

            if (isPlay) {
                task.unsetPlayDownloadState(1);
            } else {
                task.unsetPlayDownloadState(16);
            }

        } catch (Exception e) {
        }
        // A task that still holds the other role stays in the list.
        if (task.isNone()) {
            TransferConstants.debug_log("removeTask(kernel)." + task.getMedianame() + task.getTaskname() + " status:" + task.getStatus() + " type:" + task.getPlayDownloadState());
            task.delete(deleteFile);
            mTasks.remove(task);
        }
        // Runs even when nothing was deleted, since the stop may have freed a slot or cleared the
        // play hash.
        schedule();
    }
    /**
     * Walks the list in order, moving WAITING download tasks to DOWNLOADING, starting each and
     * counting it, until the count reaches mMaxDownloadCount. Example: with limit 2, one task
     * running and three WAITING, only the first WAITING task starts. Nothing starts while a play
     * hash is set. Callers must hold the instance lock.
     */
    private void schedule() {
        TransferConstants.debug_log("Schedule start --------------------------------------");
        if (mPlayInfoHash != null) {
            TransferConstants.debug_log("Schedule. have play");
            return;
        }
        if (mCurrentRunningTaskCount >= mMaxDownloadCount) {
            TransferConstants.debug_log("Schedule. beyond max count");
            return;
        }
        for (int i = 0; i < mTasks.size(); i++) {
            Task task = mTasks.get(i);
            // List order is start priority: earlier tasks take the free slots first.
            if (task.isDownload() && task.getStatus() == TransferConstants.TaskState.WAITING) {
                task.setStatus(TransferConstants.TaskState.DOWNLOADING);
                task.startDownload();
                ++mCurrentRunningTaskCount;
                TransferConstants.debug_log("++count." + mCurrentRunningTaskCount);
                TransferConstants.debug_log("Schedule begin task. " + task.getMedianame() + task.getTaskname() + " status:" + task.getStatus() + " type:" + task.getPlayDownloadState());
                if (mCurrentRunningTaskCount >= mMaxDownloadCount) {
                    TransferConstants.debug_log("Schedule. beyond max count");
                    break;
                }
            } else {
                TransferConstants.debug_log("Schedule. should not start" + task.getMedianame() + task.getTaskname() + " status:" + task.getStatus() + " type:" + task.getPlayDownloadState());
            }
        }
    }

    /**
     * A null or empty hash returns null; lowercasing matches stored hashes, though getNoLock
     * compares ignoring case anyway.
     */
    @Override
    public synchronized Task get(String hashid) {
        if (TextUtils.isEmpty(hashid)) {
            return null;
        }
        hashid = hashid.toLowerCase();
        return getNoLock(hashid);
    }

    /**
     * A shallow copy taken under the lock: callers can iterate it while the list changes, but they
     * share the same Task objects.
     */
    @Override
    public synchronized ArrayList<Task> get() {
        return (ArrayList<Task>) mTasks.clone();
    }

    /**
     * Linear search comparing hashes ignoring case and returning the first match; callers must
     * hold the instance lock.
     */
    private Task getNoLock(String hashid) {
        if (TextUtils.isEmpty(hashid)) {
            return null;
        }
        Task task;
        for (int t = 0; t < mTasks.size(); t++) {
            task = mTasks.get(t);
            if (hashid.equalsIgnoreCase(task.getHashid())) {
                return task;
            }
        }
        return null;
    }

    /**
     * Returns only known tasks that hold the download role, in the order of the given hashes, or
     * null rather than an empty list when none match; null or unknown hashes are skipped.
     */
    @Override
    public synchronized ArrayList<Task> get(ArrayList<String> infohashs) {
        ArrayList<Task> runningRunnings = null;
        for (int i = 0; i < infohashs.size(); i++) {
            Task task = getNoLock(infohashs.get(i));
            if ((task != null) && task.isDownload()) {
                if (runningRunnings == null)
                    runningRunnings = new ArrayList<Task>();

                runningRunnings.add(task);
            }
        }

        return runningRunnings;
    }

    /**
     * Stops every download that canStop allows and gives it the passed status, then zeroes the
     * running count. schedule is not called, so nothing restarts until a later schedule run. Tasks
     * with only the play role are not touched.
     */
    @Override
    public synchronized void stop(TransferConstants.TaskState status) {
        Task task;
        for (int t = 0; t < mTasks.size(); t++) {
            task = mTasks.get(t);
            if (task.isDownload() && task.canStop()) {
                task.setStatus(status);
                task.stopDownload();
            }
        }
        mCurrentRunningTaskCount = 0;
        TransferConstants.debug_log("count = 0.");
    }

    @Override
    public synchronized void updateInfo(FsTasksInfo taskInfos) {
        if (Utils.isEmptyArray(taskInfos.getTask_list())) {
            return;
        }

        for (FsTaskInfo taskinfo : taskInfos.getTask_list()) {
            updateInfo(taskinfo);
        }
    }

    /**
     * Copies one engine report onto the matching task: progress, rate, downloaded size and file
     * path, then completion and error handling. An unknown hash leads to file deletion only after
     * addComplete is set.
     */
    private synchronized void updateInfo(FsTaskInfo taskinfo) {
        Task task = getNoLock(taskinfo.getInfohash());
        if (task != null) {
            // download_progress counts tenths of a percent. 875 gives progress 87 and, for a
            // 2,000,000-byte file, a downloaded size of about 1,750,000 bytes.
            int progress = taskinfo.getDownload_progress() / 10;
            if (progress >= 0) { // 防止下载进度数据中途更新，这时候删除了文件，再怎么更新进度也没有意义
                task.setProgress(progress);
            } else {
                TransferConstants.debug_log("set progress failed");
            }
            task.setRate(taskinfo.getDownload_speed());
            long downloadedSize = (long)(taskinfo.getDownload_progress() * task.getFileSize() * 0.001f);
            if (downloadedSize >= 0) {// 防止下载进度数据中途更新，这时候删除了文件，再怎么更新进度也没有意义
                task.setDownloadedSize(downloadedSize);
            } else {
                TransferConstants.debug_log("set downloadeSize failed");
            }
            // 更新文件路径
            String taskFilePath = taskinfo.getFile_path(); // 获取文件存储路径信息
            String taskFileName = taskinfo.getFile_name();
            boolean pathAvailable = (!TextUtils.isEmpty(taskFilePath) && !TextUtils.isEmpty(taskFileName));
            // Only names ending in .fc! or .mp4 are accepted, otherwise the earlier file path is
            // kept; the && short-circuit keeps a null name from being read.
            pathAvailable = (pathAvailable && (taskFileName.endsWith(".fc!") || taskFileName.endsWith(".mp4") ? true
                    : false));
            if (pathAvailable) {
                // Example: path /sdcard//media and name a.mp4 give /sdcard/media/a.mp4.
                taskFilePath = taskFilePath.replace("//", "/");
                String realtaskFilePath = "";
                if (taskFilePath.endsWith("/")) {
                    realtaskFilePath = taskFilePath + taskFileName;
                } else {
                    realtaskFilePath = taskFilePath + "/" + taskFileName;
                }
                task.setFilePath(realtaskFilePath);
            }
            // 完成状态
            if (progress == 100 && task.isDownload() && task.getStatus() != TransferConstants.TaskState.COMPLETE) {
                TransferConstants.debug_log("task complete." + task.getMedianame() + task.getTaskname() + " status:" + task.getStatus() + " type:" + task.getPlayDownloadState());
                if (task.getStatus() == TransferConstants.TaskState.DOWNLOADING) {
                    --mCurrentRunningTaskCount;
                    TransferConstants.debug_log("--count." + mCurrentRunningTaskCount);
                    schedule();
                }
                task.setStatus(TransferConstants.TaskState.COMPLETE);
            }
            // 错误状态
            if ((task.getStatus() == TransferConstants.TaskState.DOWNLOADING) && (taskinfo.getLast_error() > 2)
                    && !task.isPlay()) {
                FSLogcat.d(LOG_TAG, "Transfer stopNoLock" + task);
                stopNoLock(task.getHashid(), false, TransferConstants.TaskState.NO_USER_PAUSE);
                schedule();
            }
        } else if (addComplete == true) {
            //remove garbage file
            FSLogcat.d(LOG_TAG,
                       "delete garbage task!" + taskinfo.getInfohash() + "  "
                        + taskinfo.getFile_path() + "  " + taskinfo.getFile_name());
            //create a dumy task to fake use the function of delete file
            Task dummy = new Task();
            dummy.setHashid(taskinfo.getInfohash());
            dummy.delete(true);
        }
    }

    /**
     * The hash is lowercased, so stored hashes share one case. Size and duration of zero or less
     * are left unset. An empty hash returns null, which add ignores.
     */
    private Task createTask(String hashid, String mid, String medianame, String taskname, long filesize, long times,
            String clarityName, Task.TaskType type, int playOrdownload) {
        if (TextUtils.isEmpty(hashid)) {
            return null;
        }

        Task task = new Task();
        task.setHashid(hashid.toLowerCase());
        task.setMid(mid);
        task.setMedianame(medianame);
        task.setTaskname(taskname);
        if(filesize > 0){
            task.setFileSize(filesize);
        }
        if(times > 0){
            task.setTimes(times);
        } 
        task.setClarityName(clarityName);
        task.setType(type);
        task.setPlayDownloadState(playOrdownload);
        return task;
    }

    /**
     * Records the hash as the play hash before add runs, so the schedule call inside add starts no
     * download while this play is active.
     */
    private Task createPlayTask(String uniqueId ,String hashid, String mid, String medianame, String taskname, long filesize,long times,
            String clarityName, Task.TaskType type) {
        Task task = createTask(hashid, mid, medianame, taskname, filesize,times, clarityName, type, 1);
        if (task == null) {
            return null;
        }
        task.uniqueId = uniqueId; 
        task.setPlayStart(true);
        mPlayInfoHash = task.getHashid(); // 作为播放，它总是局部唯一
        return task;
    }


    /**
     * delete removes the task's files along with the task and remove keeps them; both lowercase
     * the hash first.
     */
    @Override
    public void delete(String hashid, boolean isPlay) {
        removeTask(hashid.toLowerCase(), isPlay, true);
    }

    @Override
    public void remove(String hashid, boolean isPlay) {
        removeTask(hashid.toLowerCase(), isPlay, false);
    }

    /**
     * Merges a new task into the list by hash, posts the matching engine command and runs
     * schedule. For a hash already listed, the existing Task object is kept and updated. A
     * download request for a task that already downloads returns without a command; otherwise the
     * new task name, start flags, status and role state are copied over.
     */
    private synchronized void add(Task task, String url ,TransferCallBack.PlayCallback callback) {
        if (task == null) {
            return;
        }
        FSDir.createDirs(mMediaPath);

        Task exist = getNoLock(task.getHashid());
        if (exist == null) {
            FSLogcat.d(LOG_TAG, "Task not exist" + task);
            mTasks.add(task);
            exist = task;
        } else {
            if (!TextUtils.isEmpty(task.getTaskname())) {
                exist.setTaskname(task.getTaskname()); // 为它更新任务名
            }

            if (task.isDownload()) {
                if (exist.isDownload()) { // 已经下载了，不启动
                    return;
                }
                exist.setStatus(task.getStatus());
                exist.setDownloadStart(task.isDownloadStart());
            } else {
                exist.setPlayStart(task.isPlayStart());
            }

            exist.setPlayDownloadState(task.getPlayDownloadState());
        }

        // A null callback keeps any callback already set on the task.
        if (callback != null) {
            exist.setPlayCallback(callback);
        }
        Cmd cmd = null;
        // For a task holding both roles the play command is chosen; LIVE_TASK posts a LivePlayCmd
        // whatever the role.
        switch (exist.getType()) {
            case VIDEO_TASK:
                // A download asked for while the task is playing only records the download role:
                // no command is posted and schedule is skipped.
                if (task.isDownload() && exist.isPlayStart()) {
                    // 已在播放，不重复启动
                    return;
                }

                if (exist.isPlay()) {
                    cmd = new CmdImpl.HttpPlayCmd(exist, url);
                } else if (exist.isDownload()) {
                    cmd = new CmdImpl.HttpDownloadCmd(exist, url);
                }
                break;
            case MEDIA_TASK:
                if (task.isDownload() && exist.isPlayStart()) {
                    FSLogcat.d(LOG_TAG, "Play Task exist do not notify p2p");
                    return;
                }
                if (exist.isPlay()) {
                    cmd = new CmdImpl.VirtualPlayCmd(exist);
                    FSLogcat.d(LOG_TAG, "Create VirtualPlayCmd" + exist);
                } else if (exist.isDownload()) {
                    cmd = new CmdImpl.VirtualDownloadCmd(exist);
                    FSLogcat.d(LOG_TAG, "Create VirtualDownloadCmd" + exist);
                }
                break;

            case LIVE_TASK:
                cmd = new CmdImpl.LivePlayCmd(exist);
                break;
        }
        // A task with neither role gets no command, and then schedule does not run either.
        if (cmd == null) {
            return;
        }
        CmdService.getInstance().postCmd(cmd);
        schedule();
    }

    /**
     * Builds an HTTP play task that uses the url; the play hash is set while the task is built,
     * before add checks the list.
     */
    @Override
    public void playVideo(String uniqueId, String hashid, String url, String mid, String mediaName, long size, long times,
            String clarityName, String mTaskname, TransferCallBack.PlayCallback callback) {
        FSLogcat.d(LOG_TAG, "Start play video" + hashid + " mediaName" + mediaName);
        add(createPlayTask(uniqueId,hashid, mid, mediaName, mTaskname, size,times, clarityName, Task.TaskType.VIDEO_TASK), url, callback);
    }

    /**
     * Passes a null url and reuses the media name as the task name.
     */
    @Override
    public void playMedia(String uniqueId,String hashid, String mid, String mediaName, long size,long times, String clarityName, TransferCallBack.PlayCallback callback) {
        FSLogcat.d(LOG_TAG, "Start play media" + hashid + " mediaName" + mediaName);
        add(createPlayTask(uniqueId,hashid, mid, mediaName, mediaName, size,times, clarityName, Task.TaskType.MEDIA_TASK), null, callback);
    }

    @Override
    public String getPlayInfoHash() {
        return mPlayInfoHash;
    }

    /**
     * Queues every task that canStart allows on this network as WAITING with its download started,
     * then lets schedule start as many as the limit permits.
     */
    @Override
    public synchronized void start(boolean isMobile) {
        TransferConstants.debug_log("start all task");
        Task task = null;
        for (int t = 0; t < mTasks.size(); t++) {
            task = mTasks.get(t);
            if (task.canStart(isMobile)) {
                task.setDownloadStart(true);
                task.setStatus(TransferConstants.TaskState.WAITING);
            }
        }
        schedule();
    }

    /**
     * A play start records the play hash, which blocks schedule until the play stops, and does not
     * check canStart. A download start only queues the task as WAITING and leaves the starting to
     * schedule.
     */
    @Override
    public synchronized void start(String hashid, boolean isPlay, boolean isMobile) {
        Task task = getNoLock(hashid);
        if (task == null) {
            return;
        }
        TransferConstants.debug_log("start task." + task.getMedianame() + task.getTaskname() + " isplay:" + isPlay + " status:" + task.getStatus() + " type:" + task.getPlayDownloadState());

        if (isPlay) {
            task.setPlayStart(true);
            mPlayInfoHash = hashid.toLowerCase();
            task.startDownloadAndPlay();
            TransferConstants.debug_log("start task." + task.getMedianame() + task.getTaskname() + " start play task");
        } else {
            if (task.canStart(isMobile)) {
                task.setDownloadStart(true);
                task.setStatus(TransferConstants.TaskState.WAITING);
                TransferConstants.debug_log("start task." + task.getMedianame() + task.getTaskname() + " start download task");
                schedule();
            } else {
                TransferConstants.debug_log("start task." + task.getMedianame() + task.getTaskname() + " can not start download task");
            }
        }
    }

    /**
     * Locked entry point around stopNoLock.
     */
    @Override
    public synchronized void stop(String hashid, boolean isPlay, TransferConstants.TaskState status) {
        FSLogcat.d(LOG_TAG, "Transfer been call stop" + hashid);
        stopNoLock(hashid, isPlay, status);
    }

    /**
     * Stops one role of a task without taking the lock, so callers must hold it. Stopping play
     * clears the play hash, and it stops the engine download only when no download has been
     * started. Stopping a download frees its slot if it was DOWNLOADING, but leaves the engine
     * running while the task still plays. Both paths end with schedule.
     */
    public void stopNoLock(String hashid, boolean isPlay, TransferConstants.TaskState status) {
        if (TextUtils.isEmpty(hashid)) {
            TransferConstants.debug_log("stop task failed because hashId is null.");
            return;
        }
        Task task = getNoLock(hashid);
        if (task == null) {
            TransferConstants.debug_log("stop task failed because task is null." + hashid);
            return;
        }
        TransferConstants.debug_log("stop task." + task.getMedianame() + task.getTaskname() + " isPlay:" + isPlay + " status:" + task.getStatus() + " type:" + task.getPlayDownloadState()+" stopState:"+status);

        if (isPlay) {
            if(task.isPlayStart()){
                FSLogcat.d(LOG_TAG, "removeTask play task stopPlay"+task);
                task.setPlayStart(false);
                task.stopPlay();
            }else{
                FSLogcat.d(LOG_TAG, "removeTask play task is in PlayNotStart state skip!"+task);
            }
            if(mPlayInfoHash != null && mPlayInfoHash.equalsIgnoreCase(hashid)){
                mPlayInfoHash = null;
            }
            if(!task.isDownloadStart()){
                task.setStatus(status);
                task.stopDownload();
                FSLogcat.d(LOG_TAG, "removeTask play task stopDownload"+task);
            }else{
                FSLogcat.d(LOG_TAG, "removeTask play task is in download state state skip stopDownload!"+task);
            }
        } else {
            // A task that canStop rejects is left untouched, count included.
            if (task.canStop()) {
                if (task.getStatus() == TransferConstants.TaskState.DOWNLOADING) {
                    --mCurrentRunningTaskCount;
                    TransferConstants.debug_log("--count." + mCurrentRunningTaskCount);
                }
                task.setDownloadStart(false);
                if(!task.isPlay()){
                    task.setStatus(status);
                    task.stopDownload();
                    FSLogcat.d(LOG_TAG, "removeTask download taks stopDownload"+task);
                }else{
                    FSLogcat.d(LOG_TAG, "removeTask download taks is in plae state state skip stopDownload!"+task);
                }
            }
        }
        schedule();
    }

    /**
     * Turns on garbage-file deletion in updateInfo; nothing here turns it off again.
     */
    @Override
    public void cmdServiceAddComplete() {
        addComplete = true;
    }

    /**
     * Posts a command carrying the service instance; the addComplete flag itself is set only
     * through cmdServiceAddComplete.
     */
    @Override
    public void notifyAddComplete() {
        CmdImpl.NotifyAddCompleteCmd cmd = new CmdImpl.NotifyAddCompleteCmd(CmdService.getInstance());
        CmdService.getInstance().postCmd(cmd);
    }

    @Override
    public void setPlayPosition(String hashid, int position) {

    }
}
