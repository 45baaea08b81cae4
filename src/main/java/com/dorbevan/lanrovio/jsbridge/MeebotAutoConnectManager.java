/*
 * Keeps one Bluetooth device connected by scanning for the last used device, reconnecting to it,
 * and binding it to the logged-in account. init registers with EventBus and the Bluetooth
 * extension service. Once that service connects, the connection, classic Bluetooth and mode-switch
 * callbacks are registered and a scan for the stored MAC address begins. Scan results go through
 * foundDevice into a queued connect task whose timeout grows on each attempt, and disconnects,
 * failures and errors schedule a retry twelve seconds later. ConnectLastMeebotEvent and
 * ConnectMeebotEvent start, redirect or stop the process, and name-only requests wait in
 * pendingConnectEvent until a scanned device of that name turns them into address requests. All
 * delayed work runs on one main-looper handler.
 */
package com.dorbevan.lanrovio.jsbridge;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.bean.MeebotOneDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.bluetooth.util.BluetoothHelper;
import com.dorbevan.aibase.http.http.HttpCallback;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.util.PrivacyUtils;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.aicore.bluetooth.LoopTask;
import com.dorbevan.aicore.bluetooth.QueryFmCallback;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.lanrovio.BtSetActivity;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.SplashActivity;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.event.ConnectLastMeebotEvent;
import com.dorbevan.lanrovio.event.ConnectMeebotEvent;
import com.dorbevan.lanrovio.event.DeviceEvent;
import com.dorbevan.lanrovio.alias.GlobalFlags;
import com.dorbevan.lanrovio.page.RomInfoFragment;
import com.dorbevan.lanrovio.ui.ActivityAdManager;
import com.dorbevan.lanrovio.ui.widget.CommonWithTitleDialog;
import com.dorbevan.common.ResultCallback;
import com.dorbevan.device.fmtx.DeviceInfoModifyRequest;
import com.dorbevan.device.fmtx.DeviceInfoModifyResponse;
import com.dorbevan.device.manager.DeviceManager;
import com.dorbevan.framework.service.audiomode.BluetoothExtService;
import com.dorbevan.framework.service.audiomode.FotaService;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.state.RuntimeState;

import java.util.List;

import de.greenrobot.event.EventBus;

public class MeebotAutoConnectManager {

    private static final String TAG = "MeebotAutoConnectManager";

    /**
     * The literal four-character string "null", not a null reference; getAudioModeFlag and
     * handleConnectedState compare it with TextUtils.equals to detect an audio mode that was never
     * configured.
     */
    private static final String DANGLE_USE_AUDIO_MODE = "null";
    /**
     * Last state accepted by onConnectionStateChanged; repeats of the same state are dropped, and
     * init resets it to null so the first report after init is always handled.
     */
    private String lastBtState;

    /**
     * Fallback posted 180 s after the service connects; directConnectLastDev removes it, so it
     * fires only when no matching device was found during the initial scan.
     */
    private class ScanTimeOutTask implements Runnable{
        @Override
        public void run() {
            Logger.e(TAG, "ScanTimeOutTask fired, delayLastConnectDev!");
            delayLastConnectDev();
        }
    }
    /**
     * The device field is volatile because setDevice may be called when run is not executing; a
     * null device turns a run that was already posted into a no-op.
     */
    private class LastDeviceTask implements Runnable{
        volatile BluetoothDevice device;

        public void setDevice(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            if(device != null){
                directConnectLastDev(device);
            }
        }
    }

    /**
     * Connect attempt handed to the sequential queue service; the same instance is reused for
     * every attempt, so its interval state carries over between attempts.
     */
    private class MeebotConnectTask extends LoopTask{

        private BluetoothDevice device;
        private int initialInterval = 6000;
        private int currentInterval = 0;
        private int maxInterval = 60000;

        void setDevice(BluetoothDevice device){
            this.device = device;
        }

        // grows the retry interval on every call, capped at maxInterval
        private int doStart(){
            // Trace from the initial state: the first calls return 6000, 12000 and 18000, and the
            // tenth returns 60000. From then on 6000 + 60000 = 66000 exceeds maxInterval, so the
            // result stays at 60000. Nothing shown here resets currentInterval.
            final int value = initialInterval + currentInterval;
            final int max = value > maxInterval ? maxInterval : value;
            currentInterval = max;
            return max;
        }

        @Override
        public boolean tryStart() {
            // With the adapter off, no connect is issued, but the method still returns true; later
            // reconnects come from the retry paths in the connection callback.
            final boolean isEnable = BluetoothAdapter.getDefaultAdapter().isEnabled();
            Logger.i(TAG, "Start Connect Meebot, dev:" + BluetoothHelper.describeDevice(device) +
                    ", btEnable:" + isEnable);
            if(isEnable){
                GlobalServices.getBluetoothExtService().connectDevice(device, -1);
            }
            return true;
        }

        @Override
        public void onRun() {

        }

        @Override
        public void onFailed(int errorCode) {

        }
    }

    /**
     * Created in init on the main looper; every delayed retry, dialog and connect step is posted
     * here, so init must run before any callback fires.
     */
    private Handler handler;
    /**
     * Cleared by a ConnectLastMeebotEvent whose isExecConnectProc is false; while it is false,
     * scan results are ignored, so the automatic reconnect stops.
     */
    private boolean autoConnectEnabled = true;
    /**
     * Static, so the value set by setIsFromScan holds across instances; it becomes the force
     * argument of bindMeebot when the device has not changed.
     */
    private static boolean isFromScan;
    private Context context;

    /**
     * Registered in init; its connect callback wires up the other callbacks, and its disconnect
     * callback removes them, so they exist only while the remote service is bound.
     */
    BluetoothExtService.RemoteServiceListener deviceConnectionListener = new BluetoothExtService.RemoteServiceListener() {
        @Override
        public void onRemoteServiceConnected(ComponentName name, IBinder service) {
            GlobalServices.getBluetoothExtService().registerConnectionCallback(connectionListener);
            GlobalServices.getBluetoothExtService().registerClassicBtCallback(classicBtCallback);
            GlobalServices.getBluetoothExtService().registerSwitchModeCallback(switchCallback);

            final String lastBtDevice = BasePrefProvider.getBtDeviceMacAddress(context);
            Logger.i(TAG, "onServiceConnected(), getLastBtDevice macAddr = " +  lastBtDevice);
            // The automatic reconnect needs all three: a stored MAC address, a device record from
            // DeviceManager, and account preferences that report ready. If any is missing, nothing
            // is scanned and no timeout is armed.
            if(!TextUtils.isEmpty(lastBtDevice)
                    && getMeebotDeviceInfo() != null && MmkvAccountPreferences
                    .getInstance().isReady()) {
                connectLastDevice();
                // 180000 ms is three minutes; if no scan result reaches directConnectLastDev in
                // that time, the timeout hands over to the 12 s reconnect loop.
                handler.postDelayed(scanTimeoutTask, 180000L);
            }
        }

        @Override
        public void onRemoteServiceDisconnected() {
            Logger.i(TAG, "onServiceDisconnected()");

            GlobalServices.getBluetoothExtService().unregisterConnectionCallback(connectionListener);
            GlobalServices.getBluetoothExtService().unregisterClassicBtCallback(classicBtCallback);
            GlobalServices.getBluetoothExtService().unregisterSwitchModeCallback(switchCallback);
        }
    };

    private BluetoothExtService.IConnectionCallback connectionListener = new BluetoothExtService.IConnectionCallback() {
        @Override
        public void onDeviceFound(BluetoothDevice device, boolean isfound) {
            // While auto-connect is disabled, found devices are dropped, so a name-based
            // pendingConnectEvent is not forwarded either.
            if(autoConnectEnabled) {
                foundDevice(device, isfound);
            }
        }

        @Override
        public void onConnectionStateChanged(final BluetoothDevice edrDev, BluetoothDevice meeBotDev, String state, final String reason) {
            // Dedup happens before lastBtState is assigned at the end, so a repeated state never
            // reaches a branch below and does not update lastBtState.
            if (TextUtils.equals(lastBtState, state)) {
                Logger.w(TAG, "state equals, ignore !!!! edrDev = ["
                        + BluetoothHelper.describeDevice(edrDev) + "], state = [" + state
                        + "], reason = [" + reason + "]");
                return;
            }
            Logger.d(TAG, "connectionState() called with: edrDev = [" + BluetoothHelper.describeDevice(edrDev)
                    + "], state = [" + state + "], reason = [" + reason + "]");
            if (TextUtils.equals("connected", state)) {//connect success
                // A successful connection ends all reconnect work and clears any pending
                // name-based request, so a later scan result with the same name does not trigger a
                // second connect.
                stopConnectLastDev();
                pendingConnectEvent = null;


                final String cfgAudioMode = BasePrefProvider.getCfgAudioMode(context);

                // Only "fm" mode pushes the stored frequency to the device; setFrequency resets
                // the retry counter and starts the query-and-set loop in queryAndSetFm.
                if(cfgAudioMode.equals("fm")) {
                    int frequency=getFmFrequency();
                    setFrequency(frequency);
                }

                // The ROM version query is delayed 1 s after the connection. If the FOTA service
                // already holds a downloaded ROM, a DeviceEvent is posted and downloadRom2 starts.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FotaService fotaService = GlobalServices.getFotaService();
                        fotaService.queryRomVersion6(new FotaService.RomVersionCallback() {
                            @Override
                            public void onResult(String romVersion, int errorCode) {
                                Logger.i(TAG, "onGotRomVersion(), romVersion:" + romVersion + ",deviceName:" + BluetoothHelper.describeDevice(edrDev) + ",cfgAudioMode:" + BasePrefProvider.getCfgAudioMode(StartupTaskRunner.getApplication()));
                                if (GlobalServices.getFotaService().hasDownloadedRom()) {
                                    EventBus.getDefault().post(new DeviceEvent());
                                    GlobalServices.getFotaService().downloadRom2();
                                }
                            }
                        });
                    }
                }, 1000);

                final MeebotOneDeviceInfo myDevice=getMeebotDeviceInfo();
                List<BaseDeviceInfo> infos = DeviceManager.getInstance().getDevicesByModel(EquipModel.MEEBOT_ONE);
                String bleName = null;
                if(infos != null && infos.size() > 0) {
                    bleName = ((MeebotOneDeviceInfo)infos.get(0)).getBleName();
                }
                // deviceChange is true only when DeviceManager has a device whose BLE name is
                // known and differs from the connected device's name. For example, stored name "A"
                // with edrDev name "B" gives true, while a missing stored name gives false.
                final boolean deviceChange = bleName != null && !TextUtils.equals(bleName, edrDev.getName());
                Logger.d(TAG, "serverBtName = " + bleName + ", deviceChange = " + deviceChange);
                // A known device with the same name is reported as CONNECTED right away. Otherwise
                // a fresh record is built from the connected device, the saved template, the audio
                // mode and the FM frequency, and it is bound to the account first.
                if(myDevice != null && !deviceChange) {
                    DeviceStateManager.getInstance().notifyStateChange(new DeviceStateManager.DeviceState(myDevice, DeviceStateManager.DeviceState.State.CONNECTED));
                    BluetoothConnectManager.getInstance().checkAllDeviceState();
                } else {
                    final MeebotOneDeviceInfo meebotI = new MeebotOneDeviceInfo(edrDev.getName(), edrDev.getAddress());
                    meebotI.copyFrom(BasePrefProvider.loadDeviceTemplate(StartupTaskRunner.getApplication(), EquipModel.MEEBOT_ONE));
                    meebotI.setMode(BasePrefProvider.getCfgAudioMode(context));
                    meebotI.setFmFrequency(String.valueOf(BasePrefProvider.getFmFrequency(context, meebotI)));
                    final boolean finalDeviceChange = deviceChange;
                    Runnable mostTimeRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Logger.i(TAG, "bind success, check mBtState = " + state);
                            if (TextUtils.equals(state, "connected")) {
                                DeviceStateManager.getInstance().notifyStateChange(new DeviceStateManager.DeviceState(meebotI, DeviceStateManager.DeviceState.State.CONNECTED));
                                BluetoothConnectManager.getInstance().checkAllDeviceState();
                            }
                        }
                    };
                    // A changed device is never bound with force; the same device uses isFromScan.
                    // The runnable reports CONNECTED only when bindMeebot calls it back, which
                    // happens after bind and user-info success or at once when no token is stored.
                    bindMeebot(meebotI, finalDeviceChange ? false : isFromScan, true, mostTimeRunnable);
                }

                handleConnectedState(context);
                printDevInfo(context);

            } else if (TextUtils.equals("disconnected", state)) {
                // Removes any queued connect attempt so the retry scheduled below starts from a
                // clean queue.
                GlobalServices.getSequentialQueueService().dequeue(connectTask);
                // After an unbind started by the user, only the unpair toast is shown and the flag
                // is consumed; no reconnect is scheduled in this case.
                if (GlobalFlags.isUnbindClick()) {
                    ToastUtil.postLong(R.string.bt_toast_unpair);
                    GlobalFlags.setUnbindClick(false);
                } else {
                    // The disconnect toast and statistic appear only when the link dropped from
                    // "connected" or "error", and not during a FOTA upgrade or mode switch. A
                    // disconnect right after "connectfail" stays silent.
                    if(TextUtils.equals(lastBtState,"connected") || TextUtils.equals(lastBtState,"error")) {
                        if (!(GlobalFlags.isFotaUpgrading()) && !(GlobalFlags.isSwitchingMode())) {
                            ToastUtil.postLong(R.string.bt_toast_disconnected);
                            MeebotStatistics.recordEventMicrophoneStartup(context, "经典蓝牙断开");
                        }
                    }
                    Logger.d(TAG, "connectionState(), DEV_ST_DISCONNECTED reconnect");
                    delayLastConnectDev();
                    BluetoothConnectManager.getInstance().checkAllDeviceState();
                }
                // Both of these run on every disconnect, whether the user unbound or the link
                // dropped.
                ActivityAdManager.destroy();

                // getMeebotDeviceInfo can return null when DeviceManager has no device of this
                // model, and that null is passed into the IDLE state.
                DeviceStateManager.getInstance().notifyStateChange(new DeviceStateManager.DeviceState(getMeebotDeviceInfo(), DeviceStateManager.DeviceState.State.IDLE));
            } else if (TextUtils.equals("connectfail", state)) {
                // A failed connect is retried through the same 12 s delayed path as a disconnect.
                GlobalServices.getSequentialQueueService().dequeue(connectTask);
                Logger.d(TAG, "connectionState(), DEV_ST_CONNECT_FAILED retry connect");
                delayLastConnectDev();
                ActivityAdManager.destroy();
            } else if (TextUtils.equals("error", state)) {
                Logger.d(TAG, "connectionState(), DEV_ST_ERROR, reason:" + reason);
                // The device-side reasons ask the service for its status and offer a reboot. A ROM
                // or app mismatch offers the matching upgrade instead, and any other reason shows
                // no dialog.
                if(TextUtils.equals(reason, "edrconnected")
                        || TextUtils.equals(reason, "meeboterr")) {
                    Logger.e(TAG, "connectionState(), DEV_ST_ERROR!, need reboot, reason:" + reason);
                    GlobalServices.getBluetoothExtService().requestStatus();
                    showRebootConfirmDialog();
                }else if(TextUtils.equals(reason,"rectimeout")){
                    Logger.e(TAG, "connectionState(), DEV_ST_ERROR!, need reboot, ST_REASON_ERR_RECTIMEOUT");
                    GlobalServices.getBluetoothExtService().requestStatus();
                    showRebootConfirmDialog();
                }else if(TextUtils.equals(reason,"romnotmatch")){
                    showRomUpgradeConfirm();
                }else if(TextUtils.equals(reason,"appnotmatch")){
                    showAppUpgradeConfirm();
                }
                // Every error reason, including ones not listed, ends with a dequeue, a delayed
                // reconnect and an exception statistic carrying the raw reason.
                GlobalServices.getSequentialQueueService().dequeue(connectTask);
                delayLastConnectDev();
                MeebotStatistics.recordEventMeebotException(context, reason);
            } else if (TextUtils.equals("connecting", state)) {
                // nothing to do while connecting
            }

            // Stored for every state that passed the dedup, including "connecting" and
            // unrecognized states.
            lastBtState = state;
        }

        @Override
        public int getType() {
            return 0;
        }
    };

    /**
     * One instance of each task is shared by all scheduling paths, so handler.removeCallbacks and
     * the queue's dequeue can cancel them by identity.
     */
    private MeebotConnectTask connectTask = new MeebotConnectTask();
    private LastDeviceTask lastDeviceTask = new LastDeviceTask();
    private ScanTimeOutTask scanTimeoutTask = new ScanTimeOutTask();

    /**
     * Time in ms at which classic Bluetooth last reported "connected"; 0 means not connected since
     * the last drop.
     */
    private long connectedTime = 0L;
    /**
     * Set by a reboot-for-mode-switch event and consumed by the next mode-matched event, so that
     * reconnect is recorded once as a legitimate reconnect.
     */
    private boolean rebootingForModeSwitch = false;

    private BluetoothExtService.IClassicBluetoothCallback classicBtCallback = new BluetoothExtService.IClassicBluetoothCallback() {
        @Override
        public void onClassicBtEvent(BluetoothDevice edrDev, String state, String reason) {
            Logger.i(TAG, "IClassicBluetoothCallback classicBtEvent(), edrDev:" + edrDev
                    + ", state:" + state + ", connectedTime:" + connectedTime);
            if(TextUtils.equals(state, "disconnected")){
                final long now = System.currentTimeMillis();
                // a drop after a stable connection pauses the music
                if(connectedTime > 0 && (now - connectedTime) >= 2000L){
                    pauseMusic();
                }
                // Reset on every drop so a second disconnect without a new connect cannot pause
                // music again.
                connectedTime = 0L;
                if(TextUtils.equals(reason, "bt_off")){
                    MeebotStatistics.recordEventMicrophoneStartup(context,"蓝牙关闭");
                }else{
                    MeebotStatistics.recordEventMicrophoneStartup(context,"A2DP断开");
                }
            }else if(TextUtils.equals(state, "connected")){
                connectedTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onStringEvent(String event, String reason, String extras) {
            Logger.i(TAG, "IClassicBluetoothCallback recordEvent(), event:" + event + ", reason:" + reason);
            // Only the reason "reason_toreboot" arms the flag; other switch-mode reasons are just
            // logged.
            if(TextUtils.equals(event, "evt_switchmode")){
                if(TextUtils.equals(reason, "reason_toreboot")){
                    rebootingForModeSwitch = true;
                    MeebotStatistics.recordEventMicrophoneStartup(context,"切换模式");;
                }
            }else if(TextUtils.equals(event, "evt_mode_matched")){
                if(rebootingForModeSwitch){
                    MeebotStatistics.recordEventBeeAnimationStartup(context,"合法重启后的回连");;
                    rebootingForModeSwitch = false;
                }
            }
        }
    };

    /**
     * True between onSwitchStart and onSwitchFinish; foundDevice reads it to allow a reconnect
     * even while lastBtState still says "connected".
     */
    private boolean switching = false;
    private com.dorbevan.framework.service.audiomode.BluetoothExtService.SwitchModeCallback switchCallback = new com.dorbevan.framework.service.audiomode.BluetoothExtService.SwitchModeCallback() {
        @Override
        public void onSwitchStart() {
            Logger.i(MeebotAutoConnectManager.class.getSimpleName(), "switchStart");
            switching = true;
        }

        @Override
        public void onSwitchFinish(boolean success) {
            Logger.i(MeebotAutoConnectManager.class.getSimpleName(), "switchFinish "+success);
            switching = false;
        }
    };
    private static int lastAudioMode = -1;

    /**
     * Registers knobValueListener for command responses; the listener removes any pending post of
     * this task once a response arrives.
     */
    private class ReconnectTask implements Runnable{
        @Override
        public void run() {
            GlobalServices.getBluetoothExtService().registerCommRespCallback(knobValueListener);
        }
    }
    private ReconnectTask reconnectTask = new ReconnectTask();

    /**
     * Counts mismatched FM readbacks in queryAndSetFm; setFrequency resets it to 0 before each new
     * attempt.
     */
    private int retryCount = 0;
    com.dorbevan.aicore.bluetooth.ICommRespCallback.Stub knobValueListener = new com.dorbevan.aicore.bluetooth.ICommRespCallback.Stub() {
        @Override
        public void onResponse(int value) {
            Logger.i(TAG, "daoValue(), value:" + value);
            // The ranges overlap at 90, and the first test wins, so 90 counts as sample 0. Values
            // below 0 or above 180 add no sample, but updateDirection still runs.
            if (value >= 0 && value <= 90) {
                Logger.i(TAG, "daoValue(), it's left");
                MeebotDirectionDetector.getInstance().addSample(0);
            } else if (value >= 90 && value <= 180) {
                Logger.i(TAG, "daoValue(), it's right");
                MeebotDirectionDetector.getInstance().addSample(1);
            }
            MeebotDirectionDetector.getInstance().updateDirection();

            handler.removeCallbacks(reconnectTask);
        }
    };

    /**
     * Static and not reset by init; the value stays until the next call.
     */
    public static void setIsFromScan(boolean fromScan) {
        Logger.i(TAG, "setIsfromScan() called with: isfromScan = [" + fromScan + "]");
        isFromScan = fromScan;
    }

    /**
     * handler and context are set before the service listener is registered because its callbacks
     * use both immediately.
     */
    public void init(Context context){
       Logger.d(TAG,"init()");
        lastBtState = null;
        handler = new Handler(Looper.getMainLooper());
        this.context = context;
        // EventBus delivers ConnectLastMeebotEvent and ConnectMeebotEvent to onEventMainThread
        // through this registration.
        EventBus.getDefault().register(this);
        GlobalServices.getBluetoothExtService().registerRemoteServiceListener(deviceConnectionListener);
        autoConnectEnabled = true;
    }

    /**
     * Decides whether a scan result should become a connect attempt by comparing it with the
     * service's last connected device, the stored MAC address, and the current connection state.
     */
    private void foundDevice(BluetoothDevice device,boolean newFound){
        BluetoothDevice lastBtDevice = GlobalServices.getBluetoothExtService().getLastConnectDev2();
        String btMac = null;
        if(lastBtDevice != null){
            btMac = lastBtDevice.getAddress();
        }
        Logger.v(TAG, "foundDevice(), lastBtDevice:" + BluetoothHelper.describeDevice(lastBtDevice)+ ", dev:"
                + BluetoothHelper.describeDevice(device) + ", newFound:" + newFound + ", BtState:" + lastBtState);
        // The else branch is taken only for a newly found device whose address equals the last
        // connected device's address; every other case, including a missing last device, goes
        // through the isSameDevice check below.
        if(TextUtils.isEmpty(btMac) || !TextUtils.equals(btMac,device.getAddress()) || !newFound){
            if(!BluetoothHelper.isSameDevice(device,lastBtDevice)){
                // A device that is not the last one is still used when a name-based request is
                // pending and the names match. Posting an address request sends it back through
                // onEventMainThread into connectDev.
                if (device != null && pendingConnectEvent != null
                        && TextUtils.equals(device.getName(), pendingConnectEvent.getName())) {
                    Logger.d(TAG, "foundDevice(), 转发地址");
                    EventBus.getDefault().post(ConnectMeebotEvent.forAddress(device.getAddress(),
                            pendingConnectEvent.getCfgAudioMode(), pendingConnectEvent.getFm()));
                }
                return;
            }else{
                BluetoothDevice meeBotDevice = GlobalServices.getBluetoothExtService().queryConnectedMeebot2();
                BluetoothDevice edrDevice = GlobalServices.getBluetoothExtService().queryConnectedEdr2();
                // While connected, a found device is reconnected only during a mode switch, when
                // the device reboots.
                if(TextUtils.equals(lastBtState, "connected")){
                    if(switching){
                        Logger.w(TAG,"foundDevice(), is rebooting, try connect");
                        directConnectLastDev(device);
                    }else{
                        Logger.w(TAG,"foundDevice(), already connected, do nothing!!!");
                    }
                }else if(newFound){
                    Logger.d(TAG, "foundDevice(), last cached device is identical, try connect");
                    directConnectLastDev(device);
                }else if(edrDevice != null && BluetoothHelper.isSameDevice(edrDevice, device) && meeBotDevice == null){
                    Logger.d(TAG, "foundDevice(), try connect connected edr");
                    directConnectLastDev(device);
                }else{
                    Logger.w(TAG, "no connect dev, meebotDev: " + BluetoothHelper.describeDevice(meeBotDevice)
                            + " ,edrDev:" + BluetoothHelper.describeDevice(edrDevice));
                }
            }
        }else{
            // The stored MAC address, not the service's last device, decides whether there is
            // anything to reconnect to in this branch.
            String lastMacAddr = BasePrefProvider.getBtDeviceMacAddress(context);
            if(TextUtils.isEmpty(lastMacAddr)){
                Logger.w(TAG, "foundDevice(), lastBtDevice == null, no connect dev");
            }else if(!TextUtils.equals(lastBtState, "connected")){
                Logger.d(TAG, "new foundDevice(), provider device is identical, try connect");
                directConnectLastDev(device);
            }else{
                if(switching){
                    Logger.w(TAG,"new foundDevice(), is rebooting, try connect");
                    directConnectLastDev(device);
                }else{
                    Logger.w(TAG, "new foundDevice(), already connected, do nothing!!!");
                }
            }
        }
    }

    /**
     * Every call takes the next, longer interval from doStart, so repeated attempts wait 6 s, 12 s
     * and so on, up to 60 s, before timing out.
     */
    private void directConnectLastDev(final BluetoothDevice device){
        final int interval = connectTask.doStart();
        Logger.d(TAG, "directConnectLastDev(), dev:" + BluetoothHelper.describeDevice(device)
                + ", interval:" + interval);
        // A device was found, so the three-minute scan fallback is no longer needed.
        handler.removeCallbacks(scanTimeoutTask);
        connectTask.setDevice(device);
        // Device and timeout are set before enqueueing so the queue sees this attempt's values.
        connectTask.setTimeoutMillis(interval);
        GlobalServices.getSequentialQueueService().enqueue(connectTask);
    }

    /**
     * Schedules a single reconnect to the service's last connected device 12 s later; any pending
     * one is cancelled first, so repeated calls never stack.
     */
    private void delayLastConnectDev(){
        lastDeviceTask.setDevice(null);
        // Clearing the device before removing the callback means a task that is already running
        // finds null and does nothing.
        handler.removeCallbacks(lastDeviceTask);
        BluetoothDevice meebot = GlobalServices.getBluetoothExtService().getLastConnectDev2();
        if(meebot != null){
            Logger.d(TAG, "delayLastConnectDev(), reconnect meebot:" + BluetoothHelper.describeDevice(meebot));
            lastDeviceTask.setDevice(meebot);
            // If the service reports no last device, nothing is scheduled and the reconnect loop
            // stops here.
            handler.postDelayed(lastDeviceTask, 12000L);
        }
    }

    /**
     * Name-based connect request waiting for a scan result with a matching name; cleared when a
     * connection succeeds.
     */
    private ConnectMeebotEvent pendingConnectEvent;

    /**
     * EventBus calls methods with this name on the main thread, and the Object parameter receives
     * every posted event, so unrelated types are simply ignored.
     */
    public void onEventMainThread(Object event) {
        if (event == null) {
            return;
        }
        if (event instanceof ConnectLastMeebotEvent) {
            Logger.d(TAG, "onEventMainThread(): " + event);
            ConnectLastMeebotEvent connectLastMeebotEvent = (ConnectLastMeebotEvent) event;
            // The flag follows every ConnectLastMeebotEvent, so a true event re-enables scan
            // handling that an earlier false event disabled.
            autoConnectEnabled = connectLastMeebotEvent.isExecConnectProc();
            if(!connectLastMeebotEvent.isExecConnectProc()) {
                stopConnectLastDev();
                return;
            }
            // The scan starts only when checkRealAudioModeMatched3 returns false; when it returns
            // true, nothing is started.
            if(!GlobalServices.getBluetoothExtService().checkRealAudioModeMatched3()){
                startConnectLastDev();
            }
        } else if (event instanceof ConnectMeebotEvent) {
            Logger.d(TAG, "onEventMainThread(): " + event);
            ConnectMeebotEvent connectMeebotEvent = (ConnectMeebotEvent) event;
            if(connectMeebotEvent.isExecConnectProc()) {
                startConnectDev(connectMeebotEvent);
            } else {
                stopConnectLastDev();
                disConnectDev("receive ConnectMeebotEvent", false);
            }
        }
    }

    /**
     * noNeedConnect is passed straight to the service's disconnectDevice.
     */
    public static void disConnectDev(String tag, boolean noNeedConnect) {
        Logger.i(TAG, "disConnectDev, onlyDisConnect:" + noNeedConnect + ", TAG = "  + tag);
        GlobalServices.getBluetoothExtService().disconnectDevice(noNeedConnect);
    }

    /**
     * Starts the service and a forced discovery plus a classic scan; the results come back through
     * onDeviceFound and foundDevice.
     */
    private static void startConnectLastDev() {
        final BluetoothDevice device = GlobalServices.getBluetoothExtService().queryConnectedMeebot2();

        // Skips scanning when the currently connected device already has the stored MAC address.
        if (device != null && device.getAddress().equals(BasePrefProvider.getBtDeviceMacAddress(MainApplication.getMaApplication()))) {
            Logger.e(TAG, "startConnectLastDev() ignore ");
            return;
        }

        Logger.d(TAG, "startConnectLastDev(), app start, auto connect last device");
        GlobalServices.getBluetoothExtService().start3();
        GlobalServices.getBluetoothExtService().forceStartDiscovery3();
        BluetoothConnectManager.getInstance().startClassicBtScan(TAG);
    }


    /**
     * A non-empty address takes priority; the name is used only when no address is given, and an
     * event with neither does nothing.
     */
    private void startConnectDev(ConnectMeebotEvent event) {
        Logger.d(TAG, "startConnectDev() called with: event = [" + event + "]");
        final String btAddr = event.getAddress();
        final String btName = event.getName();
        int audioMode = event.getAudioMode();
        String cfgAudioMode = event.getCfgAudioMode();
        String fm = event.getFm();
        if (!TextUtils.isEmpty(btAddr)) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(btAddr);
            connectDev(device, audioMode, cfgAudioMode, fm);
        } else if (!TextUtils.isEmpty(btName)) {
            connectDevByName(event);
        }
    }

    /**
     * Used only by connectDev's skip check, together with the address and saved-mode comparisons.
     */
    private boolean isAudioModeMatched(String cfg,String fm){
        int audioFm=getFmFrequency();
        int fmv=parseFrequency(fm);
        // This is true only for "fm" mode with a positive requested frequency equal to the stored
        // one, e.g. cfg "fm", fm "1015", stored 1015. Every other mode returns false, so
        // connectDev never skips for it.
        boolean fmMatched=fmv > 0 && cfg.equals("fm") && audioFm == fmv;
        return fmMatched;
    }

    /**
     * For example, "1015" gives 1015, while null, "" and "abc" give 0, so callers treat any value
     * of 0 or below as no frequency.
     */
    private int parseFrequency(String fm) {
        if(!TextUtils.isEmpty(fm)){
            try {
                return Integer.parseInt(fm);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Connects the given device, unless it is already connected with the same audio configuration.
     */
    private void connectDev(final BluetoothDevice device, int audioMode, String cfgAudioMode, String fm) {
        Logger.d(TAG, "connectDev() called with: device = [" + device + "], audioMode = [" + audioMode + "], cfgAudioMode = [" + cfgAudioMode + "]");
        // A null device only logs; nothing is disconnected or scheduled.
        if (device != null) {
            BluetoothDevice curConnectedMeeBot = GlobalServices.getBluetoothExtService().queryConnectedMeebot2();
            final String btAddr = device.getAddress();
            // All three must hold to skip: the same address is connected, the requested mode
            // equals the saved mode, and isAudioModeMatched returns true, which requires FM with
            // the same frequency.
            if (curConnectedMeeBot != null && btAddr.equals(curConnectedMeeBot.getAddress())
                    && cfgAudioMode.equals(BasePrefProvider.getCfgAudioMode(context))
                    && isAudioModeMatched(cfgAudioMode,fm)) {
                Logger.d(TAG, "connectDev() 已连接 ignore");
                return;
            }
            // Stops the last-device scan and retries so they cannot race with this explicit
            // connect.
            stopConnectLastDev();
            // Only a different device is disconnected; the same device with a new mode is
            // reconnected without a disconnect here.
            if (curConnectedMeeBot != null && !TextUtils.equals(btAddr, curConnectedMeeBot.getAddress())) {
                disConnectDev("MeebotAutoConnectManager connectDev " + BluetoothHelper.describeDevice(device),false);
            }
            // The 2500 ms delay gives the disconnect above time to finish before the new connect
            // and the preference writes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "connectDev run..." + BluetoothHelper.describeDevice(device) + ", mode = " + audioMode);
                    GlobalServices.getBluetoothExtService().start3();
                    GlobalServices.getBluetoothExtService().connectDevice(device, audioMode);
                    BasePrefProvider.setBtDeviceMacAddress(context, btAddr);
                    String _cfgAudioMode = cfgAudioMode;
                    // If audioMode disagrees with the mode flag, the saved config is rebuilt from
                    // audioMode. For example, audioMode 0 with cfg "fm" (flag 1) is saved as
                    // "phone".
                    if (audioMode != getAudioModeFlag(cfgAudioMode)) {
                        _cfgAudioMode = getCfgAudioMode(audioMode);
                    }
                    // The MAC address is stored before this, so later reconnects and
                    // getAudioModeFlag see the new device.
                    BasePrefProvider.saveBtAudioConfig(context, btAddr, _cfgAudioMode);

                    int frequency = parseFrequency(fm);
                    // Only a positive frequency is saved; a missing or unparsable fm leaves the
                    // stored frequency unchanged.
                    if(frequency > 0){
                        BasePrefProvider.setFmFrequency(context,getMeebotDeviceInfo(),frequency);
                    }
                }
            }, 2500);
        } else {
            Logger.e(TAG, "connectFotaSpp(), mDevice is null");
        }
    }

    /**
     * Reads the frequency back and, on a mismatch, sets it again and repeats after 1 s. For target
     * 1015 with readbacks of 980: retryCount becomes 1 and 2 with a set and requery each time,
     * then 3 exceeds 2, so it resets to 0 and stops after two sets.
     */
    private void queryAndSetFm(final int frequency) {
        GlobalServices.getBluetoothExtService().queryFmFrequency(new QueryFmCallback.Stub() {
            @Override
            public void onFmResult(int _frequency) {
                Logger.i(TAG, "_queryAndSetFm(), callback frequency:" + _frequency);
                // A matching readback ends the loop without resetting retryCount; setFrequency
                // resets it at the start of each call.
                if (_frequency != frequency) {
                    retryCount++;

                    if(retryCount > 2) {
                        retryCount =0;
                        Logger.e(TAG, "_queryAndSetFm(), set default frequency failed, frequency:" + _frequency);
                    } else {
                        GlobalServices.getBluetoothExtService().setAudioMode(frequency);
                        BasePrefProvider.setFmFrequency(context,getMeebotDeviceInfo(),frequency);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryAndSetFm(frequency);
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    public void setFrequency(int frequency) {
        retryCount = 0;
        queryAndSetFm(frequency);
    }

    /**
     * Maps the config string to a flag: "fm" or "aux" gives 1, and "phone" or "otherbt" gives 0.
     * The "null" string gives 1 with a stored MAC address and 0 without one, and any other string
     * gives -1, so it never equals a real audioMode of 0 or 1.
     */
    private int getAudioModeFlag(String cfg) {
        Logger.d(TAG, "getAudioModeFlag() called with: cfgAudioMode = [" + cfg + "]");
        int flag = -1;
        if (TextUtils.equals(cfg, DANGLE_USE_AUDIO_MODE)) {
            final String btMac = BasePrefProvider.getBtDeviceMacAddress(context);
            if (TextUtils.isEmpty(btMac)) {
                flag = 0;
            } else {
                flag = 1;
            }
        } else if (TextUtils.equals(cfg, "fm") || TextUtils.equals(cfg, "aux")) {
            flag = 1;
        } else if (TextUtils.equals(cfg, "phone") || TextUtils.equals(cfg, "otherbt")) {
            flag = 0;
        }
        return flag;
    }

    /**
     * Used only when audioMode and the config disagree, so a requested 1 is saved as "aux", never
     * "fm".
     */
    private String getCfgAudioMode(int audioMode) {
        Logger.d(TAG, "getCfgAudioMode() called with: audioMode = [" + audioMode + "]");
        String mode;
        // Any value other than 1, including -1, maps to "phone".
        if (audioMode == 1) {
            mode = "aux";
        } else {
            mode = "phone";
        }
        return mode;
    }

    /**
     * Disconnects, saves the name and, 500 ms later, scans again; a result with this name is
     * turned into an address request by foundDevice through pendingConnectEvent.
     */
    private void connectDevByName(final ConnectMeebotEvent event) {
        Logger.d(TAG, "connectDevByName() called with: event = [" + event + "]");
        pendingConnectEvent = event;
        stopConnectLastDev();
        BasePrefProvider.setBtDeviceName(context, event.getName());
        disConnectDev("MeebotAutoConnectManager connectDevByName " + event.getName(), false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectLastDevice();
            }
        }, 500);
    }

    /**
     * Package-level entry point that just starts the scan for the last device.
     */
    static void connectLastDevice(){
        startConnectLastDev();
    }

    /**
     * Cancels the discovery, the pending 12 s reconnect and the queued connect task. It does not
     * remove the three-minute scan timeout.
     */
    private void stopConnectLastDev() {
        Logger.i(TAG, "stopConnectLastDev()");

        GlobalServices.getBluetoothExtService().forceStopDiscovery3();
        lastDeviceTask.setDevice(null);
        handler.removeCallbacks(lastDeviceTask);
        GlobalServices.getSequentialQueueService().dequeue(connectTask);
    }

    private void showRebootConfirmDialog() {
        // Posted to the main-looper handler because error reports can arrive off the main thread
        // and dialogs need the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // No dialog is shown when there is no current activity or the current one is
                // SplashActivity.
                final Activity activity = getTopActivity();
                if(activity == null){
                    return;
                }
                // IllegalArgumentException from showing the dialog is caught and logged, so a
                // failed dialog does not break the error handling.
                try {
                    Logger.w(TAG ,"rebootConfirmDialog(), isShowing:" + ActivityAdManager.isDialogShowing());
                    ActivityAdManager.showDialog(activity)
                            .setTitleTextRes(R.string.bt_dev_reboot_title)
                            .setContentTextRes(R.string.bt_dev_reboot_subtitle)
                            .setDismissOnBack(false)
                            .setConfirmCallback(new CommonWithTitleDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            GlobalServices.getBluetoothExtService().resetAudio();
                        }
                    });
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                    Logger.e(TAG ,"rebootConfirmDialog()", e);
                }
            }
        });
    }

    private void showRomUpgradeConfirm() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getTopActivity();
                if(activity == null){
                    return;
                }
                try {
                    Logger.w(TAG ,"romUpgradeConfirm(), disableWakeup, isShowing:" + ActivityAdManager.isDialogShowing());
                    // The voice module is disabled before this dialog appears, and nothing shown
                    // here re-enables it.
                    ModuleRegistry.getVoiceModule().disable();
                    ActivityAdManager.showDialog(activity)
                            .setTitleTextRes(R.string.bt_dev_rom_support_title)
                            .setContentTextRes(R.string.bt_dev_rom_support_subtitle)
                            .setConfirmTextRes(R.string.bt_dev_rom_support_ok)
                            .setDismissOnBack(false)
                            .setConfirmCallback(new CommonWithTitleDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // Confirming stops automatic reconnects before the app moves to the
                            // ROM info screen.
                            stopConnectLastDev();
                            // Inside BtSetActivity the fragment is swapped in place; from any
                            // other activity BtSetActivity is started with the "show_rom_upgrade"
                            // action.
                            if(activity instanceof BtSetActivity){
                                ((BtSetActivity)activity).getFragmentContainer().switchFragment(
                                        RomInfoFragment.class,null, R.anim.slide_in_right, R.anim.slide_out_left);
                            }else{
                                Intent intent = new Intent(activity, BtSetActivity.class);
                                intent.setAction("show_rom_upgrade");
                                activity.startActivity(intent);
                            }
                        }
                    });
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                    Logger.e(TAG ,"romUpgradeConfirm()", e);
                }
            }
        });
    }

    private void showAppUpgradeConfirm() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getTopActivity();
                if(activity == null){
                    return;
                }
                try {
                    Logger.w(TAG ,"appUpgradeConfirm()");
                    ActivityAdManager.showDialog(activity)
                            .setTitleTextRes(R.string.bt_dev_app_support_title)
                            .setContentTextRes(R.string.bt_dev_app_support_subtitle)
                            .setConfirmTextRes(R.string.bt_dev_rom_support_ok)
                            .setDismissOnBack(false)
                            .setConfirmCallback(new CommonWithTitleDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {}
                    });
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                    Logger.e(TAG ,"appUpgradeConfirm()", e);
                }
            }
        });
    }

    /**
     * Shared by the three dialog methods; a null return means no dialog should be shown.
     */
    private Activity getTopActivity() {
        final Activity activity = AppLifecycleTracker.getCurrentActivity();
        if(activity == null || activity instanceof SplashActivity){
            Logger.w(TAG ,"ifShowAlertDialog(), activity:" + activity);
            return null;
        }
        return activity;
    }

    /**
     * Sends a "pause_song" request through LocalRouter; any exception is printed and ignored, so a
     * failed route cannot break the disconnect callback.
     */
    private void pauseMusic() {
        try {
            LocalRouter router = LocalRouter.getInstance(StartupTaskRunner.getApplication());
            router.route(StartupTaskRunner.getApplication(), RouterRequestBuilder.create(StartupTaskRunner.getApplication())
                    .withTargetPackage("com.dorbevan.lite")
                    .withHost("music")
                    .withPath("music")
                    .withParam("type", "pause_song")
            );
            Logger.i(TAG, "pauseMusic()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty stored MAC address marks the first connection. In that case an audio mode that was
     * never configured is saved as "phone" for the connected device, and a first-connect statistic
     * is recorded; otherwise a reconnect statistic is recorded.
     */
    private static void handleConnectedState(Context context) {
        RuntimeState.meebotDeviceName = BluetoothHelper.describeDevice(GlobalServices.getBluetoothExtService().queryConnectedMeebot2());
        if(TextUtils.isEmpty(BasePrefProvider.getBtDeviceMacAddress(context))){
            BluetoothDevice device = GlobalServices.getBluetoothExtService().queryConnectedMeebot2();
            String audioCfg = BasePrefProvider.getCfgAudioMode(context);
            Logger.i(TAG, "init(), cfgAudioMode:"+ audioCfg );
            if(TextUtils.equals(audioCfg, DANGLE_USE_AUDIO_MODE)) {
                BasePrefProvider.saveBtAudioConfig(context,
                        device.getAddress(), "phone");
            }
            MeebotStatistics.recordEventBeeAnimationStartup(context,"首次连接");
        }else{
            MeebotStatistics.recordEventBeeAnimationStartup(context,"回连");;
            Logger.i(TAG, "record event reconnect done");
        }
    }

    /**
     * Logging only: it dumps the service's view of the last, connected and classic devices, the
     * audio modes and the FM frequency.
     */
    private static void printDevInfo(Context context){
        BluetoothExtService service = GlobalServices.getBluetoothExtService();
        Logger.d(TAG, "printDevInfo: \n" +
                "ifConnectedLastDev = [" + service.isConnectedToLastDevice() + "]\n" +
                "getLastConnectDev = [" + service.getLastConnectDev2() + "]\n" +
                "queryConnectedMeebot = [" + service.queryConnectedMeebot2() + "]\n" +
                "queryConnectedEdr = [" + service.queryConnectedEdr2() + "]\n" +
                "checkRealAudioModeMatched = [" + service.checkRealAudioModeMatched3() + "]\n" +
                "queryAppAudioMode = [" + audioModeToString(service.queryAppAudioMode()) + "]\n" +
                "getCfgAudioMode = [" + BasePrefProvider.getCfgAudioMode(context) + "]\n" +
                "fm = [" + getFmFrequency() + "]\n");

    }

    /**
     * Does nothing without a token; otherwise the token is validated before DeviceManager unbinds
     * the current device record, and every outcome is only logged.
     */
    public static void unbindMeebot(){
        final MeebotOneDeviceInfo info = getMeebotDeviceInfo();
        Logger.e(TAG, "unbindMeebotI, deviceInfo = [" + info + "]");
        String userName = MmkvAccountPreferences.getInstance().getToken();
        if(!TextUtils.isEmpty(userName)){
            AccountManager.getInstance().validateTokenThenDoSomething(MainApplication.getMaApplication(), new AccountManager.ValidateCallback() {
                @Override
                public void onSuccess(String response) {
                    DeviceManager.getInstance().unbindDevice(info, new DeviceManager.UnbindCallback() {
                        @Override
                        public void onSuccess() {
                            Logger.i(TAG, "unbindMeebotI onSuccess");
                        }

                        @Override
                        public void onFailure(int errorCode, String errorStr) {
                            Logger.i(TAG, "unbindMeebotI onError, errorCode:" + errorCode + ", errorStr:" + errorStr);
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode) {
                    Logger.i(TAG, "onError() called with: code = [" + errorCode + "]");
                }

                @Override
                public void onError(int error) {
                    Logger.i(TAG, "doLogout() called with: code = [" + error + "]");
                }
            });
        }
    }


    /**
     * mostTimeCallback runs only after both bind and user-info retrieval succeed, or immediately
     * when no token exists. A bind failure, a user-info failure or checkUserInfo false all leave
     * it unrun.
     */
    public static void bindMeebot(final MeebotOneDeviceInfo info, boolean force, final boolean checkUserInfo, final Runnable mostTimeCallback) {
        Logger.i(TAG, "bindMeebotI, device: " + info);
        String userName = MmkvAccountPreferences.getInstance().getToken();
        if(!TextUtils.isEmpty(userName)){
            DeviceManager.getInstance().bindDevice(info, force, new DeviceManager.BindCallback() {
                @Override
                public void onSuccess(BaseDeviceInfo result) {
                    Logger.i(TAG, "bindMeebotI, ret:" + result);
                    if(checkUserInfo) {
                        AccountManager.getInstance().getUserInfo(MainApplication.getMaApplication(), new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String userInfo, String requestId) {
                                Logger.i(TAG, "bindMeebotI, getUserInfo Success " + PrivacyUtils.maskPhoneNumbers(userInfo));
                                if(mostTimeCallback != null) {
                                    mostTimeCallback.run();
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, boolean fromCache) {
                                Logger.i(TAG, "getUserInfo failed");
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorStr) {
                    Logger.i(TAG, "bindMeebotI errorCode:" + errorCode + ", errorStr:" + errorStr);
                }
            });
        }else{
            Logger.w(TAG, "userId is null!!! bindMeebotI failed");
            if(mostTimeCallback != null) {
                mostTimeCallback.run();
            }
        }
    }


    /**
     * Needs a token and an existing device record. The mode and frequency are written into the
     * record before the modify request is sent, and the response is only logged.
     */
    public static void updateMeebotBindMode(Context context, String cfg, String fm) {
        Logger.d(TAG, "updateMeebotBindMode() called with: context = [" + context + "], mode = ["
                + cfg + "], fm = [" + fm + "]");
        String userName = MmkvAccountPreferences.getInstance().getToken();
        if(!TextUtils.isEmpty(userName)) {
            final MeebotOneDeviceInfo info = getMeebotDeviceInfo();
            if(info == null) {
                Logger.d(TAG, "updateMeebotBindMode() , mode = ["
                        + cfg + "], fm = [" + fm + "] failed !!!!");
                return;
            }
            info.setMode(cfg);
            info.setFmFrequency(fm);
            // fm is also passed to withFirmwareVersion on the request.
            HttpRequestSender.send(new DeviceInfoModifyRequest(userName, info).withFirmwareVersion(fm), new HttpCallback<DeviceInfoModifyResponse>() {
                @Override
                public void onSuccess(DeviceInfoModifyResponse response, boolean fromCache) {
                    Logger.i(TAG, "updateMeebotBindMode onSuccess: " + response);
                }

                @Override
                public void onError(int i) {
                    Logger.i(TAG, "updateMeebotBindMode onFailure() called with: i = [" + i + "]");
                }
            });
        }
    }

    /**
     * Reconnects to the first bound device of this model. If none is bound, the stored MAC address
     * is bound to the account and scanned for, and any exception is printed and swallowed.
     */
    public static void reconnectMeebot(Context context){
        Logger.e(TAG, "reconnectMeebot() called");
        try {
            List<BaseDeviceInfo> devices = DeviceManager.getInstance().getBoundDevices();
            boolean found = false;
            // Any bound device, of any model, sets both auth flags.
            if(devices.size() > 0) {
                BasePrefProvider.setAuthed2(context);
                BasePrefProvider.setAuthedThis2(context);
            }

            String cfg=BasePrefProvider.getCfgAudioMode(context);
            for (BaseDeviceInfo device: devices) {
                if(device == null || device.getEquipModel() != EquipModel.MEEBOT_ONE){
                    continue;
                }
                BluetoothDevice cur = GlobalServices.getBluetoothExtService().queryConnectedMeebot2();
                MeebotOneDeviceInfo meebotI = (MeebotOneDeviceInfo)device;
                // Reconnects unless this exact device is already connected with the saved mode; an
                // address request is preferred, with a name request as fallback.
                if(cur == null || !cur.getAddress().equals(meebotI.getMacAddr()) || !cfg.equals(meebotI.getMode())){
                    Logger.e(TAG, "reconnectMeebot() meebotI = " + meebotI + ", connectedMeebot:" + cur + ", Mode:" + cfg);
                    if(!TextUtils.isEmpty(meebotI.getMacAddr())){
                        EventBus.getDefault().post(ConnectMeebotEvent.forAddress(meebotI.getMacAddr(), meebotI.getMode(), meebotI.getFmFrequency()));
                    }else if(!TextUtils.isEmpty(meebotI.getBleName())){
                        EventBus.getDefault().post(ConnectMeebotEvent.forName(meebotI.getBleName(), meebotI.getMode(), meebotI.getFmFrequency()));
                    }
                }
                found = true;
                // Only the first device of this model is considered; found is set even when no
                // event was posted because it was already connected.
                break;
            }
            // The fallback needs both a stored MAC address and a name from the adapter;
            // BluetoothDevice.getName can return null, and then nothing is bound or scanned.
            if(!found){
                String lastBtDevice=BasePrefProvider.getBtDeviceMacAddress(MainApplication.getMaApplication());
                String btMac = null;
                String btName = null;
                if(!TextUtils.isEmpty(lastBtDevice)){
                    BluetoothDevice btDev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lastBtDevice);
                    if(btDev != null){
                        btName = btDev.getName();
                        btMac = lastBtDevice;
                    }
                }
                if(!TextUtils.isEmpty(btMac) && !TextUtils.isEmpty(btName)){
                    Logger.d(TAG, "sync meebot cloud !!!");
                    MeebotOneDeviceInfo meebotI = new MeebotOneDeviceInfo(btName, btMac);
                    meebotI.copyFrom(BasePrefProvider.loadDeviceTemplate(context, EquipModel.MEEBOT_ONE));
                    meebotI.setMode(BasePrefProvider.getCfgAudioMode(context));
                    meebotI.setFmFrequency(String.valueOf(BasePrefProvider.getFmFrequency(context, meebotI)));
                    // Bound without force, with a user-info check and no callback, and the scan
                    // starts right away without waiting for the bind.
                    bindMeebot(meebotI, false, true, null);
                    startConnectLastDev();
                }else{
                    Logger.d(TAG, "not found bind device, lastBtDevice:" + lastBtDevice + ", lastBtName:" + btName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result comes only from DeviceManager's first device of this model, or null. The
     * connected or stored Bluetooth device is looked up only for the log line.
     */
    public static MeebotOneDeviceInfo getMeebotDeviceInfo(){
        BluetoothDevice dev = GlobalServices.getBluetoothExtService().queryConnectedMeebot2();
        if(dev == null){
            String lastBtDevice = BasePrefProvider.getBtDeviceMacAddress(MainApplication.getMaApplication());
            if(!TextUtils.isEmpty(lastBtDevice)){
                dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lastBtDevice);
            }
        }
        Logger.d(TAG, "getMeebotIDevice, dev: " + BluetoothHelper.describeDevice(dev));
        MaApplication app = StartupTaskRunner.getApplication();
        List<BaseDeviceInfo> devices = DeviceManager.getInstance().getDevicesByModel(EquipModel.MEEBOT_ONE);
        MeebotOneDeviceInfo meebotI = null;
        if(devices != null && devices.size() > 0){
            meebotI = (MeebotOneDeviceInfo)devices.get(0);
        }
        // The returned record is changed in place, so each call refreshes its mode and FM
        // frequency from the preferences.
        if(meebotI != null){
            meebotI.setMode(BasePrefProvider.getCfgAudioMode(app));
            meebotI.setFmFrequency(String.valueOf(BasePrefProvider.getFmFrequency(app, meebotI)));
        }
        return meebotI;
    }

    /**
     * The preference key of the Meebot's FM frequency, built as BasePrefProvider.getFmFrequency
     * builds it.
     */
    public static String getFrequencyKey() {
        // With no record the bare key is used; otherwise the BLE name and model are appended, for
        // example "key_fm_frequency_" + name + "_" + model.
        MeebotOneDeviceInfo info = getMeebotDeviceInfo();
        return info == null ? "key_fm_frequency" : "key_fm_frequency_" + info.getBleName() + "_" + info.getEquipModel();
    }

    /**
     * A null device info is passed through when no record exists, and BasePrefProvider decides the
     * value then.
     */
    public static int getFmFrequency() {
        return BasePrefProvider.getFmFrequency(StartupTaskRunner.getApplication(), getMeebotDeviceInfo());
    }

    /**
     * Labels for log output only: 1 and 0 get fixed names, and any other value prints as "mode = "
     * followed by the number.
     */
    private static final String audioModeToString(int mode){
        if(1 == mode){
            return "AUDIO_MODE_MEEBOT_小蜜";
        }else if(0 == mode){
            return "AUDIO_MODE_PHONE_手机";
        }else{
            return "mode = " + mode;
        }
    }
}
