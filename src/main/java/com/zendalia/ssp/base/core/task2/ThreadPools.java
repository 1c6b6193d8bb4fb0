/*
 * Hands out shared pool wrappers that are built lazily: five fixed-role pools, each with its own
 * core size, maximum size and keep-alive, plus single-thread pools looked up by tag. A wrapper
 * creates its ThreadPoolExecutor on the first execute and builds a new one after a shutdown, so
 * the same wrapper can still be used after shutdown. shutdownAll shuts down and forgets every
 * named pool and force-stops the request pool.
 */
package com.zendalia.ssp.base.core.task2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池，不同线程池配置不一样
 * 
 *
 */
public final class ThreadPools {
	private static PoolWrapper pool = null;
	private static PoolWrapper singlePool = null;
	private static PoolWrapper dbPool = null;
	private static PoolWrapper requestPool = null;
	private static PoolWrapper defaultPool = null;

	private static Map<String, PoolWrapper> namedPools = new HashMap<String, PoolWrapper>();
	private static final Object lock = new Object();

	public static synchronized PoolWrapper getDefaultPool() {
		if (defaultPool == null)
			defaultPool = new PoolWrapper(3, 5, 5);
		return defaultPool;
	}

	public static synchronized PoolWrapper getDbPool() {
		if (dbPool == null)
			dbPool = new PoolWrapper(3, 3, 5);
		return dbPool;
	}

	public static synchronized PoolWrapper getRequestPool() {
		if (requestPool == null)
			requestPool = new PoolWrapper(3, 3, 5);
		return requestPool;
	}

	public static synchronized PoolWrapper getPool() {
		if (pool == null)
			pool = new PoolWrapper(3, 5, 5);
		return pool;
	}

	public static synchronized PoolWrapper getSinglePool() {
		if (singlePool == null) {
			singlePool = new PoolWrapper(2, 2, 5);
		}
		return singlePool;
	}

	public static PoolWrapper getNamedPool(String tag) {

		synchronized (lock) {
			PoolWrapper pool = namedPools.get(tag);
			if (pool == null) {
				pool = new PoolWrapper(1, 1, 1);
				namedPools.put(tag, pool);
			}
			return pool;

		}
	}

	public static void shutdownAll() {
		for (Map.Entry<String, PoolWrapper> entry : namedPools.entrySet()) {
			entry.getValue().shutdown();
		}

		// After the map is cleared, getNamedPool with an old tag builds a new wrapper, while a
		// TaskManager that still holds the old wrapper keeps using it.
		namedPools.clear();
		getRequestPool().shutdownNow();
	}

	public static final class PoolWrapper {
		private ThreadPoolExecutor executor;
		private int corePoolSize;
		private int maxPoolSize;
		private long keepAliveSeconds;

		private PoolWrapper(int corePoolSize, int maxPoolSize,
				long keepAliveSeconds) {
			this.corePoolSize = corePoolSize;
			this.maxPoolSize = maxPoolSize;
			this.keepAliveSeconds = keepAliveSeconds;
		}

		public synchronized void execute(Runnable r) {
			if (r != null) {
				// A shut-down executor is replaced here, so tasks given to the wrapper after a
				// shutdown still run.
				if (executor == null || executor.isShutdown()) {
					// Because the LinkedBlockingQueue is unbounded, the executor never runs more
					// than corePoolSize threads; maxPoolSize has no effect, and AbortPolicy is
					// never triggered by a full queue.
					executor = new ThreadPoolExecutor(
							this.corePoolSize,
							this.maxPoolSize,
							keepAliveSeconds,
							TimeUnit.SECONDS,
							new LinkedBlockingQueue<Runnable>(),
							Executors.defaultThreadFactory(),
							new ThreadPoolExecutor.AbortPolicy());
				}
				executor.execute(r);
			}
		}

		public synchronized boolean remove(Runnable r) {
			boolean hasRemove = false;
			// Only tasks still waiting in the queue can be removed; a task that is already running
			// is not affected, and the result is false.
			if (executor != null
					&& (!executor.isShutdown() || executor.isTerminating())
					&& executor.getQueue().remove(r)) {
				hasRemove = true;
			}
			return hasRemove;
		}

		final synchronized void shutdownNow() {
			if (executor != null
					&& (!executor.isShutdown() || executor.isTerminating())) {
				// shutdownNow interrupts running tasks and drops queued ones, while shutdown below
				// lets the queued tasks finish first.
				executor.shutdownNow();
			}
		}

		final synchronized void shutdown() {
			if (executor != null
					&& (!executor.isShutdown() || executor.isTerminating()))
				executor.shutdown();
		}
	}
}
