package com.dorbevan.lanrovio.contract;

import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Presenter for the device settings page. It defines no setFmFrequency of its own, so that
 * contract method comes from the FM-set base class chain. It keeps only a weak link to its
 * container.
 */
public class DevSetFragmentPresenterImpl extends BaseFmSetFragmentPresenterImpl<DevSetContract.IDevSetView> implements DevSetContract.IDevSetPresenter{

    private final static String TAG = "DevSetFragmentPresenterImpl";

    private Reference<ViewGroup> containerReference;

    public DevSetFragmentPresenterImpl(ViewGroup container) {
        containerReference = new WeakReference<ViewGroup>(container);
    }
}
