package com.dorbevan.lanrovio.tasks;

import com.dorbevan.device.manager.DeviceManager;

import app.task.Task;

/**
 * Gives the bound-device list its context; it is read by the splash routing and the Bluetooth task.
 */
public class DeviceManagerTask extends Task {

    @Override
    public void logStart() {
        super.logStart();
        DeviceManager.getInstance().init(context);
    }
}
