/*
 * Manages Bluetooth SPP connections to an OBD device through the SDK's BtnConnectManage and
 * SppService singletons, and reports outcomes to HudConnectCallback listeners. init must run
 * first: it stores the context, registers a local broadcast receiver and builds the shared connect
 * callback, and the connect methods return silently until a context exists; the SDK itself is
 * initialised on the first connect. A connect attempt sets the static isConnecting flag, hands the
 * work to BtnConnectManage and starts a 10-second timeout, and success, error or timeout each
 * clear the flag. Connection changes also arrive through CONNECT_SUCCESS and CONNECT_ERROR
 * broadcasts and through isConnected polls, both reported to pendingListener. Errors schedule
 * reconnects whose delay grows by 15 seconds per attempt up to 3 minutes.
 */
package com.dorbevan.btmodule.module.obd.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.honeywell.obd.bluetooth.SppService;
import com.honeywell.obd.net.HoneySDK;
import com.honeywell.obd.service.BtnConnectManage;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.ObdStore;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.btmodule.module.HudConnectCallback;
import com.dorbevan.btmodule.module.obd.api.ObdConnectApi;
import com.dorbevan.obd.callback.ObdHelper;

/**
 * Obd的连接管理类
 */
public class ObdConnectManager implements ObdConnectApi {

    private LocalBroadcastManager localBroadcastManager;
    private ObdStateReceiver stateReceiver;

    private ConnectTimeoutTask connectTimeoutTask;

    /**
     * Static, so it is shared by every instance. It is set when a connect starts and cleared by
     * the callback's success or error, by the timeout, or by destroy. While it is set, new connect
     * requests fail with -4.
     */
    private static volatile boolean isConnecting;

    /**
     * Listener of the latest accepted connect request; the connect callback and the timeout report
     * to it.
     */
    private static HudConnectCallback connectListener;

    /**
     * Device of the current attempt. connectWithScan sets it to null, so after a scan-based
     * connect onSuccess reports null, and the receiver and isConnected skip their pendingListener
     * notices.
     */
    private static BluetoothDevice lastDevice;

    /**
     * Delay in milliseconds for the next reconnect post. It starts at 15000, grows by 15000 per
     * startReconnect up to 180000, and is reset by init and stopReconnect.
     */
    private static int reconnectDelay = 15000;

    private Context context;

    /**
     * Main-thread handler for the reconnect and timeout tasks. destroy sets it to null, which
     * disables both until init recreates it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private BtnConnectManage connectManage;

    // 当前连接的Obd Name 和 MAC
    private String currentName;
    /**
     * Both are set by startReconnect just before it posts, so reconnectRunnable reads the values
     * from the latest schedule.
     */
    private String currentMac;

    /**
     * Set only by initSdk and not cleared by destroy, so isEnabled stays true after destroy.
     */
    private boolean inited = false;

    private BluetoothDevice device;

    private Runnable reconnectRunnable = new Runnable() {
        /**
         * 通过MAC重连Obd
         */
        @Override
        public void run() {
            // Runs only with a saved name and MAC and while the generic module reports no
            // connection; otherwise it only logs and does not reschedule, which ends the reconnect
            // loop.
            if (!TextUtils.isEmpty(currentMac)&&!TextUtils.isEmpty(currentName) && !BlueModuleManager.getInstance().getGenericModule().isConnected()) {
                // When Bluetooth is off or absent, the connect is skipped but startReconnect below
                // still reschedules, so attempts go on at a growing interval.
                if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Logger.d("ObdModule", "reconnectObdRunnable run() called do connect by mac ");
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    BluetoothDevice btDevice = null;
                    if (bluetoothAdapter != null) {
                        btDevice = bluetoothAdapter.getRemoteDevice(currentMac);
                    }
                    // Returning here also skips the reschedule, so the loop stops.
                    if (btDevice == null) {
                        return;
                    }
                    // The reconnect goes through BluetoothConnectManager, with a device built from
                    // the saved name and MAC, not through this class's connect methods.
                    BluetoothConnectManager.getInstance().connect(ObdHelper.getInstance().buildObdDevice(currentName, currentMac), btDevice);
                }
                // Each pass schedules the next, so the loop runs until the device is connected,
                // stopReconnect is called or changingObd is set.
                startReconnect();
            } else {
                Logger.w("ObdModule", "reconnectObdRunnable run() called but not do currentObdName = " + currentName + ",currentObdMac = " + currentMac +
                        ",isConnected = " + BlueModuleManager.getInstance().getGenericModule().isConnected());
            }
        }
    };

    /**
     * Built in init and shared by both connect methods, so it is null before init.
     */
    private BtnConnectManage.Callback connectCallback;

    /**
     * Receives connect and disconnect notices from the broadcast receiver and from isConnected.
     * connectWithScan sets it before its checks; connectWithMac sets it only after the busy check.
     */
    private HudConnectCallback pendingListener;

    /**
     * While true, startReconnect does nothing. cancelConnect sets it and getObdName clears it.
     */
    private boolean changingObd = false;

    /**
     * Last connection state seen by isConnected or the receiver, so each change is reported once.
     */
    private boolean lastConnected = false;

    /**
     * The field is never assigned in this class, so each call builds a new BtnConnectManage.
     */
    private BtnConnectManage getConnectManage() {
        if (connectManage == null) {
            return new BtnConnectManage();
        }
        return connectManage;
    }

    /**
     * Initialises both SDK singletons once, and only after init has supplied a context; later
     * calls do nothing.
     */
    private synchronized void initSdk() {
        if (context != null && !inited) {
            Logger.d("ObdModule", "shouldInitSdk: ");
            HoneySDK.getInstance().init(context);
            SppService.getInstance().init(context);
            inited = true;
            Logger.d("ObdModule", "shouldInitSdk finished: ");
        }
    }


    public synchronized void init(Context context) {
        Logger.d("ObdModule", "init() called with: context = [" + context + "]");
        if (context != null) {
            // Resets the change tracking and the reconnect back-off for a new session.
            lastConnected = false;
            reconnectDelay = 15000;
            Logger.d("ObdModule", "init: 2");
            this.context = context;
            // Recreates the handler that destroy nulls, so init can run again after destroy.
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            connectTimeoutTask = new ConnectTimeoutTask();
            registerReceiver(context.getApplicationContext());
            // Both outcomes cancel the timeout and clear isConnecting before notifying, so the
            // timeout cannot report a second failure for the same attempt.
            connectCallback = new BtnConnectManage.Callback() {
                @Override
                public void onSuccess() {
                    cancelConnectTimer();
                    Logger.d("ObdModule", "onSuccess isConnecting == " + isConnecting);
                    isConnecting = false;
                    if (connectListener != null) {
                        connectListener.notifyConnected(lastDevice);
                    }
                }

                @Override
                public void onError() {
                    cancelConnectTimer();
                    Logger.d("ObdModule", "onError isConnecting == " + isConnecting);
                    isConnecting = false;
                    if (connectListener != null) {
                        // A connect error and a timeout both report -2.
                        connectListener.notifyConnectFailed(null, -2);
                    }
                }
            };
            Logger.d("ObdModule", "init: finished");
        }
    }

    @Override
    public boolean isEnabled() {
        // Reports whether the SDK was initialised, not whether a device is connected.
        return inited;
    }

    @Override
    public void disable() {
        // Passes the stored context; destroy does not read its argument.
        destroy(context);
    }

    @Override
    public void destroy(Context context) {
        Logger.d("ObdModule", "destroy: ");
        stopReconnect();
        // The timers are cancelled before the handler is nulled, because after that they can no
        // longer be removed.
        cancelConnectTimer();
        handler = null;
        isConnecting = false;
        lastDevice = null;
        unregisterReceiver();
        SppService.getInstance().disconnect();
    }

    @Override
    public synchronized void connectWithScan(final BlueDeviceInfo qrInfo, HudConnectCallback connectListener1) {
        if (connectListener1 == null || context == null) {
            Logger.w("ObdModule", "connectWithScan: connectListener = " + connectListener1 + ",mContext = " + context + ",isInited = " + inited);
            return;
        }
        Logger.d("ObdModule", "connectWithScan() called with: deviceInfo = [" + qrInfo + "], connectListener = [" + connectListener1 + "]");
        // pendingListener is replaced even when the request is then rejected below.
        pendingListener = connectListener1;
        // The stored VIN is cleared before any validation, so even a rejected request clears it.
        ObdStore.setCurrentVin("");
        if (qrInfo == null || TextUtils.isEmpty(qrInfo.getBleName())) {
            Logger.w("ObdModule", "connectWithScan: device or name is null");
            Logger.w("ObdModule", "connectWithScan: deviceInfo = " + qrInfo);
            // -1 marks missing device info.
            connectListener1.notifyConnectFailed(null, -1);
            return;
        }
        Logger.d("ObdModule", "connectWithScan: deviceInfo.getBleName = [" + qrInfo.getBleName() + "], connectListener = [" + connectListener1 + "]");
        Logger.d("ObdModule", "connectWithScan: isConnecting : " + isConnecting);
        // Only one attempt runs at a time. A second request gets -4 and leaves the running attempt
        // alone.
        if (isConnecting) {
            connectListener1.notifyConnectFailed(null, -4);
            return;
        }
        if (context == null) {
            Logger.w("ObdModule", "connectWithScan: context is null , mContext = " + context);
            connectListener1.notifyConnectFailed(null, -2);
            return;
        }
        initSdk();
        isConnecting = true;
        lastDevice = null;
        connectListener = connectListener1;
        getConnectManage().connect(context, qrInfo.getBleName(), connectCallback);
        // The 10-second window starts once the request has been handed off.
        startConnectTimer();
    }

    @Override
    public synchronized void connectWithMac(final BlueDeviceInfo qrInfo, BluetoothDevice bluetoothDevice, final HudConnectCallback connectListener) {
        if (connectListener == null || context == null) {
            Logger.w("ObdModule", "connectWithScan: connectListener = " + connectListener + ",mContext = " + context + ",isInited = " + inited);
            return;
        }
        Logger.d("ObdModule", "connectWithMac() called with: deviceInfo = [" + qrInfo + "], bluetoothDevice = [" + bluetoothDevice + "], connectListener = [" + connectListener + "]");

        // If a link is already up and the name matches, success is reported at once, but the
        // method does not return and goes on through the checks below, where it may start a new
        // connect. If the name differs, the link is dropped first.
        if (qrInfo != null && SppService.getInstance().isIsConnecting()){
            if (TextUtils.equals(SppService.getInstance().getDevice(),qrInfo.getBleName())){
                Logger.d("ObdModule", "connectWithMac: has connected same obd continue success");
                connectListener.notifyConnected(bluetoothDevice);
            }else {
                Logger.w("ObdModule", "connectWithMac: has connected another obd : "+SppService.getInstance().getDevice()+", stop connected");
                SppService.getInstance().disconnect();
            }
        }
        ObdStore.setCurrentVin("");
        // -1 when the name or address is missing; the failure carries the given device, which may
        // be null.
        if (qrInfo == null || bluetoothDevice == null || TextUtils.isEmpty(qrInfo.getBleName()) || TextUtils.isEmpty(bluetoothDevice.getAddress())) {
            Logger.w("ObdModule", "connectWithMac: device or name is null");
            Logger.w("ObdModule", "connectWithMac: deviceInfo = " + qrInfo);
            Logger.w("ObdModule", "connectWithMac: bluetoothDevice" + bluetoothDevice);
            connectListener.notifyConnectFailed(bluetoothDevice, -1);
            return;
        }
        Logger.d("ObdModule", "connectWithMac: deviceInfo.getBleName = [" + qrInfo.getBleName() + "], bluetoothDevice.getAddress = [" + bluetoothDevice.getAddress() + "], connectListener = [" + connectListener + "]");
        Logger.d("ObdModule", "connectWithMac: isConnecting : " + isConnecting);
        // Both are set after the busy check, so a request rejected with -4 does not take over
        // state notifications.
        if (isConnecting) {
            connectListener.notifyConnectFailed(null, -4);
            return;
        }
        pendingListener = connectListener;
        if (context == null) {
            Logger.w("ObdModule", "connectWithMac: context is null , mContext = " + context);
            connectListener.notifyConnectFailed(null, -2);
            return;
        }
        initSdk();
        isConnecting = true;
        lastDevice = bluetoothDevice;
        // The parameter shadows the static field, hence the this. qualifier.
        this.connectListener = connectListener;
        // A NullPointerException from connectNoDiscovery is logged and swallowed. isConnecting
        // stays true and the timer below still runs, so the timeout ends the attempt with -2.
        try {
            getConnectManage().connectNoDiscovery(context, qrInfo.getBleName(), bluetoothDevice.getAddress(), connectCallback);
        }catch (NullPointerException ex){
            ex.printStackTrace();
            Logger.e("ObdModule", "connectWithMac Exception", ex);
        }
        startConnectTimer();
    }

    @Override
    public boolean isConnected() {
        boolean thisConnected = SppService.getInstance().isIsConnecting();
        if (lastConnected != thisConnected) {
            lastConnected = thisConnected;
            if (lastConnected) {
                if (pendingListener != null && lastDevice != null) {
                    pendingListener.notifyConnected(lastDevice);
                    BlueModuleManager.getInstance().getGenericModule().refreshConnectState();
                }
            } else {
                if (pendingListener != null && lastDevice != null) {
                    pendingListener.notifyDisconnected(lastDevice, -3);
                }
            }
        }
        return thisConnected;
    }

    @Override
    public String getDeviceAddress() {
        return SppService.getInstance().getAddress();
    }

    @Override
    public String getDeviceName() {
        // Returns an empty string instead of null when no device is known.
        if (SppService.getInstance().getDevice() == null)
            return "";
        return SppService.getInstance().getDevice();
    }

    @Override
    public void release() {
        Logger.d("ObdModule", "disconnectObd: ");
        // Disconnects without stopping the reconnect task or the timeout.
        SppService.getInstance().disconnect();
    }

    // 开启重连任务
    public void startReconnect() {
        // The name and MAC come from ObdHelper's saved values, not from the current link, so
        // nothing is scheduled until a device has been saved there.
        if (changingObd) {
            Logger.w("ObdModule", "startReconnectObd() called not start by ScanActivity is open ");
        } else {
            String obdName = ObdHelper.getInstance().getObdName();
            String obdMac = ObdHelper.getInstance().getObdMacByName(obdName);
            if (!TextUtils.isEmpty(obdName) && !TextUtils.isEmpty(obdMac)) {
                Logger.d("ObdModule", "startReconnectObd: obdName = " + obdName + ",obdMac = " + obdMac);
                if (!BlueModuleManager.getInstance().getGenericModule().isConnected()) {
                    Logger.d("ObdModule", "startReconnectObd: do Reconnect");
                    if (handler != null && reconnectRunnable != null) {
                        // 重复创建任务前需先移除
                        handler.removeCallbacks(reconnectRunnable);
                        currentName = obdName;
                        currentMac = obdMac;
                        /** 重连时间 最大3分钟 **/
                        handler.postDelayed(reconnectRunnable, reconnectDelay);
                        Logger.d("ObdModule", "startReconnectObd: postDelayed time = " + reconnectDelay);
                        // The delay grows by 15000 per call up to 180000: from 165000 the add
                        // lands exactly on the cap, and at 180000 the else branch keeps it there.
                        // Example after init: posts at 15000, 30000, 45000 and so on up to 180000,
                        // then 180000 again.
                        if (reconnectDelay < 180000) {
                            reconnectDelay += 15000;
                        } else {
                            reconnectDelay = 180000;
                        }
                    }
                } else {
                    // When a device is already connected, pending retries are removed and the
                    // delay is left unchanged.
                    Logger.d("ObdModule", "startReconnectObd obd hasConnected");
                    if (handler != null && reconnectRunnable != null) {
                        handler.removeCallbacks(reconnectRunnable);
                    }
                }
            } else {
                Logger.w("ObdModule", "startReconnectObd() called don't have Obd info");
            }
        }
    }

    @Override
    public void stopReconnect() {
        Logger.d("ObdModule", "stopReconnectObd: ");
        // Resetting the delay makes the next reconnect series start again at 15 seconds.
        reconnectDelay = 15000;
        if (handler != null && reconnectRunnable != null) {
            handler.removeCallbacks(reconnectRunnable);
        }
    }


    @Override
    public void cancelConnect() {
        Logger.d("ObdModule", "startChangeObd: ");
        changingObd = true;
        stopReconnect();
    }

    @Override
    public void getObdName() {
        Logger.d("ObdModule", "endChangeObd: ");
        changingObd = false;
        startReconnect();
    }


    /**
     * Mirrors the SDK's local broadcasts into lastConnected, so the next isConnected poll sees no
     * change and does not notify again.
     */
    private class ObdStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("CONNECT_SUCCESS")) {
                    Logger.d("ObdModule", "LocalObdReceiver = true ,lastState =" + lastConnected);
                    lastConnected = true;
                    if (pendingListener != null && lastDevice != null) {
                        pendingListener.notifyConnected(lastDevice);
                        BlueModuleManager.getInstance().getGenericModule().refreshConnectState();
                    }
                } else if (action.equals("CONNECT_ERROR")) {
                    Logger.d("ObdModule", "LocalObdReceiver = false ,lastState =" + lastConnected);
                    lastConnected = false;
                    // A connection error starts the reconnect series unless changingObd is set.
                    startReconnect();
                    if (pendingListener != null && lastDevice != null) {
                        pendingListener.notifyDisconnected(lastDevice, -3);
                    }
                }
            }
        }
    }


    private void registerReceiver(Context context) {
        Logger.d("ObdModule", "registerObd");
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("CONNECT_SUCCESS");
        filter.addAction("CONNECT_ERROR");
        stateReceiver = new ObdStateReceiver();
        localBroadcastManager.registerReceiver(stateReceiver, filter);
    }

    private void unregisterReceiver() {
        Logger.d("ObdModule", "unregisterObd");
        // Guards destroy before init, when no receiver exists; localBroadcastManager is set
        // together with stateReceiver.
        if (stateReceiver != null) {
            localBroadcastManager.unregisterReceiver(stateReceiver);
        }
    }


    /**
     * Removes any pending timeout before posting, so at most one 10-second timeout is pending.
     */
    private void startConnectTimer() {
        Logger.d("ObdModule", "startObdTimer: ");
        // After destroy the handler is null, so an attempt started then gets no timeout.
        if (handler != null) {
            handler.removeCallbacks(connectTimeoutTask);
            handler.postDelayed(connectTimeoutTask, 10000);
        }
    }

    private void cancelConnectTimer() {
        Logger.d("ObdModule", "cancelObdTimer: ");
        if (handler != null) {
            handler.removeCallbacks(connectTimeoutTask);
        }
    }

    /**
     * Fires 10 seconds after a connect starts unless success or error cancelled it. It frees the
     * busy flag, drops any half-open SPP link and reports -2 with lastDevice, which is null for
     * scan-based attempts.
     */
    class ConnectTimeoutTask implements Runnable {

        @Override
        public void run() {
            Logger.d("ObdModule", "run: connect timer out time do");
            isConnecting = false;
            SppService.getInstance().disconnect();
            if (connectListener != null) {
                connectListener.notifyConnectFailed(lastDevice, -2);
            }
        }
    }
}
