/*
 * Groups the Bluetooth scan interfaces: ScanCallback, a BaseView over the empty ScanView, receives
 * found devices, scan state changes and the end of a scan.
 */
package com.dorbevan.lanrovio.contract

import android.bluetooth.BluetoothDevice
import com.dorbevan.lanrovio.base.BaseView

class BluetoothScanContract {
    interface ScanView {

    }

    interface ScanCallback : BaseView<ScanView> {
        fun onDevicesFound(devices: List<BluetoothDevice>?, scanFinished: Boolean)

        fun onScanStateChanged(are: Boolean)

        fun stopScanning()

        fun onScanFinished()

    }
}
