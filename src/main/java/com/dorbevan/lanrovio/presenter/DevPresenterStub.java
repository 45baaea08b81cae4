/*
 * Presenter for a navigation view contract that adds no behaviour of its own; it only stores the
 * root view group it is given behind a weak reference.
 */
package com.dorbevan.lanrovio.presenter;

import android.view.ViewGroup;

import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.contract.NavigationContract;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class DevPresenterStub extends VoicePresenter<NavigationContract.NavigationView> implements NavigationContract.NavigationPresenter {
    private Reference<ViewGroup> viewRef6;

    public DevPresenterStub(ViewGroup root) {
        viewRef6 = new WeakReference<>(root);
    }
}
