/*
 * Holds one BluetoothGatt connection to a single LE device and forwards every GATT event it
 * receives to any number of registered BluetoothGattCallback listeners. connect and disconnect are
 * posted to a main-looper Handler, so the real work in _connect and _disconnect runs on the main
 * thread, in the order it was requested. mConnectionState is this class's own view of the link: it
 * is set to CONNECTING or DISCONNECTING when a request is made and to the final state when the
 * GATT callback arrives. The listener list is copy-on-write, so listeners can register or
 * unregister while an event is being dispatched.
 */
package com.dorbevan.bluetooth.leprofiles;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleConnector {
    private static final String TAG = "BleConnector";
    /**
     * Indexed by the GATT newState for logging only; an out-of-range value is logged as its
     * number.
     */
    private static final String[] StateMap = {
            "STATE_DISCONNECTED",
            "STATE_CONNECTING",
            "STATE_CONNECTED",
            "STATE_DISCONNECTING"
    };
    /**
     * These values equal the BluetoothProfile connection state constants, which is why StateMap
     * can be indexed by newState.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_DISCONNECTING= 3;
    private int mConnectionState = STATE_DISCONNECTED;

    private BluetoothGatt mBluetoothGatt;
    private BluetoothDevice mDevice;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            AILog.i(TAG, "onConnectionStateChange(), status:" + status + ", newState:" + (newState < StateMap.length ? StateMap[newState]:newState));
            // A non-success status is only logged; the state still follows newState.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                AILog.e(TAG, "onConnectionStateChange(),  error status:" + status);
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) { // connected
                transferState(STATE_CONNECTED);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) { // disconnected
                transferState(STATE_DISCONNECTED);
                // Closing and nulling the GATT on disconnect means the next connect, even to the
                // same device, goes through connectGatt instead of reconnecting.
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }

            // Listeners see the event after the internal state has been updated.
            Iterator<BluetoothGattCallback> iter = callbackList.iterator();
            while (iter.hasNext()) {
                iter.next().onConnectionStateChange(gatt, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            AILog.d(TAG, "onServicesDiscovered(), status:" + status);
            Iterator<BluetoothGattCallback> iter = callbackList.iterator();
            while (iter.hasNext()) {
                iter.next().onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            AILog.d(TAG, "onCharacteristicRead()");
            Iterator<BluetoothGattCallback> iter = callbackList.iterator();
            while (iter.hasNext()) {
                iter.next().onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            AILog.d(TAG, "onCharacteristicWrite()");
            Iterator<BluetoothGattCallback> iter = callbackList.iterator();
            while (iter.hasNext()) {
                iter.next().onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            AILog.d(TAG, "onCharacteristicChanged()");
            Iterator<BluetoothGattCallback> iter = callbackList.iterator();
            while (iter.hasNext()) {
                iter.next().onCharacteristicChanged(gatt, characteristic);
            }
        }
    };

    private BluetoothAdapter mBluetoothAdapter;
    private CopyOnWriteArrayList<BluetoothGattCallback> callbackList;
    private Handler mHandler;

    public BleConnector() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        callbackList = new CopyOnWriteArrayList<>();
        // Bound to the main looper so that posted connect and disconnect requests run one after
        // another on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Acts only while a GATT exists; listeners are cleared first so they get no further events
     * from this connector, and the state is reset to DISCONNECTED.
     */
    public void destroy() {
        if (mBluetoothGatt != null) {
            AILog.i(TAG, "destroy()");
            callbackList.clear();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            transferState(STATE_DISCONNECTED);
        }
    }

    public void registerCallback(BluetoothGattCallback cb) {
        AILog.d(TAG, "registerCallback()");
        // Duplicate registrations are ignored, so each listener receives each event once.
        if (!callbackList.contains(cb)) {
            callbackList.add(cb);
        }
    }

    public void unRegisterCallback(BluetoothGattCallback cb) {
        AILog.d(TAG, "unRegisterCallback()");
        if (callbackList.contains(cb)) {
            callbackList.remove(cb);
        }
    }

    /**
     * Returns before connecting; the boolean result of _connect is discarded, so failures show up
     * only in the log.
     */
    public void connect(final Context context, final BluetoothDevice device) {
        AILog.d(TAG, "connect(), dev:" + device);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                _connect(context, device);
            }
        });
    }

    public void disconnect() {
        AILog.d(TAG, "disconnect()");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                _disconnect();
            }
        });
    }

    private boolean _connect(Context context, BluetoothDevice device) {
        if (device == null || context == null) {
            AILog.e(TAG, "connect(), device:" + device + ", context:" + context);
            return false;
        }
        // Repeated connect requests are ignored while a connection is pending or established.
        if (mConnectionState == STATE_CONNECTING || mConnectionState == STATE_CONNECTED) {
            return false;
        }
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                AILog.e(TAG, "connect(), BluetoothAdapter not initialized");
                return false;
            }
        }

        // Previously connected device.  Try to reconnect.
        if (mDevice != null && TextUtils.equals(mDevice.getAddress(), device.getAddress()) && mBluetoothGatt != null) {
            AILog.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (mBluetoothGatt.connect()) {
                transferState(STATE_CONNECTING);
                return true;
            } else {
                return false;
            }
        }

        // An older GATT for another device is closed before being replaced, so only one client is
        // held at a time.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // autoConnect is false, so this makes a direct connection attempt; the state stays
        // CONNECTING until the callback reports the result.
        mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
        AILog.d(TAG, "Trying to create a new connection, device:" + device);
        mDevice = device;
        transferState(STATE_CONNECTING);
        return true;
    }

    private void _disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            AILog.w(TAG, "_disconnect(), BluetoothAdapter not initialized");
            return;
        }
        // Nothing is sent if a disconnect is already under way or the link is already down.
        if (mConnectionState == STATE_DISCONNECTING || mConnectionState == STATE_DISCONNECTED) {
            return;
        }

        AILog.d(TAG, "_disconnect()");
        // Only DISCONNECTING is set here; DISCONNECTED and closing the GATT happen when the
        // callback reports the disconnect.
        transferState(STATE_DISCONNECTING);
        mBluetoothGatt.disconnect();
    }

    /**
     * The only writer of mConnectionState, which _connect and _disconnect check to ignore
     * redundant requests.
     */
    private void transferState(int state) {
        AILog.d(TAG, "transferState(), state:" + state);
        mConnectionState = state;
    }
}
