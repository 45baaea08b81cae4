/*
 * Declares an empty view interface and a presenter with one navigation action.
 */
package com.dorbevan.car.obd.presenter;

public class ObdGuideContract {
    public interface IObdGuideView {

    }

    public interface IObdGuidePresenter {
        void gotoBleScan();
    }
}
