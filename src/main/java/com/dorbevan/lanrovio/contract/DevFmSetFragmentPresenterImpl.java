/*
 * Satisfies setFmFrequency through the debounced implementation inherited from the FM base
 * presenter.
 */
package com.dorbevan.lanrovio.contract;

public class DevFmSetFragmentPresenterImpl extends BaseFmSetFragmentPresenterImpl<DevFmSetContract.IDevFmSetView> implements DevFmSetContract.IDevFmSetPresenter {
    private static final String TAG = "DevFmSetFragmentPresenterImpl";

}
