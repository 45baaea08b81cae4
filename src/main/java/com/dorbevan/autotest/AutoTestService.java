/*
 * Android service that switches an automated-test mode from intent actions. Start sets the
 * persisted auto-test flag, clears the stored company and home locations, and starts a worker.
 * Stop clears the flag and stops the worker. Query only logs the flag, clear_some_data only clears
 * the locations, and any other action does nothing. The worker is created lazily on the first
 * non-null intent, and destroying the service resets the flag and stops the worker.
 */
package com.dorbevan.autotest;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.autotest.worker.AutoWorker;
import com.dorbevan.basepref.BasePrefProvider;

public class AutoTestService extends Service {

    private AutoWorker worker;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("AutoTestService", "onStartCommand " + intent, LogLevel.RELEASE);
        // The system passes a null intent when it restarts a sticky service; with no action to
        // handle, return before creating the worker.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (worker == null) worker = new AutoWorker();

        String action = intent.getAction();
        Logger.info("AutoTestService", "action is " + action);
        if ("com.dorbevan.autotest.start".equals(action)) {
            BasePrefProvider.setAutoTest(this, true);
            clearData();
            worker.start();
        } else if ("com.dorbevan.autotest.stop".equals(action)) {
            BasePrefProvider.setAutoTest(this, false);
            worker.stop();
        } else if ("com.dorbevan.autotest.query".equals(action)) {
            Logger.warn("AutoTestService", "current is auto test : " + BasePrefProvider.isAutoTest(this));
        } else if ("com.dorbevan.autotest.clear_some_data".equals(action)) {
            clearData();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void clearData() {
        BasePrefProvider.clearCompanyLocation(this);
        BasePrefProvider.clearHomeLocation(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the flag so auto-test mode does not stay persisted after the service ends, even
        // if no stop action arrived.
        BasePrefProvider.setAutoTest(this, false);
        if (worker != null) {
            worker.stop();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
