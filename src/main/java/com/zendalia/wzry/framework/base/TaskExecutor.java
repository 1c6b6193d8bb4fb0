/*
 * Runs tasks on a thread pool whose core and maximum sizes are both threadCount, backed by a
 * 32-slot waiting queue.
 */
package com.zendalia.wzry.framework.base;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Task的管理器，外界传入Task进行管理，Task到底执行与否，由管理策略决定<br/>
 * LaunchMode为updateold的Task加入时，会先移除队列中等待执行的同名Task
 */
public class TaskExecutor {
    public static int MIN_THREADS = 1;
    public static int DEFAULT_THREADS = 3;
    public static int MAX_THREADS = 3;
    private static long KEEP_ALIVE_SECONDS = 5; // 保持时间

    private ThreadPoolExecutor executor;
    private ArrayBlockingQueue<Runnable> taskQueue;
    private Context context;

    public TaskExecutor(Context context, int threadCount) {
        this.context = context;
        taskQueue = new ArrayBlockingQueue<Runnable>(32);
        executor = new ThreadPoolExecutor(threadCount,
                threadCount,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                taskQueue,
                rejectHandler);
    }

    public <T extends Task> void enqueue(T task) {

        // Queued entries are compared with Task.equals, which compares names. An updateold task
        // therefore drops every waiting task of the same name, while running ones are untouched.
        if (task.getLaunchMode() == LaunchMode.updateold) {
            for (Runnable r : taskQueue) {
                if (r.equals(task)) {
                    taskQueue.remove(r);
                }
            }
        }
        // When all threads are busy and 32 tasks wait, execute hands the task to rejectHandler,
        // which discards it with no callback. For example, threadCount 3 holds at most 35 tasks at
        // once.
        executor.execute(task);
    }

    RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // 被拒绝的Task直接丢弃
        }
    };
}
