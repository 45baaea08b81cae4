/*
 * Presenter for the device permission contract that keeps a weak link to its container and reads
 * its view back as the permission page fragment.
 */
package com.dorbevan.lanrovio.contract;

import android.view.ViewGroup;

import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.page.DevPermissionFragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class DevPermissionFragmentPresenterImpl extends AIVoiceBasePresenter<DevPermissionContract.IDevPermissionView> implements DevPermissionContract.IDevPermissionPresenter{

    private final static String TAG = "DevPermissionFragmentPresenterImpl";

    private Reference<ViewGroup> containerReference;

    public DevPermissionFragmentPresenterImpl(ViewGroup container) {
        // The weak reference keeps the container view collectable; get() yields null after that.
        containerReference = new WeakReference<ViewGroup>(container);
    }


    /**
     * The cast throws ClassCastException unless the attached view is a DevPermissionFragment.
     */
    private DevPermissionFragment getFragment() {
        return (DevPermissionFragment)this.getView();
    }
}
