package com.dorbevan.aibase.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One shared daemon Timer. Tasks started under a name can be cancelled by that name; starting a
 * name again replaces its pending task.
 */
public class AITimer extends Timer {

    private static final AITimer instance = new AITimer();

    private final Map<String, TimerTask> namedTasks = new HashMap<>();

    private AITimer() {
        super("AITimer", true);
    }

    public static AITimer getInstance() {
        return instance;
    }

    public synchronized void startTimer(TimerTask task, String name, long delay) {
        cancelTimer(name);
        namedTasks.put(name, task);
        schedule(task, delay);
    }

    public synchronized void cancelTimer(String name) {
        TimerTask task = namedTasks.remove(name);
        if (task != null) {
            task.cancel();
        }
    }
}
