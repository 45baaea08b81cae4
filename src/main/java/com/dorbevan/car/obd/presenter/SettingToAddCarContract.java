/*
 * Groups two interfaces, one for a presenter whose car-record operations are mostly keyed by car
 * id, and one for the view it drives; it holds no behaviour of its own.
 */
package com.dorbevan.car.obd.presenter;

public class SettingToAddCarContract {

    public interface IAddCarPresenter {
        void deleteCarInfo(String carId);

        void deleteCarInfoToCarrbot(String carId);

        void saveCarInfo(String carId, String carVin, String plateNumber, String timeStamp);

        void saveCarInfoToLanrovio(String carId, String carVin, String plateNumber, String
                timeStamp);

        /**
         * Unlike the save and delete methods, this takes no car id; the car is identified by
         * plate.
         */
        void updateCarInfo(String plate, String series, String brandId, String modelId);

        void getCarInfoToLanrovio();

    }

    public interface IAddCarView {
        void dismissDialog();

        void showDilaog(String data);

        void finish();

        void showPickerView();
    }

}
