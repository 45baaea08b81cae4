/*
 * Groups three callback interfaces for the OBD screens. ObdView is what ScanPresenter drives
 * during connect progress, bind errors and rescans. ObdIView receives connection, detection and
 * fuel results. ObdIPresenter exposes the connect, detect, fuel and release actions a view can
 * trigger.
 */
package com.dorbevan.car.obd.presenter;

import com.honeywell.obd.bean.FuelParams;

public class ObdContract {

    public interface ObdView{

        void showMessage(String message);

        void showProgress(String title, int airModel);

        void finish();

        void showBindError();

        void startScan();

        void dismissProgress();
    }

    public interface ObdIView {

        void showConnectResult(String result);

        void showDetectTip(String tip);

        void showDetectProgress(int progress);

        void showDetectSuccess(String result);

        void showFuelTip(String tip);

        void showFuelData(FuelParams fuelParams);
    }

    public interface ObdIPresenter {

        void startConnectObd(String obdName);

        void startDetectMode();

        void startfuelMode();

        void releaseRes();
    }

}
