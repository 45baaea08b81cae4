// Stand-in for FastBle's BleScanCallback (relocated here): scan start, each new device, and the devices found, on the main thread.
package com.dorbevan.fastble.callback;

import com.dorbevan.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
