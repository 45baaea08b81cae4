/*
 * Presenter that logs its attach and detach and, on attach, keeps the application context taken
 * from the attached view's activity.
 */
package com.dorbevan.lanrovio.presenter;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.contract.DeviceContract;

public class DevModeSwitchingPresenter extends BaseViewPresenter<DeviceContract.DeviceView> implements DeviceContract.DevicePresenter {
    private Context appContext;

    @Override
    public void onViewAttached() {
        Logger.debug("DevModeSwitchingFragmentPresenterImpl", "start()");
        // Needs an attached view whose activity is already set when this runs, or the call chain
        // throws.
        this.appContext = getAttachedView().getActivity().getApplication();
    }

    @Override
    public void onViewDetached() {
        Logger.debug("DevModeSwitchingFragmentPresenterImpl", "end()");
    }
}
