/*
 * Wraps a task from BoundedThreadPool.executeLimited and returns the pool's semaphore permit when
 * the task ends, even if it throws.
 */
package com.alroza.weather.thread;

/**
 * 控制加入线程池的线程个数
 */

class SemaphoreTask implements Runnable {
    final BoundedThreadPool pool;
    final Runnable task;

    SemaphoreTask(BoundedThreadPool pool, Runnable task) {
        this.pool = pool;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            pool.semaphore.release();
        }
    }
}
