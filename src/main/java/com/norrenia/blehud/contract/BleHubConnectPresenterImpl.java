/*
 * Presenter for the hub connection screen that holds its root view group only through a weak
 * reference, so keeping the presenter alive does not keep that view alive. onDestroy defers
 * entirely to the parent.
 */
package com.norrenia.blehud.contract;

import android.view.ViewGroup;

import com.dorbevan.lanrovio.base.VoicePresenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BleHubConnectPresenterImpl extends VoicePresenter<BleHubConnectContract.BleHubConnectView> implements BleHubConnectContract.BleHubConnectPresenter {

    private Reference<ViewGroup> groupRef = null;

    public BleHubConnectPresenterImpl(ViewGroup rootView) {
        groupRef = new WeakReference<>(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
