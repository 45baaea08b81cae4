/*
 * Presenter that starts a Bluetooth connection for a chosen device and notifies its view right
 * away, without waiting for the outcome of the connection.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.lanrovio.base.BasePresenter;

public class ThirdBluetoothPresenter extends BasePresenter<FmSetContract.Callback> {

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }

    public void startConnect(BlueDeviceInfo blueDeviceInfo) {
        Logger.d("ThirdBluetrumPresenter", "startConnect() called with: blueDeviceInfo = [" + blueDeviceInfo + "]");
        if(blueDeviceInfo!=null) {
            // The manager gets the device's BLE name behind a fixed prefix; a null device info
            // does nothing and the view is not notified.
            BluetoothConnectManager.getInstance().connect("ThirdBluetrumPresenter"+blueDeviceInfo.getBleName());
            if (getView() != null) {
                getView().onResult();
            }
        }
    }
}
