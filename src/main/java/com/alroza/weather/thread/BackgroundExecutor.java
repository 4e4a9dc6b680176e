/*
 * Lazily creates one shared executor and passes each task to its BoundedThreadPool through
 * executeLimited. getInstance is synchronized, so concurrent first calls still create only one
 * instance.
 */
package com.alroza.weather.thread;

import java.util.concurrent.TimeUnit;

/**
 * App-wide executor for background work, backed by one BoundedThreadPool.
 */
public class BackgroundExecutor {
    private static BackgroundExecutor instance;

    private final BoundedThreadPool pool = new BoundedThreadPool(2, 4, 60, TimeUnit.SECONDS, 16);

    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        pool.executeLimited(task);
    }
}
