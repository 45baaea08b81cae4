package com.dorbevan.lanrovio.tasks;

import com.dorbevan.aibase.AiBaseManager;
import com.dorbevan.aibase.http.http.HttpTriggerLogin;

import app.task.Task;

/**
 * Sets up the base library and its request queues (the account requests use HttpTriggerLogin).
 */
public class AibaseInitTask extends Task {

    @Override
    public void logStart() {
        super.logStart();
        AiBaseManager.getInstance().init(context);
        HttpTriggerLogin.init(context);
    }
}
