/*
 * Creates one task per process call, registers itself as that task's listener, and starts the task
 * only when its preExecute passes. The task runs on the TaskExecutor given through setTaskManager,
 * or on a new Thread when none is set. afterProcess then calls afterExcute on the calling thread,
 * which loops only if the task prepared a Looper there.
 */
package com.zendalia.wzry.framework.base;

import android.content.Context;

import com.zendalia.base.utils.LogUtils;

public abstract class TaskProcessor<T extends Task, P>
    implements TaskListener<P> {

    private static final String TAG = "AbstractProcessor";
    protected Context mContext;
    private TaskExecutor mTaskManager;

    /**
     * 设置task管理器
     *
     * @param taskManager
     */
    public void setTaskManager(TaskExecutor taskManager) {
        mTaskManager = taskManager;
    }

    private void doProcess(T task) {
        LogUtils.d(TAG, task.getName() + "  start process");
        if (mTaskManager == null) {
            startBySelf(task);
        } else {
            startByTaskManager(task);
        }
    }

    private void startByTaskManager(T task) {
        if (mTaskManager != null) {
            mTaskManager.enqueue(task);
        }
    }

    private void startBySelf(T task) {
        new Thread(task).start();
    }

    protected boolean canProcess(T task) {
        boolean canP = false;
        if (task.preExecute()) {
            LogUtils.d(TAG, task.getName() + "  can process");
            canP = true;
        }
        return canP;
    }

    protected void afterProcess(T task) {
        task.afterExcute();
    }

    /**
     * 开始进行任务(Task)执行
     */
    public void process() {
        T task = createTask();
        if (task != null) {
            // The listener must be set before canProcess, because a NetTask's preExecute reports
            // failures through it.
            task.setListener(this);
        }
        if (task != null && canProcess(task)) {
            doProcess(task);
            afterProcess(task);
        }
    }

    protected abstract T createTask();
}
