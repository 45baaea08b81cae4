/*
 * Declares a no-argument result callback, used as ThirdBluetoothPresenter's view type.
 */
package com.dorbevan.lanrovio.presenter;

public interface FmSetContract {

    interface Callback {
        void onResult();
    }

}
