/*
 * Initialises the `ObdHelper` singleton with the task's context when the task runs. The context is
 * cast to `Application`.
 */
package com.dorbevan.lanrovio.tasks;

import android.app.Application;

import com.dorbevan.obd.callback.ObdHelper;

import app.task.Task;

public class ObdInitTask extends Task {

    @Override
    public void logStart() {
        super.logStart();
        // The cast needs `context` to be the `Application` itself; any other `Context` type throws
        // `ClassCastException`.
        ObdHelper.getInstance().init((Application) context);
    }
}
