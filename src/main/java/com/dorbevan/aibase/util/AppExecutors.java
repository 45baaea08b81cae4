/*
 * Bundles three executors: background on a shared cached pool, io on a shared fixed pool of three
 * threads, and main, which posts to the main looper's Handler. The pools are static, so every
 * instance made with the no-argument constructor shares the same threads. The package-private
 * constructor lets tests pass in their own executors.
 */
package com.dorbevan.aibase.util;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Global executor pools for the whole application.
 */
public class AppExecutors {

    /**
     * At most three io tasks run at once; further tasks wait in the pool's queue.
     */
    private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);

    private static CachedThreadExecutor cachedExecutor = new CachedThreadExecutor();

    /**
     * Its Handler is bound to Looper.getMainLooper(), so it can be created at class load on any
     * thread.
     */
    private static MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();

    private final Executor backgroundExecutor;

    private final Executor ioExecutor;

    private final Executor mainExecutor;

    @VisibleForTesting
    AppExecutors(Executor backgroundExecutor, Executor ioExecutor, Executor mainExecutor) {
        this.backgroundExecutor = backgroundExecutor;
        this.ioExecutor = ioExecutor;
        this.mainExecutor = mainExecutor;
    }

    public AppExecutors() {
        this(cachedExecutor, fixedThreadPool, mainThreadExecutor);
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public Executor getIoExecutor() {
        return ioExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }


    public static class CachedThreadExecutor implements Executor {
        private final Executor threadPool = Executors.newCachedThreadPool();

        @Override
        public void execute(@NonNull Runnable command) {
            threadPool.execute(command);
        }
    }

    private static class MainThreadExecutor implements Executor {
        private android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // The command is queued and run later on the main thread, never inline, even when the
            // caller is already on the main thread.
            mainHandler.post(command);
        }
    }
}
