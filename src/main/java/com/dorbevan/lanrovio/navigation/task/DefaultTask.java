/*
 * Task whose logStart hook calls NaviPrefHelper.migrateData with the context it inherits from
 * Task.
 */
package com.dorbevan.lanrovio.navigation.task;

import com.dorbevan.lanrovio.navigation.preference.NaviPrefHelper;

import app.task.Task;

public class DefaultTask extends Task {
    @Override
    public void logStart() {
        NaviPrefHelper.migrateData(context);
    }
}
