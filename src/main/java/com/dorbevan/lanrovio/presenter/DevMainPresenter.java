/*
 * Presenter for the device main screen. It asks the Bluetooth extension service for the ROM
 * version and hands the reply to the attached DevMainFragment through the inherited handler. It
 * also reads the connected device's name, and unbinds then disconnects the device through
 * MeebotAutoConnectManager.
 */
package com.dorbevan.lanrovio.presenter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aicore.bluetooth.QueryRomVersionCallback;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.contract.ScanContract;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.lanrovio.page.DevMainFragment;

public class DevMainPresenter extends FmSetPresenter<ScanContract.View2> implements ScanContract.Model {
    @Override
    public void onViewAttached() {
        Logger.debug("DevMainFragmentPresenterImpl", "start()");
    }

    @Override
    public void onViewDetached() {
        Logger.debug("DevMainFragmentPresenterImpl", "end()");
    }

    /**
     * Casts the attached view, so it returns null once no view is attached and assumes that any
     * attached view is a DevMainFragment.
     */
    private DevMainFragment getDevMainFragment() {
        return (DevMainFragment) getAttachedView();
    }

    public void refreshRomVersion() {
        Logger.debug("DevMainFragmentPresenterImpl", "updateRomVersionContent()");
        // The reply arrives on the service's callback, so it is reposted to handler before the
        // fragment is touched.
        GlobalServices.getBluetoothExtService().queryRomVersion(new QueryRomVersionCallback.Stub() {
            @Override
            public void onRomVersion(final String version) {
                Logger.debug("DevMainFragmentPresenterImpl", "queryRomVersion(), version:" + version);
                DevMainPresenter.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have detached between the query and this runnable; without
                        // this check the update would reach a null view.
                        if (DevMainPresenter.this.getDevMainFragment() != null) {
                            DevMainPresenter.this.getDevMainFragment().setRomVersionText(version);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the connected Bluetooth device's name, or null when none is connected; no ROM query
     * is made here.
     */
    public String getRomVersion() {
        BluetoothDevice connectedDevice = GlobalServices.getBluetoothExtService().getConnectedDevice();
        return connectedDevice != null ? connectedDevice.getName() : null;
    }

    public void unbindAndDisconnectDevice(Context context) {
        Logger.info("DevMainFragmentPresenterImpl", "unbindAndDisconnectDev()");
        MeebotAutoConnectManager.unbindMeebot();
        MeebotAutoConnectManager.disConnectDev("unbindAndDisconnectDev", false);
    }
}
