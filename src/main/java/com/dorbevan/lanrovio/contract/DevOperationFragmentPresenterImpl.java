/*
 * Presenter for the device operation contract that adds nothing to its base class beyond keeping
 * the container passed to its constructor.
 */
package com.dorbevan.lanrovio.contract;

import android.view.ViewGroup;

import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class DevOperationFragmentPresenterImpl extends AIVoiceBasePresenter<DevOperationContract.IDevOperationView> implements DevOperationContract.IDevOperationPresenter{

    private final static String TAG = "DevOperationFragmentPresenterImpl";

    private Reference<ViewGroup> containerReference;

    public DevOperationFragmentPresenterImpl(ViewGroup container) {
        // Held weakly so the presenter does not keep the container view alive; get() returns null
        // once it is collected.
        containerReference = new WeakReference<ViewGroup>(container);
    }
}
