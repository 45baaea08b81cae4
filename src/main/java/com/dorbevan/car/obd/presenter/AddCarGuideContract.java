/*
 * Pairs a presenter that opens car adding with an empty view.
 */
package com.dorbevan.car.obd.presenter;

public class AddCarGuideContract {

    public interface ICarPresenter {
        void gotoAddCar(String device);
    }

    public interface ICarView {

    }
}
