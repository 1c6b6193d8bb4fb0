package com.zendalia.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runnable unit of work whose getName value is its identity for equality. run calls preExecute,
 * then onExcute and postExcute, which posts the follow-up Runnable to the Handler of the thread
 * that built the task. When goBack is set on a thread that has no looper, the constructor prepares
 * one. afterExcute must then run on that same thread to start the loop, and run ends the loop by
 * posting a quit.
 */
public abstract class AbstractTask implements Runnable {
    public Handler mHandler = null;
    public Runnable mRunnable;
    public boolean mExcuteSucc;
    public boolean mGoBack = false;
    public boolean isPrepared = false;
    public Context mContext;
    public ITaskListener mListener;

    /**
     * @param goBack 是否需要后续操作，譬如是需要，则会生成一个Handler
     */
    public AbstractTask(Context mContext,boolean goBack) {
        super();
        this.mContext = mContext;
        this.mGoBack = goBack;
        if (mGoBack) {
            // Prepares a looper only when the constructing thread has none, so that a Handler can
            // be created; isPrepared records that this task owns the loop.
            if (Looper.myLooper() == null) {
                isPrepared = true;
                Looper.prepare();
            }
            mHandler = new Handler();
        }
    }

    /**
     * 获取启动类型
     * @return 启动类型
     */
    public abstract LaunchMode getLaunchMode();
    /**
     * 获取该任务的名字，保证唯一
     * @return 任务名，保证唯一
     */
    public abstract String getName();

    /**
     * 是否为同一个对象，判断标准直接调用的是getName的返回值
     */
    @Override
    public boolean equals(Object o) {
        // Two tasks are equal when their getName values match; HjTaskManager relies on this to
        // drop queued tasks that have the same name.
        return this.toString().equals(o.toString());
    }
    @Override
    public String toString() {
        return getName();
    }

    /**
     * @return 是否适合执行该任务
     */
    public abstract boolean preExecute();


    /**
     * 执行对象
     */
    public abstract void onExcute();

    /**
     * 设定完成后需要接下来的任务，将会在postExcute的时候调用；
     */
    public void setRunable(Runnable run) {
        mRunnable = run;
    }

    public void setListener(ITaskListener listener){
        this.mListener = listener;
    }

    public void postExcute() {
        if (mGoBack && mRunnable != null) {
            mHandler.post(mRunnable);
        }
    }
    

    /**
     * 执行完成后的回调方法
     */
    public void afterExcute() {
        if (isPrepared) {
            //循环器
            Looper.loop();
        }
    }

    @Override
    public void run() {
        // preExecute is called again here on the worker thread, after the processor has already
        // checked it.
        if (preExecute()) {
            onExcute();
            this.postExcute();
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
