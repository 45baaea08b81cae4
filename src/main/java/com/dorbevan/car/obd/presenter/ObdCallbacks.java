/*
 * Declares the listener for a connection attempt that completes or fails.
 */
package com.dorbevan.car.obd.presenter;

public class ObdCallbacks {

    public interface ConnectListener{
        void onComplete();
        void onError(String msg);
    }
}
