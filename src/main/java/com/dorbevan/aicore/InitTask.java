/*
 * Runs on the background thread started by AICoreApplication.onCreate: it initializes
 * AiBaseManager with the stored application, sets a fixed vehicle id, and turns on full logging.
 */
package com.dorbevan.aicore;

import com.dorbevan.aibase.AiBaseManager;
import com.dorbevan.aibase.common.logger.LogConfig;
import com.dorbevan.aibase.common.logger.LogLevel;

public class InitTask implements Runnable {
    @Override
    public void run() {
        AiBaseManager.getInstance().init( AICoreApplication.getApplication());
        AiBaseManager.getInstance().setVehicleId("RA00002");
        LogConfig.getInstance().setLogLevel(LogLevel.FULL);
    }
}
