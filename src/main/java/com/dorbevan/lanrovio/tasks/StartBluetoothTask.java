/*
 * Sets up the Bluetooth stack in one pass when the task runs. It loads the extension service into
 * `GlobalServices`, then initialises the Meebot auto-connect manager, the connect manager, the
 * module manager and the HUD manager, each with the task's context.
 */
package com.dorbevan.lanrovio.tasks;

import android.app.Application;

import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.norrenia.blehud.BluetoothHudManager;

import app.task.Task;

/**
 * Binds the Bluetooth extension service and starts watching the bound devices.
 */
public class StartBluetoothTask extends Task {

    @Override
    public void logStart() {
        super.logStart();
        // Runs first, so the extension service is loaded into `GlobalServices` before any of the
        // managers below are initialised.
        GlobalServices.loadBluetoothExtService(context);
        new MeebotAutoConnectManager().init(context);
        BluetoothConnectManager.getInstance().init(context);
        BlueModuleManager.getInstance().init(context);
        // `getApplicationContext()` is cast to `Application`, so this works even when `context` is
        // not the `Application` itself.
        BluetoothHudManager.Companion.getInstance().init((Application) context.getApplicationContext());
    }
}
