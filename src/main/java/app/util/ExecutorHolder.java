/*
 * Lazily creates one HandlerThread and an ExecutorService whose execute posts each command to a
 * Handler on that thread's Looper. Commands therefore run one at a time, in the order they were
 * posted.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 启动任务的线程池: 一个带Looper的后台线程, 任务按提交顺序执行, 任务里创建的Handler和定时器可以工作
 */
public class ExecutorHolder {
    private static HandlerThread thread;
    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        // A missing thread, or one that has stopped, is replaced, and a new executor is bound to
        // the new thread.
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("startup-task");
            thread.start();
            // getLooper waits until the started thread has prepared its Looper, so start must come
            // before it.
            final Handler handler = new Handler(thread.getLooper());
            executor = new AbstractExecutorService() {
                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }

                // The lifecycle methods do nothing: no command is stopped or removed, and the
                // state queries report false.
                @Override
                public void shutdown() {
                }

                @Override
                public List<Runnable> shutdownNow() {
                    return Collections.emptyList();
                }

                @Override
                public boolean isShutdown() {
                    return false;
                }

                @Override
                public boolean isTerminated() {
                    return false;
                }

                @Override
                public boolean awaitTermination(long timeout, TimeUnit unit) {
                    return false;
                }
            };
        }
        return executor;
    }
}
