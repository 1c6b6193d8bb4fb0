/*
 * Runs AbstractTask objects on a fixed-size thread pool with a bounded queue of 32. For a task in
 * updateold mode, add first removes queued tasks that have the same name, then submits the new
 * task.
 */
package com.zendalia.base;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SDK使用到的线程管理模块 加入时候需要继承AbstractTask
 */
public class HjTaskManager {

    //普通模式的数量  用来初始化ThreadPool最大线程数
    public static int MOD_SINGLE = 1;
    public static int MOD_NORMAL  = 3;


    //下载模式数量
    public static int MOD_DOWNLOAD = 3;
    //空闲线程存活时间（秒）
    public static long SLEEP_TIME = 5;
    // 队列已满时直接丢弃被拒绝的任务
    public RejectedExecutionHandler handler = new RejectedExecutionHandler() {

        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            return;
        }
    };
    public ThreadPoolExecutor mExcutor;
    public ArrayBlockingQueue<Runnable> runnables;
    public Context mContext;


    public HjTaskManager(Context context,int mod ) {
        this.mContext = context;
        int count = mod;
        
        runnables = new ArrayBlockingQueue<Runnable>(32);
        // Core and maximum pool size are both mod. With mod 3, three tasks run and 32 wait, so a
        // 36th task submitted while all are busy goes to handler and is silently dropped.
        mExcutor = new ThreadPoolExecutor(count,count,SLEEP_TIME, TimeUnit.SECONDS,runnables,handler);
        
    }

    /**
     * 加入一个任务进入管理器
     * @param task 任务
     */
    public <T extends AbstractTask> void add(T task) {
        // Only tasks still waiting in the queue are removed; a task that is already running is not
        // stopped.
        if (task.getLaunchMode() == LaunchMode.updateold){
            for (Runnable r:runnables){
                if (r.equals(task)){
                    runnables.remove(r);
                }
            }
        }
        mExcutor.execute(task);
    }


}
