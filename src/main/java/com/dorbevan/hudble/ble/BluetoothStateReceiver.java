/*
 * Forwards adapter state broadcasts to the listener given at construction. Only
 * ACTION_STATE_CHANGED is handled: its EXTRA_STATE value, such as BluetoothAdapter.STATE_ON, is
 * passed on as is, and BluetoothAdapter.ERROR is passed when the extra is missing.
 */
package com.dorbevan.hudble.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the phone's Bluetooth adapter state changes to the HUD client.
 */
class BluetoothStateReceiver extends BroadcastReceiver {

    interface OnBleStateChangeListener {
        void onBleStateChange(int newState);
    }

    private final OnBleStateChangeListener listener;

    /**
     * listener must not be null, since onReceive calls it without a check.
     */
    BluetoothStateReceiver(OnBleStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            listener.onBleStateChange(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        }
    }
}
