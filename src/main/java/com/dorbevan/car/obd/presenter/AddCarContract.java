package com.dorbevan.car.obd.presenter;

public class  AddCarContract {

    /**
     * saveCarInfo registers the car with the OBD service. saveCarInfoToLanrovio uploads the same
     * four fields to the lanrovio account.
     */
    public  interface IAddCarPresenter {
        void saveCarInfo(String vin,String pl,String lx,String engineNumber) ;

        void saveCarInfoToLanrovio(String vin,String pl,String lx,String engineNumber);

    }

    public  interface IAddCarView {
        void showDilaog(String s);

        void dismissDialog();

        void showPickerView();

        void finish();
    }
}
