/*
 * Contracts for the screen shown when opening Bluetooth fails; goBle takes no flags and the view
 * declares nothing.
 */
package com.dorbevan.car.obd.presenter;

public class OpenBluetoothFailedContract {
    /**
     * 名称：连接obd presenter接口<br>
     */
    public interface IBluePresenter {
        void requestBtPermission();

        void goBle();
    }

    /**
     * 名称：view接口<br>
     */
    public interface IBlueView {
    }
}
