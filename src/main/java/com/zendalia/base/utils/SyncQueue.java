package com.zendalia.base.utils;

import java.util.ArrayList;

public class SyncQueue<T> {
	/** 是否按照堆栈方式取出 */
	public boolean mStackMode = false;
	/** 任务队列 */
	public final ArrayList<T> mQueue = new ArrayList<T>();

	/** 清空队列 **/
	public synchronized void clean() {
		mQueue.clear();
		// notify wakes a thread waiting on an empty queue, which goes back to waiting in the loop
		// methods because the queue is still empty.
		notify();
	}

	/**
	 * 是否已经在队列中
	 * 
	 * @param t
	 * @return
	 */
	public boolean contains(T t) {
		// This check is not synchronized, so it can race with writers; a null argument always
		// returns false.
		if (t != null) {
			for (int k = mQueue.size() - 1; k >= 0; k--) {
				if (t.equals(mQueue.get(k))) {
					return true;
				}
			}
		}
		return false;
	}
	
	public synchronized T deQueue() {
		// Blocks until an item arrives; an interrupt is logged and swallowed, so it cannot cancel
		// the wait.
		while (mQueue.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mQueue.isEmpty()) {
			return null;
		}
		T t = mQueue.get(0);
		mQueue.remove(0);
		return t;
	}

	/**
	 * 控制弹出，如果为空，需要负责唤醒
	 * @param milliseconds 如果为0,一直等待
	 * @return
	 */
	public synchronized T deQueue(long milliseconds) {
		if (mQueue.isEmpty()) {
			try {
				// A timeout of 0 waits indefinitely, and a single wakeup is enough to return, so
				// the result can be null after a wakeup.
				wait(milliseconds);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mQueue.isEmpty()) {
			return null;
		}
		int location = mStackMode ? mQueue.size() - 1 : 0;
		T t = mQueue.get(location);
		mQueue.remove(location);
		return t;
	}
	
	public synchronized void enQueue(T t) {
		mQueue.add(t);
		notify();
	}
	
	public synchronized void mergeFrom(SyncQueue<T> queue) {
		// Locks this queue, then the other queue while its items are moved, without waiting.
		// Items are taken from the other queue in its own order.
		synchronized (queue) {
			for (int m = queue.size() - 1; m >= 0; m--) {
				mQueue.add(queue.mQueue.remove(0));
			}
		}
		notify();
	}

	/** 弹出队尾元素，如果为空则一直等待 */
	public synchronized T popQueue(int milliseconds) {
		while (mQueue.isEmpty()) {
			try {
				// Waits without a timeout first, then waits again for the given time, so an item
				// must arrive before any timeout applies.
				wait();
				if (milliseconds > 0) {
					wait(milliseconds);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mQueue.isEmpty()) {
			return null;
		}
		T t = mQueue.get(mQueue.size() - 1);
		// Removes by equality, which drops the first equal element, not necessarily the last one.
		mQueue.remove(t);
		return t;
	}

	public synchronized boolean remove(T t) {
		// Synchronized, like the methods that add to or take from the queue.
		return mQueue.remove(t);
	}

	/**
	 * 根据filter的内容移除
	 * @param filter
	 */
	public synchronized void removeByFilter(IMatchFilter<T> filter) {
		if (filter == null) {
			return;
		}
		ArrayList<T> list = new ArrayList<T>();
		// Matches are collected first so the list is not modified while it is being iterated.
		for (T t : mQueue) {
			if (filter.isMatch(t)) {
				list.add(t);
			}
		}
		if (list.size() > 0) {
			for (T t : list) {
				mQueue.remove(t);
			}
		}
	}
	
	public void setStackMode(boolean pStackMode) {
		mStackMode = pStackMode;
	}
	
	public int size() {
		return mQueue.size();
	}
	
	/**
	 * 匹配规则
	 * @param <T>
	 */
	public static interface IMatchFilter<T> {
		/**
		 * 是否匹配
		 * @param t
		 * @return
		 */
		public boolean isMatch(T t);
	}
}
