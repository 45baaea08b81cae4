// Stand-in for FastBle's BleNotifyCallback (relocated here): notification subscription result and incoming values, on the main thread.
package com.dorbevan.fastble.callback;

import com.dorbevan.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
