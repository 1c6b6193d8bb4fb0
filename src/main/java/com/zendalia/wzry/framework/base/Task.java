/*
 * Base unit of background work, with an optional callback posted back to the thread that built it.
 * run checks preExecute, then calls onExcute and postExcute; postExcute posts the Runnable from
 * setRunable through a Handler tied to the constructing thread. If that thread had no Looper, the
 * constructor prepares one. afterExcute must then be called on that same thread to loop, and run
 * queues a quit so the loop ends after the callback. Tasks compare equal by getName.
 */
package com.zendalia.wzry.framework.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Task implements Runnable {

    protected Context mContext;
    protected TaskListener mListener;
    protected Runnable mRunnable;
    protected Handler mHandler = null;
    protected boolean mGoBack = false; // 该Task是否完成通知
    protected boolean mExcuteSucc;
    private boolean isPrepared = false;

    /**
     * Task 任务 <br/>
     * 1.会提供Task的名字，用于由任务管理器管理是，进行Task的查重处理
     * 2.提供一个启动策略，供TaskManager启动Task时调用
     *
     * @param context
     * @param goBack  true : 执行完成后通过Handler在创建该Task的线程中回调mRunnable <br/>
     *                 false : 执行完成后不回调
     */
    public Task(Context context, boolean goBack) {
        mContext = context;
        mGoBack = goBack;
        if (mGoBack) {
            // A Handler needs a Looper on the current thread. Preparing one here means afterExcute
            // must later drive the loop, or posted callbacks never run.
            if (Looper.myLooper() == null) {
                isPrepared = true;
                Looper.prepare();
            }
            mHandler = new Handler();
        }
    }

    public abstract String getName();

    public abstract LaunchMode getLaunchMode();

    /**
     * 运行前的处理，检测是否可以执行
     *
     * @return true 表示可以执行
     */
    protected abstract boolean preExecute();

    /**
     * 开始执行
     */
    protected abstract void onExcute();

    /**
     * 执行完后的处理
     */
    protected void postExcute() {
        if (mGoBack && mRunnable != null) {
            mHandler.post(mRunnable);
        }
    }

    public void setRunable(Runnable runnable) {
        mRunnable = runnable;
    }

    public void setListener(TaskListener listener) {
        mListener = listener;
    }

    public void afterExcute() {
        if (isPrepared) {
            Looper.loop();
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean equals(Object o) {
        return toString().equals(o.toString());
    }

    @Override
    public void run() {
        // preExecute is evaluated here again, even when a processor already called it in
        // canProcess.
        if (preExecute()) {
            onExcute();
            postExcute();
        }
        if (isPrepared) {
            // Ends the loop started in afterExcute once the queued callback has run.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.getLooper().quit();
                }
            });
        }
    }
}
