/*
 * Runs queued Cmd objects on one background thread against the shared FSNative instance, using
 * four queues chosen by each command's level. Until the native side reports that it has finished
 * loading tasks, only level-1 commands run, and readiness is polled over HTTP about every 500 ms.
 * Once ready, Transfer is notified and later passes drain all levels, taking the lowest level
 * number first on every poll. Callers post commands with postCmd, start the worker with init and
 * stop it with destroy, and pause() can cut a batch short.
 */
package com.obrilor.video.mobile.manage;

import android.content.Context;

import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.mobile.api.FSNative;
import com.obrilor.video.mobile.api.FSNativeResponse;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class CmdService {
    /**
     * Created eagerly when the class loads, so getInstance never returns null; the constructor
     * also fetches the FSNative singleton at that point.
     */
    public static CmdService mInstance = new CmdService();

    public static CmdService getInstance() {
        return mInstance;
    }

    public Context mContext;
    public FSNative mDonwloader;
    public CmdRunThread mCmdRunThread;
    /**
     * Queues for levels 1 to 4. LinkedBlockingQueue lets other threads offer commands while the
     * worker polls.
     */
    public Queue<Cmd> mBaseCmds;
    public Queue<Cmd> mHighCmds;
    public Queue<Cmd> mMediumCmds;
    public Queue<Cmd> mLowCmds;

    public CmdService() {
        mBaseCmds = new LinkedBlockingQueue<Cmd>();
        mHighCmds = new LinkedBlockingQueue<Cmd>();
        mMediumCmds = new LinkedBlockingQueue<Cmd>();
        mLowCmds = new LinkedBlockingQueue<Cmd>();

        mDonwloader = FSNative.getInstance();
    }

    public boolean pause = false;
    public long pauseStartTime;
    /**
     * Window in milliseconds after pause() during which a running batch stops after its current
     * command.
     */
    public final long PAUSE_DURATION = 500;
    public boolean isNativeLoadTaskReady = false;

    private void offerCmd(Cmd cmd) {
        // Level 0 and any value outside 1 to 4 fall through without being queued, so such a
        // command is dropped without notice.
        switch (cmd.getLevel()) {
            case 0:
                break;
            case 1:
                mBaseCmds.offer(cmd);
                break;
            case 2:
                mHighCmds.offer(cmd);
                break;
            case 3:
                mMediumCmds.offer(cmd);
                break;
            case 4:
                mLowCmds.offer(cmd);
                break;
            default:
                break;
        }
    }

    private Cmd pollCmd(int level) {
        Cmd cmd = null;
        switch (level) {
            case 0:
                break;
            case 1:
                cmd = mBaseCmds.poll();
                break;
            case 2:
                cmd = mHighCmds.poll();
                break;
            case 3:
                cmd = mMediumCmds.poll();
                break;
            case 4:
                cmd = mLowCmds.poll();
                break;

        }
        return cmd;
    }

    /**
     * Each call tries level 1, then 2, 3 and 4, so a level-1 command posted during a batch runs
     * before any remaining lower-level one.
     */
    private Cmd pollCmd() {
        Cmd cmd = null;
        cmd = pollCmd(1);
        if (cmd == null) {
            cmd = pollCmd(2);
        }
        if (cmd == null) {
            cmd = pollCmd(3);
        }
        if (cmd == null) {
            cmd = pollCmd(4);
        }
        return cmd;
    }

    public boolean isPauseing() {
        return pause;
    }

    /**
     * Pause ends the current batch if a command finishes within 500 ms of this call, and the
     * worker goes on after its sleep; later it just clears the flag.
     */
    public void pause() {
        pauseStartTime = System.currentTimeMillis();
        pause = true;
    }

    /**
     * A command reposted from its own run goes to the tail of its queue, and the drain loop may
     * pick it up again in the same batch.
     */
    public void postCmd(Cmd cmd) {
        offerCmd(cmd);
    }

    public void init(Context context) {
        this.mContext = context;
        // A new worker starts only when none exists or the old one was cancelled; the context is
        // replaced on every call.
        if (mCmdRunThread == null
                || mCmdRunThread.isCenceled()) {
            mCmdRunThread = new CmdRunThread();
            mCmdRunThread.start();
        }
    }

    /**
     * 卸载并停止<br>
     */
    public void destroy() {
        if (null != mCmdRunThread) {
            // cancel only sets a flag, so the worker ends once its current pass is over, including
            // any drain and a sleep of up to 500 ms.
            mCmdRunThread.cancel();
        }
        mCmdRunThread = null;
    }

    public class CmdRunThread extends Thread {
        public boolean isCancel = false;

        public void cancel() {
            isCancel = true;
        }

        public boolean isCenceled() {
            return isCancel;
        }

        @Override
        public void run() {
            super.run();
            while (!isCancel) {
                FSLogcat.d("CmdService", "CmdRunThread run!");
                try {

                    // Before readiness only level-1 commands run; levels 2 to 4 stay queued until
                    // the native load finishes.
                    if (!isNativeLoadTaskReady) {
                        Cmd cmd = null;
                        while ((cmd = pollCmd(1)) != null) {
                            FSLogcat.d(TransferImpl.LOG_TAG, "TransferTimer process cmd" + cmd);
                            cmd.run(mDonwloader);
                            // The pause check runs after each command, so a command already taken
                            // always completes. The flag is cleared only when a command finishes
                            // after the 500 ms window.
                            if (pause) {
                                if (PAUSE_DURATION > (System.currentTimeMillis() - pauseStartTime)) {
                                    // Leaving the batch pauses the worker until its next pass;
                                    // the thread keeps running.
                                    break;
                                }
                                pause = false;
                            }
                        }

                        // 查询native是否已加载完任务
                        if (!isNativeLoadTaskReady) {
                            try {
                                FSLogcat.d(TransferImpl.LOG_TAG, "read isNativeLoadTaskReady");
                                // Readiness is read with queryByHttp using 1 and an empty list. A
                                // null reply or a native exception leaves the flag false, so the
                                // check repeats on the next pass.
                                FSNativeResponse.ResponseQueryData data = FSNative.getInstance().queryByHttp(1, new ArrayList<>());
                                if (null != data) {
                                    isNativeLoadTaskReady = data.isLoad_task_finished();
                                }
                                FSLogcat.d(TransferImpl.LOG_TAG, "read isNativeLoadTaskReady result" + isNativeLoadTaskReady);
                            } catch (FSNative.NativeException e) {
                                e.printStackTrace();
                            }
                        }

                        // While not ready, the worker sleeps 500 ms before trying again. Once
                        // ready it notifies Transfer; because the flag stays set, this branch and
                        // the notice are skipped on later passes.
                        if (!isNativeLoadTaskReady) {
                            Thread.sleep(500);
                        } else {
                            //通知加载完成
                            Transfer.getInstance().cmdServiceAddComplete();
                        }

                        // Going back to the loop top rechecks cancellation and, when ready, goes
                        // straight to the full drain without sleeping.
                        continue;

                    }

                    Cmd cmd = null;
                    while ((cmd = pollCmd()) != null) {
                        FSLogcat.d(TransferImpl.LOG_TAG, "TransferTimer process cmd" + cmd);
                        cmd.run(mDonwloader);
                        // Same pause check as in the level-1 loop, applied after each command of
                        // any level.
                        if (pause) {
                            if (PAUSE_DURATION > (System.currentTimeMillis() - pauseStartTime)) {
                                break;
                            }
                            pause = false;
                        }
                    }
                    //没有任务时，调用线程休眠几百毫秒
                    Thread.sleep(500);


                } catch (Exception e) {
                    // Any exception, including an interrupt during sleep, is logged and the loop
                    // goes on, so one failing command does not stop the worker. Commands still
                    // queued run on the next pass.
                    FSLogcat.d("CmdService", "TransferTimer.run", e);
                }
            }
        }
    }
}
