/*
 * Wraps a single BluetoothGatt handle and fans its GATT events out to any number of registered
 * BluetoothGattCallback listeners. The inner gattCallback receives connection, discovery and
 * characteristic events. It records CONNECTED or DISCONNECTED in state, and on disconnect it
 * closes and drops the held gatt. It then forwards each event to every registered callback in
 * registration order. Callers pair registerCallback with unregisterCallback, and destroy clears
 * the listeners and closes the handle.
 */
package com.dorbevan.aicore.bluetooth.leprofiles;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.dorbevan.aibase.common.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class to provide ble connection management.
 */
public class BleConnector {

    /**
     * Indexed by the BluetoothProfile state constants, which run from 0 to 3, so stateNames[2] is
     * STATE_CONNECTED. The connection log falls back to the raw number for any value past the end,
     * so 5 prints as 5.
     */
    private static final String[] stateNames = {
            "STATE_DISCONNECTED",
            "STATE_CONNECTING",
            "STATE_CONNECTED",
            "STATE_DISCONNECTING",
    };

    /**
     * Written only through transferState, and only with CONNECTED or DISCONNECTED. Connecting and
     * disconnecting reports leave it unchanged.
     */
    private int state = BluetoothProfile.STATE_DISCONNECTED;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt gatt;
    /**
     * Copy-on-write, so each dispatch loop iterates a snapshot. A callback added or removed while
     * an event is being forwarded takes effect from the next event, without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<BluetoothGattCallback> callbacks;
    private Handler mainHandler;

    public BleConnector() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.callbacks = new CopyOnWriteArrayList<BluetoothGattCallback>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * deinit ble connection manager.
     */
    public void destroy() {
        // Nothing is cleared or closed unless a gatt handle is held.
        if (gatt == null) {
            return;
        }

        Logger.i("BleConnector", "destroy()");

        callbacks.clear();

        gatt.close();
        gatt = null;
    }

    /**
     * register callback
     */
    public void registerCallback(final BluetoothGattCallback call) {
        Logger.d("BleConnector", "registerCallback()");

        // The contains check keeps each callback in the list once, so it gets a single copy of
        // every forwarded event.
        if (!callbacks.contains(call)) {
            callbacks.add(call);
        }
    }

    /**
     * unregister callback
     */
    public void unregisterCallback(BluetoothGattCallback call) {
        Logger.d("BleConnector", "unRegisterCallback()");

        // Unregistering a callback that was never added changes nothing.
        if(callbacks.contains(call)) {
            callbacks.remove(call);
        }
    }

    private void transferState(int state) {
        Logger.d("BleConnector", "transferState(), state:" + state);
        this.state = state;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            Logger.i("BleConnector", "onConnectionStateChange(), status:" + status + ", " +
                    "newState:" + (newState < stateNames.length ? stateNames[newState] : newState));

            // A failing status is only logged; the new state is still applied and forwarded.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Logger.e("BleConnector", "onConnectionStateChange(),  error status:" + status);
            }

            // Intermediate states such as connecting skip both branches and are only forwarded.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                transferState(BluetoothProfile.STATE_CONNECTED);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                transferState(BluetoothProfile.STATE_DISCONNECTED);
                // release the held gatt once disconnected
                BleConnector.this.gatt.close();
                BleConnector.this.gatt = null;
            }

            // Forwarding runs after the state update and the release. It passes the gatt given to
            // this callback, not the field that was just cleared.
            for (BluetoothGattCallback call : callbacks) {
                call.onConnectionStateChange(gatt, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger.d("BleConnector", "onServicesDiscovered(), status:" + status);
            for (final BluetoothGattCallback call : callbacks) {
                call.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Logger.d("BleConnector", "onCharacteristicRead()");
            for (final BluetoothGattCallback call : callbacks) {
                call.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Logger.d("BleConnector", "onCharacteristicWrite()");
            for (final BluetoothGattCallback call : callbacks) {
                call.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Logger.d("BleConnector", "onCharacteristicChanged()");
            for (final BluetoothGattCallback call : callbacks) {
                call.onCharacteristicChanged(gatt, characteristic);
            }
        }
    };

}
