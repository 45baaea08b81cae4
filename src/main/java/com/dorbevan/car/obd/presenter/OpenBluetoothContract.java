/*
 * Holds the presenter and view contracts for the open-Bluetooth screen; goBle takes three flags,
 * and the view declares no methods.
 */
package com.dorbevan.car.obd.presenter;

public class OpenBluetoothContract {
    /**
     * 名称：连接obd presenter接口<br>
     */
    public interface IBluePresenter {
        void requestBtPermission();

        void goBle(boolean isFromHistory, boolean isGoDetect, boolean isFromSetting);
    }

    /**
     * 名称：view接口<br>
     */
    public interface IBlueView {
    }
}
