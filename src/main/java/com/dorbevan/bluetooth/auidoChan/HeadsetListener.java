/*
 * Callback interface for headset connection activity: old and new HeadsetConnector.ConnState
 * pairs, error codes, the bonded device set, found Bluetooth and wired devices, and per-device
 * ConnEvent reports carrying an int value.
 */
package com.dorbevan.bluetooth.auidoChan;

import android.bluetooth.BluetoothDevice;

import java.util.Set;

public interface HeadsetListener {

    public abstract void onStateChange(HeadsetConnector.ConnState ost,
                                       HeadsetConnector.ConnState nst);

    public abstract void onError(int errCode);

    public abstract void onDevBonded(Set<BluetoothDevice> devs);

    public abstract void onDevFound(BluetoothDevice dev);

    public abstract void onWiredDevFound(String uuid, int type);

    public abstract void onGetEvent(BluetoothDevice dev, HeadsetConnector.ConnEvent connectionState, int value);
}
