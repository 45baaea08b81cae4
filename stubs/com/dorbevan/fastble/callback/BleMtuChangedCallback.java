// Stand-in for FastBle's BleMtuChangedCallback (relocated here): result of an MTU request, on the main thread.
package com.dorbevan.fastble.callback;

import com.dorbevan.fastble.exception.BleException;

public abstract class BleMtuChangedCallback {
    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
