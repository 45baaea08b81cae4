/*
 * Wraps a Bluetooth connection attempt for a caller. When SppService already reports the wanted
 * device, the callback succeeds at once. Otherwise a connect is started, either by name through
 * BtnConnectService or directly by name and address through SppService, and the result arrives as
 * a CONNECT_SUCCESS or CONNECT_ERROR local broadcast. Both paths share one stored callback and one
 * receiver, so a newer call replaces the callback of an earlier pending one.
 */
package com.honeywell.obd.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.honeywell.obd.bluetooth.SppService;

public class BtnConnectManage {
    private Callback callback;
    private BroadcastReceiver innerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a success or error the receiver unregisters itself; other actions return
            // early, so it stays registered.
            switch (intent.getAction()) {
                case BtnConnectService.CONNECT_SUCCESS:
                    if (callback != null) callback.onSuccess();
                    break;
                case BtnConnectService.CONNECT_ERROR:
                    if (callback != null) callback.onError();
                    break;
                default:
                    return;
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    };

    /**
     * Stops listening without calling the callback.
     */
    public void cancel(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(innerReceiver);
    }

    public void connect(Context context, String name, Callback callback) {
        // This check compares getDevice() with the name, while connectNoDiscovery compares it with
        // the address.
        if (SppService.getInstance().isIsConnecting() && SppService.getInstance().getDevice().equals(name)) {
            callback.onSuccess();
            return;
        }

        this.callback = callback;
        BtnConnectService.startAction(context, name);
        LocalBroadcastManager.getInstance(context).registerReceiver(innerReceiver, BtnConnectService.getIntentFilter());
    }

    public void connectNoDiscovery(Context context, String name, String address, Callback callback) {
        Log.i("spp", "connectNoDiscovery name" + name + " mac " + address);

        if (SppService.getInstance().isIsConnecting() && address.equals(SppService.getInstance().getDevice())) {
            callback.onSuccess();
            return;
        }

        this.callback = callback;
        LocalBroadcastManager.getInstance(context).registerReceiver(innerReceiver, BtnConnectService.getIntentFilter());
        SppService.getInstance().connect(context, name, address);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onSuccess();

        void onError();
    }
}
