/*
 * Rejection policy that only logs. A refused task is dropped, with an error entry giving the
 * executor's task count and toString, and no exception reaches the caller.
 */
package com.alroza.weather.thread;

import com.alroza.weather.util.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 丢弃策略：仅记录日志
 */

class LoggingRejectionHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        Logger.error("ThreadManager", "ThreadPoolExecutor rejectedExecution taskCount=" + executor.getTaskCount() + ",poolSize=" + executor.toString());
    }
}
