/*
 * Base class for a startup task whose subclasses override hooks such as dependencies, async,
 * delay, priority and runnable to say how it runs. The constructor sizes a CountDownLatch from
 * getDependencies(), so await() blocks until markDone() has been called once for each listed
 * dependency. The enabled, ready, async and main-thread flags are volatile fields set by outside
 * callers, so a write on one thread is seen by readers on other threads.
 */
package app.task;

import android.content.Context;

import app.ContextHolder;
import app.util.ExecutorHolder;
import com.dorbevan.aibase.common.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public abstract class Task {

    protected String tag = "Task";

    private volatile boolean enabled;
    private volatile boolean async;
    private volatile boolean mainThread;
    private CountDownLatch latch;
    private volatile boolean ready;

    protected Context context = ContextHolder.getContext();

    public Task() {
        // This runs from the base constructor, before subclass field initializers, so an override
        // must not rely on subclass fields. A null list gives a count of 0 and await() returns at
        // once, while two dependency classes give a count of 2.
        latch = new CountDownLatch(getDependencies() != null ? getDependencies().size() : 0);
    }


    public void setCallback(TaskCallback mCallback) {

    }

    /**
     * 如果task依赖其他的task
     * 返回task的class
     *
     * 如果没有依赖的task
     * 返回null
     */
    public List<Class<? extends Task>> getDependencies() {
        return null;
    }


    public boolean isAsync() {
        return true;
    }


    public boolean isDelayed() {
        return false;
    }

    public boolean needWait() {
        return false;
    }

    public Runnable getRunnable() {
        return null;
    }


    public boolean isBackgroundTask() {
        return false;
    }

    /**
     * Counts the dependency latch down by one.
     */
    public void markDone() {
        // Calls made after the count reaches zero have no effect.
        latch.countDown();
    }

    /**
     * Blocks until the latch has been counted down once per dependency.
     */
    public void await() {
        // An interrupt prints the trace and waiting continues until every dependency is done;
        // the interrupt status is then restored.
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                e.printStackTrace();
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }


    /**
     * 获取线程池
     */
    public ExecutorService getExecutor() {
        // Returns whatever ExecutorHolder provides unless a subclass overrides it.
        return ExecutorHolder.getExecutor();
    }


    public boolean isForeground() {
        return false;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }


    public void setMainThread(boolean mainThread) {
        this.mainThread = mainThread;
    }

    public int getPriority() {
        // Default priority for tasks that do not override this method.
        return 10;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public void logStart() {
        // Logs under the tag field, so a subclass can change tag to relabel its start message.
        Logger.log(tag, "task run -- " + getClass().getSimpleName());
    }

}
