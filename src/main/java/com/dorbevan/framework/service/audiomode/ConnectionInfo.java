/*
 * Holds a local and a remote Bluetooth device, each with a display name, as a plain mutable holder
 * with no validation; setAll replaces all four values at once through the individual setters.
 */
package com.dorbevan.framework.service.audiomode;

import android.bluetooth.BluetoothDevice;

public class ConnectionInfo {
    private BluetoothDevice localDevice;
    private BluetoothDevice remoteDevice;
    private String          localName;
    private String          remoteName;

    public BluetoothDevice getLocalDevice() {
        return localDevice;
    }

    public void setLocalDevice(BluetoothDevice localDevice) {
        this.localDevice = localDevice;
    }

    public BluetoothDevice getRemoteDevice() {
        return remoteDevice;
    }

    public void setRemoteDevice(BluetoothDevice remoteDevice) {
        this.remoteDevice = remoteDevice;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    /**
     * Assigns every field through its setter, so a null argument overwrites the earlier value
     * rather than leaving it unchanged.
     */
    public void setAll (
            BluetoothDevice localDevice,
            BluetoothDevice remoteDevice,
            String          localName,
            String          remoteName
    ) {
        setLocalDevice(localDevice);
        setRemoteDevice(remoteDevice);
        setLocalName(localName);
        setRemoteName(remoteName);
    }
}
