/*
 * A subclass of Stub implements only devFound and connectionState; the Stub's overrides route
 * onDeviceStateChanged and onDevicePairResult to them.
 */
package com.dorbevan.aicore.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.RemoteException;

/**
 * BluetoothCallback under the method names older clients use (same descriptor and calls).
 */
public interface IBluetoothCallback extends BluetoothCallback {

    void connectionState(BluetoothDevice edrDev, BluetoothDevice bleDev, String state, String reason) throws RemoteException;

    void devFound(BluetoothDevice dev, boolean newFound) throws RemoteException;

    abstract class Stub extends BluetoothCallbackStub implements IBluetoothCallback {
        @Override
        public void onDeviceStateChanged(BluetoothDevice device, boolean state) throws RemoteException {
            // The boolean state arrives as newFound.
            devFound(device, state);
        }

        @Override
        public void onDevicePairResult(BluetoothDevice oldDevice, BluetoothDevice newDevice, String state, String reason)
                throws RemoteException {
            // The old and new device become the EDR and BLE device arguments, in that order.
            connectionState(oldDevice, newDevice, state, reason);
        }
    }
}
