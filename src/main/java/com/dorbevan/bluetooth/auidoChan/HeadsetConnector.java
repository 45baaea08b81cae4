/*
 * Finds, bonds, connects and disconnects one Bluetooth audio device, which counts as connected
 * only when the headset (HFP) and A2DP profiles both report it. Public calls, system broadcasts,
 * profile-service callbacks and timers are all turned into ConnEvent messages on one Handler, and
 * its handleMessage is a state machine over ConnState. After construction, transferState is the
 * only code that changes mState; it reports each change to the outer listener and starts or stops
 * adapter discovery when STATE_DISCOVERY is entered or left. Hidden platform methods (connect,
 * disconnect, createBond, removeBond, setPriority) are reached through reflection. Callers use
 * getInstance, then startConnector, which registers the receiver and binds the profile proxies,
 * then connect or disconnect, and finally stopConnector or destroy.
 */
package com.dorbevan.bluetooth.auidoChan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.AITimer;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

/**
 * Platform Bluetooth classes are used without API-level checks, and the annotation silences lint's
 * NewApi warnings for them.
 */
@SuppressLint("NewApi")
public class HeadsetConnector {
    /**
     * Type passed to onGetEvent: EVENT_TYPE_DEFAULT goes with every event sent through the
     * two-argument connectionChange, and EVENT_TYPE_CONNTED_TRIGGER marks the EVENT_CONNTED raised
     * once connection broadcasts have arrived for both profiles.
     */
    public static final int EVENT_TYPE_DEFAULT = -1;
    public static final int EVENT_TYPE_CONNTED_TRIGGER = 1;

    /**
     * Each value also serves as Message.what on mInnerHandler, so values must stay distinct;
     * several events (for example EVENT_SRV_ON, EVENT_CONNT_TIMEOUT, EVENT_UNBOND_FAIL) are also
     * passed to the listener through onGetEvent.
     */
    public enum ConnEvent {
        EVENT_MOD_ENTER(0),
        EVENT_MOD_EXIT(1),
        EVENT_DISCOVER_FINISH(2),
        EVENT_FOUND(3),
        EVENT_BOND_TIMEOUT(4),
        EVENT_BONDED(5),
        EVENT_CONNT(6),
        EVENT_DISCONNT(7),
        EVENT_CONNTED(8),
        EVENT_DISCONNTED(9),
        EVENT_CONNT_TIMEOUT(10),

        EVENT_SRV_ON(11),
        EVENT_SRV_OFF(12),
        EVENT_SRV_TIMEOUT(13),
        EVENT_DISCOVER_TIMEOUT(14),
        EVENT_START_DISCOVER(15),
        EVENT_UNBONDED(16),
        EVENT_DISCONNT_TIMEOUT(17),
        EVENT_DISCOVER_START(18),
        EVENT_STOP_DISCOVER(19),
        EVENT_UNBOND_FAIL(20),

        EVENT_MAXIMUM(100);

        private int value;

        private ConnEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over all constants. An unknown what returns null, which the handler logs
         * with a stack trace and then ignores. Example: 6 gives EVENT_CONNT and 42 gives null.
         */
        public static ConnEvent getEventByValue(int value) {
            for (ConnEvent evt : ConnEvent.values()) {
                if (value == evt.getValue()) {
                    return evt;
                }
            }
            return null;
        }
    }

    public enum ConnState {
        STATE_IDLE(0),
        STATE_WAIT_RES(1),
        STATE_RES_READY(2),
        STATE_DISCOVERY(3),
        STATE_BONDING(4),
        STATE_CONNTING(5),
        STATE_CONNTED(6),
        STATE_RECONN(7),
        STATE_DISCONNECTING(8),
        STATE_MAX(100);

        private int value;

        private ConnState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Created lazily by getInstance and cleared by destroy, so the getInstance call after a
     * destroy builds a new connector.
     */
    private static HeadsetConnector mInstance;

    private final static String TAG = "HeadsetConnector";

    /**
     * Null on hardware without Bluetooth; the constructor then sets up nothing else, and the
     * public methods that check it return early.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Profile proxies are delivered asynchronously by HeadsetServiceListener after
     * bindHeadsetProxy and are null before that and after destroy; _getConntedDev, connectDev,
     * disconnectDev and the priority setters check for null before using them.
     */
    private BluetoothHeadset mHeadset;
    private BluetoothA2dp mA2dp;

    private void invalidEvent(ConnEvent event) {
        AILog.w(TAG, "invalid event:" + event + ", state:" + mState);
    }

    /**
     * Entering STATE_DISCOVERY, even from STATE_DISCOVERY itself, restarts the scan: any running
     * scan is stopped, bonded devices other than mCurProcDev are reported, and a forced scan
     * starts with a new 15 s timeout. Leaving STATE_DISCOVERY for any other state stops the scan.
     * The listener is called with (old, new) before mState is assigned.
     */
    private void transferState(ConnState state) {
        AILog.d(TAG, "transfer state, from:" + mState + " to:" + state);
        if (state == ConnState.STATE_DISCOVERY) {
            stopDiscovery();
            bondedDevDiscovered();
            startDiscovery(true);
        } else if (mState == ConnState.STATE_DISCOVERY) {
            if (state != ConnState.STATE_DISCOVERY) {
                stopDiscovery();
            }
        }
        mInnerListener.onStateChange(mState, state);
        mState = state;
    }

    /**
     * stopDiscovery sets this just before cancelDiscovery so that the ACTION_DISCOVERY_FINISHED
     * caused by the cancel is swallowed by the receiver. Otherwise it would become
     * EVENT_DISCOVER_FINISH, which restarts the scan in STATE_DISCOVERY. It is volatile because
     * the receiver may read and clear it on a different thread from the one that sets it.
     */
    private volatile boolean mStoppingDiscovery = false;
    /**
     * EVENT_START_DISCOVER sets this in STATE_WAIT_RES, STATE_DISCONNECTING or STATE_CONNTED.
     * EVENT_SRV_ON, EVENT_DISCONNTED and EVENT_DISCONNT_TIMEOUT read it to choose STATE_DISCOVERY
     * over STATE_RES_READY. EVENT_STOP_DISCOVER and clean clear it.
     */
    private boolean mForceDiscoveryFlag = false;
    private ConnState mState = ConnState.STATE_IDLE;
    /**
     * Value in EVENT_DISCONNT's arg1 that asks for the current device to be unpaired before it is
     * disconnected; disconnect(false) sends it.
     */
    static private final int DISCONNECT_ARG_UNBIND = 10;

    /**
     * Counts unbond broadcasts received in STATE_BONDING. The first one triggers one retry and the
     * second ends bonding with EVENT_BOND_TIMEOUT. It is reset on a successful bond and in clean.
     */
    private int mBindCount = 0;

    /**
     * Caller's listener. EVENT_MOD_ENTER replaces it in STATE_IDLE, STATE_RES_READY or
     * STATE_CONNTING. mInnerListener forwards to it and drops callbacks while it is null.
     */
    private HeadsetListener mOutListener;
    private HeadsetListener mInnerListener;

    private Context mContext;

    /**
     * Device currently being bonded, connected or reconnected. It is null when nothing is in
     * progress and is cleared after disconnects and timeouts; EVENT_BONDED and EVENT_CONNTED
     * compare incoming devices against it.
     */
    private BluetoothDevice mCurProcDev;
    /**
     * Holds the profile bits (FLAG_PROFILE_HEADSET, FLAG_PROFILE_A2DP) reported by connection
     * broadcasts; EVENT_CONNTED acts only when the check against FLAG_PROFILE_ALL succeeds.
     */
    private FlagSetter mConnChecker;

    /**
     * Profile selectors used only by doesClassMatch; they are separate from the FLAG_ bits and
     * from the BluetoothProfile constants.
     */
    private static final int PROFILE_A2DP = 1;
    private static final int PROFILE_HEADSET = 0;

    private BroadcastReceiver mDiscoverReceiver;
    /**
     * A single countdown repeatedly asks both profiles to connect one device. tryConnDev and
     * EVENT_BONDED start it; a completed connection from STATE_CONNTING, cancelAllTask and
     * EVENT_MOD_ENTER or EVENT_START_DISCOVER in STATE_CONNTING stop it.
     */
    private ConnRetryTimer mConnRetryTimer;

    /**
     * Bits carried in arg1 of EVENT_CONNTED and EVENT_DISCONNTED that tell the handler which
     * profile sent the broadcast; FLAG_PROFILE_ALL is 0x03, both bits together.
     */
    private static final int FLAG_PROFILE_HEADSET = 0x01;
    private static final int FLAG_PROFILE_A2DP = 0x02;
    private static final int FLAG_PROFILE_ALL = FLAG_PROFILE_HEADSET | FLAG_PROFILE_A2DP;

    /**
     * The connect retry window is BT_CONNECT_RETRYTIME * BT_CONNECT_INTERVAL_MS = 2 * 6000 = 12000
     * ms, with one attempt per 6000 ms tick. The other values are the timeouts for bonding, one
     * discovery scan, a requested disconnect and waiting for the headset proxy.
     */
    private static final int BT_CONNECT_RETRYTIME = 2;
    private static final int BT_BOND_TIMEOUT_MS = 10000;
    private static final int BT_DISCOV_TIMEOUT_MS = 15000;
    private static final int BT_DICONNT_TIMEOUT_MS = 10000;
    private static final int BT_CONNECT_INTERVAL_MS = 6000;
    private static final int BT_SRV_TIMEOUT_MS = 5000;
    /**
     * True while the receiver is registered; init and clean check it so repeated start or stop
     * calls do not register or unregister twice.
     */
    private boolean mInitedFlag;
    /**
     * Built on the looper passed to getInstance; handleMessage processes one ConnEvent at a time
     * on that looper's thread, so state transitions never interleave.
     */
    private Handler mInnerHandler;

    /**
     * The message stays queued until it fires or removeEvent drops every pending message with the
     * same what; for example, EVENT_DISCONNT_TIMEOUT is removed once the disconnect broadcast is
     * handled.
     */
    private void sendEventDelay(ConnEvent event, long miliSec) {
        Message msg = Message.obtain(mInnerHandler, event.getValue());
        mInnerHandler.sendMessageDelayed(msg, miliSec);
    }

    private void sendEventDelay(ConnEvent event, long miliSec, Object obj) {
        Message msg = Message.obtain(mInnerHandler, event.getValue(), obj);
        mInnerHandler.sendMessageDelayed(msg, miliSec);
    }

    /**
     * Only enqueues on mInnerHandler, so the receiver, timer tasks and service callbacks can call
     * it from their own threads. arg1 carries a profile bit or DISCONNECT_ARG_UNBIND, and obj
     * carries a device or the listener.
     */
    private void sendEvent(ConnEvent event, Object obj, int value) {
        Message msg = Message.obtain(mInnerHandler, event.getValue());
        msg.arg1 = value;
        msg.obj = obj;
        msg.sendToTarget();
    }

    private void sendEvent(ConnEvent event) {
        sendEvent(event, null, 0);
    }

    private void sendEvent(ConnEvent event, int value) {
        sendEvent(event, null, value);
    }

    private void sendEvent(ConnEvent event, Object obj) {
        sendEvent(event, obj, 0);
    }

    private void removeEvent(ConnEvent event) {
        mInnerHandler.removeMessages(event.getValue());
    }

    /**
     * Adds the profile's bit to mConnChecker, then checks it against FLAG_PROFILE_ALL; obj is not
     * used. Example: the headset broadcast adds 0x01, the check fails and EVENT_CONNTED does
     * nothing; the A2DP broadcast then adds 0x02, the check passes, and the device is treated as
     * connected.
     */
    private boolean checkFlagConnEvent(Object obj, int flag) {
        boolean ret = false;
        AILog.d(TAG, "checkFlagConnEvent(), checkFlag:" + flag);
        mConnChecker.setFlag(flag);
        if (mConnChecker.checkFlag(FLAG_PROFILE_ALL)) {
            AILog.i(TAG, "checkFlagSendEvent connectedEvent send success, flag:" + flag);
            ret = true;
        }
        return ret;
    }

    /**
     * Returns true on every path, so each profile disconnect broadcast is handled in
     * EVENT_DISCONNTED. The profile's bit is removed after the check, so the next connect check
     * starts without it.
     */
    private boolean checkFlagDisConnEvent(Object obj, int flag) {
        boolean ret = true;
        AILog.d(TAG, "checkFlagDisConnEvent(), checkFlag:" + flag);
        if (mConnChecker.checkFlag(FLAG_PROFILE_ALL)) {
            AILog.i(TAG, "checkFlagSendDisConnEvent(), send success, flag:" + flag);
            ret = true;
        }
        mConnChecker.rmFlag(flag);
        return ret;
    }

    /**
     * A null on either side counts as different, so comparing against an unset mCurProcDev is
     * always false.
     */
    private boolean devEqual(BluetoothDevice dev1, BluetoothDevice dev2) {
        if (dev1 == null || dev2 == null) {
            return false;
        }
        return dev1.equals(dev2);
    }

    /**
     * Log helper producing "[name:..., mac:...]", where the mac part is the device's toString; a
     * null device gives null.
     */
    static public String btNameFormat(BluetoothDevice dev) {
        if (dev == null) {
            return null;
        }
        StringBuilder devNmae = new StringBuilder();
        devNmae.append("[name:").append(dev.getName()).append(", mac:").append(dev)
                .append("]");
        return devNmae.toString();
    }

    private void assignCurDev(BluetoothDevice dev) {
        this.mCurProcDev = dev;
    }

    /**
     * Fallback used when neither proxy lists a connected device. It asks the adapter's hidden
     * getConnectionState whether anything is connected, then returns the first bonded device whose
     * hidden isConnected reports true. Reflection errors are printed and end the search.
     */
    private BluetoothDevice _getConntedDevFinal() {
        BluetoothDevice bondDevice = null;
        Method method = null;
        Class<?> clazz = BluetoothAdapter.class;
        try {
            method = clazz.getDeclaredMethod("getConnectionState");
            method.setAccessible(true);
            int state = (int) method.invoke(mBluetoothAdapter);
            if (state == BluetoothAdapter.STATE_CONNECTED) {

                Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();//获取已配对设备
                AILog.i(TAG, "_getConntedDevFinal(), getBondedDevices:" + devices.size());
                Iterator<BluetoothDevice> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    bondDevice = iterator.next();
                    Method isConnectMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
                    method.setAccessible(true);
                    boolean connected = (boolean) isConnectMethod.invoke(bondDevice);
                    if (connected) {
                        AILog.i(TAG, "_getConntedDevFinal(), connected:" + btNameFormat(bondDevice));
                        break;
                    }
                    bondDevice = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bondDevice;
    }

    /**
     * Returns a device only when the profile lists exactly one. A null proxy, an empty list, or
     * two or more devices all give null, so several connections count as none usable.
     */
    private BluetoothDevice _getConntedDev(BluetoothProfile profile) {
        if (profile == null) {
            AILog.e(TAG, "_getConntedDev(), profile is null:" + profile);
            return null;
        }
        List<BluetoothDevice> curDevList = profile.getConnectedDevices();
        if (curDevList == null || curDevList.size() == 0) {
            AILog.i(TAG, "_getConntedDev(), there is no connected device");
            return null;
        }
        if (curDevList.size() == 1) {
            BluetoothDevice dev = curDevList.get(0);
            AILog.i(TAG, "_getConntedDev(), got one connected device:" + btNameFormat(dev));
            return dev;
        }
        AILog.e(TAG, "_getConntedDev(), there are more than one connected device");
        return null;
    }

    /**
     * A device counts as connected only when both proxies report exactly one device and it is the
     * same one. Anything partial is torn down through disconnectDev, which disconnects on both
     * profiles: a lone HFP or A2DP device, a device only the fallback finds, or two different
     * devices. Example: HFP has device A and A2DP has nothing, so A is disconnected and null is
     * returned. Callers therefore trigger disconnects just by asking.
     */
    private BluetoothDevice getConntedDev() {
        BluetoothDevice hfpDev = _getConntedDev(mHeadset);
        BluetoothDevice a2dpDev = _getConntedDev(mA2dp);

        if (hfpDev == null || a2dpDev == null) {
            AILog.e(TAG, "getConntedDev(), there's disconnected profile, hfpDev:" + hfpDev
                    + ", a2dpDev:" + a2dpDev);
            if (hfpDev != null) {
                disconnectDev(mHeadset, hfpDev);
            } else if (a2dpDev != null) {
                disconnectDev(mHeadset, a2dpDev);
            } else {
                BluetoothDevice dev = _getConntedDevFinal();
                if (dev != null) {
                    AILog.e(TAG, "getConntedDev(), headset & a2dp is null, but _getConntedDevFinal is:" + dev);
                    disconnectDev(mHeadset, dev);
                }
            }
            hfpDev = null;
        } else if (!devEqual(hfpDev, a2dpDev)) {
            AILog.e(TAG, "getConntedDev(), not equal, hfpDev:" + btNameFormat(hfpDev)
                    + ", a2dpDev:" + btNameFormat(a2dpDev));
            disconnectDev(mHeadset, hfpDev);
            disconnectDev(mHeadset, a2dpDev);
            hfpDev = null;
        }
        AILog.i(TAG, "getConntedDev(), dev:" + hfpDev);
        return hfpDev;
    }

    /**
     * Adopts a device already connected on both profiles: it becomes mCurProcDev, the listener
     * gets EVENT_CONNTED, both profile bits are set directly because no connection broadcasts will
     * arrive for it, and the state becomes STATE_CONNTED. Otherwise the bits are cleared and
     * mCurProcDev is left null, and callers then start discovery.
     */
    private void connectorEnter() {
        AILog.d(TAG, "connectorEnter()");
        BluetoothDevice connectedDev = getConntedDev();
        assignCurDev(connectedDev);
        if (connectedDev != null) {
            connectionChange(connectedDev, ConnEvent.EVENT_CONNTED);
            mConnChecker.setFlag(FLAG_PROFILE_ALL);
            transferState(ConnState.STATE_CONNTED);
        } else {
            mConnChecker.clearFlag();
        }
    }

    /**
     * Called at the start of each scan to offer the bonded devices through onDevBonded.
     * mCurProcDev is left out of the set; with no current device, the adapter's set is passed on
     * as returned.
     */
    private void bondedDevDiscovered() {
        Set<BluetoothDevice> set = mBluetoothAdapter.getBondedDevices();
        Set<BluetoothDevice> newSet = set;

        if (mCurProcDev != null) {
            newSet = new HashSet<BluetoothDevice>();
            for (BluetoothDevice dev : set) {
                if (!dev.equals(mCurProcDev)) {
                    newSet.add(dev);
                }
            }
        }
        mInnerListener.onDevBonded(newSet);
    }

    /**
     * Sends a device event to the outer listener through mInnerListener; the two-argument form
     * uses EVENT_TYPE_DEFAULT.
     */
    private void connectionChange(BluetoothDevice dev, ConnEvent evt, int type) {
        mInnerListener.onGetEvent(dev, evt, type);
    }

    private void connectionChange(BluetoothDevice dev, ConnEvent evt) {
        mInnerListener.onGetEvent(dev, evt, EVENT_TYPE_DEFAULT);
    }

    /**
     * Branches on bond state. An unbonded device moves to STATE_BONDING with a 10 s BondTimerTask
     * and a createBond request, and the result comes back as EVENT_BONDED or EVENT_UNBONDED. A
     * bonded device, or one already bonding, moves to STATE_CONNTING and starts the retry
     * countdown, which ends in EVENT_CONNTED or EVENT_CONNT_TIMEOUT.
     */
    private void tryConnDev(BluetoothDevice dev) {
        int conDevState = dev.getBondState();
        if (BluetoothDevice.BOND_NONE == conDevState) {
            transferState(ConnState.STATE_BONDING);
            AITimer.getInstance().startTimer(new BondTimerTask(),
                    BondTimerTask.class.getName(), BT_BOND_TIMEOUT_MS);
            bond(dev);
        } else if (BluetoothDevice.BOND_BONDED == conDevState) {
            transferState(ConnState.STATE_CONNTING);
            mConnRetryTimer.startRetry(dev);
        } else {
            transferState(ConnState.STATE_CONNTING);
            mConnRetryTimer.startRetry(dev);
        }
    }

    /**
     * Lets internal code call listener methods without null checks: each callback goes to
     * mOutListener, or is dropped while it is null, and only onStateChange logs the drop.
     */
    private HeadsetListener createInnerListener() {
        return new HeadsetListener() {
            @Override
            public void onDevFound(BluetoothDevice dev) {
                if (mOutListener != null) {
                    mOutListener.onDevFound(dev);
                }
            }

            @Override
            public void onWiredDevFound(String devName, int action) {
                if (mOutListener != null) {
                    mOutListener.onWiredDevFound(devName, action);
                }
            }

            @Override
            public void onDevBonded(Set<BluetoothDevice> devs) {
                if (mOutListener != null) {
                    mOutListener.onDevBonded(devs);
                }
            }

            @Override
            public void onStateChange(ConnState fromState, ConnState toState) {
                if (mOutListener != null) {
                    mOutListener.onStateChange(fromState, toState);
                } else {
                    AILog.e(TAG, "onStateChange(), mOutListener is null");
                }
            }

            @Override
            public void onGetEvent(BluetoothDevice dev, ConnEvent evt, int type) {
                if (mOutListener != null) {
                    mOutListener.onGetEvent(dev, evt, type);
                }
            }

            @Override
            public void onError(int errId) {
                if (mOutListener != null) {
                    mOutListener.onError(errId);
                }
            }
        };
    }

    /**
     * Reached only through getInstance. When there is no adapter, nothing else is initialised. The
     * retry timer gets its 12000 ms window and 6000 ms interval from the constants.
     */
    private HeadsetConnector(Context context, Looper looper) {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            mContext = context;
            mState = ConnState.STATE_IDLE;
            mCurProcDev = null;
            mConnChecker = new FlagSetter(TAG);
            mInnerHandler = createInnerHandler(looper);
            mConnRetryTimer = new ConnRetryTimer(
                    BT_CONNECT_RETRYTIME * BT_CONNECT_INTERVAL_MS, BT_CONNECT_INTERVAL_MS);
            mInnerListener = createInnerListener();
            mDiscoverReceiver = createReceiver();
            AILog.d(TAG, "HeadsetConnector construct");
        }
    }

    /**
     * Turns system broadcasts into handler events. Discovery start and finish and wired headset
     * plug broadcasts carry no device and are checked first. Every other broadcast is used only
     * when its device passes filterMatche, so devices that do not look like headsets never reach
     * the state machine.
     */
    private BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    sendEvent(ConnEvent.EVENT_DISCOVER_START);
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // A finish caused by stopDiscovery is used up once: the flag is reset and no
                    // event is posted.
                    if (mStoppingDiscovery) {
                        AILog.i(TAG, "mStoppingDiscovery is true, ignore ACTION_DISCOVERY_FINISHED");
                        mStoppingDiscovery = false;
                    } else {
                        sendEvent(ConnEvent.EVENT_DISCOVER_FINISH);
                    }
                } else if (TextUtils.equals(action, Intent.ACTION_HEADSET_PLUG)) {
                    // Wired headset changes skip the state machine and go straight to the listener
                    // on the receiver's thread, always under the fixed name below.
                    int state = intent.getIntExtra("state", 0);
                    String name = "线控耳机";
                    int microphone = intent.getIntExtra("microphone", 0);
                    AILog.d(TAG, "Plug state:" + state + " , name:" + name + " , microphone:" + microphone);

                    // 0: wired headset with microphone plugged in, 1: otherwise
                    if (microphone == 1 && state == 1) {
                        mInnerListener.onWiredDevFound(name, 0);
                    } else {
                        mInnerListener.onWiredDevFound(name, 1);
                    }
                } else {

                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        // Rejected devices are dropped here, together with their bond and
                        // connection broadcasts.
                        if (!filterMatche(device)) {
                            return;
                        }

                        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                            sendEvent(ConnEvent.EVENT_FOUND, device);
                        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                            // Intermediate bonding states are ignored; only bonded and none become
                            // events.
                            int connectState = device.getBondState();
                            AILog.d(TAG, "ACTION_BOND_STATE_CHANGED, connectState:" + connectState);
                            switch (connectState) {
                                case BluetoothDevice.BOND_BONDED:
                                    sendEvent(ConnEvent.EVENT_BONDED, device);
                                    break;

                                case BluetoothDevice.BOND_NONE:
                                    sendEvent(ConnEvent.EVENT_UNBONDED, device);
                                    break;

                                default:
                                    break;
                            }
                        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
                                .equals(action)) {
                            // HFP and A2DP broadcasts map to the same two events and differ only
                            // in the profile bit in arg1; connecting and disconnecting states are
                            // ignored.
                            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
                                    BluetoothProfile.STATE_DISCONNECTED);
                            if (state == BluetoothProfile.STATE_CONNECTED) {
                                sendEvent(ConnEvent.EVENT_CONNTED, device, FLAG_PROFILE_HEADSET);
                            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                                sendEvent(ConnEvent.EVENT_DISCONNTED, device, FLAG_PROFILE_HEADSET);
                            }
                        } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
                                    BluetoothProfile.STATE_DISCONNECTED);
                            if (state == BluetoothProfile.STATE_CONNECTED) {
                                sendEvent(ConnEvent.EVENT_CONNTED, device, FLAG_PROFILE_A2DP);
                            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                                sendEvent(ConnEvent.EVENT_DISCONNTED, device, FLAG_PROFILE_A2DP);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Each case checks mState and either acts or logs invalidEvent; an event arriving in a state
     * that does not expect it is dropped, not held for later.
     */
    private Handler createInnerHandler(Looper looper) {
        return new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ConnEvent event = ConnEvent.getEventByValue(msg.what);
                if (event == null) {
                    try {
                        throw new Exception("ERROR:HeadsetConnector ConnEvent is NULL, msg.what:" +
                                msg.what);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AILog.d(TAG, "->Event: " + event.name() + ", state:" + mState);
                    switch (event) {
                        // From STATE_IDLE: store the listener, bind both proxies, arm a 5 s
                        // SrvTimerTask and wait in STATE_WAIT_RES for EVENT_SRV_ON. With proxies
                        // already bound (STATE_RES_READY) or a connect in progress: swap the
                        // listener, adopt a device that is already connected, or else start
                        // discovery. Every other state rejects the event.
                        case EVENT_MOD_ENTER:
                            if (mState == ConnState.STATE_IDLE) {
                                mOutListener = (HeadsetListener) msg.obj;
                                bindHeadsetProxy();
                                AITimer.getInstance().startTimer(new SrvTimerTask(),
                                        SrvTimerTask.class.getName(),
                                        BT_SRV_TIMEOUT_MS);
                                transferState(ConnState.STATE_WAIT_RES);
                            } else if (mState == ConnState.STATE_RES_READY ||
                                    mState == ConnState.STATE_CONNTING) {
                                // A pending connect is abandoned, because connectorEnter adopts
                                // whatever is connected and discovery follows otherwise.
                                if (mState == ConnState.STATE_CONNTING) {
                                    mConnRetryTimer.stopRetry();
                                }
                                mOutListener = (HeadsetListener) msg.obj;
                                connectorEnter();
                                if (mCurProcDev == null) {
                                    transferState(ConnState.STATE_DISCOVERY);
                                } else {
                                    AILog.i(TAG, "EVENT_MOD_ENTER, enter with dev connected");
                                }
                            } else {
                                invalidEvent(event);
                            }
                            break;

                        // From any non-idle state: move to STATE_IDLE, which also stops a running
                        // scan, and cancel the timers and the retry countdown. Profile proxies
                        // stay bound.
                        case EVENT_MOD_EXIT:
                            if (mState != ConnState.STATE_IDLE) {
                                transferState(ConnState.STATE_IDLE);
                                cancelAllTask();
                            } else {
                                invalidEvent(event);
                            }
                            break;

                        case EVENT_DISCOVER_START:
                            if (mState != ConnState.STATE_DISCOVERY) {
                                AILog.e(TAG, "EVENT_DISCOVER_START, not STATE_DISCOVERY state");
                                invalidEvent(event);
                            }
                            break;

                        // A finished or timed-out scan re-enters STATE_DISCOVERY, which starts a
                        // new scan, so scanning repeats until something else changes the state.
                        case EVENT_DISCOVER_FINISH:
                            if (mState == ConnState.STATE_DISCOVERY) {
                                AILog.i(TAG, "EVENT_DISCOVER_FINISH, not found valid dev");
                                transferState(ConnState.STATE_DISCOVERY);
                            } else {
                                invalidEvent(event);
                            }
                            break;
                        case EVENT_DISCOVER_TIMEOUT:
                            if (mState == ConnState.STATE_DISCOVERY) {
                                AILog.w(TAG, "discovery timeout, not get finish event");
                                transferState(ConnState.STATE_DISCOVERY);
                            } else {
                                invalidEvent(event);
                            }
                            break;

                        // Found devices are only reported; connecting needs a separate
                        // EVENT_CONNT, normally from connect().
                        case EVENT_FOUND:
                            BluetoothDevice foundDev = (BluetoothDevice) msg.obj;

                            int foundDevState = foundDev.getBondState();
                            mInnerListener.onDevFound(foundDev);
                            AILog.d(TAG, "dev:" + btNameFormat(foundDev) + ", state:" + foundDevState);
                            break;

                        // From STATE_DISCOVERY or STATE_RES_READY, getConntedDev decides. With
                        // nothing connected, the target is bonded or connected. The same device is
                        // simply adopted. A different device is unpaired and disconnected, and the
                        // target is tried from STATE_RECONN once the disconnect broadcast arrives.
                        case EVENT_CONNT:
                            BluetoothDevice toConnDev = (BluetoothDevice) msg.obj;
                            if (mState == ConnState.STATE_DISCOVERY
                                    || mState == ConnState.STATE_RES_READY) {
                                AILog.d(TAG, "mCurProcDev is:" + mCurProcDev + ", try connect:" + btNameFormat(toConnDev));
                                BluetoothDevice connectedDev = getConntedDev();
                                if (connectedDev == null) {
                                    assignCurDev(toConnDev);
                                    tryConnDev(toConnDev);
                                } else {
                                    if (devEqual(connectedDev, toConnDev)) {
                                        assignCurDev(connectedDev);
                                        connectionChange(connectedDev, ConnEvent.EVENT_CONNTED);
                                        mConnChecker.setFlag(FLAG_PROFILE_ALL);
                                        transferState(ConnState.STATE_CONNTED);
                                    } else {
                                        AILog.d(TAG, "EVENT_CONNT, disconnect dev:" + connectedDev);
                                        transferState(ConnState.STATE_RECONN);
                                        assignCurDev(toConnDev);
                                        unpairDevice(connectedDev);
                                        disconnectDev(mHeadset, connectedDev);
                                    }
                                }
                            } else if (mState == ConnState.STATE_CONNTED) {
                                // For the device already connected, this only re-announces
                                // STATE_CONNTED. Any other device takes the unpair, disconnect and
                                // reconnect path; mCurProcDev is switched only after
                                // disconnectDev, so the old device is the one disconnected.
                                if (devEqual(mCurProcDev, toConnDev)) {
                                    transferState(ConnState.STATE_CONNTED);
                                } else {
                                    transferState(ConnState.STATE_RECONN);
                                    unpairDevice(mCurProcDev);
                                    disconnectDev(mHeadset, mCurProcDev);
                                    assignCurDev(toConnDev);
                                }
                            } else if (mState == ConnState.STATE_DISCONNECTING) {
                                // While a disconnect is pending, the request is re-posted after
                                // 3000 ms, and again each time it is still handled in
                                // STATE_DISCONNECTING.
                                AILog.w(TAG, "receive EVENT_CONNT, state is STATE_DISCONNECTING, retry connect");
                                sendEventDelay(ConnEvent.EVENT_CONNT, 3000, toConnDev);
                            } else {
                                invalidEvent(event);
                            }
                            break;

                        // Results for any device other than mCurProcDev are ignored. In
                        // STATE_BONDING, or STATE_DISCOVERY, the bond timer is cancelled, the
                        // unbond count reset and connect attempts started. In STATE_CONNTING the
                        // connection came first, so only the bond timer is cancelled.
                        case EVENT_BONDED:
                            BluetoothDevice bondDev = (BluetoothDevice) msg.obj;
                            AILog.d(TAG, "get bonded event, the dev:" + btNameFormat(bondDev));
                            if (!devEqual(mCurProcDev, bondDev)) {
                                AILog.e(TAG, "bonded dev:" + btNameFormat(bondDev) +
                                        " not equal current dev:" + mCurProcDev);
                            } else if (mState == ConnState.STATE_DISCOVERY
                                    || mState == ConnState.STATE_BONDING) {
                                transferState(ConnState.STATE_CONNTING);
                                AITimer.getInstance().cancelTimer(BondTimerTask.class.getName());
                                mBindCount = 0;
                                mConnRetryTimer.startRetry(bondDev);
                            } else if (mState == ConnState.STATE_CONNTING) {
                                AILog.e(TAG, "bonded event is later than connected");
                                AITimer.getInstance().cancelTimer(BondTimerTask.class.getName());
                            } else {
                                invalidEvent(event);
                            }
                            break;

                        // Each unbond broadcast is passed to the listener. In STATE_BONDING it
                        // counts as a failed bond. The first failure moves to STATE_RES_READY
                        // before re-posting EVENT_CONNT, because that event is rejected in
                        // STATE_BONDING. With the count at 2, the count is reset and
                        // EVENT_BOND_TIMEOUT is posted.
                        case EVENT_UNBONDED:
                            BluetoothDevice unBondDev = (BluetoothDevice) msg.obj;
                            AILog.d(TAG, "get unbonded event, the dev:" + btNameFormat(unBondDev));
                            connectionChange(unBondDev, ConnEvent.EVENT_UNBONDED);
                            if (mState == ConnState.STATE_BONDING) {
                                mBindCount++;
                                if (mBindCount < 2) {
                                    transferState(ConnState.STATE_RES_READY);
                                    connect(mCurProcDev);
                                } else {
                                    mBindCount = 0;
                                    sendEvent(ConnEvent.EVENT_BOND_TIMEOUT);
                                }
                            } else {
                                invalidEvent(event);
                            }
                            break;

                        // Runs only once both profiles have reported the device. A device other
                        // than mCurProcDev is adopted because it connected anyway. The state
                        // becomes STATE_CONNTED whatever it was before, and the retry countdown is
                        // stopped when coming from STATE_CONNTING.
                        case EVENT_CONNTED:
                            if (checkFlagConnEvent(msg.obj, msg.arg1)) {
                                BluetoothDevice conntedDev = (BluetoothDevice) msg.obj;
                                if (!devEqual(conntedDev, mCurProcDev)) {
                                    AILog.w(TAG, "other headset connected, dev:" + conntedDev);
                                    assignCurDev(conntedDev);
                                }
                                connectionChange(conntedDev, ConnEvent.EVENT_CONNTED, EVENT_TYPE_CONNTED_TRIGGER);
                                if (mState == ConnState.STATE_CONNTING) {
                                    transferState(ConnState.STATE_CONNTED);
                                    mConnRetryTimer.stopRetry();
                                } else {
                                    transferState(ConnState.STATE_CONNTED);
                                }
                            }
                            break;

                        // Handles every profile disconnect broadcast. STATE_CONNTED falls back to
                        // STATE_RES_READY; STATE_RECONN goes on to the device waiting in
                        // mCurProcDev; STATE_DISCONNECTING finishes the requested disconnect and
                        // removes its timeout. Example: in STATE_CONNTED the HFP broadcast moves
                        // to STATE_RES_READY and clears mCurProcDev, and the A2DP broadcast that
                        // follows logs invalidEvent; the listener hears both.
                        case EVENT_DISCONNTED:
                            if (checkFlagDisConnEvent(msg.obj, msg.arg1)) {
                                BluetoothDevice disConnDev = (BluetoothDevice) msg.obj;
                                if (mState == ConnState.STATE_CONNTED) {
                                    AILog.i(TAG, ", disconnected dev:" + disConnDev);
                                    transferState(ConnState.STATE_RES_READY);
                                    assignCurDev(null);
                                } else if (mState == ConnState.STATE_RECONN) {
                                    AILog.i(TAG, "disconnected dev:" + disConnDev + "reconnt to dev:" + mCurProcDev);
                                    tryConnDev(mCurProcDev);
                                } else if (mState != ConnState.STATE_IDLE
                                        && mState != ConnState.STATE_BONDING) {
                                    if (mState == ConnState.STATE_DISCONNECTING) {
                                        AILog.i(TAG, "STATE_DISCONNECTING, disconnected dev:" + disConnDev);
                                        if (mForceDiscoveryFlag) {
                                            transferState(ConnState.STATE_DISCOVERY);
                                            mForceDiscoveryFlag = false;
                                        } else {
                                            transferState(ConnState.STATE_RES_READY);
                                        }
                                        assignCurDev(null);
                                        removeEvent(ConnEvent.EVENT_DISCONNT_TIMEOUT);
                                    } else if (mCurProcDev != null) {
                                        // device is in disconnecting, set it to be null
                                        AILog.i(TAG, "EVENT_DISCONNTED dev:" + disConnDev + ", state:" + mState);
                                        assignCurDev(null);
                                    } else {
                                        invalidEvent(event);
                                    }
                                }
                                connectionChange(disConnDev, ConnEvent.EVENT_DISCONNTED);
                            }

                            break;

                        // The retry window ended without both profiles connecting; the listener
                        // gets the failed device before mCurProcDev is cleared.
                        case EVENT_CONNT_TIMEOUT:
                            if (mState == ConnState.STATE_CONNTING) {
                                connectionChange(mCurProcDev, event);
                                assignCurDev(null);
                                transferState(ConnState.STATE_RES_READY);
                            } else {
                                invalidEvent(event);
                            }

                            break;

                        // Comes from BondTimerTask or from the second failed bond; mCurProcDev is
                        // still the failed device when the listener is called.
                        case EVENT_BOND_TIMEOUT:
                            if (mState == ConnState.STATE_BONDING) {
                                transferState(ConnState.STATE_RES_READY);
                                connectionChange(mCurProcDev, event);
                                assignCurDev(null);
                            } else {
                                invalidEvent(event);
                            }

                            break;

                        // The headset proxy did not arrive within 5 s. Only onError(0) is raised
                        // and the state stays STATE_WAIT_RES, so a late EVENT_SRV_ON still
                        // finishes the start-up.
                        case EVENT_SRV_TIMEOUT:
                            mInnerListener.onError(0);
                            break;

                        // Posted only for the headset proxy. In STATE_IDLE, STATE_RES_READY only
                        // records that the proxy is ready for a later EVENT_MOD_ENTER; in
                        // STATE_WAIT_RES the deferred part of entry runs. With a connected device
                        // and a pending discovery request, the device is reported as found and
                        // scanning starts while it stays connected.
                        case EVENT_SRV_ON:
                            connectionChange(null, event);
                            AITimer.getInstance().cancelTimer(SrvTimerTask.class.getName());
                            if (mState == ConnState.STATE_IDLE) {
                                transferState(ConnState.STATE_RES_READY);
                            } else if (mState == ConnState.STATE_WAIT_RES) {
                                connectorEnter();
                                if (mCurProcDev == null) {
                                    transferState(ConnState.STATE_DISCOVERY);
                                } else {
                                    AILog.i(TAG, "EVENT_SRV_ON, enter with dev connected");
                                    if (mForceDiscoveryFlag) {
                                        AILog.i(TAG, "EVENT_SRV_ON, mForceDiscoveryFlag is true, send EVENT_DISCONNT");
                                        mInnerListener.onDevFound(mCurProcDev);
                                        transferState(ConnState.STATE_DISCOVERY);
                                    }
                                }
                            }

                            break;

                        // The headset service went away: drop to STATE_IDLE and cancel timers if
                        // not already idle, and tell the listener either way. Proxies are not
                        // bound again here.
                        case EVENT_SRV_OFF:
                            if (mState != ConnState.STATE_IDLE) {
                                transferState(ConnState.STATE_IDLE);
                                cancelAllTask();
                            }
                            connectionChange(null, event);
                            break;

                        // Handled per state. A request in STATE_WAIT_RES or STATE_DISCONNECTING is
                        // deferred through mForceDiscoveryFlag. In STATE_CONNTED the device is
                        // reported as found and scanning starts without a disconnect. A pending
                        // bond or connect is abandoned first, and in STATE_DISCOVERY the scan
                        // restarts; STATE_IDLE and STATE_RECONN reject it.
                        case EVENT_START_DISCOVER: {
                            if (mState == ConnState.STATE_WAIT_RES
                                    || mState == ConnState.STATE_DISCONNECTING) {
                                mForceDiscoveryFlag = true;
                            } else if (mState == ConnState.STATE_CONNTED) {
                                mForceDiscoveryFlag = true;
                                AILog.i(TAG, "EVENT_START_DISCOVER, state is STATE_CONNTED, send EVENT_DISCONNT");
                                mInnerListener.onDevFound(mCurProcDev);
                                transferState(ConnState.STATE_DISCOVERY);
                            } else if (mState == ConnState.STATE_RES_READY) {
                                transferState(ConnState.STATE_DISCOVERY);
                            } else if (mState == ConnState.STATE_BONDING) {
                                assignCurDev(null);
                                AITimer.getInstance().cancelTimer(BondTimerTask.class.getName());
                                transferState(ConnState.STATE_DISCOVERY);
                            } else if (mState == ConnState.STATE_CONNTING) {
                                mConnRetryTimer.stopRetry();
                                transferState(ConnState.STATE_DISCOVERY);
                            } else if (mState == ConnState.STATE_DISCOVERY) {
                                AILog.i(TAG, "EVENT_START_DISCOVER, state is STATE_DISCOVERY, restart discovery");
                                transferState(ConnState.STATE_DISCOVERY);
                            } else {
                                invalidEvent(event);
                            }
                        }

                        break;

                        // Clears any deferred request; outside STATE_DISCOVERY stopDiscovery acts
                        // only if the adapter reports a scan running.
                        case EVENT_STOP_DISCOVER: {
                            mForceDiscoveryFlag = false;
                            if (mState == ConnState.STATE_DISCOVERY) {
                                transferState(ConnState.STATE_RES_READY);
                            } else {
                                stopDiscovery();
                            }
                        }
                        break;

                        // Rejected before the service is ready. In discovery, bonding or ready
                        // states it abandons work and returns to STATE_RES_READY. Otherwise, with
                        // DISCONNECT_ARG_UNBIND, the device is unpaired first and a failed unpair
                        // stops with EVENT_UNBOND_FAIL; then both profiles are disconnected and a
                        // 10 s EVENT_DISCONNT_TIMEOUT is queued.
                        case EVENT_DISCONNT:
                            if (ConnState.STATE_IDLE == mState || ConnState.STATE_WAIT_RES == mState) {
                                invalidEvent(event);
                            } else if (ConnState.STATE_DISCOVERY == mState || ConnState.STATE_BONDING == mState || ConnState.STATE_RES_READY == mState) {
                                transferState(ConnState.STATE_RES_READY);
                                assignCurDev(null);
                                cancelAllTask();
                            } else {
                                boolean ret = true;
                                if (msg.arg1 == DISCONNECT_ARG_UNBIND) {
                                    ret = unpairDevice(mCurProcDev);
                                }

                                if (ret == true) {
                                    transferState(ConnState.STATE_DISCONNECTING);
                                    cancelAllTask();
                                    disconnectDev(mHeadset, mCurProcDev);
                                    sendEventDelay(ConnEvent.EVENT_DISCONNT_TIMEOUT,
                                            BT_DICONNT_TIMEOUT_MS);
                                } else {
                                    AILog.e(TAG, "EVENT_DISCONNT, unpairDevice failed !!");
                                    connectionChange(mCurProcDev, ConnEvent.EVENT_UNBOND_FAIL);
                                }
                            }
                            break;

                        // No disconnect broadcast came within 10 s, so STATE_DISCONNECTING is left
                        // the same way a real disconnect would leave it.
                        case EVENT_DISCONNT_TIMEOUT:
                            if (ConnState.STATE_DISCONNECTING == mState) {
                                AILog.w(TAG, "STATE_DISCONNECTING, EVENT_DISCONNT_TIMEOUT");
                                if (mForceDiscoveryFlag) {
                                    transferState(ConnState.STATE_DISCOVERY);
                                    mForceDiscoveryFlag = false;
                                } else {
                                    transferState(ConnState.STATE_RES_READY);
                                }
                                assignCurDev(null);
                            } else {
                                invalidEvent(event);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * Cancels timers by the names they were started with and stops the retry countdown; delayed
     * handler messages such as EVENT_DISCONNT_TIMEOUT and re-posted EVENT_CONNT are not removed.
     */
    private void cancelAllTask() {
        AITimer.getInstance().cancelTimer(SrvTimerTask.class.getName());
        AITimer.getInstance().cancelTimer(BondTimerTask.class.getName());
        AITimer.getInstance().cancelTimer(DiscoverTimerTask.class.getName());
        mConnRetryTimer.stopRetry();
    }

    /**
     * onTick posts connectDev for mDev to mInnerHandler at each interval, so the reflective calls
     * run on the handler's looper; onFinish posts EVENT_CONNT_TIMEOUT when the 12000 ms window
     * ends. One device is retried at a time.
     */
    class ConnRetryTimer extends CountDownTimer {
        private BluetoothDevice mDev;
        /**
         * Tells whether a countdown is running, so stopRetry cancels only when needed and
         * startRetry restarts a running one.
         */
        private boolean mIsCountDownOn = false;

        public ConnRetryTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * A running countdown is cancelled first, so the full window starts again for the new
         * device.
         */
        public void startRetry(BluetoothDevice dev) {
            if (!mIsCountDownOn) {
                mIsCountDownOn = true;
            } else {
                super.cancel();
            }
            mDev = dev;
            super.start();
        }

        public void stopRetry() {
            if (mIsCountDownOn) {
                mIsCountDownOn = false;
                super.cancel();
            }
        }

        /**
         * Ticks without a headset proxy attempt nothing but still use up the window.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (mHeadset != null) {
                AILog.d(TAG, "try connect, millisUntilFinished:" + millisUntilFinished);
                mInnerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectDev(mHeadset, mDev);
                    }
                });
            } else {
                AILog.w(TAG, "mService is null, millisUntilFinished:" + millisUntilFinished);
            }
        }

        /**
         * The handler acts on the posted timeout only in STATE_CONNTING.
         */
        @Override
        public void onFinish() {
            AILog.w(TAG, "dev:" + mDev + " reconnect timeout");
            sendEvent(ConnEvent.EVENT_CONNT_TIMEOUT, mDev);
        }
    };

    /**
     * Only the AUDIO_VIDEO major class can match. The RENDER service bit matches either profile;
     * otherwise the device class must be on the profile's list. Example: a wearable headset
     * without RENDER matches PROFILE_HEADSET but not PROFILE_A2DP.
     */
    private boolean doesClassMatch(BluetoothClass btClass, int profile) {
        if (btClass.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO) {
            if (profile == PROFILE_A2DP) {
                if (btClass.hasService(BluetoothClass.Service.RENDER)) {
                    return true;
                }
                switch (btClass.getDeviceClass()) {
                    case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
                    case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
                    case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:
                    case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO:
                        return true;
                }
            } else if (profile == PROFILE_HEADSET) {
                if (btClass.hasService(BluetoothClass.Service.RENDER)) {
                    return true;
                }
                switch (btClass.getDeviceClass()) {
                    case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
                    case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * True when every UUID in uuidB is in uuidA. With nulls: both null gives true, a null uuidA
     * matches only an empty uuidB, and a null uuidB always matches. Example: A = {HSP, Handsfree,
     * X} against B = {HSP, Handsfree} gives true, and A = {Handsfree} gives false.
     */
    private boolean containsAllUuids(ParcelUuid[] uuidA, ParcelUuid[] uuidB) {
        if (uuidA == null && uuidB == null) return true;
        if (uuidA == null) {
            return uuidB.length == 0 ? true : false;
        }
        if (uuidB == null) return true;
        HashSet<ParcelUuid> uuidSet = new HashSet<ParcelUuid>(Arrays.asList(uuidA));
        for (ParcelUuid uuid : uuidB) {
            if (!uuidSet.contains(uuid)) return false;
        }
        return true;
    }

    /**
     * A device must list both of these to pass filterMatche by UUID.
     */
    private static final ParcelUuid HSP = ParcelUuid
            .fromString("00001108-0000-1000-8000-00805F9B34FB");
    private static final ParcelUuid Handsfree = ParcelUuid
            .fromString("0000111E-0000-1000-8000-00805F9B34FB");
    private static final ParcelUuid[] HeadsetProfileUUIDS = {
            HSP, Handsfree
    };

    /**
     * A device that has a UUID list passes only if both headset UUIDs are in it. The class is used
     * only when no UUIDs are known, so a list lacking either one rejects the device even if its
     * class would match.
     */
    private boolean filterMatche(BluetoothDevice device) {
        ParcelUuid[] uuids = device.getUuids();
        BluetoothClass btClass = device.getBluetoothClass();
        if (uuids != null) {
            if (containsAllUuids(uuids, HeadsetProfileUUIDS)) {
                return true;
            }
        } else if (btClass != null) {
            if (doesClassMatch(btClass, PROFILE_HEADSET)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets both profile priorities to 100, then calls the hidden connect on the headset proxy and,
     * when bound, on the A2DP proxy. Errors are printed and swallowed; if the headset call throws,
     * A2DP is skipped. Success is learned only from the later connection broadcasts.
     */
    private void connectDev(BluetoothHeadset headset, BluetoothDevice device) {
        if (headset == null) {
            AILog.e(TAG, "BluetoothHeadset is null");
            return;
        }
        try {

            setA2dpPriority(mA2dp, device, 100);
            setHeadsetPriority(headset, device, 100);

            Method m = headset.getClass().getMethod("connect", device.getClass());
            Method a2dpMethod = mA2dp == null ? null : mA2dp.getClass().getMethod("connect", device.getClass());
            try {
                m.invoke(headset, device);// 用headset连接设备，将device作为参数传入
                if (a2dpMethod != null) {
                    a2dpMethod.invoke(mA2dp, device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the hidden disconnect on the headset proxy and then on the A2DP proxy; a headset proxy
     * is needed even for A2DP. The result arrives as EVENT_DISCONNTED broadcasts.
     */
    private void disconnectDev(BluetoothHeadset headset, BluetoothDevice device) {
        if (headset == null || device == null) {
            AILog.e(TAG, "headset:" + headset + ",device:" + device);
            return;
        }
        try {
            Method m = headset.getClass().getMethod("disconnect", new Class[]{device.getClass()});
            Method a2dpMethod = mA2dp == null ? null : mA2dp.getClass().getMethod("disconnect", device.getClass());
            try {
                m.invoke(headset, device);
                if (a2dpMethod != null) {
                    a2dpMethod.invoke(mA2dp, device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both profile priorities to 0, then calls the hidden removeBond and returns its result;
     * any reflection error, for example with a null device, gives false.
     */
    private boolean unpairDevice(BluetoothDevice device) {
        boolean ret = false;
        try {
            setA2dpPriority(mA2dp, device, 0);
            setHeadsetPriority(mHeadset, device, 0);
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            ret = (Boolean) m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            AILog.e(TAG, e.getMessage());
        }

        AILog.d(TAG, "unpairDevice(), dev:" + device + ", ret:" + ret);
        return ret;
    }

    /**
     * Hidden setPriority looked up by reflection; skipped while the proxy is unbound, and errors
     * are printed.
     */
    private void setA2dpPriority(BluetoothA2dp a2dp, BluetoothDevice device, int priority) {
        if (a2dp != null) {
            try {
                Method connectMethod = BluetoothA2dp.class.getMethod("setPriority", new Class[]{
                        BluetoothDevice.class, Integer.TYPE
                });
                connectMethod.invoke(a2dp, device, priority);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as setA2dpPriority, for the headset proxy.
     */
    private void setHeadsetPriority(BluetoothHeadset headset, BluetoothDevice device, int priority) {
        if (headset != null) {
            try {
                Method connectMethod = BluetoothHeadset.class.getMethod("setPriority",
                        new Class[]{BluetoothDevice.class, int.class});
                connectMethod.invoke(headset, device, priority);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hidden createBond; its return value is ignored and the outcome comes back as
     * ACTION_BOND_STATE_CHANGED.
     */
    private void bond(BluetoothDevice device) {
        try {
            Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
            createBondMethod.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives both proxies, but only the headset proxy produces events (EVENT_SRV_ON and
     * EVENT_SRV_OFF). The A2DP proxy is only stored and is not cleared when its service
     * disconnects.
     */
    private final class HeadsetServiceListener implements BluetoothProfile.ServiceListener {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            AILog.d(TAG, "bluetooth service on, profile:" + profile);
            if (profile == BluetoothProfile.HEADSET) {
                mHeadset = (BluetoothHeadset) proxy;
                sendEvent(ConnEvent.EVENT_SRV_ON);
            } else if (profile == BluetoothProfile.A2DP) {
                mA2dp = (BluetoothA2dp) proxy;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            AILog.d(TAG, "bluetooth service off, profile:" + profile);
            if (profile == BluetoothProfile.HEADSET) {
                sendEvent(ConnEvent.EVENT_SRV_OFF);
            }
        }
    }

    /**
     * Existing proxies are closed before new ones are requested; the new proxies arrive later
     * through HeadsetServiceListener.
     */
    private void bindHeadsetProxy() {
        mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
        mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dp);
        mBluetoothAdapter.getProfileProxy(mContext, new HeadsetServiceListener(),
                BluetoothProfile.HEADSET);
        mBluetoothAdapter.getProfileProxy(mContext, new HeadsetServiceListener(),
                BluetoothProfile.A2DP);
    }

    /**
     * With forceStart the adapter is asked to scan even while it is scanning. The 15 s
     * DiscoverTimerTask is armed even when startDiscovery returns false, so EVENT_DISCOVER_TIMEOUT
     * still restarts the cycle if no finish broadcast comes.
     */
    private void startDiscovery(boolean forceStart) {
        if (forceStart || !mBluetoothAdapter.isDiscovering()) {
            boolean ret = mBluetoothAdapter.startDiscovery();
            AILog.i(TAG, "adapter startDiscovery(), ret:" + ret);
            AITimer.getInstance().startTimer(new DiscoverTimerTask(), DISCOVER_TIMERTASK,
                    BT_DISCOV_TIMEOUT_MS);
        }
    }

    /**
     * Does nothing when the adapter is not scanning, so mStoppingDiscovery is set only when a
     * finish broadcast should follow; the discovery timer is cancelled at the same time.
     */
    private void stopDiscovery() {
        if (mBluetoothAdapter.isDiscovering()) {
            mStoppingDiscovery = true;
            boolean ret = mBluetoothAdapter.cancelDiscovery();
            AILog.i(TAG, "adapter stopDiscovery(), ret:" + ret);
            AITimer.getInstance().cancelTimer(DISCOVER_TIMERTASK);
        }
    }

    /**
     * One receiver covers every broadcast that createReceiver handles; startConnector calls this
     * before posting EVENT_MOD_ENTER.
     */
    private void init() {
        if (!mInitedFlag) {
            // Register for discovery, bond, profile connection and wired headset plug broadcasts
            IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            foundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            foundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            foundFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            foundFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            foundFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            foundFilter.addAction(Intent.ACTION_HEADSET_PLUG);

            mContext.registerReceiver(mDiscoverReceiver, foundFilter);
            mInitedFlag = true;
        }
    }

    /**
     * Unregisters the receiver and resets the per-session flags; state and timers are reset
     * separately by EVENT_MOD_EXIT.
     */
    private void clean() {
        if (mInitedFlag) {
            AILog.d(TAG, "clean(), unregisterReceiver");
            mContext.unregisterReceiver(mDiscoverReceiver);
            mInitedFlag = false;
            mForceDiscoveryFlag = false;
            mStoppingDiscovery = false;
            mBindCount = 0;
        }
    }

    /**
     * Timer name shared by startDiscovery and stopDiscovery; cancelAllTask builds the same name
     * from the class.
     */
    static private final String DISCOVER_TIMERTASK = DiscoverTimerTask.class.getName();

    /**
     * The timer tasks run on the timer's thread and only post events, so all state changes stay on
     * the handler.
     */
    class SrvTimerTask extends TimerTask {

        @Override
        public void run() {
            AILog.w(TAG, "service on timer fired\n");
            sendEvent(ConnEvent.EVENT_SRV_TIMEOUT);
        }
    }

    class BondTimerTask extends TimerTask {

        @Override
        public void run() {
            AILog.w(TAG, "bond timer fired\n");
            sendEvent(ConnEvent.EVENT_BOND_TIMEOUT);
        }
    }

    class DiscoverTimerTask extends TimerTask {

        @Override
        public void run() {
            AILog.w(TAG, "discover timer fired\n");
            sendEvent(ConnEvent.EVENT_DISCOVER_TIMEOUT);
        }
    }

    /**
     * Asynchronous; EVENT_START_DISCOVER decides per state what happens.
     */
    public void forceStartDiscovery() {
        AILog.d(TAG, "forceStartDiscovery()");
        sendEvent(ConnEvent.EVENT_START_DISCOVER);
    }

    public void forceStopDiscovery() {
        AILog.d(TAG, "forceStopDiscovery()");
        sendEvent(ConnEvent.EVENT_STOP_DISCOVER);
    }

    /**
     * Ignored when the device or adapter is null. EVENT_CONNT acts only in STATE_DISCOVERY,
     * STATE_RES_READY and STATE_CONNTED, and is re-posted in STATE_DISCONNECTING.
     */
    public void connect(BluetoothDevice dev) {
        if (mBluetoothAdapter == null || dev == null) {
            AILog.e(TAG, "connect() ERROR return, dev:" + dev + ", mBluetoothAdapter:" + mBluetoothAdapter);
            return;
        }
        sendEvent(ConnEvent.EVENT_CONNT, dev);
    }

    /**
     * The receiver is registered at once; the rest of start-up runs on the handler through
     * EVENT_MOD_ENTER, which also stores the listener.
     */
    public void startConnector(HeadsetListener listener) {
        if (mBluetoothAdapter != null) {
            AILog.d(TAG, "startConnector()");
            init();
            sendEvent(ConnEvent.EVENT_MOD_ENTER, listener);
        }
    }

    /**
     * The receiver is unregistered at once, while the state reset waits until EVENT_MOD_EXIT is
     * handled; broadcasts in between are no longer received.
     */
    public void stopConnector() {
        if (mBluetoothAdapter != null) {
            AILog.d(TAG, "stopConnector()");
            clean();
            sendEvent(ConnEvent.EVENT_MOD_EXIT);
        }
    }

    /**
     * false unpairs the device and then disconnects it (arg1 DISCONNECT_ARG_UNBIND); true only
     * disconnects.
     */
    public void disconnect(boolean onlyDisconnt) {
        if (mBluetoothAdapter == null) {
            return;
        }
        AILog.d(TAG, "disconnect(), onlyDisconnt:" + onlyDisconnt);
        if (onlyDisconnt == false) {
            sendEvent(ConnEvent.EVENT_DISCONNT, DISCONNECT_ARG_UNBIND);
        } else {
            sendEvent(ConnEvent.EVENT_DISCONNT);
        }
    }

    /**
     * The singleton is cleared first, then the connector stops and both proxies are closed; the
     * queued EVENT_MOD_EXIT runs on the handler after that.
     */
    public void destroy() {
        AILog.i(TAG, "destroy()");
        mInstance = null;
        if (mBluetoothAdapter != null) {
            stopConnector();

            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dp);
            mHeadset = null;
            mA2dp = null;
        }
    }

    /**
     * Set only by handler code and read here without synchronization.
     */
    public BluetoothDevice getCurProcDev() {
        return mCurProcDev;
    }

    /**
     * The context and looper from the first call are kept; later arguments are ignored until
     * destroy clears the instance.
     */
    public static HeadsetConnector getInstance(Context context, Looper looper) {
        if (mInstance == null) {
            synchronized (HeadsetConnector.class) {
                if (mInstance == null) {
                    mInstance = new HeadsetConnector(context, looper);
                }
            }
        }
        return mInstance;
    }
}
