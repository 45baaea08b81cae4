/*
 * Declares the listener for connection, incoming text data and error events.
 */
package com.dorbevan.car.obd.presenter;

public class BluetoothCallbacks {

    public interface StatusListener{
        void onConnected();
        void onData(String msg);
        void onError(String msg);
    }
}
