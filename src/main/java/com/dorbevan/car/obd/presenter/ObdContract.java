package com.dorbevan.car.obd.presenter;

public class ObdContract {

    /**
     * Screen callbacks that ScanPresenter triggers from its request results and failures.
     */
    public interface ObdView{

        void showMessage(String message);

        void showProgress(String title, int airModel);

        void finish();

        void showBindError();

        void showDetecting();

        void dismissProgress();
    }

}
