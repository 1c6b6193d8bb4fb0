package com.zendalia.ssp.base.core.task2;

public interface PrioritizedTask extends Runnable {

	/**
	 * Compared against Priority.UNIQUE by TaskManager; any other value runs as a normal task.
	 */
	int priority();

	/**
	 * Only used for de-duplication when priority is UNIQUE.
	 */
	String key();

	/**
	 * 任务的优先级：
	 * <ul>
	 * <li>{@link #UNIQUE}：唯一任务，同一 key 的任务只保留最新的一个在队列内</li>
	 * <li>{@link #NORMAL}：普通任务</li>
	 * </ul>
	 */
	public static final class Priority {

		/**
		 * 唯一任务
		 */
		public static final int UNIQUE = 1;

		/**
		 * 普通任务
		 */
		public static final int NORMAL = 2;

		protected Priority() {
		}
	}
}
