/*
 * Declares the view callbacks that DetectPresenter sends detection progress, errors and results
 * to.
 */
package com.dorbevan.car.obd.presenter;

public class DetectContract {

    public interface View2 {
        void onDetectionOver(String s);
        void onInitError(int errCode);
        void onInitProgress(int progress, boolean isHeat);
    }
}
