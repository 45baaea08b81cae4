package com.dorbevan.aitelcomm.bridge;

import com.dorbevan.aitelcomm.qplay.Qplay;
import com.dorbevan.aitelcomm.qplay.config.PlayerConfig;

import app.task.Task;

/**
 * Sets up the QQ Music (QPlay) engine with the default player configuration.
 */
public class QplayInitTask extends Task {

    @Override
    public void logStart() {
        super.logStart();
        Qplay.getInstance().init(context, new PlayerConfig.PlayerConfigBuilder().build());
    }
}
