/*
 * Runs submitted Runnables on one process-wide pool of four fixed threads; extra tasks wait in the
 * pool's queue until a thread frees up.
 */
package com.dorbevan.aibase.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    private static final ThreadPoolManager instance = new ThreadPoolManager();

    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void addAsyncTask(Runnable task) {
        pool.execute(task);
    }
}
