/*
 * Bridges accessory events to a connection listener and keeps the manager's open accessory in step
 * with them. An opened event asks the manager to open the accessory's file descriptor and reports
 * connected only if that works. Otherwise it falls through to the failure path, which closes any
 * accessory, resets the monitor and reports error code 1. Detach closes the accessory and reports
 * disconnection, and every callback updates the manager even when no listener was given.
 */
package com.ixvovik.usbmuxd_android.usbmuxd.usb;

import android.hardware.usb.UsbAccessory;

import com.lanrovio.common.AppLogger;
import com.lanrovio.transport.ConnectionListener;

class DefaultAccessoryListener implements AccessoryListener
{
    private ConnectionListener listener;
    private UsbAccessoryManager manager;
    
    DefaultAccessoryListener(final UsbAccessoryManager manager, final ConnectionListener listener) {
        this.manager = manager;
        this.listener = listener;
    }
    
    @Override
    public void onAccessoryOpenFailed(final UsbAccessory usbAccessory) {
        this.manager.closeAccessory();
        this.manager.transport.reset();
        if (this.listener != null) {
            this.listener.onError(1, "onUSBConnectFailed");
        }
    }
    
    @Override
    public void onAccessoryOpened(final UsbAccessory usbAccessory) {
        if (this.manager.openAccessory(usbAccessory)) {
            if (this.listener != null) {
                this.listener.onConnected();
            }
        }
        else {
            AppLogger.info("AOAManger", "openAccessory ### failed ###");
            this.onAccessoryOpenFailed(usbAccessory);
        }
    }
    
    @Override
    public void onDetached() {
        this.manager.closeAccessory();
        if (this.listener != null) {
            this.listener.onDisconnected();
        }
    }
}
