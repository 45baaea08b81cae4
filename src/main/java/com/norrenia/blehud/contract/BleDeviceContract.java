/*
 * Declares the contract between the device list screen and its logic. The view receives scan,
 * discovery, connection and text updates, and the presenter sets the device type, clears bindings
 * and returns the local device.
 */
package com.norrenia.blehud.contract;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.lanrovio.base.VoiceView;

public class BleDeviceContract {

    /**
     * 设备列表页面
     */
    public interface BleDeviceView extends VoiceView<BleDevicePresenter> {

        /**
         * This has an empty default, like onDeviceFound, so views that ignore scanning need not
         * override it.
         */
        default void onScanStart() {
        }

        default void onDeviceFound(BlueDeviceInfo hudDevice) {
        }

        void onDeviceConnected();

        void showDeviceInfo(BlueDeviceInfo deviceInfo);

        void setInputText(String inputText);

        void setOutputText(String outputText);

        void setScanning(boolean b);
    }

    /**
     * 设备列表具体逻辑
     */
    public interface BleDevicePresenter {
        void setDeviceType(int type);

        void clearBindings();

        BlueDeviceInfo getLocalBlueDevice();
    }
}
