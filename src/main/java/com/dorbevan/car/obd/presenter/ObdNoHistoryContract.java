/*
 * Pairs a view that shows or dismisses message dialogs with a presenter that starts detection or
 * connects the device.
 */
package com.dorbevan.car.obd.presenter;

public class ObdNoHistoryContract {
    public interface IObdNoHistoryView {
        void dissmissDialog();


        void showDialog(String message);


        void runAddDialog(String message);
    }

    public interface IObdNoHistoryPresenter {

        void gotoDetect();


        void connectObd();

    }
}
