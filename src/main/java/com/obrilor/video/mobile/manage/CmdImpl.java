/*
 * Defines the Cmd subclasses that the CmdService worker runs against FSNative, plus the shared
 * helpers they use to build download paths, add tasks, start playback and query results. Each
 * command stores its inputs in public fields set by its constructor and does all its native work
 * in run(FSNative). The play commands first add a task. When the add returns null they repost
 * themselves through CmdService; otherwise they pass the returned task to play(). play() starts
 * download and playback, sends the query result to Transfer.updateInfo and delivers the first play
 * URL to the task's PlayCallback.
 */
package com.obrilor.video.mobile.manage;

import android.content.Context;
import android.text.TextUtils;

import com.obrilor.http.FSHttpParams;
import com.obrilor.proxy.FsTaskInfo;
import com.obrilor.proxy.FsTasksInfo;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.mobile.api.FSNative;
import com.obrilor.video.mobile.api.FSNativeRequest;
import com.obrilor.video.mobile.api.FSNativeResponse;
import com.obrilor.video.mobile.api.Util;
import com.obrilor.video.report.FSReporter;

import java.util.List;

/**
 * 实现了请求以及一些辅助方法
 */
public class CmdImpl {

    public static void exception(int code, Cmd cmd) {
    }

    /**
     * Runs the native init with device and storage details, reports the return code, and reposts
     * itself when init throws.
     */
    public static class InitializeCmd extends Cmd {
        public Context ctx;
        public String mac;
        public String ip;
        public String storagePath;
        public String version;
        public int clientType;
        public String dumpPath;
        public String apptype;

        public InitializeCmd(Context ctx, String mac, String ip, String storagePath, String version,
                             int clientType, String dumpPath, String apptype) {
            super(101, 1);
            // Only the application context is stored, so a command waiting in a queue does not
            // hold on to the caller's own context.
            this.ctx = ctx.getApplicationContext();
            this.mac = mac;
            this.ip = ip;
            this.storagePath = storagePath;
            this.version = version;
            this.clientType = clientType;
            this.dumpPath = dumpPath;
            this.apptype = apptype;
        }

        @Override
        public void run(FSNative n) {
            try {
                int ret = n.init(ctx, mac, ip, storagePath, version, clientType, dumpPath, apptype);
                FSHttpParams params = new FSHttpParams();
                // The init return code fills the third field of the reported value; a return of 0
                // gives "1|1|0|0".
                params.put("value", "1|1|" + ret + "|0");
                params.put("rprotocol", "1");
                FSReporter.getInstance().report(FSReporter.Type.P2PINIT, params);
                FSLogcat.d(TransferImpl.LOG_TAG, " InitializeCmd result " + ret);
            } catch (FSNative.NativeException e) {
                // On a native exception the same command goes back to the tail of its queue, so
                // init is retried on a later poll rather than dropped.
                CmdService.getInstance().postCmd(this);
            }
        }

    }

    /**
     * 查询任务进度并更新
     */
    public static class ProgressCmd extends Cmd {
        /**
         * The entries to query. The no-argument constructor leaves this null, and it is passed to
         * the native query as it is.
         */
        public List<FSNativeRequest.RequestQuery> tasks;

        public ProgressCmd() {
            super(111, 3);
        }

        public ProgressCmd(List<FSNativeRequest.RequestQuery> tasks) {
            super(111, 3);
            this.tasks = tasks;
        }

        @Override
        public void run(FSNative n) {
            try {
                // Progress polling uses query code 223, whereas play() and the readiness check use
                // 255. The result goes to Transfer.updateInfo as returned.
                FsTasksInfo info = n.query(223, tasks);
                Transfer.getInstance().updateInfo(info);
            } catch (FSNative.NativeException e) {
                exception(e.code, this);
            }
        }
    }

    public static class HttpPlayCmd extends Cmd {
        public Task task;
        public String fHashId;

        public HttpPlayCmd(Task task, String fHashId) {
            super(107, 2);
            this.task = task;
            this.fHashId = fHashId;
        }


        @Override
        public void run(FSNative n) {
            FSNativeResponse.ResponseTask tk;
            try {
                tk = addHttpTask(n, task, fHashId);
                // A null task leaves nothing to play, so the command is reposted for another
                // attempt and play() is not called this time.
                if (tk == null) {
                    CmdService.getInstance().postCmd(this);
                    return;
                }
            } catch (FSNative.NativeException e) {
                exception(e.code, this);
                // Returning here keeps play() from running when the add threw and tk was never
                // set.
                return;
            }

            try {
                play(n, tk, task);
            } catch (FSNative.NativeException e) {
                exception(e.code, this);
            }

        }
    }

    public static class HttpDownloadCmd extends Cmd {
        public Task task;
        public String fHashId;

        public HttpDownloadCmd(Task task, String fHashId) {
            super(106, 2);
            this.task = task;
            this.fHashId = fHashId;
        }

        @Override
        public void run(FSNative n) {
            try {
                // Unlike HttpPlayCmd, the returned task is not checked, so a null result is
                // neither reposted nor played.
                addHttpTask(n, task, fHashId);
            } catch (FSNative.NativeException e) {
                exception(e.code, this);
            }
        }
    }

    public static class LivePlayCmd extends Cmd {
        public Task task;

        public LivePlayCmd(Task task) {
            super(103, 2);
            this.task = task;
        }

        @Override
        public void run(FSNative n) {
            // The live URL passes the file size for both size arguments and is encoded into the
            // string that addTask receives.
            String url = new DownloadUrl().liveUrl(task.getHashid(), task.getFileSize(),
                    task.getFileSize(), task.getTimes(), task.getMedianame()).encode();
            String path = makeDldPath(task);
            FSNativeResponse.ResponseTask tk;
            try {
                // Live tasks pass 2 as the first argument and use the media name as the file name.
                // HTTP tasks pass 3 with the task name, and virtual tasks pass 1.
                tk = n.addTask(2, url, task.getMedianame(), path, 1,
                        Util.getAvailableMemorySize(), false, true);
                if (tk == null) {
                    CmdService.getInstance().postCmd(this);
                    return;
                }
            } catch (FSNative.NativeException e) {
                exception(e.code, this);
                return;
            }

            try {
                play(n, tk, task);
            } catch (FSNative.NativeException e) {
                exception(e.code, this);
            }
        }
    }

    public static class VirtualPlayCmd extends Cmd {
        public Task task;

        public VirtualPlayCmd(Task task) {
            super(105, 2);
            this.task = task;
        }

        @Override
        public void run(FSNative n) {
            FSNativeResponse.ResponseTask tk;
            try {
                tk = addVirtualTask(n, task);
                if (tk == null) {
                    CmdService.getInstance().postCmd(this);
                    return;
                }
            } catch (FSNative.NativeException e) {
                exception(e.code, this);
                return;
            }

            try {
                play(n, tk, task);
            } catch (FSNative.NativeException e) {
                exception(e.code, this);
            }
        }
    }

    public static class VirtualDownloadCmd extends Cmd {
        public Task task;

        public VirtualDownloadCmd(Task task) {
            super(104, 2);
            this.task = task;
        }

        @Override
        public void run(FSNative n) {
            try {
                // As with HttpDownloadCmd, the added task is not checked and no play follows.
                addVirtualTask(n, task);
            } catch (FSNative.NativeException e) {
                exception(e.code, this);
            }
        }
    }

    public static class ManageTaskCmd extends Cmd {
        public Task task;
        public TransferConstants.TaskManageKey[] types;

        public ManageTaskCmd(Task task, TransferConstants.TaskManageKey[] types) {
            super(112, 2);
            this.task = task;
            this.types = types;
        }

        @Override
        public void run(FSNative n) {
            TransferConstants.debug_log(
                    "p2pManageTask.  infoHash:" + task.getHashid() + task.getMedianame() + task.getTaskname() + " status:"
                            + task.getStatus() + " type:" + task.getPlayDownloadState()
                            + " type:" + types);

            try {
                // Each enum becomes its numeric code in the same order, so the native side
                // receives the operations as listed. An empty types array sends an empty int
                // array.
                int[] ints = new int[types.length];
                for (int i = 0; i < types.length; i++) {
                    ints[i] = types[i].code;
                }
                n.manage(ints, task.getHashid(), task.getMedianame());
            } catch (FSNative.NativeException e) {
                exception(e.code, this);
            }
        }

        @Override
        public String toString() {
            return "ManageTaskCmd{" +
                    "task=" + task.getHashid() +
                    ", type=" + types +
                    '}';
        }
    }

    public static class SetGlobalParamCmd extends Cmd {
        public TransferConstants.ConfigKey key;
        public int value;

        public SetGlobalParamCmd(TransferConstants.ConfigKey key, int value) {
            super(113, 3);
            this.key = key;
            this.value = value;
        }

        @Override
        public void run(FSNative n) {
            try {
                // The int value is sent as its decimal string; for example, 30 becomes "30".
                n.setConfig(key.code, String.valueOf(value));
            } catch (FSNative.NativeException e) {
                exception(e.code, this);
            }
        }
    }

    public static class MessageCmd extends Cmd {
        public String msg;

        public MessageCmd(String msg) {
            super(109, 2);
            this.msg = msg;
        }

        @Override
        public void run(FSNative n) {
            try {
                n.sendMessage(msg);
            } catch (FSNative.NativeException e) {
                exception(e.code, this);
            }
        }

    }

    public static class NotifyAddCompleteCmd extends Cmd {

        public NotifyAddCompleteCmd(CmdService srv) {
            super(114, 3);
        }

        @Override
        public void run(FSNative n) {
            TransferConstants.debug_log("run NotifyAddCompleteCmd!");
            // This command only forwards the completion notice to Transfer and makes no call on
            // the native object.
            Transfer.getInstance().cmdServiceAddComplete();
        }


    }

    /**
     * Builds the media path + "/" + media name + clarity name, with no separator between name and
     * clarity. If that path does not exist, the media name is filtered by Util.regexReplace and,
     * when the result is not empty, used instead. For example, "my movie" with clarity "hd"
     * becomes media path + "/mymoviehd". A filtered name that comes out empty keeps the unfiltered
     * path.
     */
    public static String makeDldPath(Task task) {
        String path = Transfer.getInstance().getMediaPath() + "/" + task.getMedianame()
                + task.getClarityName();
        if (!Util.isPathExist(path)) {
            String pathTmp = task.getMedianame();
            pathTmp = Util.regexReplace(pathTmp);
            if (!TextUtils.isEmpty(pathTmp)) {
                path = Transfer.getInstance().getMediaPath() + "/" + pathTmp
                        + task.getClarityName();
            }
        }
        return path;
    }

    /**
     * STARTDOWNLOAD and STARTPLAY are sent as separate manage calls. Because of the &&, STARTPLAY
     * is sent only when STARTDOWNLOAD returned 0, and nothing further happens unless both return
     * 0.
     */
    public static void play(FSNative n, FSNativeResponse.ResponseTask tk, Task task) throws FSNative.NativeException {
        if (n.manage(new int[]{TransferConstants.TaskManageKey.STARTDOWNLOAD.code}, task.getHashid(), tk.getFile_name()) == 0
                && n.manage(new int[]{TransferConstants.TaskManageKey.STARTPLAY.code}, task.getHashid(), tk.getFile_name()) == 0) {
            //同步查询播放地址
            FsTasksInfo info = n.query(255, task.getHashid(), tk.getFile_name());
            // Transfer is updated only when the synchronous 255 query returned a non-empty task
            // list.
            if (info != null){
                if(info.getTask_list()!=null && info.getTask_list().size()>0) {
                    Transfer.getInstance().updateInfo(info);
                }
            }

            FSLogcat.r_v("PlayTimeTAG:Got Play URL" + System.currentTimeMillis());

            TransferCallBack.PlayCallback url = task.getPlayCallback();
            // With no callback set or an empty list, no play URL is delivered and the caller gets
            // no call at all.
            if(url != null && info != null && info.getTask_list() != null && info.getTask_list().size() > 0) {
                // Reads the first entry of the task list once it is known to be present.
                url.onRecievePlayURL(task.getHashid(), ((FsTaskInfo) info.getTask_list().get(0)).getPlay_url());
            }
        }
    }

    /**
     * HTTP tasks are named by the task name, while the download path still comes from the media
     * name through makeDldPath. The URL carries both the task hash and fHashId.
     */
    public static FSNativeResponse.ResponseTask addHttpTask(FSNative n, Task task, String fHashId) throws FSNative.NativeException {
        String url = new DownloadUrl().videoUrl(task.getHashid(), fHashId, task.getFileSize(),
                task.getFileSize(), task.getTimes(), task.getTaskname()).encode();
        String path = makeDldPath(task);
        return  n.addTask(3, url, task.getTaskname(), path, 1, Util.getAvailableMemorySize(), false, true);
    }

    public static FSNativeResponse.ResponseTask addVirtualTask(FSNative n, Task task) throws FSNative.NativeException {
        String url = new DownloadUrl().mediaUrl(task.getHashid(), task.getMid(),
                task.getFileSize(), task.getFileSize(), task.getTimes(), "null.fsp",
                task.getMedianame()).encode();
        String path = makeDldPath(task);
        // The fifth argument is 0 for downloads. For playback it is 0 when the media path has more
        // free space than the file size and 1 otherwise; for example, a 200 MB file with 150 MB
        // free gives 1.
        return n.addTask(1, url,
                        task.getMedianame(), path, task.isDownload() ? 0 : (Util.isSpaceAvailable(Transfer.getInstance().getMediaPath(), task.getFileSize()) ? 0 : 1), Util.getAvailableMemorySize(), false, true);
    }

    /**
     * Runs the same synchronous 255 query as the end of play(), without starting download or
     * playback. Here the Transfer update and the callback both happen only for a non-empty task
     * list.
     */
    public static void query(FSNative n, FSNativeResponse.ResponseTask tk, Task task) throws FSNative.NativeException {
    //同步查询播放地址
        FsTasksInfo info = n.query(255, task.getHashid(), tk.getFile_name());
        if (info != null && info.getTask_list() != null && info.getTask_list().size() > 0) {
            Transfer.getInstance().updateInfo(info);
            TransferCallBack.PlayCallback url = task.getPlayCallback();
            if(url != null) {
                url.onRecievePlayURL(task.getHashid(), ((FsTaskInfo) info.getTask_list().get(0)).getPlay_url());
            }
        }
    }

    /**
     * Asks with code 255 and no hash or name whether the native side has finished loading its
     * tasks. A null result counts as not ready.
     */
    public static boolean queryIfNativeReady(FSNative n) throws FSNative.NativeException {
        boolean ret = false;
        FsTasksInfo info = n.query(255, null, null);
        if (info != null) {
            ret = info.isLoad_task_finished();
        }
        return ret;
    }
}
