/*
 * Presenter for the auto-connect screen. It keeps only a weak container reference and a typed
 * accessor for its view.
 */
package com.dorbevan.lanrovio.contract;

import android.view.ViewGroup;

import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.page.DevAutoConnectFragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class DevAutoConnectFragmentPresenterImpl extends AIVoiceBasePresenter<DevAutoConnectContract.IDevAutoConnectView> implements DevAutoConnectContract.IDevAutoConnectPresenter
{
    private static final String TAG = "DevAutoConnectFragmentPresenterImpl";
    /**
     * The weak reference lets the container be collected even while this presenter is still
     * reachable.
     */
    private Reference<ViewGroup> containerReference;


    public DevAutoConnectFragmentPresenterImpl(ViewGroup container)
    {
        containerReference = new WeakReference<ViewGroup>(container);
    }

    /**
     * Throws ClassCastException if the attached view is not that fragment type.
     */
    private DevAutoConnectFragment getFragment()
    {
        return (DevAutoConnectFragment) getView();
    }
}
