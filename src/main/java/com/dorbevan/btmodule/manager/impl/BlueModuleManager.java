/*
 * Provides one process-wide holder for the Bluetooth device modules. init stores the context and
 * initializes the two BLE libraries. Each getter then builds its module on first use, hands it the
 * stored context, and returns that same instance on later calls. Because modules take the context
 * when they are built, init has to run before the first getter, and a later init does not reach
 * modules already built. getDefaultModule and getIBtHUDModule return one shared HUD instance.
 */
package com.dorbevan.btmodule.manager.impl;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.btcore.ble.BleCoreManager;
import com.dorbevan.btmodule.module.bluetrum.BlueTrumDeviceController;
import com.dorbevan.btmodule.module.bluetrum.protocol.BlueTrumDeviceControllerImpl;
import com.dorbevan.btmodule.module.hud.HudControl;
import com.dorbevan.btmodule.module.hud.impl.HudControlImpl;
import com.dorbevan.btmodule.module.meebot2.Meebot2Api;
import com.dorbevan.btmodule.module.meebot2.impl.Meebot2Module;
import com.dorbevan.btmodule.module.obd.api.ObdConnectApi;
import com.dorbevan.btmodule.module.obd.connect.ObdConnectManager;
import com.dorbevan.fastble.BleManager;

public class BlueModuleManager {
    /**
     * Double-checked locking: volatile makes the fully constructed instance visible to threads
     * that read the field without taking the lock.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile BlueModuleManager instance;

    private HudControlImpl defaultModule;
    private ObdConnectManager genericModule;
    private BlueTrumDeviceControllerImpl bluetrumModule;
    private Meebot2Module meebot2Module;

    private Context context;

    private BlueModuleManager() {

    }

    public static BlueModuleManager getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (BlueModuleManager.class) {
                if (instance == null) {
                    instance = new BlueModuleManager();
                }
            }
        }
        return instance;
    }

    public void init(final Context context) {
        Logger.debug("BlueModuleManager","init: " + context);
        this.context = context;
        BleCoreManager.getInstance().init(context);
        BleManager.getInstance().init(context);
    }

    /**
     * Builds the controller only while the field is null; it receives whatever context init
     * stored, which is null if init has not run yet.
     */
    private BlueTrumDeviceControllerImpl ensureBluetrumModule() {
        if (bluetrumModule == null) {
            bluetrumModule = new BlueTrumDeviceControllerImpl();
            bluetrumModule.setContext(context);
        }
        return bluetrumModule;
    }

    private Meebot2Module ensureMeebot2Module() {
        if (meebot2Module == null) {
            meebot2Module = new Meebot2Module();
            meebot2Module.init(context);
        }
        return meebot2Module;
    }


    public BlueTrumDeviceController getBluetrumModule(){
        return ensureBluetrumModule() ;
    }

    public Meebot2Api getMeebot2Module(){
        return ensureMeebot2Module() ;
    }



    private HudControl ensureDefaultModule() {
        if (defaultModule == null) {
            defaultModule = new HudControlImpl();
            defaultModule.init(context);
        }
        return defaultModule;
    }

    public HudControl getDefaultModule() {
        return ensureDefaultModule();
    }

    /**
     * The BLE HUD module under the name the HUD pages use.
     */
    public HudControl getIBtHUDModule() {
        return ensureDefaultModule();
    }

    private ObdConnectApi ensureGenericModule() {
        if (genericModule == null) {
            genericModule = new ObdConnectManager();
            genericModule.init(context);
        }

        return genericModule;
    }

    public ObdConnectApi getGenericModule() {
        return ensureGenericModule();
    }


}
