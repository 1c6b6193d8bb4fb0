/*
 * Runs Runnables on one process-wide fixed-size thread pool reached through getInstance. The pool
 * is built once, when the class loads; execute and removeTask both ignore null.
 */
package com.zendalia.wzry.content;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 * 
 */
public class ThreadPoolManager {
	private static ThreadPoolManager instance = new ThreadPoolManager();

	private int corePoolSize; // 核心池的大小（即线程池中的线程数目大于这个参数时，提交的任务会被放进任务缓存队列）
	private int maximumPoolSize; // 线程池最大能容忍的线程数
	private int keepAliveTime = 1; // 线程存活时间
	private TimeUnit timeUnit = TimeUnit.HOURS; // 时间单位

	private ThreadPoolExecutor executor;

	private ThreadPoolManager() {
		// Two threads per core plus one; for example, 4 cores give 9 threads.
		corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
		maximumPoolSize = corePoolSize;

		// The queue has no bound, so work beyond the core threads waits there and the pool never
		// grows past corePoolSize. For the same reason the one-hour keep-alive has no threads
		// above the core size to act on.
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
				keepAliveTime, timeUnit, new LinkedBlockingQueue<Runnable>(),
				Executors.defaultThreadFactory(),
				new ThreadPoolExecutor.AbortPolicy());
	}

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public void execute(Runnable runnable) {
		if (runnable != null) {
			executor.execute(runnable);
		}
	}

	/**
	 * Removes only a task that is still waiting in the queue. It has no effect on a task that is
	 * already running.
	 */
	public void removeTask(Runnable runnable) {
		if (runnable != null) {
			executor.remove(runnable);
		}
	}
}
