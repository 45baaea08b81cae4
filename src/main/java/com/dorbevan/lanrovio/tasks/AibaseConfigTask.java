package com.dorbevan.lanrovio.tasks;

import com.dorbevan.aibase.AiBase;

import app.task.Task;

/**
 * Gives the base library its context, the phone flag and the app's channel.
 */
public class AibaseConfigTask extends Task {

    @Override
    public void logStart() {
        super.logStart();
        AiBase.getInst().Init(context);
        AiBase.getInst().setIsPhone(true);
        AiBase.getInst().setChannel("C0011");
    }
}
