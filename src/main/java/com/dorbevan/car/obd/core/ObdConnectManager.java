/*
 * Lazily created singleton with no state or behaviour beyond its own creation; getInstance uses
 * double-checked locking on a volatile field.
 */
package com.dorbevan.car.obd.core;

/**
 * obd连接管理器
 */
public class ObdConnectManager {

    private static volatile ObdConnectManager singleton;


    private ObdConnectManager() {

    }

    public static ObdConnectManager getInstance() {
        if (singleton == null) {
            synchronized (ObdConnectManager.class) {
                if (singleton == null) {
                    singleton = new ObdConnectManager();
                }
            }
        }
        return singleton;


    }
}
