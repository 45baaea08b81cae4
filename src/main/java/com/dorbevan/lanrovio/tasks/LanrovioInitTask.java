/*
 * Initialises ToastUtils with the task's context and the flag `true` when the task runs, after the
 * base `logStart`.
 */
package com.dorbevan.lanrovio.tasks;

import com.dorbevan.aibase.view.ToastUtils;

import app.task.Task;

public class LanrovioInitTask extends Task {

    @Override
    public void logStart() {
        super.logStart();
        ToastUtils.init(true, context);
    }
}
