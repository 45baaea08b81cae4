/*
 * Initialises the NetWorkMonitorManager singleton with the task's context during startup.
 */
package com.dorbevan.lanrovio.tasks;

import com.dorbevan.aibase.common.net.NetWorkMonitorManager;

import app.task.Task;

public class NetworkMonitorTask extends Task{

    @Override
    public void logStart() {
        super.logStart();
        NetWorkMonitorManager.getInstance().init(context);
    }
}
