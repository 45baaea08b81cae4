/*
 * Runs a bound service that links the app to devices accepted by DeviceUtils.isMeebotDevice over
 * three channels: an SPP serial link through SPPClientController, a classic EDR link through
 * BluetoothFSM, and a BLE link through BluetoothLEManager that is used for firmware upgrades.
 * Clients call the IBluetoothService binder and get answers through several RemoteCallbackLists.
 * The SPP, FSM and LE listeners set or clear bits in connectFlags (1 EDR, 2 SPP, 4 LE) and publish
 * one connectionState string. Phone mode needs only SPP, while mode 1 needs SPP plus EDR. Incoming
 * SPP packets carry either audio, which goes to a file and the voice module, or command replies
 * that complete timeout-guarded queries. The FSM, SPP controller, RecDetector and LE manager all
 * get the looper of one HandlerThread, which is built in initComponents and torn down in
 * releaseComponents.
 */
package com.dorbevan.aicore.bluetooth;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorbevan.aibase.bluetooth.util.BluetoothHelper;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.service.BaseRemoteService;
import com.dorbevan.aibase.util.PrivacyUtils;
import com.dorbevan.aibase.voice.VoiceController;
import com.dorbevan.aicore.R;
import com.dorbevan.aicore.bluetooth.fota.FotaUtils;
import com.dorbevan.aicore.bluetooth.leprofiles.BluetoothLEManager;
import com.dorbevan.aicore.bluetooth.leprofiles.customclient.protocol.CmdProtocol;
import com.dorbevan.aicore.bluetooth.spp.SPPClientController;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.voice.presenter.VoicePresenter;
import com.dorbevan.common.RequestCallback;
import com.dorbevan.common.flag.BitFlags;
import com.dorbevan.device.DeviceUtils;
import com.dorbevan.modules.ModuleRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;

public class LanrovioBluetoothService extends BaseRemoteService {

    /**
     * Set to the service itself in onCreate; used for preference reads and the foreground check.
     */
    private Context baseContext;
    /**
     * Same object as baseContext, but usable from field initializers and posted runnables before
     * onCreate runs.
     */
    private final Context serviceContext = this;
    private VoicePresenter voiceClient;
    private SPPClientController sppController;
    /**
     * Device the service is trying to reach, or has reached, over SPP. connectSpp sets it before
     * the link is up. It is cleared by clearFlagConnected and by a phone-mode disconnectDevice,
     * and every connection-state broadcast names it.
     */
    private BluetoothDevice sppDevice;
    private LoopPlayer muteAudioPlayer;
    /**
     * Bit set of live links: 1 EDR, 2 SPP, 4 LE. It is compared against expectedConnectFlag to
     * decide when the whole connection counts as up.
     */
    private BitFlags connectFlags;
    /**
     * Last state string sent by broadcastConnectionState: connecting, connected, disconnected,
     * connectfail or error. queryConnectState returns it, registerCallback replays it, and
     * writeRecordData acts only while it equals connected.
     */
    private String connectionState;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * MAC waiting for firmware data. fotaUpgrade sets it, and it is used up once when the LE
     * manager reports that the FOTA SPP link has dropped.
     */
    private String fotaMac;
    /**
     * Last state from the LE manager's onError; resetState puts it back to disconnected.
     */
    private int leState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Last FSM state seen in onStateChanged.
     */
    private BluetoothFSM.ConnState edrState = BluetoothFSM.ConnState.STATE_IDLE;
    /**
     * EDR device the service accepts as its own, unlike connectedEdrDevice, which holds whatever
     * device the FSM last reported. It is set by connectEdr or by a passive connection matching
     * the saved MAC. It is cleared when the EDR bit is cleared or a disconnect is issued.
     */
    private BluetoothDevice edrDevice = null;
    private BluetoothDevice bleDevice = null;
    // 实时连接成功设备
    private BluetoothDevice connectedEdrDevice = null;
    /**
     * Set only once the SPP controller reports onConnected, whereas sppDevice is set as soon as a
     * connection is attempted.
     */
    private BluetoothDevice connectedSppDevice = null;

    private BluetoothFSM bluetoothFsm = null;
    /**
     * Holds the timeout-guarded LoopTask queries; device replies remove the matching task from it.
     */
    private SequentialTaskQueue taskQueue = null;
    /**
     * Reassembles SPP bytes into packets; it is reset on every new SPP connection attempt.
     */
    private SPPClientController.ReceiveBuffer sppPacketParser = null;

    private boolean fotaUpgrading = false; // 升级期间禁止连接设备
    /**
     * Set when an EDR connection arrives while the app is not in the foreground and the FSM passed
     * 1 as its parameter.
     */
    private boolean audioModePending = false;
    private int audioMode = -1; // -1: auto, 0: phone, 1: meebot
    /**
     * Last ROM version broadcast. It is cleared on every SPP connect so a new device is asked
     * again, and requestRomVersion serves it from cache while it is non-empty.
     */
    private String cachedRomVersion = null;
    /**
     * True while a client has confirmed the audio mode. It drives the mute-audio loop, the record
     * timer and several EDR decisions in the listeners.
     */
    private boolean audioModeMatched = false;
    /**
     * A single listener, not a list; a new registration replaces the old one.
     */
    private RecordDataListener recordListener = null;
    /**
     * RemoteCallbackList drops dead binders itself; CallbackList only adds a log line.
     */
    private CallbackList<BluetoothCallback> bluetoothCallbacks = null;
    private CallbackList<ClassicBluetoothCallback> classicBtCallbacks = null;
    private RemoteCallbackList<FotaListener> stateCallbacks = null;
    private RemoteCallbackList<QueryFmCallback> fmCallbacks = null;
    private RemoteCallbackList<QueryRomVersionCallback> romVersionCallbacks = null;

    /**
     * One-shot reply holders for the dao, audio-mode, switch-mode and classic-BT-state queries.
     * Each is built on taskQueue and answered through its dispatch method.
     */
    private DisposableCallback daoQueryTask = null;
    private DisposableCallback audioModeQueryTask = null;
    private DisposableCallback switchModeTask = null;
    private DisposableCallback classicStateTask = null;

    /**
     * Reusable timeout tasks, one per query kind. recordTaskHolder asks for FM, romQueryTaskHolder
     * for the ROM version, daoTimeoutTask for dao, audioModeTimeoutTask for the audio mode and
     * classicStateTimeoutTask for the classic BT state. The LE listener removes the two BLE
     * holders. Each holder's timeout is set again just before it is queued.
     */
    private BleStateTask bleStateTaskHolder = new BleStateTask();
    private RecordTask recordTaskHolder = new RecordTask();
    private BleQueryTask bleQueryTaskHolder = new BleQueryTask();
    private FmTask romQueryTaskHolder = new FmTask();
    private RomVersionTask daoTimeoutTask = new RomVersionTask();
    private DeviceResetTask deviceResetTaskHolder = new DeviceResetTask();
    private EdrConnectTask audioModeTimeoutTask = new EdrConnectTask();
    private SppConnectTask classicStateTimeoutTask = new SppConnectTask();
    /**
     * Posted 30 s after each SPP or EDR connect attempt. It is removed when all links are up or
     * when discovery is forced.
     */
    private ConnectTimeoutTask connectTimeoutRunnable = new ConnectTimeoutTask();

    /**
     * Clears recordListener if the listener's process dies.
     */
    private RecorderDeathRecipient recorderDeathRecipient = new RecorderDeathRecipient();

    /**
     * Binder returned by onBind to every client. Remote calls arrive on binder threads; only the
     * FOTA setup and teardown are posted to the service handler.
     */
    private IBluetoothService.Stub serviceBinder = new IBluetoothService.Stub() {
        @Override
        public void start() {
            String lastBtDevice = BasePrefProvider.getBtDeviceMacAddress(baseContext);
            Logger.i("LanrovioBluetoothService", "===> IBluetoothService, start(), mConnectedEdrDevice:" + String.valueOf(connectedEdrDevice)
                    + ", mConnectedSppDevice:" + String.valueOf(connectedSppDevice) + ", _isAudioModePhone:" + isAudioModePhone()
                    + ", lastBtDevice:" + lastBtDevice);
            // Replays the connected broadcast to a client that calls start after the links are
            // already up. checkFlagConnectedCallback sets bits that are already present and
            // broadcasts connected again.
            if (isAllConnected()) {
                Logger.d("LanrovioBluetoothService", "IBluetoothService, start(), all connected");
                checkFlagConnectedCallback(expectedConnectFlag());
            }
            if (bluetoothFsm != null) {
                bluetoothFsm.startConnector(fsmListener);
            }
        }

        @Override
        public void stop() {
            Logger.w("LanrovioBluetoothService", "IBluetoothService, stop()");
            if (bluetoothFsm != null) {
                bluetoothFsm.stopConnector();
            }
        }

        @Override
        public void acceptCall() {
            sendAcceptCallCommand();
        }

        @Override
        public void endCall() {
            sendEndCallCommand();
        }

        @Override
        public void setFm(int mode, int frequency) {
            sendSetFmCommand(mode, frequency);
        }

        @Override
        public void closeFm() {
            sendCloseFmCommand();
        }

        @Override
        public void queryFm(QueryFmCallback cb) {
            Logger.i("LanrovioBluetoothService", "queryFm(), cb:" + cb);
            enqueueFmQuery(cb);
        }

        @Override
        public void queryRomVersion(QueryRomVersionCallback cb) {
            Logger.i("LanrovioBluetoothService", "queryRomVersion(), cb:" + cb);
            requestRomVersion(cb);
        }

        @Override
        public void queryDao(ICommRespCallback cb) {
            Logger.i("LanrovioBluetoothService", "queryDao(), cb:" + cb);
            registerDaoQuery(cb);
        }

        @Override
        public void audioModeMatched(boolean matched) {
            // Applies the match first so mute audio and the record timer follow it, then tells
            // classic callbacks which mode matched. -1 and 0 both report phone because
            // isAudioModePhone is true for every mode except 1.
            audioModeMatched2(matched);
            if (matched) {
                if (isAudioModePhone()) {
                    broadcastClassicEvent("evt_mode_matched", "reason_mode_matched_phone", null);
                } else {
                    broadcastClassicEvent("evt_mode_matched", "reason_mode_matched_meebot", null);
                }
            }
        }

        @Override
        public void switchAudioMode(int mode, ICommRespCallback cb) {
            switchAudioModeOnDevice(mode);
            // Switching to phone mode also tells classic callbacks that the device is about to
            // reboot.
            if (mode == 0) {
                broadcastClassicEvent("evt_switchmode", "reason_toreboot", null);
            }
        }

        @Override
        public void queryMeebotAudioMode(ICommRespCallback cb) {
            Logger.i("LanrovioBluetoothService", "queryMeebotAudioMode(), cb:" + cb);
            queryAudioMode(cb);
        }

        @Override
        public String queryConnectState() {
            // Null before the first broadcast and after releaseComponents.
            Logger.i("LanrovioBluetoothService", "queryConnectState(), mConnectionState:" + connectionState);
            return connectionState;
        }

        @Override
        public int getAudioMode() {
            // -1 auto, 0 phone, 1 meebot, as stored by setAudioModeFlag.
            return getAudioModeFlag();
        }

        @Override
        public boolean checkRealAudioModeMatched(int mode) {
            return isRealAudioModeMatched(mode);
        }

        @Override
        public void enableClassicBt(boolean enable) {
            sendEnableClassicBtCommand(enable);
        }

        @Override
        public void rebootMeebot() {
            sendRebootMeebotCommand();
        }

        @Override
        public void alertLamp() {
            sendAlertLampCommand();
        }

        @Override
        public void queryClassicBtState(ICommRespCallback cb) {
            Logger.i("LanrovioBluetoothService", "queryClassicBtState(), cb:" + cb);
            registerClassicBtStateQuery(cb);
        }

        @Override
        public void setLEScanMode(boolean leScanMode) {
            Logger.i("LanrovioBluetoothService", "setLEScanMode(), leScanMode:" + leScanMode);
            if (bluetoothFsm != null) {
                bluetoothFsm.setLEScanMode(leScanMode);
            }
        }

        @Override
        public void forceStartDiscovery() {
            Logger.i("LanrovioBluetoothService", "forceStartDiscovery(), mConnectedEdrDevice:" + String.valueOf(connectedEdrDevice)
                    + ", mConnectedSppDevice:" + String.valueOf(connectedSppDevice));
            // Removes the pending connect timeout so a manual scan is not later reported as
            // connectfail.
            handler.removeCallbacks(connectTimeoutRunnable);
            bluetoothFsm.forceStartDiscovery();
            // In meebot mode an SPP device that is already connected is reported at once, with the
            // second argument true, and the method returns.
            if (!isAudioModePhone() && connectedSppDevice != null) {
                Logger.w("LanrovioBluetoothService", "forceStartDiscovery(), devFoundCallback, mConnectedSppDevice:"
                        + BluetoothHelper.describeDevice(connectedSppDevice));
                broadcastDevFound(connectedSppDevice, true);
                return;
            }
            // Phone mode with EDR but no SPP only logs the saved device; nothing is broadcast.
            if (isAudioModePhone() && connectedSppDevice == null && connectedEdrDevice != null) {
                String lastBtDevice = BasePrefProvider.getBtDeviceMacAddress(baseContext);
                Logger.w("LanrovioBluetoothService", "forceStartDiscovery(), devFoundCallback, lastBtDevice:"
                        + BluetoothHelper.describeDevice(bluetoothFsm.getRemoteDevice(lastBtDevice)));
            }
        }

        @Override
        public void forceStopDiscovery() {
            Logger.i("LanrovioBluetoothService", "forceStopDiscovery(), mEdrState:" + String.valueOf(edrState));
            bluetoothFsm.forceStopDiscovery();
        }

        @Override
        public void fotaUpgrade(final BluetoothDevice device, String mac) {
            Logger.i("LanrovioBluetoothService", "fotaUpgrade(), connect dev:" + device);
            // Sets the MAC and flag before SPP is dropped. The flag makes connectDev and the FSM's
            // STATE_CONNTED handler refuse to reconnect SPP during the upgrade, and onModeChanged
            // later finds fotaMac to start sending firmware.
            fotaMac = mac;
            fotaUpgrading = true;
            sppController.disconnect();
            // The LE manager and FotaUtils are set up on the handler thread, whose looper the LE
            // manager receives, before the FOTA SPP connect.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothLEManager.getInstance().init(serviceContext, handlerThread.getLooper());
                    BluetoothLEManager.getInstance().setListener(leManagerListener);
                    FotaUtils.getInstance().init(serviceContext, bluetoothQueryListener);
                    BluetoothLEManager.getInstance().connectFotaSpp(device, 0);
                }
            });
        }

        @Override
        public void fotaUpgradeFinish() {
            Logger.i("LanrovioBluetoothService", "fotaUpgradeFinish()");
            // Clears the flag at once so connects are allowed again; LE and FOTA teardown follows
            // on the handler thread.
            fotaUpgrading = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothLEManager.getInstance().disconnectFotaSpp();
                    BluetoothLEManager.getInstance().destroy();
                    FotaUtils.getInstance().destroy();
                }
            });
        }

        @Override
        public void connectDev(BluetoothDevice device, int mode) {
            Logger.d("LanrovioBluetoothService", "connectDev(), dev:" + BluetoothHelper.describeDevice(device) + ", mode:" + mode);
            // Ignored during FOTA, before init, or for a null device.
            if (!fotaUpgrading && bluetoothFsm != null && device != null) {
                // -1 resolves to the current mode: 0 when phone mode is in effect, auto included,
                // otherwise 1.
                if (-1 == mode) {
                    if (isAudioModePhone()) {
                        mode = 0;
                    } else {
                        mode = 1;
                    }
                }
                // A device different from the connected EDR one drops the EDR bit, so in meebot
                // mode the SPP listener's onConnected brings EDR up again. For the same device in
                // phone mode the EDR link is disconnected, because phone mode uses SPP alone. For
                // the same device in mode 1 the bit is kept.
                if (!BluetoothHelper.isSameDevice(device, connectedEdrDevice)) {
                    connectFlags.removeFlag(1);
                } else if (mode == 0) {
                    disconnectEdr();
                }
                // The SPP bit is dropped only when nothing is connected over SPP, so a live SPP
                // link keeps counting.
                if (connectedSppDevice == null) {
                    connectFlags.removeFlag(2);
                }
                // The mode is stored before connectSpp so the SPP listener's onConnected sees the
                // new mode.
                setAudioModeFlag(mode);
                connectSpp(device);
                return;
            }
            Logger.w("LanrovioBluetoothService", "connectDev() return, mFotaFlag:" + fotaUpgrading);
        }

        @Override
        public void disConnectDev(boolean onlyDisconnt) {
            Logger.i("LanrovioBluetoothService", "disConnectDev(), onlyDisconnt:" + onlyDisconnt);
            // A full disconnect forgets the saved device and resets the mode to -1. Because -1
            // counts as phone, disconnectDevice then takes the phone branch, which unbinds and
            // disconnects sppDevice. With onlyDisconnt true, the mode and the saved device stay.
            if (!onlyDisconnt) {
                BasePrefProvider.saveBtDevice(serviceContext, null, null);
                setAudioModeFlag(-1);
            }
            disconnectDevice(onlyDisconnt);
        }

        @Override
        public void disConnectEdr() {
            Logger.i("LanrovioBluetoothService", "disConnectEdr()");
            disconnectEdr();
        }

        @Override
        public void registerCallback(BluetoothCallback cb) {
            Logger.i("LanrovioBluetoothService", "registerCallback(), cb:" + cb + ", mSppDevice:" + String.valueOf(sppDevice)
                    + ", mBleDevice: " + String.valueOf(bleDevice) + ", mConnectionState: " + connectionState);
            // A new callback immediately receives the last known state when an SPP device is set,
            // so late clients do not wait for the next change.
            bluetoothCallbacks.register(cb);
            if (connectionState != null && sppDevice != null) {
                broadcastConnectionState(sppDevice, bleDevice, connectionState, null);
            }
        }

        @Override
        public void unRegisterCallback(BluetoothCallback cb) {
            Logger.i("LanrovioBluetoothService", "unRegisterCallback(), cb:" + cb);
            bluetoothCallbacks.unregister(cb);
        }

        @Override
        public void registerClassicBtCallback(ClassicBluetoothCallback cb) {
            Logger.i("LanrovioBluetoothService", "registerClassicBtCallback(), cb:" + cb);
            classicBtCallbacks.register(cb);
        }

        @Override
        public void unRegisterClassicBtCallback(ClassicBluetoothCallback cb) {
            Logger.i("LanrovioBluetoothService", "unRegisterClassicBtCallback(), cb:" + cb);
            classicBtCallbacks.unregister(cb);
        }

        @Override
        public void registerRecordDataListener(RecordDataListener listener) throws RemoteException {
            Logger.d("LanrovioBluetoothService", "registerRecordDataListener(), listener:" + listener);
            // Replaces any earlier listener. linkToDeath throws RemoteException if the listener's
            // process is already dead, and the exception goes back to the caller.
            recordListener = listener;
            listener.asBinder().linkToDeath(recorderDeathRecipient, 0);
        }

        @Override
        public void unRegisterRecordDataListener(RecordDataListener listener) {
            Logger.d("LanrovioBluetoothService", "unRegisterRecordDataListener(), listener:" + listener);
            recordListener = null;
            IBinder binder = listener.asBinder();
            if (binder != null) {
                binder.unlinkToDeath(recorderDeathRecipient, 0);
            }
        }

        @Override
        public void registerFotaListener(FotaListener listener) {
            stateCallbacks.register(listener);
        }

        @Override
        public void unRegisterFotaListener(FotaListener listener) {
            stateCallbacks.unregister(listener);
        }

        @Override
        public BluetoothDevice getConnectedEdrDevice() {
            return connectedEdrDevice;
        }

        @Override
        public BluetoothDevice getConnectedSppDevice() {
            return connectedSppDevice;
        }

        public void sendCommand(String command, RequestCallback cb) {
        }
    };

    /**
     * SPP link events; connection changes here set or clear bit 2.
     */
    private SPPClientController.SppListener sppListener = new SPPClientController.SppListener() {
        @Override
        public void onDataReceived(String remoteDevice, byte[] data) {
            // Data is decoded only while all expected links are up. Bytes that arrive earlier are
            // dropped and never reach the packet parser.
            if (isAllConnected()) {
                decodeSppMsg(data);
            }
        }

        @Override
        public void onDataSent(String remoteDevice, byte[] data) {
            Logger.i("LanrovioBluetoothService", "SPPListener, onPacketSended()");
        }

        @Override
        public void onConnected(BluetoothDevice dev) {
            Logger.i("LanrovioBluetoothService", "SPPListener, onBluetoothDeviceConnected(), dev:" + BluetoothHelper.describeDevice(dev));
            connectedSppDevice = dev;
            // A new SPP link may be a different device, so the cached ROM version is dropped.
            cachedRomVersion = null;

            // In meebot mode without an EDR link, EDR is brought up to the same device. In phone
            // mode an EDR link to this device is torn down. In both cases bit 2 is then set, which
            // may complete the connection.
            if (!isAudioModePhone() && !connectFlags.hasFlag(1)) {
                connectEdr(dev);
            } else if (isAudioModePhone() && connectedEdrDevice != null
                    && BluetoothHelper.isSameDevice(connectedEdrDevice, connectedSppDevice)) {
                Logger.d("LanrovioBluetoothService", "onBluetoothDeviceConnected, _isAudioModePhone disconnect edr:" + BluetoothHelper.describeDevice(connectedEdrDevice));
                disconnectEdr();
            }
            checkFlagConnectedCallback(2);
        }

        @Override
        public void onDisabled() {
        }

        @Override
        public void onConnecting(String remoteDevice) {
            Logger.i("LanrovioBluetoothService", "SPPListener, onBluetoothDeviceConnecting()");
            // Discards partial data from an earlier link before the new one delivers bytes.
            sppPacketParser.reset();
            broadcastConnectionState(sppDevice, bleDevice, "connecting", null);
        }

        @Override
        public void onDisconnecting(String remoteDevice) {
            Logger.i("LanrovioBluetoothService", "SPPListener, onBluetoothDeviceDisConnecting()");
        }

        @Override
        public void onDisconnected(String remoteDevice) {
            Logger.w("LanrovioBluetoothService", "SPPListener, onBluetoothDeviceDisconnected()");
            connectedSppDevice = null;
            // Clears bit 2 with a broadcast. This also nulls sppDevice and stops mute audio and
            // the record timer, except in phone mode, where only the bit changes.
            clearFlagConnectedWithReason(2, null);
        }

        @Override
        public void onConnectFailed(String remoteDevice) {
            Logger.e("LanrovioBluetoothService", "SPPListener, onBluetoothDeviceConnectFail() !");
            // Drops the links without unbinding.
            disconnectDevice(true);
        }

        @Override
        public void onNotSupported() {
        }
    };

    /**
     * Record-timeout retries since the last reset; at most one retry happens before an error is
     * reported.
     */
    private int recTimeoutRetryCount = 0;

    /**
     * Handles RecDetector timeouts. With the mode matched, the first call (count 0 < 1) stops
     * discovery, restarts mute audio, sets the count to 1 and returns. The second call reports
     * error rectimeout for errType 0, or zerodata otherwise, and resets the count to 0. When the
     * mode is not matched, it stops audio and the timer and resets the count.
     */
    private RecDetector.DetectCallback recTimeoutListener = new RecDetector.DetectCallback() {
        @Override
        public void onDetect(int errType) {
            if (!audioModeMatched) {
                Logger.d("LanrovioBluetoothService", "recTimeout(), mAudioModeMatch false");
                setAudioModeMatch(false);
            } else if (recTimeoutRetryCount < 1) {
                Logger.w("LanrovioBluetoothService", "recTimeout(), forceStopDiscovery, restart muteAudio");
                if (bluetoothFsm != null) {
                    bluetoothFsm.forceStopDiscovery();
                }
                stopMuteAudio();
                startMuteAudio();
                ++recTimeoutRetryCount;
                return;
            } else {
                Logger.e("LanrovioBluetoothService", "recTimeout(), ST_REASON_ERR_RECTIMEOUT, errType:" + errType);
                if (errType == 0) {
                    broadcastConnectionState(sppDevice, bleDevice, "error", "rectimeout");
                } else {
                    broadcastConnectionState(sppDevice, bleDevice, "error", "zerodata");
                }
            }
            recTimeoutRetryCount = 0;
        }
    };

    /**
     * FOTA progress and status from FotaUtils are re-posted to the handler thread before being
     * broadcast to FOTA listeners.
     */
    private FotaUtils.StatusListener bluetoothQueryListener = new FotaUtils.StatusListener() {
        @Override
        public void onProgress(final int progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    broadcastState(progress);
                }
            });
        }

        @Override
        public void onStatusChanged(final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Status reaches clients through FotaListener.onError.
                    broadcastStateChange(status);
                }
            });
        }
    };

    /**
     * Events from the BLE manager used for FOTA. Its answers remove the matching BLE timeout task
     * before broadcasting.
     */
    private BluetoothLEManager.Listener leManagerListener = new BluetoothLEManager.Listener() {
        @Override
        public void onStateChanged(int state) {
            taskQueue.removeTask(bleStateTaskHolder);
            // The LE state value is handed to FM callbacks as their FM result.
            broadcastFm(state);
        }

        @Override
        public void onMessage(String romVersion) {
            taskQueue.removeTask(bleQueryTaskHolder);
            broadcastRomVersion(romVersion);
        }

        @Override
        public void onConnected() {
            Logger.i("LanrovioBluetoothService", "LEManagerListener, bleServicesDiscovered()");
            // Sets bit 4. In phone mode this returns early without a broadcast, and bit 4 is never
            // part of expectedConnectFlag.
            checkFlagConnectedCallback(4);
        }

        @Override
        public void onData(byte[] data) {
        }

        @Override
        public void onError(int state) {
            Logger.i("LanrovioBluetoothService", "LEManagerListener, bleConnectionState(), state:" + state);
            // Only STATE_DISCONNECTED acts. It drops the other links without unbinding and clears
            // bit 4. In phone mode that clear returns before broadcasting, because 4 has no bit 2.
            leState = state;
            if (state == BluetoothProfile.STATE_CONNECTED) {
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                if (bluetoothFsm != null) {
                    Logger.d("LanrovioBluetoothService", "bleConnectionState(), STATE_DISCONNECTED disconnect edr");
                    disconnectDevice(true);
                }

                clearFlagConnectedWithReason(4, null);
            }
        }

        @Override
        public void onModeChanged(int state) {
            Logger.i("LanrovioBluetoothService", "LEManagerListener, sppConnectionState(), state:" + state);
            // When the FOTA SPP link drops and a MAC is pending, firmware sending starts once for
            // that MAC. fotaMac is then cleared so later drops do not restart it. Every state is
            // still forwarded as FotaListener.onComplete.
            if (state == BluetoothProfile.STATE_DISCONNECTED
                    && !TextUtils.isEmpty(fotaMac)) {
                FotaUtils.getInstance().init(serviceContext, bluetoothQueryListener);
                FotaUtils.getInstance().sendFotaFirmwareData(fotaMac);
                fotaMac = null;
            }

            broadcastLeState(state);
        }
    };

    /**
     * Events from BluetoothFSM for the classic EDR link; bit 1 is set here.
     */
    private BluetoothFSM.ConnListener fsmListener = new BluetoothFSM.ConnListener() {
        @Override
        public void onDeviceChanged(BluetoothDevice device) {
            // Only devices that DeviceUtils accepts are announced, with the second argument true.
            if (DeviceUtils.isMeebotDevice(device)) {
                Logger.i("LanrovioBluetoothService", "onDevFound(), edr dev:" + BluetoothHelper.describeDevice(device));
                broadcastDevFound(device, true);
            }
        }

        @Override
        public void onDeviceEvent(BluetoothDevice device, BluetoothFSM.ConnEvent evt, int paramInt) {
            Logger.i("LanrovioBluetoothService", "HeadsetListener, onGetEvent(), " + evt + ", dev:" + BluetoothHelper.describeDevice(device));
            if (evt == BluetoothFSM.ConnEvent.EVENT_CONNTED) {
                // Records every connected device, including ones this service did not ask for;
                // edrDevice decides whether the device is accepted.
                connectedEdrDevice = device;
                if (DeviceUtils.isMeebotDevice(device)) {
                    broadcastDevFound(device, false);
                    String lastBtDev = BasePrefProvider.getBtDeviceMacAddress(baseContext);

                    // In phone mode, once the mode is matched, an EDR link to the device is
                    // disconnected.
                    if (isAudioModePhone()) {
                        if (audioModeMatched) {
                            Logger.e("LanrovioBluetoothService", "HeadsetListener, onGetEvent() audioModePhone EVENT_CONNTED, need diconnect!!!");
                            bluetoothFsm.disconnect(true);
                        }
                    } else {
                        // Meebot mode has three cases. With no expected device and an address
                        // equal to the saved MAC, the connection is adopted as passive. With no
                        // expected device or a different one, it is rejected and edrDevice is
                        // cleared. With the expected device itself, it is confirmed. Example:
                        // edrDevice null and a saved MAC equal to device.getAddress() gives the
                        // first case.
                        if (edrDevice == null && TextUtils.equals(lastBtDev, device.getAddress())) {
                            edrDevice = device;
                            Logger.d("LanrovioBluetoothService", "HeadsetListener, onGetEvent(), EVENT_CONNTED, passive connection");
                            if (!isForeground(baseContext) && paramInt == 1) {
                                audioModePending = true;
                            }
                        } else if (edrDevice == null || !BluetoothHelper.isSameDevice(edrDevice, device)) {
                            Logger.e("LanrovioBluetoothService", "HeadsetListener, onGetEvent(), EVENT_CONNTED illegal device, lastBtDev:" + lastBtDev + ", mEdrDevice:" + edrDevice);
                            edrDevice = null;
                        } else {
                            edrDevice = device;
                            Logger.i("LanrovioBluetoothService", "HeadsetListener, onGetEvent(), EVENT_CONNTED");
                            if (!isForeground(baseContext) && paramInt == 1) {
                                audioModePending = true;
                            }
                        }
                    }
                } else {
                    Logger.d("LanrovioBluetoothService", "HeadsetListener, connected dev isn't meebot:" + BluetoothHelper.describeDevice(device));
                    edrDevice = null;
                }
                // Classic callbacks hear of every connect, accepted or not.
                broadcastClassicConnectionState(device, "connected", null);
            } else if (evt == BluetoothFSM.ConnEvent.EVENT_DISCONNTED) {
                broadcastClassicConnectionState(device, "disconnected", null);
                // Only a device DeviceUtils accepts clears bit 1 and stops mute audio;
                // connectedEdrDevice is cleared in every case.
                if (DeviceUtils.isMeebotDevice(device)) {
                    clearFlagConnectedWithReason(1, null);
                    stopMuteAudio();
                }
                connectedEdrDevice = null;
            } else if (evt == BluetoothFSM.ConnEvent.EVENT_CONNT_TIMEOUT) {
                // An FSM connect timeout is reported as connectfail with no reason.
                broadcastConnectionState(sppDevice, bleDevice, "connectfail", null);
            } else if (evt == BluetoothFSM.ConnEvent.EVENT_BOND_TIMEOUT) {
                // A bond timeout still tries SPP when the device is the pending SPP target and the
                // links are not all up.
                if (shouldConnectEdr(device)) {
                    connectSppNoBond(device);
                } else {
                    broadcastConnectionState(sppDevice, bleDevice, "connectfail", null);
                }
            } else if (evt == BluetoothFSM.ConnEvent.EVENT_SRV_OFF) {
                broadcastClassicConnectionState(device, "disconnected", "bt_off");
                // Bluetooth off clears both the EDR and SPP bits (3 = 1 | 2) with reason bt_off.
                clearFlagConnectedWithReason(3, "bt_off");
            } else if (evt == BluetoothFSM.ConnEvent.EVENT_SRV_ON) {
            } else if (evt == BluetoothFSM.ConnEvent.EVENT_UNBOND_FAIL) {
                Logger.w("LanrovioBluetoothService", "HeadsetListener, onGetEvent(), EVENT_UNBOND_FAIL, disconnect other profile !");
                // A failed unbond also drops the SPP link.
                sppController.disconnect();
            } else if (evt == BluetoothFSM.ConnEvent.EVENT_DISCOVER_START) {
                if (audioModeMatched) {
                    Logger.e("LanrovioBluetoothService", "onGetEvent(), EVENT_DISCOVER_START, mAudioModeMatch!");
                }
            } else if (evt == BluetoothFSM.ConnEvent.EVENT_DISCOVER_FINISH) {
            } else if (evt == BluetoothFSM.ConnEvent.EVENT_BONDED) {
                // Bonding started by connectSpp ends here. The SPP connect runs only for the
                // pending SPP target, and only while the links are not all up.
                if (!shouldConnectEdr(device)) {
                    return;
                }
                Logger.d("LanrovioBluetoothService", "onGetEvent(), receive EVENT_BONDED, connect spp");
                connectSppNoBond(device);
            }
        }

        @Override
        public void onBondedDevices(Set<BluetoothDevice> devices) {
            Logger.i("LanrovioBluetoothService", "onDevBonded()");
            // Every bonded device that DeviceUtils accepts is announced with the second argument
            // false.
            if (devices != null && devices.size() > 0) {
                for (BluetoothDevice device : devices) {
                    if (DeviceUtils.isMeebotDevice(device)) {
                        broadcastDevFound(device, false);
                    }
                }
            } else {
                Logger.d("LanrovioBluetoothService", "onDevBonded(), no bonded devices");
            }
        }

        @Override
        public void onNamedDeviceState(String name, int state) {
        }

        @Override
        public void onStateChanged(BluetoothFSM.ConnState preState, BluetoothFSM.ConnState curState) {
            Logger.i("LanrovioBluetoothService", "HeadsetListener, onStateChange(), toState:" + curState);
            edrState = curState;
            // Reaching STATE_CONNTED sets bit 1 only if onDeviceEvent accepted edrDevice.
            if (curState == BluetoothFSM.ConnState.STATE_CONNTED) {
                if (edrDevice != null) {
                    checkFlagConnectedCallback(1);
                }

                if (edrDevice != null) {
                    // In meebot mode, EDR up without SPP leads to an SPP connect to the same
                    // device, except during FOTA. Phone mode does nothing here.
                    if (!connectFlags.hasFlag(2)) {
                        if (fotaUpgrading) {
                            Logger.w("LanrovioBluetoothService", "onStateChange(), fota upgrading, not connect spp");
                        } else if (!isAudioModePhone()) {
                            connectSpp(edrDevice);
                        } else {
                            Logger.w("LanrovioBluetoothService", "onStateChange(), STATE_CONNTED phoneMode do nothing!");
                        }
                    } else {
                        Logger.w("LanrovioBluetoothService", "onStateChange(), STATE_CONNTED, FLAG_SPP_CONNECTED ignore, mEdrDevice:" + edrDevice);
                    }
                } else if (!isAudioModePhone()) {
                    // With no accepted EDR device in meebot mode, bit 2 is cleared without a
                    // broadcast. This also nulls sppDevice and ends the audio match.
                    Logger.e("LanrovioBluetoothService", "onStateChange(), STATE_CONNTED, mEdrDevice is null, clear spp flag");
                    clearFlagConnected(2, null, false);
                }
            } else if (curState == BluetoothFSM.ConnState.STATE_CONNTING
                    || curState == BluetoothFSM.ConnState.STATE_BONDING) {
                // Connecting and bonding both reach clients as connecting.
                broadcastConnectionState(sppDevice, bleDevice, "connecting", null);
            }
        }
    };

    /**
     * Opened on demand by writeRecordData and closed in releaseComponents.
     */
    private FileOutputStream recordOutputStream = null;
    /**
     * Registered with TelephonyManager in initComponents and unregistered in releaseComponents.
     */
    CallStateListener phoneStateListener = new CallStateListener();

    /**
     * True when the top activity of the first running task belongs to this app's package. It is
     * false for a null context or an empty task list. The string "activity" is the
     * ACTIVITY_SERVICE name.
     */
    private boolean isForeground(Context context) {
        boolean ret = false;
        ActivityManager am = null;

        if (context != null) {
            am = (ActivityManager) context.getSystemService("activity");
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            if (taskList != null && taskList.size() > 0) {
                String currentPackageName = taskList.get(0).topActivity.getPackageName();
                Logger.d("LanrovioBluetoothService", "isForeground(), currentPackageName:" + currentPackageName);
                ret = TextUtils.equals(currentPackageName, context.getPackageName());
            }
        }
        return ret;
    }

    @Override
    public void onCreate() {
        Logger.d("LanrovioBluetoothService", "onCreate");
        super.onCreate();
        // releaseComponents runs before initComponents so FotaUtils, the telephony listener and
        // the voice module registration start cleared. On a fresh object most fields are still
        // null and are skipped.
        baseContext = this;
        releaseComponents();
        initComponents();
    }

    @Override
    public void onDestroy() {
        Logger.e("LanrovioBluetoothService", "onDestroy");
        super.onDestroy();
        // Tears down in the same way as the cleanup done at create time.
        releaseComponents();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d("LanrovioBluetoothService", "onBind");
        return serviceBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("LanrovioBluetoothService", "onUnbind");

        return super.onUnbind(intent);
    }

    /**
     * Order matters. The task queue and callback lists exist before anything can reply. The
     * HandlerThread starts before the FSM, SPP controller and RecDetector that take its looper.
     * The mute player is created on that thread.
     */
    private void initComponents() {
        initTaskQueues();
        handlerThread = new HandlerThread("LanrovioBluetoothService");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        bluetoothFsm = BluetoothFSM.getInstance(serviceContext, handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                initMuteAudioPlayer();
            }
        });

        connectFlags = new BitFlags("LanrovioBluetoothService");
        sppController = SPPClientController.getInstance(getApplicationContext(), handlerThread.getLooper());
        sppController.addListener(sppListener);
        Logger.d("LanrovioBluetoothService", "init(), mSPPClientController:" + sppController);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        sppPacketParser = new SPPClientController.ReceiveBuffer();
        // Loads the audio mode from preferences before any connect reads it.
        initAudioModeFlag2();
        // recTimer is declared further down the class; it is created after the thread so it can
        // take its looper.
        recTimer = new RecDetector(handlerThread.getLooper(), recTimeoutListener);

        initVoiceClient();

    }

    /**
     * Each part is checked for null and then nulled. Calling this twice or before init therefore
     * only repeats the unconditional steps: the voice module, FotaUtils, the telephony listener
     * and resetState.
     */
    private void releaseComponents() {
        unbindVoiceClient();
        if (bluetoothFsm != null) {
            bluetoothFsm.destroy();
            bluetoothFsm = null;
        }

        if (sppController != null) {
            sppController.removeListener(sppListener);
            sppController.destroy();
            sppController = null;
        }

        // The player is destroyed on the handler thread; quitSafely below still lets this
        // already-posted runnable run before the looper ends.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    destroyMuteAudioPlayer();
                }
            });
            handler = null;
        }

        if (handlerThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            handlerThread = null;
        }

        releaseCallbacks();
        if (taskQueue != null) {
            taskQueue.clearTasks();
            taskQueue = null;
        }
        FotaUtils.getInstance().destroy();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (recordOutputStream != null) {
            try {
                recordOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            recordOutputStream = null;
        }
        resetState();
        recTimer = null;
    }

    private void resetState() {
        connectionState = null;
        leState = BluetoothProfile.STATE_DISCONNECTED;
        edrState = BluetoothFSM.ConnState.STATE_IDLE;
        fotaMac = null;
    }

    private void initTaskQueues() {
        taskQueue = new SequentialTaskQueue("LanrovioBluetoothService");
        taskQueue.release();
        bluetoothCallbacks = new CallbackList<>();
        classicBtCallbacks = new CallbackList<>();
        stateCallbacks = new RemoteCallbackList<>();
        recordListener = null;
        fmCallbacks = new RemoteCallbackList<>();
        romVersionCallbacks = new RemoteCallbackList<>();
        // All four one-shot holders share taskQueue with the timeout tasks.
        daoQueryTask = new DisposableCallback<ICommRespCallback>("QueryDao", taskQueue);
        audioModeQueryTask = new DisposableCallback<ICommRespCallback>("QueryAudioMode", taskQueue);
        switchModeTask = new DisposableCallback<ICommRespCallback>("SwitchMode", taskQueue);
        classicStateTask = new DisposableCallback<ICommRespCallback>("QueryClassicBtState", taskQueue);
    }

    /**
     * Killing each RemoteCallbackList unregisters all its callbacks. The one-shot holders are
     * cleared but stay allocated.
     */
    private void releaseCallbacks() {
        if (bluetoothCallbacks != null) {
            bluetoothCallbacks.kill();
            bluetoothCallbacks = null;
        }

        if (classicBtCallbacks != null) {
            classicBtCallbacks.kill();
            classicBtCallbacks = null;
        }

        if (stateCallbacks != null) {
            stateCallbacks.kill();
            stateCallbacks = null;
        }

        if (fmCallbacks != null) {
            fmCallbacks.kill();
            fmCallbacks = null;
        }

        if (romVersionCallbacks != null) {
            romVersionCallbacks.kill();
            romVersionCallbacks = null;
        }

        if (daoQueryTask != null) {
            daoQueryTask.clear();
        }

        if (audioModeQueryTask != null) {
            audioModeQueryTask.clear();
        }

        if (switchModeTask != null) {
            switchModeTask.clear();
        }

        if (classicStateTask != null) {
            classicStateTask.clear();
        }

        recordListener = null;
    }

    private void sendAcceptCallCommand() {
        Logger.i("LanrovioBluetoothService", "acceptCall()");
        sppController.answerCall();
    }

    private void sendEndCallCommand() {
        Logger.i("LanrovioBluetoothService", "endCall()");
        sppController.rejectCall();
    }

    private void sendSetFmCommand(int mode, int frequency) {
        Logger.i("LanrovioBluetoothService", "setFm(), frequency:" + frequency);
        sppController.setFm(frequency);
    }

    private void sendCloseFmCommand() {
        Logger.i("LanrovioBluetoothService", "closeFm()");
        sppController.closeFm();
    }

    private void sendEnableClassicBtCommand(boolean enable) {
        Logger.i("LanrovioBluetoothService", "enableClassicBt(), enable:" + enable);
        sppController.enableClassicBt(enable);
    }

    private void sendRebootMeebotCommand() {
        Logger.i("LanrovioBluetoothService", "rebootMeebot()");
        sppController.rebootMeebot();
    }

    private void sendAlertLampCommand() {
        Logger.i("LanrovioBluetoothService", "alertLamp()");
        sppController.alertLamp();
    }

    /**
     * Starting plays the mute-audio loop (meebot mode only) and starts the record timer; stopping
     * ends both.
     */
    private void setAudioModeMatch(boolean matched) {
        Logger.d("LanrovioBluetoothService", "_setAudioModeMatch(), matched:" + matched);
        audioModeMatched = matched;
        if (audioModeMatched) {
            startMuteAudio();
            startRecTimer();
        } else {
            stopMuteAudio();
            stopRecTimer();
        }
    }

    /**
     * A match is saved in preferences. A failed match reloads the audio mode from config,
     * replacing any mode set by connectDev or switchAudioMode. The record listener is told in both
     * cases.
     */
    private void audioModeMatched2(boolean matched) {
        Logger.d("LanrovioBluetoothService", "audioModeMatched(), matched:" + matched + ", isAudioModePhone:" + isAudioModePhone());
        setAudioModeMatch(matched);
        if (matched) {
            BasePrefProvider.setAuthed2(baseContext);
            BasePrefProvider.setAuthedThis2(this);
        } else {
            initAudioModeFlag2();
        }
        notifyRecordListener(matched);
    }

    /**
     * The FM query times out after 5 s. The answer comes through module type 2 in decodeSppMsg,
     * through onLeState, or as -1 on failure.
     */
    private void enqueueFmQuery(QueryFmCallback cb) {
        if (cb == null) {
            return;
        }
        // Callbacks stay registered until broadcastFm answers them; broadcastFm also unregisters
        // each one.
        fmCallbacks.register(cb);
        recordTaskHolder.setTimeoutMillis(5000);
        taskQueue.addTask(recordTaskHolder);
    }

    private void requestRomVersion(QueryRomVersionCallback cb) {
        if (cb == null) {
            return;
        }
        // Registered first, so a cache hit reaches this callback along with any others still
        // waiting.
        romVersionCallbacks.register(cb);
        // A cache hit answers at once with no device round trip; otherwise the query gets 7 s.
        if (!TextUtils.isEmpty(cachedRomVersion)) {
            Logger.w("LanrovioBluetoothService", "_queryRomVersion(), use cacheDate ==> mCacheRomVersion:" + cachedRomVersion);
            broadcastRomVersion(cachedRomVersion);
        } else {
            romQueryTaskHolder.setTimeoutMillis(7000);
            taskQueue.addTask(romQueryTaskHolder);
        }
    }

    private void registerDaoQuery(ICommRespCallback cb) {
        if (cb == null) {
            return;
        }
        // Each query re-arms its timeout task to 7 s before handing both to the one-shot holder.
        // The reply arrives through module type 7 in decodeSppMsg.
        daoTimeoutTask.setTimeoutMillis(7000);
        daoQueryTask.registerCallback(cb, daoTimeoutTask);
    }

    private void switchAudioModeOnDevice(int mode) {
        Logger.d("LanrovioBluetoothService", "switchAudioMode(), mode:" + mode);
        // Only 0 and 1 are acted on; the stored mode changes before the device is told.
        if (mode == 0) {
            setAudioModeFlag(mode);
            sppController.setAudioModePhone(true);
        } else if (1 == mode) {
            setAudioModeFlag(mode);
            sppController.setAudioModePhone(false);
        } else {
            Logger.e("LanrovioBluetoothService", "switchAudioMode(), unknown mode!");
        }
    }

    private void queryAudioMode(ICommRespCallback cb) {
        if (cb == null) {
            return;
        }
        // The reply arrives through module type 8; a timeout answers -100.
        audioModeTimeoutTask.setTimeoutMillis(7000);
        audioModeQueryTask.registerCallback(cb, audioModeTimeoutTask);
    }

    private void registerClassicBtStateQuery(ICommRespCallback cb) {
        if (cb == null) {
            return;
        }

        // The reply arrives through module type 9, subtype 1; a timeout answers -100.
        classicStateTimeoutTask.setTimeoutMillis(7000);
        classicStateTask.registerCallback(cb, classicStateTimeoutTask);
    }

    private void initMuteAudioPlayer() {
        // Created on the handler thread by initComponents.
        muteAudioPlayer = new LoopPlayer("LanrovioBluetoothService");
    }

    private void destroyMuteAudioPlayer() {
        Logger.i("LanrovioBluetoothService", "destroyPlayer()");
        muteAudioPlayer.stop();
        muteAudioPlayer = null;
    }

    private void startMuteAudio() {
        // Mute audio plays only in meebot mode, using audio/mute.wav.
        if (muteAudioPlayer != null && !isAudioModePhone()) {
            Logger.i("LanrovioBluetoothService", "startPlayMuteAudio()");
            muteAudioPlayer.play(this, "audio/mute.wav");
        }
    }

    private void stopMuteAudio() {
        // Stops regardless of the mode.
        if (muteAudioPlayer != null) {
            Logger.i("LanrovioBluetoothService", "stopPlay()");
            muteAudioPlayer.stop();
        }
    }

    private void startRecTimer() {
        if (recTimer != null) {
            recTimer.startDetect();
        }
    }

    private void stopRecTimer() {
        if (recTimer != null) {
            recTimer.stopDetect();
        }
    }

    /**
     * Returns 2 (SPP only) in phone mode and 3 (EDR bit 1 plus SPP bit 2) in meebot mode; LE bit 4
     * never counts.
     */
    private int expectedConnectFlag() {
        return isAudioModePhone() ? 2 : 3;
    }

    /**
     * Passes the combined value from expectedConnectFlag to connectFlags.hasFlag.
     */
    private boolean isAllConnected() {
        int expectedFlag = expectedConnectFlag();
        if (connectFlags.hasFlag(expectedFlag)) {
            return true;
        }
        return false;
    }

    /**
     * Sets the bit, then broadcasts connected once hasFlag reports the expected value. In phone
     * mode only a call carrying bit 2 can broadcast; for example, EDR's 1 sets the bit and returns
     * early. In meebot mode the check is hasFlag(3) after either EDR or SPP sets its bit.
     */
    private void checkFlagConnectedCallback(int checkFlag) {
        Logger.i("LanrovioBluetoothService", "checkFlagConnectedCallback(), checkFlag:" + checkFlag);
        boolean curAudioModePhone = isAudioModePhone();
        connectFlags.setFlag(checkFlag);
        if (curAudioModePhone && (checkFlag & 2) <= 0) {
            Logger.w("LanrovioBluetoothService", "checkFlagConnectedCallback(), isAudioModePhone return!");
            return;
        }

        if (isAllConnected()) {
            Logger.d("LanrovioBluetoothService", "checkFlagConnectedCallback(), all connected success @@@, curAudioModePhone:" + curAudioModePhone + ", flag:" + connectFlags.getFlags());
            // Removes the 30 s connect timeout before reporting success.
            handler.removeCallbacks(connectTimeoutRunnable);
            broadcastConnectionState(sppDevice, bleDevice, "connected", null);
        }
    }

    private void clearFlagConnectedWithReason(int checkFlag, String reason) {
        clearFlagConnected(checkFlag, reason, true);
    }

    /**
     * Removes the bit, then in phone mode stops unless bit 2 is involved, so losing EDR or LE is
     * silent there. Otherwise bit 1 forgets edrDevice, and bit 2 forgets sppDevice and ends the
     * audio match. The broadcast names the SPP device as it was before clearing. Example: bt_off
     * passes 3, which clears both devices.
     */
    private void clearFlagConnected(int checkFlag, String reason, boolean callback) {
        Logger.i("LanrovioBluetoothService",
                "clearFlagConnected(), flag:" + checkFlag + ", callback:" + callback + ", _isAudioModePhone:" + isAudioModePhone());
        connectFlags.removeFlag(checkFlag);
        if (isAudioModePhone() && (checkFlag & 2) <= 0) {
            Logger.w("LanrovioBluetoothService", "clearFlagConnected(), isAudioModePhone return!");
            return;
        }

        // Captured before sppDevice may be nulled below.
        BluetoothDevice curDevice = sppDevice;
        if ((checkFlag & 1) > 0) {
            edrDevice = null;
        }

        if ((checkFlag & 2) > 0) {
            sppDevice = null;
            setAudioModeMatch(false);
        }

        if (callback) {
            broadcastConnectionState(curDevice, bleDevice, "disconnected", reason);
        }
    }

    /**
     * A bonded device connects over SPP straight away after discovery stops. An unbonded one is
     * bonded first and connects later, on EVENT_BONDED or EVENT_BOND_TIMEOUT. Both paths re-arm
     * the 30 s connect timeout.
     */
    private void connectSpp(BluetoothDevice device) {
        if (bluetoothFsm != null && device != null) {
            sppDevice = device;
            if (BluetoothHelper.isBonded(device)) {
                Logger.d("LanrovioBluetoothService", "_connectSpp(), forceStopDiscovery");
                bluetoothFsm.forceStopDiscovery();
                sppController.connect(device);
            } else {
                Logger.d("LanrovioBluetoothService", "_connectSpp(), bondDev");
                bluetoothFsm.bond(device);
            }

            handler.removeCallbacks(connectTimeoutRunnable);
            handler.postDelayed(connectTimeoutRunnable, 30000L);
        }
    }

    /**
     * True when the device is the pending SPP target and the links are not yet all up; both bond
     * events use it.
     */
    private boolean shouldConnectEdr(BluetoothDevice device) {
        return BluetoothHelper.isSameDevice(device, sppDevice) && !isAllConnected();
    }

    /**
     * Used once bonding has finished or timed out, so it goes straight to the SPP connect.
     */
    private void connectSppNoBond(BluetoothDevice device) {
        if (bluetoothFsm != null && device != null) {
            Logger.d("LanrovioBluetoothService", "_connectSppNoBond(), forceStopDiscovery");
            bluetoothFsm.forceStopDiscovery();
            sppController.connect(device);
        }
    }

    /**
     * Marks the device as the accepted EDR device before connecting, so onDeviceEvent treats the
     * result as expected. It also re-arms the 30 s timeout.
     */
    private void connectEdr(BluetoothDevice device) {
        if (bluetoothFsm != null) {
            Logger.d("LanrovioBluetoothService", "_connectEdr()");
            edrDevice = device;
            bluetoothFsm.connect(device);
            handler.removeCallbacks(connectTimeoutRunnable);
            handler.postDelayed(connectTimeoutRunnable, 30000L);
        }
    }

    /**
     * Phone mode drops SPP, unbinding first unless onlyDisconnt is set. Meebot mode asks the FSM
     * to disconnect and passes onlyDisconnt through. Flags are not touched here; they change when
     * the listeners report the drop.
     */
    private void disconnectDevice(boolean onlyDisconnt) {
        if (bluetoothFsm == null) {
            return;
        }

        Logger.i("LanrovioBluetoothService", "_disConnectDev(), onlyDisconnt:" + onlyDisconnt);
        if (isAudioModePhone()) {
            if (!onlyDisconnt) {
                bluetoothFsm.unbind(sppDevice);
            }
            sppController.disconnect();
            sppDevice = null;
        } else {
            bluetoothFsm.disconnect(onlyDisconnt);
            edrDevice = null;
        }
    }

    /**
     * Always passes true to the FSM and forgets edrDevice; the EDR bit clears when the FSM reports
     * the disconnect.
     */
    private void disconnectEdr() {
        if (bluetoothFsm == null) {
            return;
        }

        Logger.i("LanrovioBluetoothService", "_disConnectEdr()");
        bluetoothFsm.disconnect(true);
        edrDevice = null;
    }

    /**
     * Maps the configured mode. The literal string null means unset: an empty saved MAC then gives
     * phone (0) and a saved MAC gives meebot (1). fm or aux give 1, phone or otherbt give 0, and
     * any other value leaves audioMode unchanged.
     */
    private void initAudioModeFlag2() {
        String cfgAudioMode = BasePrefProvider.getCfgAudioMode(baseContext);
        Logger.d("LanrovioBluetoothService", "initAudioModeFlag(), cfgAudioMode:" + cfgAudioMode);

        if (TextUtils.equals(cfgAudioMode, "null")) {
            String btMac = BasePrefProvider.getBtDeviceMacAddress(baseContext);
            if (TextUtils.isEmpty(btMac)) {
                setAudioModeFlag(0);
            } else {
                Logger.e("LanrovioBluetoothService", "initAudioModeFlag(), it's upgrade from old version !!!");
                setAudioModeFlag(1);
            }
        } else if (TextUtils.equals(cfgAudioMode, "fm") || TextUtils.equals(cfgAudioMode, "aux")) {
            setAudioModeFlag(1);
        } else if (TextUtils.equals(cfgAudioMode, "phone") || TextUtils.equals(cfgAudioMode, "otherbt")) {
            setAudioModeFlag(0);
        }
    }

    private void setAudioModeFlag(int mode) {
        Logger.i("LanrovioBluetoothService", "setAudioModeFlag(), mode:" + mode);
        audioMode = mode;
    }

    private int getAudioModeFlag() {
        return audioMode;
    }

    /**
     * True for -1 and 0 and false only for 1, so auto behaves as phone everywhere.
     */
    private boolean isAudioModePhone() {
        return 1 != getAudioModeFlag();
    }

    /**
     * Mode 1 needs EDR and SPP connected to the same device, mode 0 needs only SPP, and any other
     * mode gives false. It reads the connected* fields, not the pending targets.
     */
    private boolean isRealAudioModeMatched(int mode) {
        boolean matched = false;

        if (1 == mode) {
            matched = connectedEdrDevice != null && connectedSppDevice != null && BluetoothHelper.isSameDevice(connectedEdrDevice, connectedSppDevice);
        } else if (mode == 0) {
            matched = connectedSppDevice != null;
        }
        Logger.i("LanrovioBluetoothService", "checkRealAudioModeMatched(), mode:" + mode + ", ret:" + matched);
        return matched;
    }

    @Override
    public int getAppNameRes() {
        return R.string.app_name;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_launcher;
    }

    /**
     * Feeds the bytes, then pulls packets. A null packet counts as illegal data and ends the call.
     * Once the static counter passes 5, on the sixth null with no valid packet between, the links
     * drop without unbinding and the counter resets. Any audio or command packet also resets it.
     */
    private void decodeSppMsg(byte[] data) {
        sppPacketParser.feed(data);
        SPPClientController.PacketParser packet = null;
        // The loop continues only while the last packet reports that it is not complete.
        do {
            packet = sppPacketParser.nextPacket();
            if (packet == null) {
                ++illegalCount;
                Logger.e("LanrovioBluetoothService", "decodeSppMsg(), illegal data, illegalCount:" + illegalCount);
                if (illegalCount > 5) {
                    disconnectDevice(true);
                    illegalCount = 0;
                }
                return;
            }
            // Type 0 is audio: it is stored, played through the voice module and fed to the record
            // timer.
            if (packet.getType() == 0) {
                writeRecordData(packet.getPayload());
                illegalCount = 0;
                recTimer.onPacket(packet.getPayload());
            } else if (packet.getType() == 1) {
                byte[] cmdData = packet.getPayload();
                // Module types are 2 FM reply, 5 ROM version, 7 dao, 8 audio mode, and 9 classic
                // BT with subtype 1 (state query reply) or 2 (EDR report). Types 2 and 5 remove
                // their timeout task before broadcasting.
                int moduleType = CmdProtocol.parseModuleType(cmdData);
                if (moduleType == 2) {
                    taskQueue.removeTask(recordTaskHolder);
                    broadcastFm(CmdProtocol.parseCommIntValue(cmdData));
                } else if (moduleType == 5) {
                    taskQueue.removeTask(romQueryTaskHolder);
                    broadcastRomVersion(CmdProtocol.parseRomVersion(cmdData));
                } else if (moduleType == 7) {
                    dispatchDaoQuery(CmdProtocol.parseCommIntValue(cmdData));
                } else if (moduleType == 8) {
                    dispatchAudioModeQuery(CmdProtocol.parseCommIntValue(cmdData));
                } else if (moduleType == 9) {
                    int subType = CmdProtocol.parseModuleSubType(cmdData);
                    int result = CmdProtocol.parseCommIntValue(cmdData);
                    if (1 == subType) {
                        dispatchClassicStateQuery(result);
                    } else if (2 == subType) {
                        // For subtype 2 with result 1 in matched phone mode, a connected EDR
                        // device that DeviceUtils accepts is disconnected, and an EDR link to any
                        // other device is reported as error meeboterr. Result 2 is reported as
                        // meeboterr in every mode.
                        if (1 == result
                                && isAudioModePhone() && audioModeMatched) {

                            if (DeviceUtils.isMeebotDevice(connectedEdrDevice)) {
                                Logger.e("LanrovioBluetoothService", "decodeSppMsg(), _CMD_EDR_RSP_RESP_EDRCONNECT and _disConnectEdr");
                                disconnectEdr();
                            } else if (connectedEdrDevice != null) {
                                Logger.e("LanrovioBluetoothService", "decodeSppMsg(), _CMD_EDR_RSP_RESP_EDRCONNECT!");
                                broadcastConnectionState(sppDevice, bleDevice, "error", "meeboterr");
                            }
                        } else if (2 == result) {
                            Logger.e("LanrovioBluetoothService", "decodeSppMsg(), _CMD_EDR_RSP_RESP_BOTHSPPBLE");
                            broadcastConnectionState(sppDevice, bleDevice, "error", "meeboterr");
                        }
                    }
                } else {
                    Logger.e("LanrovioBluetoothService", "MSG_TYPE_CMD is illegal!");
                }
                illegalCount = 0;
            }
        } while (packet != null && !packet.isComplete());
    }

    /**
     * Static, so the count is shared by all instances and outlives service re-creation within the
     * same process.
     */
    private static int illegalCount;

    /**
     * Created in initComponents and nulled in releaseComponents. It watches audio packets and
     * calls recTimeoutListener.
     */
    private RecDetector recTimer;

    /**
     * The second argument reaches clients as the boolean of onDeviceStateChanged.
     */
    private void broadcastDevFound(BluetoothDevice dev, boolean bleDevice) {
        if (bluetoothCallbacks == null) {
            return;
        }

        // Locked because RemoteCallbackList allows one broadcast at a time, and callers come from
        // binder threads as well as the handler thread.
        synchronized (bluetoothCallbacks) {
            int numListeners = bluetoothCallbacks.beginBroadcast();
            for (int i = 0; i < numListeners; ++i) {
                BluetoothCallback cb = bluetoothCallbacks.getBroadcastItem(i);
                if (cb != null) {
                    try {
                        cb.onDeviceStateChanged(dev, bleDevice);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            bluetoothCallbacks.finishBroadcast();
        }
    }

    /**
     * Also stores newState in connectionState; apart from resetState, this is the only place it
     * changes.
     */
    private void broadcastConnectionState(BluetoothDevice sppDevice, BluetoothDevice bleDevice, String newState, String paramString) {
        if (bluetoothCallbacks == null) {
            return;
        }

        synchronized (bluetoothCallbacks) {
            connectionState = newState;
            int numListeners = bluetoothCallbacks.beginBroadcast();
            for (int i = 0; i < numListeners; ++i) {
                BluetoothCallback cb = bluetoothCallbacks.getBroadcastItem(i);
                if (cb != null) {
                    try {
                        cb.onDevicePairResult(sppDevice, bleDevice, newState, paramString);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            bluetoothCallbacks.finishBroadcast();
        }
    }

    private void broadcastClassicConnectionState(BluetoothDevice device, String state, String paramString) {
        if (classicBtCallbacks == null) {
            return;
        }

        int numListeners = classicBtCallbacks.beginBroadcast();
        for (int i = 0; i < numListeners; ++i) {
            ClassicBluetoothCallback cb = classicBtCallbacks.getBroadcastItem(i);
            if (cb != null) {
                try {
                    cb.onDeviceEvent(device, state, paramString);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        classicBtCallbacks.finishBroadcast();
    }

    private void broadcastClassicEvent(String event, String param1, String param2) {
        if (classicBtCallbacks == null) {
            return;
        }

        int numListeners = classicBtCallbacks.beginBroadcast();
        for (int i = 0; i < numListeners; ++i) {
            ClassicBluetoothCallback cb = classicBtCallbacks.getBroadcastItem(i);
            if (cb != null) {
                try {
                    cb.onStringEvent(event, param1, param2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        classicBtCallbacks.finishBroadcast();
    }

    /**
     * Creates the voice presenter and publishes it through ModuleRegistry, where writeRecordData
     * picks it up.
     */
    private void initVoiceClient() {
        voiceClient = new VoicePresenter();
        voiceClient.init(getApplication(), null);
        ModuleRegistry.registerVoiceModule(voiceClient);
    }

    /**
     * Clears the registry entry by registering null.
     */
    private void unbindVoiceClient() {
        ModuleRegistry.registerVoiceModule((VoiceController) null);
    }

    /**
     * Acts only while connected. Each audio packet goes to the registered voice module and is
     * appended to recorderex in the app's external files folder. The file is opened on the first
     * packet while the stream is null, deleting any earlier file so each session starts empty. If
     * opening fails, that packet is dropped and the next one tries again.
     */
    private void writeRecordData(byte[] data) {
        if (TextUtils.equals("connected", connectionState)) {
            if (ModuleRegistry.hasVoiceModule()) {
                ModuleRegistry.getVoiceModule().playAudio(data);
            }

            if (recordOutputStream == null) {
                String filePath = com.blankj.utilcode.util.PathUtils.getExternalAppFilesPath() + "/recorderex";
                File file = new File(filePath);
                if (file.exists()) {
                    boolean rc = file.delete();
                    if (rc) {
                        Logger.d("LanrovioBluetoothService", "delete ogg file success:%!");
                    }
                }
                try {
                    recordOutputStream = new FileOutputStream(file, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            try {
                recordOutputStream.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the match result to the single record listener.
     */
    private void notifyRecordListener(boolean matched) {
        if (recordListener != null) {
            try {
                recordListener.onRecording(matched);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The three FOTA broadcasts share stateCallbacks: progress goes to onProgress, status to
     * onError, and the LE SPP state to onComplete.
     */
    private void broadcastState(int progress) {
        if (stateCallbacks == null) {
            return;
        }

        synchronized (stateCallbacks) {
            int numListeners = stateCallbacks.beginBroadcast();
            for (int i = 0; i < numListeners; ++i) {
                FotaListener cb = stateCallbacks.getBroadcastItem(i);
                if (cb != null) {
                    try {
                        cb.onProgress(progress);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            stateCallbacks.finishBroadcast();
        }
    }

    private void broadcastStateChange(int status) {
        if (stateCallbacks == null) {
            return;
        }

        synchronized (stateCallbacks) {
            int numListeners = stateCallbacks.beginBroadcast();
            for (int i = 0; i < numListeners; ++i) {
                FotaListener cb = stateCallbacks.getBroadcastItem(i);
                if (cb != null) {
                    try {
                        cb.onError(status);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            stateCallbacks.finishBroadcast();
        }
    }

    private void broadcastLeState(int state) {
        if (stateCallbacks == null) {
            return;
        }

        synchronized (stateCallbacks) {
            int numListeners = stateCallbacks.beginBroadcast();
            for (int i = 0; i < numListeners; ++i) {
                FotaListener cb = stateCallbacks.getBroadcastItem(i);
                if (cb != null) {
                    try {
                        cb.onComplete(state);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            stateCallbacks.finishBroadcast();
        }
    }

    /**
     * One-shot: each callback is answered and then unregistered, so a new queryFm must register
     * again. -1 signals failure.
     */
    private void broadcastFm(int frequency) {
        if (fmCallbacks == null) {
            return;
        }

        synchronized (fmCallbacks) {
            int numListeners = fmCallbacks.beginBroadcast();
            Logger.i("LanrovioBluetoothService", "queryFmCallback(), num:" + numListeners + ", frequency:" + frequency);
            for (int i = 0; i < numListeners; ++i) {
                QueryFmCallback cb = fmCallbacks.getBroadcastItem(i);
                if (cb != null) {
                    try {
                        cb.onFmResult(frequency);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    fmCallbacks.unregister(cb);
                }
            }

            fmCallbacks.finishBroadcast();
        }
    }

    /**
     * Caches the version, null included, before answering, and unregisters each callback after its
     * answer. requestRomVersion does not serve a null cache, so after a failure the next request
     * queries again.
     */
    private void broadcastRomVersion(String romVersion) {
        if (romVersionCallbacks == null) {
            return;
        }

        synchronized (romVersionCallbacks) {
            int numListeners = romVersionCallbacks.beginBroadcast();
            Logger.i("LanrovioBluetoothService", "queryRomVersionCallback(), num:" + numListeners + ", romVersion:" + romVersion);
            cachedRomVersion = romVersion;
            for (int i = 0; i < numListeners; ++i) {
                QueryRomVersionCallback cb = romVersionCallbacks.getBroadcastItem(i);
                if (cb != null) {
                    try {
                        cb.onRomVersion(romVersion);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    romVersionCallbacks.unregister(cb);
                }
            }

            romVersionCallbacks.finishBroadcast();
        }
    }

    /**
     * Forwards a device reply or timeout value to the one-shot holder.
     */
    private void dispatchDaoQuery(int rc) {
        daoQueryTask.onResponse(rc);
    }

    private void dispatchSwitchMode(int rc) {
        switchModeTask.onResponse(rc);
    }

    private void dispatchAudioModeQuery(int rc) {
        audioModeQueryTask.onResponse(rc);
    }

    private void dispatchClassicStateQuery(int rc) {
        classicStateTask.onResponse(rc);
    }

    /**
     * RemoteCallbackList subclass that only logs when a client process dies; the base class does
     * the removal.
     */
    private class CallbackList<E extends IInterface> extends RemoteCallbackList<E> {
        @Override
        public void onCallbackDied(E callback) {
            Logger.w("LanrovioBluetoothService", "BtClientCallbackList, onCallbackDied(), callback:" + callback + ", count:" + this.getRegisteredCallbackCount());
        }
    }

    /**
     * Each LoopTask below pairs a check or request in tryStart with a fallback answer in onFailed,
     * so waiting callers always get a reply. This one answers FM callbacks with -1.
     */
    class BleStateTask extends LoopTask {
        public BleStateTask() {
        }

        @Override
        public boolean tryStart() {
            return BluetoothLEManager.getInstance().isConnected();
        }

        @Override
        public void onRun() {
        }

        @Override
        public void onFailed(int errorCode) {
            broadcastFm(-1);
        }
    }

    /**
     * Sends the FM query over SPP; on failure FM callbacks get -1.
     */
    class RecordTask extends LoopTask {
        public RecordTask() {
        }

        @Override
        public boolean tryStart() {
            return sppController.queryFm();
        }

        @Override
        public void onRun() {
        }

        @Override
        public void onFailed(int failCount) {
            broadcastFm(-1);
        }
    }

    /**
     * Checks whether the LE manager is connecting; on failure ROM version callbacks get null.
     */
    class BleQueryTask extends LoopTask {
        public BleQueryTask() {
        }

        @Override
        public boolean tryStart() {
            return BluetoothLEManager.getInstance().isConnecting();
        }

        @Override
        public void onRun() {
        }

        @Override
        public void onFailed(int failCount) {
            broadcastRomVersion(null);
        }
    }

    /**
     * Used by requestRomVersion: sends the ROM version query over SPP. On failure callbacks get
     * null, which also clears the cache.
     */
    class FmTask extends LoopTask {
        public FmTask() {
        }

        @Override
        public boolean tryStart() {
            return sppController.queryRomVersion();
        }

        @Override
        public void onRun() {
        }

        @Override
        public void onFailed(int failCount) {
            broadcastRomVersion(null);
        }
    }

    /**
     * Used by registerDaoQuery: sends the dao query over SPP; on failure the dao holder gets -1.
     */
    class RomVersionTask extends LoopTask {

        @Override
        public boolean tryStart() {
            return sppController.queryDao();
        }

        @Override
        public void onRun() {

        }

        @Override
        public void onFailed(int count) {
            dispatchDaoQuery(-1);
        }

    }

    /**
     * tryStart always returns true. On failure, switch-mode callbacks get -1.
     */
    class DeviceResetTask extends LoopTask {
        private DeviceResetTask() {
        }

        @Override
        public boolean tryStart() {
            return true;
        }

        @Override
        public void onRun() {
        }

        @Override
        public void onFailed(int count) {
            dispatchSwitchMode(-1);
        }
    }

    /**
     * Used by queryAudioMode: sends the audio-mode query over SPP. On failure the holder gets
     * -100, not -1, so callers must check for that value.
     */
    class EdrConnectTask extends LoopTask {

        @Override
        public boolean tryStart() {
            return sppController.queryAudioMode();
        }

        @Override
        public void onRun() {

        }

        @Override
        public void onFailed(int count) {
            dispatchAudioModeQuery(-100);
        }

    }

    /**
     * Reports connectfail with reason connettimeout, then drops the links without unbinding.
     */
    private class ConnectTimeoutTask implements Runnable {
        @Override
        public void run() {
            Logger.e("LanrovioBluetoothService", "ConnectTimeOutTask run(), connect timeout !!");
            broadcastConnectionState(sppDevice, bleDevice, "connectfail", "connettimeout");
            disconnectDevice(true);
        }
    }

    /**
     * Used by registerClassicBtStateQuery; on failure the holder gets -100.
     */
    class SppConnectTask extends LoopTask {

        @Override
        public boolean tryStart() {
            return sppController.queryClassicBtState();
        }

        @Override
        public void onRun() {

        }

        @Override
        public void onFailed(int count) {
            dispatchClassicStateQuery(-100);
        }
    }

    /**
     * Unlinks itself and forgets the listener so a dead client is not called again.
     */
    private class RecorderDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            if (recordListener != null) {
                IBinder binder = recordListener.asBinder();
                Logger.e("LanrovioBluetoothService", "RecorderDeathRecipientImpl, binderDied:" + binder);
                if (binder != null) {
                    binder.unlinkToDeath(this, 0);
                }
                recordListener = null;
            }
        }
    }


    /**
     * Pauses the mute loop and record timer while a call rings or is active (TelephonyManager
     * states 1 and 2). It resumes both on idle (0), but only if the mode is matched.
     */
    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Logger.i("LanrovioBluetoothService", "onCallStateChanged(), state:" + state + ", incomingNumber:" + PrivacyUtils.maskContactName(incomingNumber));
            switch (state) {
                case 0:
                    if (audioModeMatched) {
                        startMuteAudio();
                        startRecTimer();
                    }
                    break;
                case 1:     // 响铃状态
                case 2:     // 通话：包括接通和拨号
                    stopMuteAudio();
                    stopRecTimer();
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
