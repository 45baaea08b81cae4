/*
 * Declares the car settings contract: the presenter loads, deletes and syncs cars and connects or
 * unbinds OBD devices by name, while the view receives car and OBD lists, dialogs and the no-car
 * state.
 */
package com.dorbevan.car.obd.presenter;

import com.dorbevan.lanrovio.bean.CarInfo;

import java.util.List;

public class CarSettingContract {

    public interface ISettingPresenter {
        void loadAllCarInfo();
        void loadObdInfo();
        void deleteCarInfo(String vin);
        void initSetting();
        void connectObd(String name);
        void unbindObd(String name);
        void getCarInfoToLanrovio();
    }


    public interface ISettingView {
        void notifyCarList(List<CarInfo> list);
        void notifyObdList(List<String> list);
        void showDialog(String s);
        void dissmissDialog();
        void setNoCar(boolean isCar);

    }

}
