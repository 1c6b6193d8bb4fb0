/*
 * Runs tasks on a single-thread pool named from this instance's hash code. For UNIQUE tasks, a
 * still-queued task with the same key is taken out of the queue and the new one is queued.
 */
package com.zendalia.ssp.base.core.task2;

import java.util.HashMap;

public final class TaskManager {
	private HashMap<String, PrioritizedTask> tasks = new HashMap<String, PrioritizedTask>();
	private ThreadPools.PoolWrapper executor = ThreadPools.getNamedPool(hashCode() + "");

	public synchronized final void add(PrioritizedTask task) {
		if (task.priority() == PrioritizedTask.Priority.UNIQUE) {
			PrioritizedTask oldTask = tasks.put(task.key(), task);
			executor.remove(oldTask);
		}
		this.executor.execute(task);
	}

	public final void clear() {
		executor.shutdown();
		tasks.clear();
	}
}
