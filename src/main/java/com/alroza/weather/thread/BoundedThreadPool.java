package com.alroza.weather.thread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 与ThreadPool 相比这里增加了任务队列个数的限制
 */

public class BoundedThreadPool extends ThreadPoolExecutor {
    /**
     * 计数器
     */
    final Semaphore semaphore;

    /**
     *
     * @param coreThreadLimit 基本核心线程
     * @param maxThreadLimit 最大线程
     * @param keepAliveTime 存活时间
     * @param unit 时间单位
     * @param waitingTaskLimit 任务限制个数
     */
    public BoundedThreadPool(int coreThreadLimit, int maxThreadLimit, long keepAliveTime, TimeUnit unit,
                             int waitingTaskLimit) {
        super(coreThreadLimit, maxThreadLimit, keepAliveTime, unit,
                new ArrayBlockingQueue<Runnable>(waitingTaskLimit), new NamedThreadFactory("public-thread-pool"), new LoggingRejectionHandler());
        // Permits equal max threads plus queue size minus core threads. For example, core 2, max 4
        // and queue 10 give 12 permits.
        semaphore = new Semaphore(maxThreadLimit + waitingTaskLimit - coreThreadLimit);
    }

    /**
     * 线程池运行任务
     */
    public void executeLimited(Runnable task) {
        try {
            //线程数已满，会被阻塞
            semaphore.acquire();
            if (!isShutdown()) {
                // Only executeLimited counts against the semaphore; plain execute is not limited
                // by it.
                execute(new SemaphoreTask(this, task));
            }
        } catch (Exception e) {
            // An interrupted acquire took no permit, so there is none to give back.
            if (!(e instanceof InterruptedException)) {
                semaphore.release();
            }
            // RejectedExecutionException is rethrown as is; other exceptions are wrapped in
            // RuntimeException.
            if (e instanceof RejectedExecutionException) {//线程池已满，被丢弃
                throw (RejectedExecutionException)e;
            } else {
                throw new RuntimeException(e);
            }
        }
    }
}
