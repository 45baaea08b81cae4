// Stand-in for FastBle's BleWriteCallback (relocated here): progress of a (split) characteristic write, on the main thread.
package com.dorbevan.fastble.callback;

import com.dorbevan.fastble.exception.BleException;

public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
