/*
 * Presenter for the connect screen. It can place a DevConnectFragment on top of a
 * FragmentContainer and bind itself to it, and it reads its view back as that fragment type.
 */
package com.dorbevan.lanrovio.contract;

import android.view.ViewGroup;

import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.page.DevConnectFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class DevConnectFragmentPresenterImpl extends AIVoiceBasePresenter<DevConnectContract.IDevConnectView> implements DevConnectContract.IDevConnectPresenter
{
    private static final String TAG = "DevConnectFragmentPresenterImpl";
    /**
     * Weak reference, so this presenter does not keep the container alive.
     */
    private Reference<ViewGroup> containerReference;


    public DevConnectFragmentPresenterImpl(ViewGroup container)
    {
        containerReference = new WeakReference<ViewGroup>(container);
    }

    /**
     * Replaces the container's top with a new DevConnectFragment, then sets this as its presenter.
     * It returns null when the container reports no top fragment.
     */
    private DevConnectFragment showFragment(FragmentContainer container)
    {
        container.replaceFragment(DevConnectFragment.class, null, 0, 0);
        DevConnectFragment fragment = (DevConnectFragment) container.getTopFragment();
        if (fragment != null)
        {
            fragment.setPresenter(this);
        }
        return fragment;
    }

    private DevConnectFragment getFragment()
    {
        return (DevConnectFragment) getView();
    }
}
