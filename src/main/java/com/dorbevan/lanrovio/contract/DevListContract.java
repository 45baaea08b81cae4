/*
 * View and presenter share addSancedDev, which passes a scanned Bluetooth device and a flag for
 * whether it was newly found.
 */
package com.dorbevan.lanrovio.contract;

import android.bluetooth.BluetoothDevice;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

public class DevListContract {
    public interface IDevListView extends AIVoiceBaseView<IDevListPresenter> {
        void addSancedDev(BluetoothDevice device, boolean newFound);
    }

    public interface IDevListPresenter {
        void addSancedDev(BluetoothDevice device, boolean newFound);
    }
}
