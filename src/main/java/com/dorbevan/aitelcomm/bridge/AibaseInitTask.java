package com.dorbevan.aitelcomm.bridge;

import com.dorbevan.aibase.AiBase;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;

import app.task.Task;

/**
 * Sets up the shared base library and the network monitor for the music process.
 */
public class AibaseInitTask extends Task {

    @Override
    public void logStart() {
        super.logStart();
        AiBase.getInst().Init(context);
        NetWorkMonitorManager.getInstance().init(context);
    }
}
