/*
 * Declares the callbacks CarPresenter uses to update its screen's status, VIN and progress.
 */
package com.dorbevan.car.obd.presenter;

public class CarContract {
    public interface View2 {
        void showStatus(String status);
        void onVinRead(String cvin);
        void hideProgress();
    }

}
