/*
 * Runs a BLE scan through the default adapter and passes what it finds to whichever of three
 * optional listeners is set. startScan first reports the devices already connected over GATT as
 * one list flagged true, then starts the platform scan. Single results from that scan go to the
 * found listener, and batch results go to the list callback flagged false. A scanning flag follows
 * starts, stops and failures; with Bluetooth off, a start only writes a log line.
 */
package com.dorbevan.btcore.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.dorbevan.aibase.common.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE scan over the adapter's BluetoothLeScanner. Each device found is reported alone; batched
 * results and the devices already connected over GATT (which a scan does not find) come as lists.
 */
public class LeScanner {

    public interface OnDeviceFoundListener {
        void onDeviceFound(BluetoothDevice device);
    }

    public interface ScanCallback {
        void onScanningStarted();

        void onScanningStopped();

        void onScanFailed(int errCode);
    }

    public interface DeviceListCallback {
        void onDevicesFound(List<BluetoothDevice> devices, boolean isBleGatt);
    }

    private final Context context;
    private OnDeviceFoundListener foundListener;
    private ScanCallback scanCallback;
    private DeviceListCallback deviceListCallback;
    /**
     * Set only after the platform scan has been started, and cleared by stopScan or by a scan
     * failure.
     */
    private boolean scanning;

    /**
     * One callback object is kept for the scanner's lifetime because stopScan must pass the same
     * instance the scan was started with.
     */
    private final android.bluetooth.le.ScanCallback leCallback = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (foundListener != null) {
                foundListener.onDeviceFound(result.getDevice());
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            List<BluetoothDevice> devices = new ArrayList<>();
            for (ScanResult result : results) {
                devices.add(result.getDevice());
            }
            if (deviceListCallback != null) {
                // False marks these as scan hits, unlike the list of already connected devices
                // sent from startScan.
                deviceListCallback.onDevicesFound(devices, false);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Cleared before the listener is told, so a listener that calls isScanning sees false.
            scanning = false;
            if (scanCallback != null) {
                scanCallback.onScanFailed(errorCode);
            }
        }
    };

    LeScanner(Context context) {
        this.context = context;
    }

    public void setOnDeviceFoundListener(OnDeviceFoundListener listener) {
        foundListener = listener;
    }

    public void setScanCallback(ScanCallback callback) {
        scanCallback = callback;
    }

    public void setDeviceListCallback(DeviceListCallback callback) {
        deviceListCallback = callback;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScan() {
        BluetoothLeScanner scanner = getScanner();
        // With no adapter or with Bluetooth disabled, no callback fires and the scanning flag
        // keeps its earlier value.
        if (scanner == null) {
            Logger.e("LeScanner", "startScan(), bluetooth off");
            return;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Connected devices are reported before the scan starts, and even when no found listener
        // is set.
        if (manager != null && deviceListCallback != null) {
            deviceListCallback.onDevicesFound(manager.getConnectedDevices(BluetoothProfile.GATT), true);
        }
        scanner.startScan(leCallback);
        scanning = true;
        if (scanCallback != null) {
            scanCallback.onScanningStarted();
        }
    }

    public void stopScan() {
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.stopScan(leCallback);
        }
        // Cleared and reported even when Bluetooth is already off and there was no scanner to
        // stop.
        scanning = false;
        if (scanCallback != null) {
            scanCallback.onScanningStopped();
        }
    }

    private BluetoothLeScanner getScanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }
}
