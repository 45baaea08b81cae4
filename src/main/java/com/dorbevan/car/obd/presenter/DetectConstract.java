/*
 * Pairs a view and a presenter interface for one detection run: the presenter starts it from an
 * activity, car data and VIN, and the view reports progress and the outcome.
 */
package com.dorbevan.car.obd.presenter;

import android.app.Activity;

import com.honeywell.obd.bean.CarData;

public class DetectConstract {
    public interface IDetectView {
        void showProgress(int progress, boolean isIgnition);

        void showConfirmDialog(String vin);


        void detectFail(int errorCode);

        void detectSuccess(String obdReport);

        void finish();
    }

    public interface IDetectPresenter {
        void startDetect(Activity context, CarData carData, String vin);

        void stopDetect();
    }
}
