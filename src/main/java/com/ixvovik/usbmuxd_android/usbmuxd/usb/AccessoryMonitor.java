/*
 * Watches for a USB accessory. start registers this receiver for permission replies and detach
 * events, then opens the first listed accessory at once if permission is already held, or asks for
 * it otherwise. The answer to that request, or a detach, arrives in onReceive, which updates state
 * and tells the listener. reset unregisters the receiver and returns to state 1, after which start
 * can be called again.
 */
package com.ixvovik.usbmuxd_android.usbmuxd.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import com.lanrovio.common.AppLogger;

/**
 * Finds the HUD's USB accessory, asks for permission and reports open, failure and detach.
 * getState() is 0 while an accessory is open, 1 otherwise.
 */
class AccessoryMonitor extends BroadcastReceiver {
    private static final String TAG = "AccessoryMonitor";
    private static final String ACTION_PERMISSION = "com.ixvovik.usbmuxd_android.USB_PERMISSION";

    private final Context context;
    private final UsbManager usbManager;
    private final AccessoryListener listener;
    /**
     * Volatile so that getState, which takes no lock, sees the latest value written by start or
     * onReceive.
     */
    private volatile int state = 1;
    /**
     * Prevents a second registration when start is called again.
     */
    private boolean registered;

    AccessoryMonitor(Context context, UsbManager usbManager, AccessoryListener listener) {
        this.context = context.getApplicationContext();
        this.usbManager = usbManager;
        this.listener = listener;
    }

    synchronized void start() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(ACTION_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
            context.registerReceiver(this, filter);
            registered = true;
        }
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        if (accessories == null || accessories.length == 0) {
            AppLogger.info(TAG, "no accessory attached");
            return;
        }
        // Only the first accessory in the list is used.
        if (usbManager.hasPermission(accessories[0])) {
            open(accessories[0]);
        } else {
            // The broadcast is limited to this package so only this receiver gets the reply;
            // FLAG_MUTABLE lets the system add the accessory and grant extras to the intent.
            usbManager.requestPermission(accessories[0], PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE));
        }
    }

    int getState() {
        return state;
    }

    synchronized void reset() {
        state = 1;
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    private void open(UsbAccessory accessory) {
        state = 0;
        listener.onAccessoryOpened(accessory);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
        if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(intent.getAction())) {
            state = 1;
            listener.onDetached();
        } else if (accessory != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            open(accessory);
        } else {
            listener.onAccessoryOpenFailed(accessory);
        }
    }
}
