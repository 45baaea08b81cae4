/*
 * Drives a Bluetooth device list for a DevListFragment. Attaching the view registers a connection
 * callback, starts the extended Bluetooth service and discovery plus a classic scan, and seeds the
 * list with any connected device. Detaching unregisters the callback, stops discovery and drops
 * the handler. Service callbacks are reposted to a main-looper handler before addFoundDevice
 * pushes devices into the attached fragment. The started flag makes repeated attach or detach
 * calls do nothing, and a null handler3 tells callbacks to drop events.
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
import com.dorbevan.lanrovio.page.DevListFragment;
import com.dorbevan.framework.service.audiomode.BluetoothExtService;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class DevListPresenterImpl extends VoicePresenter<EmptyContract.View2> implements EmptyContract.Model {

    private Reference<ViewGroup> viewRef2;
    /**
     * Main-looper handler that exists only between onViewAttached and onViewDetached; callbacks
     * drop their events while it is null.
     */
    private Handler handler3;
    /**
     * Most recent connection state from onConnectionStateChanged, stored for every event,
     * including those that post nothing.
     */
    private String lastState = null;
    private boolean started = false;// 已经启动

    public DevListPresenterImpl(ViewGroup dialog) {
        // 只持有弱引用
        viewRef2 = new WeakReference<>(dialog);
    }

    /**
     * A null attached view stays null through the cast, and addFoundDevice checks for that before
     * touching the fragment.
     */
    private DevListFragment getFragment() {
        return (DevListFragment) getAttachedView();
    }

    // 设备监听
    private BluetoothExtService.ConnectionCallback deviceListener = new BluetoothExtService.ConnectionCallback() {

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public void onDeviceStateChanged(final BluetoothDevice dev, final boolean newFound) {
            Logger.d("DevListFragmentPresenterImpl", "devFound(), dev:" + BluetoothHelper.describeDevice(dev) + ", newFound:" + newFound);
            if (handler3 == null) {
                return;
            }
            // Reposts to the main looper so the fragment update runs on the UI thread, not on the
            // thread that delivered the callback.
            handler3.post(new Runnable() {
                @Override
                public void run() {
                    addFoundDevice(dev, newFound);
                }
            });
        }

        @Override
        public void onConnectionStateChanged(final BluetoothDevice dev, BluetoothDevice btDev, final String state, String info) {
            Logger.d("DevListFragmentPresenterImpl", "connectionState(), state:" + state);
            // Reads the field once, so the null check and the post use the same handler even if
            // detach clears handler3 in between.
            Handler h = handler3;
            // Only a "connected" state with a non-null device is forwarded, and it is forwarded as
            // newFound true, which skips the connected-device query in addFoundDevice.
            if (TextUtils.equals(state, "connected") && dev != null && h != null) {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        addFoundDevice(dev, true);
                    }
                });
            }
            lastState = state;
        }
    };

    /**
     * 新增设备
     */
    public void addFoundDevice(BluetoothDevice dev, boolean newFound) {
        Logger.d("DevListFragmentPresenterImpl", "addSancedDev() dev: " + BluetoothHelper.describeDevice(dev)
                + ", newFound: " + newFound);
        DevListFragment fragment = getFragment();
        if (fragment != null) {
            if (newFound) {
                fragment.updateDeviceList(dev, true);
            } else {
                // dev为已连接的设备则加入列表中, 用以更新连接状态
                BluetoothDevice connectedDev = GlobalServices.getBluetoothExtService().queryConnectedEdr2();
                if (connectedDev != null && BluetoothHelper.isSameDevice(connectedDev, dev)) {
                    fragment.updateDeviceList(dev, true);
                }
            }
        } else {
            Logger.e("DevListFragmentPresenterImpl", "addSancedDev(), fragment is null");
        }
    }

    /**
     * Starts the service before forcing discovery, then asks the connect manager for a classic
     * scan tagged with this presenter's name.
     */
    private void resetBluetoothState() {
        GlobalServices.getBluetoothExtService().start3();
        GlobalServices.getBluetoothExtService().forceStartDiscovery3();
        BluetoothConnectManager.getInstance().startClassicBtScan("DevListFragmentPresenterImpl");
    }

    private void stopScanning() {
        GlobalServices.getBluetoothExtService().forceStopDiscovery3();
    }

    // 如果此时已经存在连接的设备，向设备列表添加该设备
    private void addConnectedDevice() {
        BluetoothDevice dev = GlobalServices.getBluetoothExtService().queryConnectedMeebot2();
        if (dev != null) {
            addFoundDevice(dev, true);
        }
    }

    //---------------------------------Model----------------------------------------------

    @Override
    public void onViewDetached() {
        // Guarded by started, so a detach with no earlier attach, or a second detach, does
        // nothing.
        if (started) {
            Logger.d("DevListFragmentPresenterImpl", "end()");
            GlobalServices.getBluetoothExtService().removeConnectionCallback(deviceListener);
            // 停止扫描
            stopScanning();
            started = false;
            // Clearing the handler makes any later callback return before posting.
            handler3 = null;
        }
    }

    @Override
    public void onViewAttached() {
        if (!started) {
            Logger.d("DevListFragmentPresenterImpl", "start()");
            // The handler is created before the callback is registered, so events that arrive
            // right after registration can still be posted.
            handler3 = new Handler(Looper.getMainLooper());
            KeepAliveHelper.setKeepAlive(false);
            GlobalServices.getBluetoothExtService().addConnectionCallback(deviceListener);
            resetBluetoothState();
            // Set before addConnectedDevice, which calls addFoundDevice directly on the current
            // thread instead of posting.
            started = true;

            // 加入已连接设备，用以更新当前连接的设备状态
            addConnectedDevice();
        }
    }
}
