/*
 * Notified when the remote device comes online or goes offline.
 */
package com.dorbevan.aitelcomm.ipmsg.listener;

public interface DeviceStatusListener {
    void onDeviceOnline();

    void onDeviceOffline();
}
