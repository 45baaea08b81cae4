package com.dorbevan.aibase.utils;

import java.util.concurrent.Executor;

/**
 * The app's executors (com.dorbevan.aibase.util.AppExecutors) under the names some callers use.
 */
public class AppExecutors extends com.dorbevan.aibase.util.AppExecutors {

    public Executor mainThread() {
        return getMainExecutor();
    }

    public Executor diskIO() {
        return getIoExecutor();
    }
}
