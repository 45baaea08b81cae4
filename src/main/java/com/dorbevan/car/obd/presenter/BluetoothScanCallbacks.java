/*
 * Declares the listener a scan reports through: completion, errors, connection-state changes,
 * discovered Bluetooth devices and loaded car details.
 */
package com.dorbevan.car.obd.presenter;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.lanrovio.bean.CarInfo;

import java.util.List;

public class BluetoothScanCallbacks {

    public interface ScanListener{
        void onComplete();
        void onError(String msg);
        /**
         * The flag is true when connected and false when disconnected.
         */
        void onStateChanged(boolean connected);
        void onDevicesFound(List<BlueDeviceInfo> result);
        void onCarInfoLoaded(List<CarInfo> info);
    }
}
