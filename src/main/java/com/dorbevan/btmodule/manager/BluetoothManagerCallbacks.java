/*
 * Groups the Bluetooth manager's callback interfaces; ModuleListener reports readiness, state
 * codes, device connects and disconnects, errors and discovery start and end.
 */
package com.dorbevan.btmodule.manager;

import android.bluetooth.BluetoothDevice;

public interface BluetoothManagerCallbacks {


    interface  ModuleListener{
        void onModuleReady();
        void onStateChanged(int state);
        void onDeviceConnected(BluetoothDevice bluetoothDevice);
        void onError();
        void onDisconnected();
        void onDeviceDisconnected(BluetoothDevice bluetoothDevice);
        void onDiscoveryStarted();
        void onDiscoveryEnded();
    }

}
