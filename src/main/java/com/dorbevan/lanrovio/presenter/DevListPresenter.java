/*
 * Keeps a device list fragment filled with Bluetooth devices while its view is attached. Attaching
 * creates a main-looper handler, registers a connection callback, starts a repeating discovery
 * task and adds the last connected device. Detaching removes the callback, stops the task and
 * discovery, and clears the handler. Callback events may arrive on any thread, so they are posted
 * to the handler and their addDevice calls run on the main thread. The handler also marks the
 * attached state: once it is null, callbacks drop their events.
 */
package com.dorbevan.lanrovio.presenter;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dorbevan.aibase.bluetooth.util.BluetoothHelper;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.contract.EmptyContract;
import com.dorbevan.lanrovio.page.CombineDevListFragment;
import com.dorbevan.framework.service.audiomode.BluetoothExtService;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class DevListPresenter extends VoicePresenter<EmptyContract.View2> implements EmptyContract.Model {
    private Handler handler5;
    private boolean started;
    private Reference<ViewGroup> viewRef4;
    /**
     * Registered on attach and removed on detach; each method reads handler5 when the event
     * arrives, so events after detach are ignored.
     */
    private BluetoothExtService.ConnectionCallback connectionListener = new BluetoothExtService.ConnectionCallback() {
        @Override
        public void onDeviceStateChanged(final BluetoothDevice dev, final boolean newFound) {
            Logger.d("DevListFragmentPresenterImpl", "devFound(), dev:" + BluetoothHelper.describeDevice(dev) + ", newFound:" + newFound);
            if (handler5 == null) {
                return;
            }
            handler5.post(new Runnable() {
                @Override
                public void run() {
                    addDevice(dev, newFound);
                }
            });
        }

        @Override
        public void onConnectionStateChanged(final BluetoothDevice dev, BluetoothDevice prev, String state, String reason) {
            Logger.d("DevListFragmentPresenterImpl", "connectionState(), state:" + state);
            // 连接成功，将设备加入列表
            Handler handler = handler5;
            if (TextUtils.equals(state, "connected") && dev != null && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addDevice(dev, true);
                    }
                });
            }
            // Every reported state is recorded here, not only "connected".
            lastState = state;
        }

        @Override
        public int getType() {
            return 1;
        }
    };
    private String lastState = null;

    public DevListPresenter(ViewGroup root) {
        viewRef4 = new WeakReference<>(root);
    }

    /**
     * getView is cast, so the attached view must be a CombineDevListFragment or a
     * ClassCastException follows.
     */
    private CombineDevListFragment getFragment() {
        return  (CombineDevListFragment) getView();
    }

    /**
     * Newly found devices are added at once. Others are added only when they match the device the
     * service reports as currently connected, so a known device that is not the connected one is
     * left out.
     */
    public void addDevice(BluetoothDevice dev, boolean newFound) {
        Logger.d("DevListFragmentPresenterImpl", "addSancedDev()");
        CombineDevListFragment fragment = getFragment();
        if (fragment != null) {
            if (newFound) {
                fragment.addDevice(dev, true);
            } else {
                // 已连接设备直接添加
                BluetoothDevice connDevice = GlobalServices.getBluetoothExtService().getConnectedDevice();
                if (connDevice != null && BluetoothHelper.isSameDevice(connDevice, dev)) {
                    fragment.addDevice(dev, true);
                }
            }
        } else {
            Logger.w("DevListFragmentPresenterImpl", "addSancedDev(), fragment is null");
        }
    }

    private Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            Logger.d("DevListFragmentPresenterImpl", "mScanDevTask, run()");
            // Cancelling first restarts any discovery in progress. The task then reposts itself
            // every 10000 ms until stopScan removes it.
            GlobalServices.getBluetoothExtService().forceStopDiscovery();
            GlobalServices.getBluetoothExtService().forceStartDiscovery();
            BluetoothConnectManager.getInstance().startScan("DevListFragmentPresenterImpl");
            handler5.postDelayed(this, 10000L);
        }
    };

    private void startScan() {
        if (handler5 != null) {
            Logger.d("DevListFragmentPresenterImpl", "startScan()");
            // Posting instead of running directly puts the first discovery round on the main
            // looper, like every repost after it.
            handler5.post(scanTask);
        }
    }

    private void stopScan() {
        if (handler5 != null) {
            Logger.d("DevListFragmentPresenterImpl", "stopScan()");
            // Removing the callback cancels the pending 10000 ms repost, which ends the scan loop.
            handler5.removeCallbacks(scanTask);
        }
    }

    /**
     * Adds the last connected device, if the service reports one, to the list as a newly found
     * entry.
     */
    private void connectLastDevice() {
        BluetoothDevice device = GlobalServices.getBluetoothExtService().getLastConnectDev();
        if (device != null) {
            addDevice(device, true);
        }
    }

    @Override
    public void onViewAttached() {
        if (!started) {
            Logger.d("DevListFragmentPresenterImpl", "start()");
            // Created here and nulled on detach; startScan and the callbacks depend on it being
            // non-null, so it must come before both.
            handler5 = new Handler(Looper.getMainLooper());
            KeepAliveHelper.setEnabled(false);
            GlobalServices.getBluetoothExtService().addConnectionCallback(connectionListener);
            startScan();
            started = true;

            // 获取已连接的手机蓝牙产品，并回填最后一个连接的设备
            connectLastDevice();
        }
    }

    @Override
    public void onViewDetached() {
        if (started) {
            Logger.d("DevListFragmentPresenterImpl", "end()");
            GlobalServices.getBluetoothExtService().removeConnectionCallback(connectionListener);
            stopScan();
            // Runs after scanTask is removed, so no later scan round can restart discovery after
            // this stop.
            GlobalServices.getBluetoothExtService().forceStopDiscovery3();
            started = false;
            // Nulling the handler is what makes late connection callbacks return early.
            handler5 = null;
        }
    }
}
