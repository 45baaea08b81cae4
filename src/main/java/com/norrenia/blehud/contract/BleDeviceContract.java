package com.norrenia.blehud.contract;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.lanrovio.base.VoiceView;

/**
 * Pairs the device-list view with its presenter; the view is typed to that presenter.
 */
public class BleDeviceContract {

    /**
     * 设备列表页面
     */
    public interface BleDeviceView extends VoiceView<BleDevicePresenter> {

        void onScanStart();

        void onDeviceFound(BlueDeviceInfo hudDevice);

        void setScanning(boolean b);
    }

    /**
     * 设备列表具体逻辑
     */
    public interface BleDevicePresenter {

    }
}
