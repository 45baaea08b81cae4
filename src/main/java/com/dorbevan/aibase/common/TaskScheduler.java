/*
 * Keeps at most one pending TimerTask per tag on a single daemon Timer shared by the whole
 * process. Each schedule call first cancels and forgets the task stored under the tag, then stores
 * and queues the new one, all under the instance lock so the map and the timer stay in step. A
 * TimerTask object can be scheduled only once, so each call needs a fresh task.
 */
package com.dorbevan.aibase.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs TimerTasks on one shared Timer, each under a tag. Scheduling a tag again replaces the
 * pending task of that tag.
 */
public class TaskScheduler {

    private static final TaskScheduler instance = new TaskScheduler();

    /**
     * Daemon thread, so a pending task does not keep the process alive; tasks queued directly on
     * the Timer from getTimer are not in the tag map and cannot be cancelled by tag.
     */
    private static final Timer timer = new Timer("TaskScheduler", true);

    private final Map<String, TimerTask> tasks = new HashMap<>();

    public static TaskScheduler getInstance() {
        return instance;
    }

    public static Timer getTimer() {
        return timer;
    }

    public synchronized void schedule(TimerTask task, String tag, long delay) {
        // Cancelling first is what replaces an earlier task of the same tag; entries are removed
        // only by cancel, so a one-shot task that already ran stays in the map until its tag is
        // reused or cancelled.
        cancel(tag);
        tasks.put(tag, task);
        timer.schedule(task, delay);
    }

    public synchronized void schedule(TimerTask task, String tag, long delay, long period) {
        cancel(tag);
        tasks.put(tag, task);
        timer.schedule(task, delay, period);
    }

    public void scheduleTask(TimerTask task, String tag, long delay, long period) {
        schedule(task, tag, delay, period);
    }

    public synchronized void cancel(String tag) {
        TimerTask task = tasks.remove(tag);
        if (task != null) {
            task.cancel();
        }
    }

    public void cancelTask(String tag) {
        cancel(tag);
    }
}
