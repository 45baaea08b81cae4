package com.dorbevan.btmodule.module.obd.api;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.btmodule.module.HudConnectCallback;

/**
 * The OBD module as BlueModuleManager.getGenericModule() hands it out. The default methods are
 * the names the screens use for the same operations.
 */
public interface ObdConnectApi {

    void init(Context context);

    void destroy(Context context);

    /**
     * True once the Honeywell SDK was set up by a first connect.
     */
    boolean isEnabled();

    void disable();

    void connectWithScan(BlueDeviceInfo deviceInfo, HudConnectCallback callback);

    void connectWithMac(BlueDeviceInfo deviceInfo, BluetoothDevice device, HudConnectCallback callback);

    boolean isConnected();

    String getDeviceAddress();

    String getDeviceName();

    void release();

    void stopReconnect();

    /**
     * Holds off reconnecting while the scan screen is open.
     */
    void cancelConnect();

    /**
     * Ends cancelConnect and reconnects the stored OBD.
     */
    void getObdName();

    default void scanAndConnect(BlueDeviceInfo deviceInfo, HudConnectCallback callback) {
        connectWithScan(deviceInfo, callback);
    }

    default void connect(BlueDeviceInfo deviceInfo, BluetoothDevice device, HudConnectCallback callback) {
        connectWithMac(deviceInfo, device, callback);
    }

    default void disconnect() {
        release();
    }

    default void start() {
        cancelConnect();
    }

    default void stop() {
        getObdName();
    }

    default void reset() {
        stopReconnect();
    }

    default void resetConnection() {
        stopReconnect();
    }

    default void refreshConnectState() {
        stopReconnect();
    }

    default String getMacAddress() {
        return getDeviceAddress();
    }
}
