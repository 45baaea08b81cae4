/*
 * Connected-screen presenter. FM setting, FM query and tip sound all come from the base presenter;
 * this class adds only a weak container reference and a typed accessor for its view.
 */
package com.dorbevan.lanrovio.contract;

import android.view.ViewGroup;

import com.dorbevan.lanrovio.page.DevConnectedFragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class DevConnectedFragmentPresenterImpl extends BaseFmSetFragmentPresenterImpl<DevConnectedContract.IDevConnectedView> implements DevConnectedContract.IDevConnectedPresenter
{
    private static final String TAG = "DevConnectedFragmentPresenterImpl";
    private Reference<ViewGroup> containerReference;

    public DevConnectedFragmentPresenterImpl(ViewGroup container)
    {
        containerReference = new WeakReference<ViewGroup>(container);
    }

    private DevConnectedFragment getFragment()
    {
        return (DevConnectedFragment) getView();
    }
}
