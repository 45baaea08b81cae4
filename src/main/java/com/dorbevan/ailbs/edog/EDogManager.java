package com.dorbevan.ailbs.edog;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.edog.EDogEventInfo;
import com.dorbevan.ailbs.edog.amap.AmapEdogListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 电子狗引擎: runs AMap's aimless mode (AmapEdogListener) and hands its events to the listeners.
 * Scanning is the camera broadcast, enabled the traffic broadcast.
 */
public class EDogManager implements EDogListener {
    private static final String TAG = "EDogManager";
    private final AmapEdogListener engine;
    private final CopyOnWriteArrayList<EDogListener> listeners = new CopyOnWriteArrayList<>();

    public EDogManager(Context context) {
        engine = new AmapEdogListener(context);
    }

    public void initialize() {
        registerListener();
    }

    /**
     * (Re)connects the engine's callbacks to this manager.
     */
    public void registerListener() {
        engine.setCallback(this);
    }

    /**
     * Disconnects the engine's callbacks; the listeners stay registered.
     */
    public void clearListener() {
        engine.setCallback(null);
    }

    /**
     * Stops the aimless mode; it starts again with the next opened broadcast.
     */
    public void legacyReset() {
        engine.stop();
    }

    public void setScanning(boolean scanning) {
        if (scanning) {
            engine.openCameraRadio();
        } else {
            engine.closeCameraRadio();
        }
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            engine.openTrafficRadio();
        } else {
            engine.closeTrafficRadio();
        }
    }

    /**
     * Closes both broadcasts and stops the engine.
     */
    public void release() {
        engine.closeCameraRadio();
        engine.closeTrafficRadio();
        engine.stop();
        clearListener();
        Logger.i(TAG, "release");
    }

    public void addListener(EDogListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(EDogListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void onEDogText(String text) {
        for (EDogListener listener : listeners) {
            listener.onEDogText(text);
        }
    }

    @Override
    public void onEDogEvent(EDogEventInfo eDogEventInfo) {
        for (EDogListener listener : listeners) {
            listener.onEDogEvent(eDogEventInfo);
        }
    }

    @Override
    public void onLocation(AILocation location) {
        for (EDogListener listener : listeners) {
            listener.onLocation(location);
        }
    }

    @Override
    public void onTip() {
        for (EDogListener listener : listeners) {
            listener.onTip();
        }
    }
}
