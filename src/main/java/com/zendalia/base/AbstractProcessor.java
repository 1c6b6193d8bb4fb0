/*
 * Base class for running one task. process creates a task, makes this processor its listener and
 * checks preExecute. It then hands the task to a new thread, or to the HjTaskManager if one is
 * set, and calls afterProcess on the calling thread.
 */
package com.zendalia.base;

import android.content.Context;

import com.zendalia.base.utils.LogUtils;

/**
 * 放置具体处理流程和所用到的工具
 * 
 */
public abstract class AbstractProcessor<T extends AbstractTask, P> implements ITaskListener<P> {
	public static final String TAG = "AbstractProcessor";
	public Context mContext;
	public HjTaskManager mTaskManager;

	/**
	 * 确定执行条件，判断是否适合执行该任务
	 */
	public boolean canProcess(T task) {
		if (task.preExecute()) {
			LogUtils.d(TAG, task.getName() + "  can process");
			return true;
		}
		return false;
	}

	/**
	 * 创建要执行的任务
	 * 
	 * @return 任务对象
	 */
	public abstract T createTask();

	/**
	 * 结束流程
	 */
	public void afterProcess(T task) {
		task.afterExcute();
	}

	/**
	 * 具体的执行流程，可以单独线程，也可以是mTaskManager管理
	 */
	private void doProcess(T task) {
		LogUtils.d(TAG, task.getName() + "  start process");
		if (mTaskManager == null) {
			startBySelf(task);
		} else {
			startByTaskManager(task);
		}
	}

	/**
	 * 开始执行流程
	 */
	public void process() {
		T task = createTask();
		if (task == null) {
			return;
		}
		task.setListener(this);
		if (canProcess(task)) {
			doProcess(task);
			// Runs right after the hand-off, not after the task ends; if the task prepared a
			// looper, afterExcute blocks here in Looper.loop until the task quits that looper.
			afterProcess(task);
		}
	}

	public void setTaskManager(HjTaskManager mTaskManager) {
		this.mTaskManager = mTaskManager;
	}

	private void startByTaskManager(T task) {
		if (mTaskManager != null) {
			mTaskManager.add(task);
		}
	}

	private void startBySelf(T task) {
		Thread t = new Thread(task);
		t.start();
	}
}
