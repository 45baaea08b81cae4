/*
 * Startup task that initializes AiBaseManager with the task context, turns on debug mode and sets
 * a fixed vehicle id.
 */
package com.dorbevan.lanrovio.phone.task;

import app.task.Task;
import com.dorbevan.aibase.AiBaseManager;

public class AibaseDialAction extends Task {
    @Override
    public void logStart() {
        AiBaseManager.getInstance().init(context);
        AiBaseManager.getInstance().setDebugMode(true);
        AiBaseManager.getInstance().setVehicleId("RA00002");
    }
}
