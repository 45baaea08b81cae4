/*
 * At task start, initializes the AiBaseManager singleton with the task's context, then sets a
 * fixed vehicle id on it.
 */
package com.dorbevan.ailbs.init;

import app.task.Task;

import com.dorbevan.aibase.AiBaseManager;

public class AiBaseInitTask extends Task {
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void logStart() {
        AiBaseManager.getInstance().init(context);
        AiBaseManager.getInstance().setVehicleId("RA00002");
    }
}
