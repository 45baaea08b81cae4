/*
 * Registers a new AppLifecycleTracker for the application's activity lifecycle callbacks; each run
 * of this task adds another tracker.
 */
package com.dorbevan.lanrovio.tasks;

import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;

import app.task.Task;

public class LifecycleTask extends Task {
    @Override
    public void logStart() {
        super.logStart();
        AppLifecycleTracker tracker = new AppLifecycleTracker();
        StartupTaskRunner.getApplication().registerActivityLifecycleCallbacks(tracker);
    }
}
