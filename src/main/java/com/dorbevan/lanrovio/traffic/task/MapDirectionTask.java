/*
 * Runs the one-time migration of traffic preferences into MMKV when the task's logStart hook is
 * called.
 */
package com.dorbevan.lanrovio.traffic.task;

import app.task.Task;

import com.dorbevan.lanrovio.traffic.prefs.TrafficPrefs;

public class MapDirectionTask extends Task {

    @Override
    public void logStart() {
        TrafficPrefs.migrateLegacyData(context);
    }
}
