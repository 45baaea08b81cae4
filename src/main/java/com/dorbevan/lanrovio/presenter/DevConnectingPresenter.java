/*
 * Presenter for a device-connecting screen. Attach and detach flip a started flag, logging once
 * per change. connectDev turns a Bluetooth device into a connect event posted on the default
 * EventBus. onStateChange records the latest state number.
 */
package com.dorbevan.lanrovio.presenter;

import android.bluetooth.BluetoothDevice;
import android.view.ViewGroup;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.contract.FmContract;
import com.dorbevan.lanrovio.event.ConnectMeebotEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class DevConnectingPresenter extends VoicePresenter<FmContract.View2> implements FmContract.Model {
    private int state;
    private boolean started;
    private Reference<ViewGroup> viewRef7;

    public DevConnectingPresenter(ViewGroup root) {
        this.state = 0;
        this.started = false;
        this.viewRef7 = new WeakReference<>(root);
    }

    @Override
    public void onViewAttached() {
        // The started flag makes repeated attaches log only once until a detach clears it; detach
        // mirrors this.
        if (!this.started) {
            Logger.d("DevConnectingFragmentPresenterImpl", "start()");
            this.started = true;
        }
    }

    @Override
    public void onViewDetached() {
        if (this.started) {
            Logger.d("DevConnectingFragmentPresenterImpl", "end()");
            this.started = false;
        }
    }

    public void connectDev(BluetoothDevice mDevice) {
        Logger.d("DevConnectingFragmentPresenterImpl", "connectDev(), dev:" + mDevice);
        // A null device only logs a warning; nothing is posted.
        if (mDevice != null) {
            // Posting to the default EventBus leaves the connection itself to whichever subscriber
            // handles the event; only the device address is carried from the device object.
            EventBus.getDefault().post(ConnectMeebotEvent.forAddress(mDevice.getAddress(), "phone", null));
            return;
        }
        Logger.w("DevConnectingFragmentPresenterImpl", "connectFotaSpp(), mDevice is null");
    }

    public void onStateChange(int state) {
        Logger.w("DevConnectingFragmentPresenterImpl", "stateChange, state = " + state);
        this.state = state;
    }
}
