/*
 * Drives Bluetooth headset discovery, pairing, connection and disconnection as a state machine
 * that runs on one thread. Public calls, system broadcasts and timers become ConnEvent messages on
 * a Handler bound to the Looper given to getInstance. handleMessage switches on the event and the
 * current ConnState, and moves the state through transferState. The headset and A2DP profile
 * proxies arrive asynchronously and are used through reflection to connect, disconnect, set
 * priorities and remove bonds. Results go out through listenerProxy to the listener handed to
 * startConnector, and stopConnector or destroy unregister the receiver and end the session.
 */
package com.dorbevan.aicore.bluetooth;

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

import com.dorbevan.aibase.bluetooth.util.BluetoothHelper;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.TaskScheduler;
import com.dorbevan.common.flag.BitFlags;
import com.dorbevan.device.DeviceUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

/**
 * Most state changes happen inside handleMessage on the Handler's Looper thread. The receiver and
 * the reconnect timer reach that thread by posting messages, but the profile listener writes the
 * proxy fields directly.
 */
@SuppressLint("NewApi")
public class BluetoothFSM {
    /**
     * Callbacks for the component that started the connector. Every call arrives through
     * listenerProxy, which drops calls while no listener is set. onNamedDeviceState is called from
     * the receiver rather than from the handler.
     */
    public static abstract interface ConnListener {
        /**
         * 当有设备搜索到时触发此回调
         *
         * @param dev
         *            搜索到的设备
         */
        public abstract void onDeviceChanged(BluetoothDevice dev);

        /**
         * 当连接状态发生改变时触发此回调
         *
         * @param oldState
         *            改变前的状态
         *
         * @param newState
         *            改变后的状态
         */
        public abstract void onStateChanged(ConnState oldState,
                                            ConnState newState);

        /**
         * 当某设备事件发生时触发此回调
         *
         * @param dev
         *            对应设备
         * @param event
         */
        public abstract void onDeviceEvent(BluetoothDevice dev,
                                           ConnEvent event, int flag);

        /**
         * 报告当前设备的连接状态
         * @param devNamed 设备名称
         * @param state 设备状态
         */
        public abstract void onNamedDeviceState(String devNamed,int state);
        /**
         * Receives the adapter's bonded-device set each time the machine enters STATE_DISCOVERY,
         * re-entries included.
         */
        public abstract void onBondedDevices(Set<BluetoothDevice> pairedDevices);
    }

    /**
     * Holds connection flags together with the device they came from. A null device matches any
     * device, so matchesDevice is true until setDevice records one, and again after clearCheckFlag
     * resets it to null.
     */
    private class DeviceFlagChecker extends BitFlags {
        public DeviceFlagChecker(String flag_name) {
            super(flag_name);
        }

        public void setDevice(BluetoothDevice dev) {
            mDevice = dev;
        }

        public boolean matchesDevice(BluetoothDevice dev) {
            boolean ret = (mDevice == null || isSameDevice(dev, mDevice)) ? true
                    : false;
            return ret;
        }

        private BluetoothDevice mDevice = null;
    }

    /**
     * Remembers a discovery request that arrived while waiting for the service, while
     * disconnecting or while connected. EVENT_SRV_ON and the end of a disconnect read it to go to
     * STATE_DISCOVERY instead of STATE_RES_READY; EVENT_STOP_DISCOVER and cleanUp clear it.
     */
    private boolean mForceDiscoveryFlag = false;
    /**
     * Read and written by the receiver as well as by cleanUp, hence volatile. While it is true,
     * the next ACTION_DISCOVERY_FINISHED is swallowed and the flag drops back to false.
     */
    private volatile boolean mStoppingDiscovery = false;
    /**
     * Makes registerReceiver run once, and lets cleanUp unregister only a registered receiver. The
     * field resets in cleanUp also depend on it.
     */
    private boolean receiverRegistered;
    /**
     * Set by getInstance and cleared by destroy. The Context first passed in stays referenced
     * until destroy.
     */
    @SuppressLint("StaticFieldLeak")
    private static BluetoothFSM sInstance = null;


    /**
     * Each value doubles as Message.what, so values must stay unique for getEventByValue to map
     * messages back. A message whose what matches no constant is logged and dropped by the
     * handler.
     */
    public static enum ConnEvent {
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
        EVENT_BOND(21),                     // 配对设备
        EVENT_UNBOND(22),                   // 取消配对
        EVENT_A2DP_PLAY_STATE(23),          // A2DP状态改变

        EVENT_MAXIMUM(100);

        private ConnEvent(int value) {
            this.value = value;
        }


        private int value;

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over values(). It returns null for any number no constant uses, for example
         * 24 or 99.
         */
        public static ConnEvent getEventByValue(int val) {
            ConnEvent[] eventArr = values();
            for (ConnEvent type : eventArr) {
                if (val == type.getValue()) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * After construction, transferState is the only writer of the state field.
     */
    public static enum ConnState {
        STATE_IDLE(0), // 空闲
        STATE_WAIT_RES(1), // 等待服务启动
        STATE_RES_READY(2), // 服务启动
        STATE_DISCOVERY(3), // 搜索
        STATE_BONDING(4), // 配对
        STATE_CONNTING(5), // 连接
        STATE_CONNTED(6), // 已连接
        STATE_RECONN(7), // 重连接 当前设备断掉同时连另一设备
        STATE_DISCONNECTING(8), //断开连接中,等待结果
        STATE_MAX(100);

        private ConnState(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }
    }

    private static final String TAG = "BluetoothFSM",
            DISCOVER_TASK_NAME = DiscoverTimeoutTask.class.getName();
    /*
     * 以下两个常量来获取已配对耳机
     */
    private static final ParcelUuid HEADSET_UUID = ParcelUuid
            .fromString("00001108-0000-1000-8000-00805F9B34FB");
    private static final ParcelUuid HANDSFREE_UUID = ParcelUuid
            .fromString("0000111E-0000-1000-8000-00805F9B34FB");
    /**
     * containsAllUuids succeeds in acceptDevice only when a device lists both of these UUIDs.
     */
    private static final ParcelUuid[] SUPPORTED_UUIDS = { HEADSET_UUID,
            HANDSFREE_UUID };

    /**
     * Starts at STATE_IDLE. transferState reports the old and new values to the listener before it
     * assigns the new one.
     */
    private ConnState state = ConnState.STATE_IDLE;
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Runs handleMessage on the Looper given to getInstance. Every ConnEvent message, and each
     * connect posted by the reconnect timer, runs there.
     */
    private Handler handler;
    /**
     * Taken from the EVENT_MOD_ENTER message object. It stays null until then, so earlier
     * callbacks are dropped.
     */
    private ConnListener outListener;
    private ConnListener listenerProxy;
    /**
     * Filled in by ProfileServiceListener and possibly null. disconnectProfiles, connectHfp and
     * the reconnect ticks all need this proxy to act.
     */
    private BluetoothHeadset headset;
    private BluetoothA2dp a2dp;
    /**
     * The device being bonded, connected, reconnected to or disconnected; null when there is none.
     */
    private BluetoothDevice currentDevice;
    private Context context;
    /**
     * Accumulates the per-profile flags: 1 from headset broadcasts and 2 from A2DP broadcasts,
     * plus the device they belong to.
     */
    private DeviceFlagChecker checkFlag;
    private BroadcastReceiver receiver;
    /**
     * Set when bond() starts. Cleared on EVENT_BONDED, EVENT_BOND_TIMEOUT, after exhausted
     * retries, or in cleanUp.
     */
    private boolean bonding = false;
    /**
     * connRetryCount counts unbond events in STATE_BONDING, and bondRetryCount counts unbond
     * events during a bond() request. Each allows two retries before giving up.
     */
    private int connRetryCount = 0
            , bondRetryCount = 0;
    /**
     * When true, a finished discovery is re-posted after a 10000 ms delay instead of at once.
     */
    private boolean leScanMode=false;
    /**
     * Created once in the constructor and reused. restartFor and cancelIfRunning start and stop
     * it.
     */
    private ReconnCountDownTimer reconnTimer;

    private void stopDiscoveryCleanup() {
    }

    private void onDiscoveryState(boolean b) {
    }


    /**
     * Scheduled with a 5000 delay when EVENT_MOD_ENTER requests the profile proxies, under its
     * class name so it can be cancelled by that name. The EVENT_SRV_TIMEOUT it posts causes no
     * state change.
     */
    class ServiceTimeoutTask extends TimerTask {
        @Override
        public void run() {
            Logger.w(TAG, "service on timer fired\n");
            sendEvent(ConnEvent.EVENT_SRV_TIMEOUT);
        }
    }

    class DiscoverTimeoutTask extends TimerTask {
        BluetoothFSM fsm;

        @Override
        public void run() {
            Logger.w(TAG, "discover timer fired\n");
            fsm.sendEvent(ConnEvent.EVENT_DISCOVER_TIMEOUT);
        }
    }

    /**
     * Carries the device so that EVENT_BOND_TIMEOUT names the device that was bonding. EVENT_BOND
     * schedules it with a delay of 8000, and it is cancelled by name on EVENT_BONDED, on a
     * discovery request while bonding, and in unregisterAndStopTimers.
     */
    class BondTimeoutTask extends TimerTask {
        private BluetoothDevice device;

        public BondTimeoutTask(BluetoothDevice bluetoothDevice) {
            device = bluetoothDevice;
        }

        @Override
        public void run() {
            Logger.w(TAG, "bond timer fired\n");
            sendEventWithObject(ConnEvent.EVENT_BOND_TIMEOUT,
                    device);
        }
    }

    /**
     * Writes the proxy fields directly, not through the handler. Only the HEADSET profile posts
     * EVENT_SRV_ON or EVENT_SRV_OFF, so the A2DP proxy may still be null when the machine reacts.
     */
    private final class ProfileServiceListener implements
            BluetoothProfile.ServiceListener {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Logger.i(TAG, "bluetooth service on, profile:" + profile);
            if (profile == BluetoothProfile.HEADSET) {
                headset = (BluetoothHeadset) proxy;

                sendEvent(ConnEvent.EVENT_SRV_ON);
            } else if (profile == BluetoothProfile.A2DP) {
                a2dp = (BluetoothA2dp) proxy;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            Logger.i(TAG, "bluetooth service off, profile:" + profile);

            // Only losing HEADSET posts an event; the a2dp field keeps its proxy.
            if (profile == BluetoothProfile.HEADSET) {
                sendEvent(ConnEvent.EVENT_SRV_OFF);
            }
        }
    }

    /**
     * 状态改变，回调状态改变
     *
     * @param newState
     */
    private void transferState(ConnState newState) {

        Logger.i(TAG, "transfer state, from:" + state + " to:"
                + newState);

        // Entering STATE_DISCOVERY, including re-entering it from STATE_DISCOVERY, reports the
        // bonded devices every time. This is how EVENT_DISCOVER_FINISH and EVENT_DISCOVER_TIMEOUT
        // start a new round.
        if (newState == ConnState.STATE_DISCOVERY) {
            stopDiscoveryCleanup();
            reportBondedDevices();
            onDiscoveryState(true);
        } else if ((state == ConnState.STATE_DISCOVERY)
                && (newState != ConnState.STATE_DISCOVERY)) {
            stopDiscoveryCleanup();
        }

        // The listener runs before the field changes. On a re-entry it receives equal oldState and
        // newState.
        listenerProxy.onStateChanged(state, newState);
        state = newState;
    }

    /**
     * With no default adapter the constructor returns early and leaves handler, listenerProxy,
     * receiver and reconnTimer null. bond, connect, startConnector, stopConnector and disconnect
     * check adapter first.
     */
    private BluetoothFSM(Context context, Looper loop) {

        if (adapter == null) {
            return;
        }

        this.context = context;
        state = ConnState.STATE_IDLE;
        currentDevice = null;
        checkFlag = new DeviceFlagChecker(TAG);
        handler = createHandler(loop);

        // A 12000 total with a 6000 interval: the countdown ticks about every 6 s and calls
        // onFinish after 12 s, and each tick retries the connect.
        reconnTimer = new ReconnCountDownTimer(12000, 6000);
        // Forwards each callback to outListener when one is set. Only onStateChanged logs when
        // there is no listener; the others drop silently.
        listenerProxy = new ConnListener() {

            @Override
            public void onDeviceChanged(BluetoothDevice dev) {
                if (outListener != null) {
                    outListener.onDeviceChanged(dev);
                }

            }

            @Override
            public void onNamedDeviceState(String devNamed, int state) {
                if (outListener != null) {
                    outListener.onNamedDeviceState(devNamed, state);
                }
            }

            @Override
            public void onBondedDevices(Set<BluetoothDevice> pairedDevices) {
                if (outListener != null) {
                    outListener.onBondedDevices(pairedDevices);
                }
            }

            @Override
            public void onStateChanged(ConnState oldState, ConnState newState) {

                if (outListener != null) {
                    outListener.onStateChanged(oldState, newState);
                } else {
                    Logger.e(TAG,"onStateChange(), " + "mOutListener is null");
                }
            }

            @Override
            public void onDeviceEvent(BluetoothDevice dev, ConnEvent event,
                                      int flag) {

                if (outListener != null) {
                    outListener.onDeviceEvent(dev, event, flag);
                }
            }

        };

        // Built here, but registered only by startConnector.
        receiver = createReceiver();

        Logger.i(TAG, "BluetoothFSM construct");
    }

    private void reportInvalidEvent(ConnEvent event) {
        Logger.w(TAG, "invalid event:" + event + ", state:"
                + state);
    }

    private BroadcastReceiver createReceiver() {
        // Turns broadcasts into ConnEvent messages. Only discovery-started and an immediate
        // discovery-finished reach the final sendEvent; device broadcasts post their own messages
        // with the device attached and return.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnEvent event = null;

                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
                        .equals(action)) {
                    event = ConnEvent.EVENT_DISCOVER_START;
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                        .equals(action)) {

                    // Consumes one finish broadcast without posting any event.
                    if (mStoppingDiscovery) {
                        Logger.d(TAG,
                                "mStoppingDiscovery is true, ignore ACTION_DISCOVERY_FINISHED");
                        mStoppingDiscovery = false;
                        return;
                    }

                    // In LE scan mode the finish is posted 10000 ms later, which delays the
                    // discovery restart in handleMessage by that much.
                    if (leScanMode) {
                        long delay = 10000;
                        Logger.d(TAG,
                                "EVENT_DISCOVER_FINISH, mLEScanMode, delay restart:"
                                        + delay);

                        sendEventDelayed(ConnEvent.EVENT_DISCOVER_FINISH,
                                delay);
                        return;
                    }

                    event = ConnEvent.EVENT_DISCOVER_FINISH;
                } else if (TextUtils.equals(action, Intent.ACTION_HEADSET_PLUG)) {

                    // Only state 1 together with microphone 1 reports 0 for the fixed name; an
                    // unplug, or a plug without a microphone, reports 1. This goes to
                    // listenerProxy directly on the receiver's thread.
                    int state = intent.getIntExtra("state", 0);
                    int microphone = intent.getIntExtra("microphone", 0);
                    Logger.i(TAG, "Plug state:" + state
                            + " , name:\u7ebf\u63a7\u8033\u673a , microphone:" + microphone);
                    if (microphone == 1 && state == 1) {
                        listenerProxy.onNamedDeviceState("\u7ebf\u63a7\u8033\u673a", 0);
                    } else {
                        listenerProxy.onNamedDeviceState("\u7ebf\u63a7\u8033\u673a", 1);
                    }
                    return;
                } else {
                    // Every remaining action needs EXTRA_DEVICE; a broadcast without it is
                    // ignored.
                    BluetoothDevice dev = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (dev == null) {
                        return;
                    }
                    boolean checkConn = acceptDevice(dev);

                    if (!checkConn)
                        return;
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                        // Discovery results outside the DeviceUtils target set are not reported.
                        if (DeviceUtils.isTargetDevice(dev)) {
                            event = ConnEvent.EVENT_FOUND;
                        } else {
                            return;
                        }

                        sendEventWithObject(event, dev);
                        return;
                    } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
                            .equals(action)) {
                        // Reads the device's current bond state rather than an intent extra.
                        // BONDING is ignored, so only final states post events.
                        int connectState = dev.getBondState();
                        Logger.i(TAG, "ACTION_BOND_STATE_CHANGED, connectState:"
                                + connectState);

                        switch (connectState) {
                            case BluetoothDevice.BOND_BONDED:
                                event = ConnEvent.EVENT_BONDED;
                                break;
                            case BluetoothDevice.BOND_BONDING:
                                return;
                            case BluetoothDevice.BOND_NONE:
                                event = ConnEvent.EVENT_UNBONDED;
                                break;
                            default:
                                return;
                        }

                        sendEventWithObject(event, dev);
                        return;
                    } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
                            .equals(action)) {
                        // Headset connection changes carry flag 1 in arg1. Intermediate states,
                        // such as connecting, are dropped.
                        int connectState = intent.getIntExtra(
                                BluetoothProfile.EXTRA_STATE,
                                BluetoothProfile.STATE_DISCONNECTED);

                        if (connectState == BluetoothHeadset.STATE_CONNECTED)
                            event = ConnEvent.EVENT_CONNTED;
                        else if (connectState == BluetoothHeadset.STATE_DISCONNECTED)
                            event = ConnEvent.EVENT_DISCONNTED;
                        else
                            return;

                        sendEventMessage(event, dev, 1);
                        return;
                    } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED
                            .equals(action)) {
                        int connectState = intent.getIntExtra(
                                BluetoothProfile.EXTRA_STATE,
                                BluetoothProfile.STATE_DISCONNECTED);

                        if (connectState == BluetoothHeadset.STATE_CONNECTED) {

                            event = ConnEvent.EVENT_CONNTED;
                        } else if (connectState == BluetoothHeadset.STATE_DISCONNECTED) {

                            event = ConnEvent.EVENT_DISCONNTED;
                        } else {

                            return;
                        }

                        // A2DP changes carry flag 2, which lets handleConnectedFlag and
                        // handleDisconnectedFlag tell the two profiles apart.
                        sendEventMessage(event, dev, 2);
                        return;
                    } else if (BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED.equals(action)) {
                        // Playing-state changes are only logged; no event is posted from here.
                        int connectState=intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 11);
                        Logger.w(TAG, "ACTION_PLAYING_STATE_CHANGED, state:" + connectState);
                        return;
                    }else{
                        return;
                    }
                }
                sendEvent(event);
            }
        };

    }

    private Handler createHandler(Looper looper) {
        // Every case checks the state and then transitions, dispatches to the listener, or logs
        // the event as invalid for that state.
        return new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what is mapped back to a ConnEvent. An unknown value prints a stack trace
                // and the message is dropped.
                ConnEvent event = ConnEvent.getEventByValue(msg.what);
                if (event == null) {
                    try {
                        throw new Exception(
                                "ERROR:BluetoothFSM ConnEvent is NULL, msg.what:"
                                        + msg.what);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                Logger.i(TAG, "->Event: " + event.name()
                        + ", state:" + state);
                switch (event) {

                    case EVENT_MOD_ENTER: {
                        // From IDLE: store the listener, request both proxies, arm the service
                        // timeout, and wait in STATE_WAIT_RES for EVENT_SRV_ON.
                        if (state == ConnState.STATE_IDLE) {

                            outListener = (ConnListener) msg.obj;
                            // try to get profile services
                            getProfileProxies();

                            TaskScheduler.getInstance()
                                    .schedule(
                                            new ServiceTimeoutTask(),
                                            ServiceTimeoutTask.class
                                                    .getName(),
                                            5000);

                            transferState(ConnState.STATE_WAIT_RES);
                        } else if ((state == ConnState.STATE_RES_READY)
                                || (state == ConnState.STATE_CONNTING)) {
                            // Re-entering while connecting drops the pending retry countdown.
                            // connectorEnter then adopts whatever device the profiles already
                            // report.
                            if (state == ConnState.STATE_CONNTING)
                                reconnTimer.cancelIfRunning();

                            outListener = (ConnListener) msg.obj;

                            connectorEnter();

                            // With no connected device, entry goes straight to discovery.
                            // Otherwise connectorEnter has already moved the FSM to
                            // STATE_CONNTED.
                            if (currentDevice == null)
                                transferState(ConnState.STATE_DISCOVERY);
                            else
                                Logger.d(TAG,
                                        "EVENT_MOD_ENTER, enter with dev connected");
                        } else {
                            reportInvalidEvent(event);
                        }
                    }
                    break;
                    case EVENT_MOD_EXIT:
                        // From any non-idle state, the move to IDLE is reported first; then the
                        // service task, the bond task and the reconnect timer are stopped.
                        if (state != ConnState.STATE_IDLE) {
                            transferState(ConnState.STATE_IDLE);
                            unregisterAndStopTimers();
                        } else {
                            reportInvalidEvent(event);
                        }
                        break;
                    case EVENT_DISCOVER_START: {
                        if (state != ConnState.STATE_DISCOVERY) {
                            Logger.e(TAG,
                                    "EVENT_DISCOVER_START, not STATE_DISCOVERY state");
                            reportInvalidEvent(event);
                        }
                        // The start reaches the listener even when it is logged as invalid.
                        dispatchEvent(null, event);
                    }
                    break;
                    case EVENT_START_DISCOVER:
                        // While waiting for the service or for a disconnect, the request is only
                        // remembered. EVENT_SRV_ON or the disconnect's completion acts on it
                        // later.
                        if ((state == ConnState.STATE_WAIT_RES)
                                || (state == ConnState.STATE_DISCONNECTING)) {
                            mForceDiscoveryFlag = true;
                            break;
                        }

                        // When connected, the current device is reported and discovery starts
                        // without disconnecting. The flag makes a later disconnect completion
                        // return to discovery.
                        if (state == ConnState.STATE_CONNTED) {
                            mForceDiscoveryFlag = true;
                            Logger.d(TAG,"EVENT_START_DISCOVER, state is STATE_CONNTED");
                            listenerProxy.onDeviceChanged(currentDevice);
                            transferState(ConnState.STATE_DISCOVERY);
                        } else if (state == ConnState.STATE_RES_READY) {
                            transferState(ConnState.STATE_DISCOVERY);
                        } else if (state == ConnState.STATE_BONDING) {
                            // A discovery request abandons an in-progress bond: the device is
                            // forgotten and its timeout cancelled.
                            setCurrentDevice(null);

                            TaskScheduler.getInstance()
                                    .cancel(BondTimeoutTask.class.getName());

                            transferState(ConnState.STATE_DISCOVERY);
                        } else if (state == ConnState.STATE_CONNTING) {
                            // Connecting is abandoned by stopping the retry timer; currentDevice
                            // is kept.
                            reconnTimer.cancelIfRunning();

                            transferState(ConnState.STATE_DISCOVERY);
                        } else if (state == ConnState.STATE_DISCOVERY) {
                            Logger.d(TAG,"EVENT_START_DISCOVER, state is STATE_DISCOVERY, restart discovery");
                            transferState(ConnState.STATE_DISCOVERY);
                        } else {
                            reportInvalidEvent(event);
                        }
                        break;
                    case EVENT_STOP_DISCOVER:
                        // Forgets any remembered request. Leaving STATE_DISCOVERY goes to
                        // STATE_RES_READY; in other states the state does not change.
                        mForceDiscoveryFlag = false;
                        if (state == ConnState.STATE_DISCOVERY) {
                            transferState(ConnState.STATE_RES_READY);
                        } else {
                            stopDiscoveryCleanup();
                        }
                        break;
                    case EVENT_FOUND: {
                        // Found devices are forwarded in any state. Connecting to one happens only
                        // when connect is called.
                        BluetoothDevice dev = (BluetoothDevice) msg.obj;
                        int connectState = dev.getBondState();
                        listenerProxy.onDeviceChanged(dev);

                        String log = "dev:" + BluetoothHelper.describeDevice(dev)
                                + ", state:" + connectState;
                        Logger.i(TAG, log);
                    }
                    break;
                    case EVENT_DISCOVER_FINISH: {
                        // Re-entering STATE_DISCOVERY starts another round. The finish reaches the
                        // listener in every state.
                        if (state == ConnState.STATE_DISCOVERY) {

                            Logger.d(TAG,
                                    "EVENT_DISCOVER_FINISH, not found valid dev");

                            transferState(ConnState.STATE_DISCOVERY);
                        } else {
                            reportInvalidEvent(event);
                        }
                        dispatchEvent(null, event);
                    }
                    break;
                    case EVENT_DISCOVER_TIMEOUT: {
                        // Restarts the round the same way as a finish, but the listener is not
                        // told.
                        if (state == ConnState.STATE_DISCOVERY) {

                            Logger.w(TAG,
                                    "discovery timeout, not get finish event");

                            transferState(ConnState.STATE_DISCOVERY);
                        } else {
                            reportInvalidEvent(event);
                        }
                    }
                    break;
                    // 服务开启
                    case EVENT_SRV_ON: {

                        // The listener hears that the service is up, and the service timeout is
                        // cancelled, before any state check.
                        dispatchEvent(null, event);

                        TaskScheduler.getInstance().cancel(
                                ServiceTimeoutTask.class.getName());

                        // In IDLE the machine only becomes ready. In WAIT_RES it adopts a device
                        // the profiles already report, or starts discovery when there is none.
                        if (state == ConnState.STATE_IDLE) {

                            transferState(ConnState.STATE_RES_READY);
                        } else if (state == ConnState.STATE_WAIT_RES) {
                            connectorEnter();

                            if (currentDevice == null) {
                                transferState(ConnState.STATE_DISCOVERY);
                            } else {
                                Logger.d(TAG,
                                        "EVENT_SRV_ON, enter with dev connected");

                                // A discovery request remembered during WAIT_RES overrides the
                                // connected state: the device is reported and discovery starts,
                                // and the flag stays set.
                                if (mForceDiscoveryFlag) {
                                    Logger.d(TAG,
                                            "EVENT_SRV_ON, mForceDiscoveryFlag is true");
                                    listenerProxy
                                            .onDeviceChanged(currentDevice);

                                    transferState(ConnState.STATE_DISCOVERY);
                                }
                            }
                        }
                    }
                    break;
                    case EVENT_SRV_OFF: {
                        // Losing the headset service resets to IDLE and stops the timers; the
                        // receiver stays registered.
                        if (state != ConnState.STATE_IDLE) {
                            transferState(ConnState.STATE_IDLE);
                            unregisterAndStopTimers();
                        }
                        dispatchEvent(null, event);
                    }
                    break;
                    // The service timeout causes no state change.
                    case EVENT_SRV_TIMEOUT:
                        break;
                    // 配对
                    case EVENT_BOND: {
                        // Works in any state and never changes state. An already bonded device is
                        // reported as EVENT_BONDED at once, and handleMessage returns before a
                        // timeout is armed.
                        BluetoothDevice bondDev = (BluetoothDevice) msg.obj;
                        if (BluetoothHelper.isBonded(bondDev)) {
                            Logger.i(TAG, "EVENT_BOND, already bonded");

                            dispatchEvent(bondDev, ConnEvent.EVENT_BONDED);
                            return;
                        }

                        // The 8000 bond timeout is armed even when createBond returns false.
                        // Setting bonding lets EVENT_UNBONDED retry outside STATE_BONDING.
                        boolean ret = createBond(bondDev);

                        TaskScheduler.getInstance()
                                .schedule(
                                        new BondTimeoutTask(
                                                bondDev),
                                        BondTimeoutTask.class.getName(),
                                        8000);

                        bonding = true;
                        bondRetryCount = 0;

                        String log = "EVENT_BOND, ret:" + ret;

                        Logger.i(TAG, log);
                    }
                    break;
                    case EVENT_UNBOND: {
                        Logger.i(TAG, "EVENT_UNBOND");
                        // Removes the bond and lowers the priorities, with no state change and no
                        // event to the listener.
                        BluetoothDevice bondDev = (BluetoothDevice) msg.obj;
                        unpairDevice(bondDev);
                        break;
                    }
                    case EVENT_BOND_TIMEOUT: {
                        // The object is the BondTimeoutTask's device, or null when EVENT_UNBONDED
                        // gives up after its retries. The listener is told in both cases.
                        dispatchEvent((BluetoothDevice) msg.obj,
                                ConnEvent.EVENT_BOND_TIMEOUT);
                        bonding = false;
                        if (state == ConnState.STATE_BONDING) {
                            transferState(ConnState.STATE_RES_READY);
                            setCurrentDevice(null);
                        } else {
                            reportInvalidEvent(event);
                        }
                    }
                    break;
                    case EVENT_BONDED: {
                        BluetoothDevice dev = (BluetoothDevice) msg.obj;

                        Logger.i(TAG, "get bonded event, the dev:"
                                + BluetoothHelper.describeDevice(dev));

                        dispatchEvent(dev, ConnEvent.EVENT_BONDED);

                        TaskScheduler.getInstance().cancel(
                                BondTimeoutTask.class.getName());

                        bonding = false;
                        // A bond that finishes for a device other than currentDevice, such as one
                        // requested through bond() while another device is current, is reported
                        // but does not start connecting.
                        if (!isSameDevice(currentDevice, dev)) {
                            Logger.e(TAG, "bonded dev:"
                                    + BluetoothHelper.describeDevice(dev)
                                    + " not equal current dev:"
                                    + currentDevice);
                            break;
                        }
                        // From here the reconnect timer ticks call connectDevice, and success
                        // arrives as EVENT_CONNTED.
                        if ((state == ConnState.STATE_DISCOVERY)
                                || (state == ConnState.STATE_BONDING)) {
                            // connect to the headset
                            connRetryCount = 0;

                            transferState(ConnState.STATE_CONNTING);
                            reconnTimer.restartFor(dev);
                        } else if (state == ConnState.STATE_CONNTING) {
                            Logger.e(TAG,
                                    "bonded event is later than connected");
                        } else
                            reportInvalidEvent(event);
                    }
                    break;
                    case EVENT_UNBONDED: {
                        BluetoothDevice dev = (BluetoothDevice) msg.obj;

                        Logger.i(TAG, "get unbonded event, the dev:"
                                + BluetoothHelper.describeDevice(dev));

                        // Worked retry: the first unbond makes connRetryCount 1 and the second
                        // makes it 2. Each goes to RES_READY and posts EVENT_CONNT, which
                        // re-enters BONDING through connectByBondState when no profile reports a
                        // device. The third makes it 3, resets it to 0 and posts
                        // EVENT_BOND_TIMEOUT with no device.
                        if (state == ConnState.STATE_BONDING) {
                            if (++connRetryCount < 3) {
                                transferState(ConnState.STATE_RES_READY);

                                // retry
                                connect(currentDevice);
                            } else {
                                connRetryCount = 0;
                                sendEvent(ConnEvent.EVENT_BOND_TIMEOUT);
                            }

                            break;
                        } else if (bonding) {
                            // retry bonding

                            if (++bondRetryCount < 3) {
                                // Outside STATE_BONDING a bond() request is retried in place: at
                                // bondRetryCount 1 and 2 createBond runs again. At 3 it gives up
                                // and clears bonding without telling the listener.
                                createBond(dev);
                            } else {
                                bondRetryCount = 0;
                                bonding = false;

                                String log = "bond failed dev:"
                                        + BluetoothHelper.describeDevice(dev);
                                Logger.i(TAG, log);
                            }
                        } else
                            reportInvalidEvent(event);
                    }
                    break;
                    case EVENT_CONNT: {
                        // From DISCOVERY or RES_READY the outcome depends on what the profiles
                        // report. With nothing connected, bonding or connecting starts. The same
                        // device is adopted as connected. A different device is disconnected first
                        // through STATE_RECONN.
                        BluetoothDevice dev = (BluetoothDevice) msg.obj;
                        if ((state == ConnState.STATE_DISCOVERY)
                                || (state == ConnState.STATE_RES_READY)) {
                            Logger.i(TAG, "mCurProcDev is:"
                                    + currentDevice
                                    + ", try connect:"
                                    + BluetoothHelper.describeDevice(dev));

                            BluetoothDevice connectedDev = getConnectedDevice();
                            if (connectedDev == null) {
                                setCurrentDevice(dev);
                                connectByBondState(dev);
                            } else if (isSameDevice(connectedDev, dev)) {
                                setCurrentDevice(connectedDev);
                                dispatchEvent(connectedDev,
                                        ConnEvent.EVENT_CONNTED);
                                // Flag 3 is set directly here, as connectorEnter does for a device
                                // that is already connected.
                                checkFlag
                                        .setFlag(3);
                                transferState(ConnState.STATE_CONNTED);
                            } else {
                                Logger.i(TAG,
                                        "EVENT_CONNT, disconnect dev:"
                                                + BluetoothHelper.describeDevice(connectedDev));

                                // In RECONN, currentDevice is the new target while the old device
                                // disconnects. EVENT_DISCONNTED for the old device, or the 10000
                                // ms timeout, then connects the new one.
                                transferState(ConnState.STATE_RECONN);
                                setCurrentDevice(dev);

                                disconnectProfiles(headset, connectedDev);

                                sendEventDelayedWithObject(
                                        ConnEvent.EVENT_DISCONNT_TIMEOUT,
                                        10000, connectedDev);
                            }
                        } else if (state == ConnState.STATE_CONNTED) {
                            // A request for the device already connected only re-reports
                            // STATE_CONNTED. A different device takes the same RECONN path as
                            // above.
                            if (!isSameDevice(currentDevice, dev)) {
                                Logger.i(TAG,
                                        "EVENT_CONNT, to STATE_RECONN, and disconnect dev:"
                                                + BluetoothHelper.describeDevice(currentDevice));

                                transferState(ConnState.STATE_RECONN);

                                BluetoothDevice oldDev = currentDevice;
                                disconnectProfiles(headset, oldDev);
                                setCurrentDevice(dev);

                                sendEventDelayedWithObject(
                                        ConnEvent.EVENT_DISCONNT_TIMEOUT,
                                        10000, oldDev);
                            } else {
                                transferState(ConnState.STATE_CONNTED);
                            }
                        } else if (state == ConnState.STATE_DISCONNECTING) {
                            Logger.w(TAG,"receive EVENT_CONNT, state is STATE_DISCONNECTING, retry connect");
                            // During a disconnect, the request is re-posted every 3000 ms until
                            // the state leaves STATE_DISCONNECTING.
                            sendEventDelayedWithObject(ConnEvent.EVENT_CONNT, 3000, dev);
                        } else {
                            reportInvalidEvent(event);
                        }
                    }
                    break;
                    case EVENT_CONNT_TIMEOUT: {
                        // Posted by the reconnect timer's onFinish. While connecting, the device
                        // is reported as timed out and dropped.
                        if (state == ConnState.STATE_CONNTING) {
                            dispatchEvent(currentDevice, event);

                            setCurrentDevice(null);

                            transferState(ConnState.STATE_RES_READY);
                        } else {
                            reportInvalidEvent(event);
                        }

                    }
                    break;
                    case EVENT_DISCONNT: {
                        // An arg1 of 10 comes from disconnect(false) and adds unpairing to the
                        // disconnect.
                        if ((state == ConnState.STATE_IDLE)
                                || (state == ConnState.STATE_WAIT_RES)) {
                            reportInvalidEvent(event);
                        } else if ((state == ConnState.STATE_DISCOVERY)
                                || (state == ConnState.STATE_BONDING)
                                || (state == ConnState.STATE_RES_READY)) {

                            // In these states the reset is immediate: RES_READY, an optional
                            // unpair, the profile disconnect, then the timers stopped.
                            transferState(ConnState.STATE_RES_READY);

                            if (msg.arg1 == 10)
                                unpairDevice(currentDevice);

                            disconnectProfiles(headset, currentDevice);
                            setCurrentDevice(null);

                            unregisterAndStopTimers();
                        } else {
                            // arg1 == 10 means unbond as well as disconnect
                            int disconnectType = msg.arg1;
                            boolean ret;

                            // With currentDevice null, unpairDevice fails and returns false, so
                            // the listener gets EVENT_UNBOND_FAIL with a null device and the state
                            // stays the same.
                            if (disconnectType == 10)
                                ret = unpairDevice(currentDevice);
                            else
                                ret = true;

                            if (ret) {
                                // Completion comes from EVENT_DISCONNTED or, after 10000 ms, from
                                // EVENT_DISCONNT_TIMEOUT. When EVENT_DISCONNTED comes first it
                                // removes the pending timeout.
                                transferState(ConnState.STATE_DISCONNECTING);

                                unregisterAndStopTimers();
                                disconnectProfiles(headset, currentDevice);

                                sendEventDelayedWithObject(
                                        ConnEvent.EVENT_DISCONNT_TIMEOUT,
                                        10000, currentDevice);
                            } else {
                                Logger.e(TAG, "EVENT_DISCONNT, unpairDevice failed !!");
                                dispatchEvent(currentDevice, ConnEvent.EVENT_UNBOND_FAIL);
                            }
                        }
                    }
                    break;
                    case EVENT_DISCONNT_TIMEOUT: {
                        // The connection flags are cleared even when the timeout is invalid for
                        // the current state.
                        clearCheckFlag();
                        if (ConnState.STATE_DISCONNECTING == state) {

                            Logger.w(TAG,"STATE_DISCONNECTING, recv EVENT_DISCONNT_TIMEOUT");

                            if (mForceDiscoveryFlag) {
                                transferState(ConnState.STATE_DISCOVERY);
                                mForceDiscoveryFlag = false;
                            } else {
                                transferState(ConnState.STATE_RES_READY);
                            }
                            setCurrentDevice(null);
                        } else if (ConnState.STATE_RECONN == state) {

                            Logger.w(TAG,"STATE_RECONN, recv EVENT_DISCONNT_TIMEOUT, tryConnDev:" + BluetoothHelper.describeDevice(currentDevice));

                            // The old device did not report its disconnect in time, so the new
                            // device is connected anyway.
                            connectByBondState(currentDevice);
                        } else {
                            reportInvalidEvent(event);
                        }
                    }
                    break;
                    case EVENT_CONNTED: {

                        // Posted once per profile by the receiver. handleConnectedFlag records the
                        // flag and returns false, ending handling, until checkFlag reports flag 3.
                        BluetoothDevice dev = (BluetoothDevice) msg.obj;
                        int flag = msg.arg1;

                        if (!handleConnectedFlag(dev, flag)) {
                            return;
                        }

                        // Whichever device completes the connection becomes currentDevice.
                        if (!isSameDevice(dev, currentDevice)) {

                            Logger.w(TAG, "other headset connected, dev:" + BluetoothHelper.describeDevice(dev));

                            setCurrentDevice(dev);
                        }

                        // Always reported with flag 1, whichever profile completed it. The state
                        // then becomes CONNTED from any state, and the retry timer stops if it was
                        // connecting.
                        dispatchEventWithFlag(dev, ConnEvent.EVENT_CONNTED,
                                1);

                        if (state == ConnState.STATE_CONNTING) {
                            transferState(ConnState.STATE_CONNTED);
                            reconnTimer.cancelIfRunning();
                        } else {
                            transferState(ConnState.STATE_CONNTED);
                        }

                    }
                    break;
                    case EVENT_DISCONNTED: {
                        // handleDisconnectedFlag filters out events for a device other than the
                        // recorded one, or with a flag that is not held. Filtered events are not
                        // dispatched.
                        BluetoothDevice dev = (BluetoothDevice) msg.obj;

                        int flag = msg.arg1;

                        if (!handleDisconnectedFlag(dev, flag)) {
                            return;
                        }

                        if (state == ConnState.STATE_CONNTED) {
                            Logger.d(TAG,"EVENT_DISCONNTED, disconnected dev:" + BluetoothHelper.describeDevice(dev));
                            transferState(ConnState.STATE_RES_READY);
                            setCurrentDevice(null);
                        } else if (state == ConnState.STATE_RECONN) {
                            Logger.d(TAG,
                                    "disconnected dev:" + BluetoothHelper.describeDevice(dev)
                                            + ", reconnt to dev:"
                                            + BluetoothHelper.describeDevice(currentDevice));

                            // The old device is gone: cancel its pending timeout and move on to
                            // the new device.
                            removeEventMessages(ConnEvent.EVENT_DISCONNT_TIMEOUT);
                            connectByBondState(currentDevice);
                        } else if (state == ConnState.STATE_DISCONNECTING) {
                            Logger.d(TAG,
                                    "STATE_DISCONNECTING, disconnected dev:"
                                            + dev);
                            if (mForceDiscoveryFlag) {
                                transferState(ConnState.STATE_DISCOVERY);
                                mForceDiscoveryFlag = false;
                            } else {
                                transferState(ConnState.STATE_RES_READY);
                            }

                            setCurrentDevice(null);
                            removeEventMessages(ConnEvent.EVENT_DISCONNT_TIMEOUT);
                        } else if ((state != ConnState.STATE_IDLE)
                                && (state != ConnState.STATE_BONDING)) {
                            // In the remaining active states a disconnect only forgets the current
                            // device, with no state change.
                            if (currentDevice == null) {
                                reportInvalidEvent(event);
                            } else {
                                Logger.d(TAG,
                                        "EVENT_DISCONNTED dev:" + dev
                                                + ", state:" + state);
                                setCurrentDevice(null);
                            }
                        }

                        // Every accepted disconnect reaches the listener, including those that
                        // arrive in IDLE or BONDING.
                        dispatchEvent(dev, ConnEvent.EVENT_DISCONNTED);
                    }
                    break;
                    case EVENT_A2DP_PLAY_STATE:
                        dispatchEventWithFlag(null,ConnEvent.EVENT_A2DP_PLAY_STATE,msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Cancels the service and bond tasks by name and stops the reconnect timer. Unregistering the
     * receiver is left to cleanUp.
     */
    private void unregisterAndStopTimers() {

        TaskScheduler.getInstance().cancel(ServiceTimeoutTask.class.getName());
        TaskScheduler.getInstance().cancel(BondTimeoutTask.class.getName());

        reconnTimer.cancelIfRunning();
    }

    private void setCurrentDevice(BluetoothDevice dev) {
        currentDevice = dev;
    }

    /**
     * Adopts whatever getConnectedDevice returns. With no device it clears the flags; otherwise it
     * reports the device connected, sets flag 3 and moves to CONNTED. Callers then check
     * currentDevice to decide on discovery.
     */
    private void connectorEnter() {

        Logger.i(TAG, "connectorEnter()");

        BluetoothDevice connectedDev = getConnectedDevice();
        setCurrentDevice(connectedDev);

        if (connectedDev == null) {
            checkFlag.clearFlags();
            return;
        }
        dispatchEvent(connectedDev, ConnEvent.EVENT_CONNTED);
        checkFlag.setFlag(3);

        transferState(ConnState.STATE_CONNTED);
    }

    private boolean handleConnectedFlag(BluetoothDevice dev, int flag) {
        // Records the device before the flag check, so the stored device is the one from the
        // latest connected broadcast.
        checkFlag.setDevice(dev);

        String log = "checkFlagConnEvent(), checkFlag:" + flag + ", dev:"
                + BluetoothHelper.describeDevice(dev);

        Logger.i(TAG, log);
        // 设置标志位
        checkFlag.setFlag(flag);
        if (!checkFlag.hasFlag(3))
            return false;

        Logger.d(TAG, "checkFlagConnEvent(), send connected success, flag:"
                + flag);

        return true;
    }

    private boolean handleDisconnectedFlag(BluetoothDevice dev, int flag) {
        // Consumes a disconnect once: on success clearCheckFlag resets the stored device and
        // removes flag 3.
        if (!checkFlag.matchesDevice(dev))
            return false;

        String log = "checkFlagDisConnEvent(), checkFlag:" + flag + ", dev:"
                + BluetoothHelper.describeDevice(dev);

        Logger.i(TAG, log);

        if (checkFlag.hasFlag(flag)) {
            Logger.d(TAG,"checkFlagDisConnEvent(), send disconnected success, flag:" + flag);
            // 清除标志位
            clearCheckFlag();
            return true;
        }

        return false;
    }

    private void clearCheckFlag() {

        Logger.d(TAG, "clearCheckFlag()");

        // Also run by EVENT_DISCONNT_TIMEOUT, so the flags are reset even when no disconnect
        // broadcast arrives.
        checkFlag.setDevice(null);
        checkFlag.removeFlag(3);
    }

    private void removeEventMessages(ConnEvent event) {
        // Removes all pending messages of that type, delayed ones included, whatever their object.
        handler.removeMessages(event.getValue());
    }

    /**
     * A null on either side is never the same device, so isSameDevice(null, null) is false.
     */
    public static boolean isSameDevice(BluetoothDevice dev1,
                                       BluetoothDevice dev2) {
        if (dev1 == null)
            return false;

        if (dev2 == null)
            return false;

        return dev1.equals(dev2);
    }

    @SuppressLint("PrivateApi")
    private BluetoothDevice findConnectedDeviceByReflection() {

        BluetoothDevice connectedDev = null;
        try {
            Method isConnectedMethod = null;
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState",(Class[]) null);
            method.setAccessible(true);
            if ((Integer) method.invoke(adapter, (Object[]) null) == BluetoothAdapter.STATE_CONNECTED) {
                Set<BluetoothDevice> devices = adapter.getBondedDevices();

                Logger.d(TAG,"_getConntedDevFinal(), getBondedDevices:"+ devices.size());

                for (Iterator iterator = devices.iterator(); iterator.hasNext();) {
                    connectedDev = (BluetoothDevice) iterator.next();
                    isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    method.setAccessible(true);
                    boolean isConnected = (Boolean) isConnectedMethod.invoke(connectedDev, (Object[]) null);
                    if (isConnected) {
                        Logger.d(TAG,"_getConntedDevFinal(), connected:"+ BluetoothHelper.describeDevice(connectedDev));
                        break;
                    }
                    // Reset on each pass, so a loop that ends without a match returns null rather
                    // than the last device.
                    connectedDev = null;
                }
            }
        }catch (Exception e){

                e.printStackTrace();
        }
        return connectedDev;
    }

    /**
     * Returns a device only when the profile reports exactly one. A null proxy, a null or empty
     * list, or two or more devices all give null.
     */
    private BluetoothDevice getConnectedDeviceFromProfile(
            BluetoothProfile profile) {
        if (profile == null) {
            Logger.e(TAG, "_getConntedDev(), profile is null:"
                    + profile);
            return null;
        }

        List<BluetoothDevice> connList = profile.getConnectedDevices();
        if (connList == null) {
            return null;

        } else if (connList.size() == 0) {
            return null;
        }
        if (connList.size() == 1) {
            BluetoothDevice connDev = connList.get(0);
            Logger.d(TAG,
                    "_getConntedDev(), got one connected device:"
                            + BluetoothHelper.describeDevice(connDev));
            return connDev;
        } else {
            Logger.e(TAG,
                    "_getConntedDev(), there are more than one connected device");
            return null;
        }
    }

    /**
     * Worked cases. HFP and A2DP both reporting target D gives D. Target D1 on HFP and target D2
     * on A2DP disconnects both and gives null. Only HFP reporting target D disconnects D and gives
     * null. A non-target HFP device is returned unchecked, and so is a non-target A2DP device when
     * HFP is null or a target.
     */
    private BluetoothDevice getConnectedDevice() {
        BluetoothDevice hfpDev = getConnectedDeviceFromProfile(headset);
        BluetoothDevice a2dpDev = getConnectedDeviceFromProfile(a2dp);

        BluetoothDevice connectedDev = null;
        // A connected device outside the target set is taken as it is,
        // without checking that HFP and A2DP agree.
        if (hfpDev == null || DeviceUtils.isTargetDevice(hfpDev)) {
            if (a2dpDev == null || DeviceUtils.isTargetDevice(a2dpDev)) {
                if (hfpDev != null && a2dpDev != null) {
                    if (isSameDevice(hfpDev, a2dpDev)) {
                        connectedDev = hfpDev;
                    } else {
                        Logger.e(TAG,"getConntedDev(), not equal, hfpDev:"
                                                + BluetoothHelper.describeDevice(hfpDev)
                                                + ", a2dpDev:"
                                                + BluetoothHelper.describeDevice(a2dpDev));

                        disconnectProfiles(headset, hfpDev);
                        disconnectProfiles(headset, a2dpDev);
                    }
                } else {
                    Logger.e(TAG,"getConntedDev(), there's disconnected profile, hfpDev:"
                                            + hfpDev
                                            + ", a2dpDev:"
                                            + a2dpDev);
                    if (hfpDev != null) {
                        disconnectProfiles(headset, hfpDev);
                    } else if (a2dpDev != null) {
                        disconnectProfiles(headset, a2dpDev);
                    } else {
                        // Neither profile reports a device: one still found connected through
                        // reflection is disconnected, and null is returned.
                        BluetoothDevice finalConnectedDev = findConnectedDeviceByReflection();
                        if (finalConnectedDev != null) {
                            Logger.e(TAG,"getConntedDev(), headset & a2dp is null, but _getConntedDevFinal is:"+ finalConnectedDev);
                            disconnectProfiles(headset,finalConnectedDev);
                        }
                    }
                }
            } else {
                Logger.d(TAG, "getConntedDev(), dev:"
                        + BluetoothHelper.describeDevice(a2dpDev));
                return a2dpDev;
            }
        } else {
            connectedDev = hfpDev;
        }

        Logger.d(TAG, "getConntedDev(), dev:"
                + BluetoothHelper.describeDevice(connectedDev));

        return connectedDev;
    }

    /**
     * Requires the AUDIO_VIDEO major class. The RENDER service then matches for either sourceType.
     * Otherwise sourceType 1 accepts the four listed classes and sourceType 0 the two listed ones;
     * any other sourceType gives false.
     */
    private boolean isAudioDeviceMatch(BluetoothClass btClass, int sourceType) {
        if (btClass.getMajorDeviceClass() != BluetoothClass.Device.Major.AUDIO_VIDEO)
            return false;

        if (sourceType == 1) {
            if (btClass.hasService(BluetoothClass.Service.RENDER))
                return true;

            switch (btClass.getDeviceClass()) {
                case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:      // 0x0414
                case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:       // 0x0418
                case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:        // 0x0420
                case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO:       // 0x0428
                    return true;
                default:

                    break;
            }
        } else if (sourceType == 0) {
            if (btClass.hasService(BluetoothClass.Service.RENDER))
                return true;

            switch (btClass.getDeviceClass()) {
                case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET: // 0x0404
                case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:        // 0x0420
                    return true;
                default:

                    break;
            }
        }

        return false;
    }

    /**
     * True when every UUID of uuidB is in uuidA. Both null gives true, a null uuidA is true only
     * for an empty uuidB, and a null uuidB is true. Example: uuidA holding only HEADSET_UUID fails
     * against SUPPORTED_UUIDS on HANDSFREE_UUID.
     */
    private boolean containsAllUuids(ParcelUuid[] uuidA, ParcelUuid[] uuidB) {
        if (uuidA == null && uuidB == null) {
            return true;
        }
        if (uuidA == null) {
            return uuidB.length == 0 ? true : false;
        }
        if (uuidB == null) {
            return true;
        }
        HashSet<ParcelUuid> uuidSet = new HashSet<ParcelUuid>(Arrays.asList(uuidA));
        for (ParcelUuid uuid : uuidB) {
            if (!uuidSet.contains(uuid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the device's UUIDs or class; the result is not used and every
     * device is accepted.
     */
    private boolean acceptDevice(BluetoothDevice dev) {

        ParcelUuid[] uuids = dev.getUuids();
        BluetoothClass btClass = dev.getBluetoothClass();
        boolean targetFound = false;
        // UUIDs take precedence; the class is checked, with sourceType 0, only when the device
        // reports no UUIDs.
        if (uuids != null) {
            if (containsAllUuids(uuids, SUPPORTED_UUIDS))
                targetFound = true;
        } else if (btClass != null) {
            if (isAudioDeviceMatch(btClass, 0))
                targetFound = true;
        }

        return true;
    }

    /**
     * Called on every reconnect tick. It connects only the profiles that do not already report
     * this device, so a half-connected device gets just the missing profile.
     */
    private void connectDevice(BluetoothDevice device) {
        BluetoothDevice hfpDev = getConnectedDeviceFromProfile(headset);
        BluetoothDevice a2dpDev = getConnectedDeviceFromProfile(a2dp);

        Logger.i(TAG, "connectDev(), device:" + BluetoothHelper.describeDevice(device)
                + ", hfpDev:" + hfpDev + ", a2dpDev:" + a2dpDev);

        if (!isSameDevice(hfpDev, device)) {
            connectHfp(device);
        }

        if (!isSameDevice(a2dpDev, device)) {
            connectA2dp(device);
        }
    }

    /**
     * Sets the headset priority to 100, then calls the proxy's connect by reflection. A missing
     * proxy is logged, and every exception is printed and swallowed, so a failure shows only as no
     * EVENT_CONNTED.
     */
    private void connectHfp(BluetoothDevice device) {
        if (headset == null) {
            Logger.e(TAG, "connectHfp() mHeadset is null");
            return;
        }

        Logger.d(TAG, "connectHfp()");

        BluetoothHeadset hs = headset;
        try {
            // Priority is raised to 100 before connecting. disconnectProfiles and unpairDevice
            // set it back to 0.
            setHeadsetPriority(hs, device,100);

            Method m = hs.getClass().getMethod("connect",device.getClass());
            try {
                m.invoke(hs, device);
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
     * Same steps as connectHfp, applied to the A2DP proxy.
     */
    private void connectA2dp(BluetoothDevice device) {
        if (a2dp == null) {
            Logger.e(TAG, "connectA2dp() mA2dp is null");
            return;
        }

        Logger.d(TAG, "connectA2dp()");

        BluetoothA2dp ad = a2dp;
        try {
            setA2dpPriority(ad,device,100);

            Method m = ad.getClass().getMethod("connect", device.getClass());
            try {
                m.invoke(ad, device);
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
     * Its effect depends on the state when handled: it may restart discovery or only remember the
     * request.
     */
    public void forceStartDiscovery() {
        Logger.i(TAG, "forceStartDiscovery()");
        sendEvent(ConnEvent.EVENT_START_DISCOVER);
    }

    /**
     * Handling also forgets any remembered discovery request.
     */
    public void forceStopDiscovery() {
        Logger.i(TAG, "forceStopDiscovery()");
        sendEvent(ConnEvent.EVENT_STOP_DISCOVER);
    }

    /**
     * Needs the headset proxy; without it neither profile is touched. Both priorities drop to 0,
     * then the headset disconnects, then A2DP. An exception from the headset call skips the A2DP
     * call.
     */
    private void disconnectProfiles(BluetoothHeadset headset,BluetoothDevice device) {
        if (headset == null || device == null) {
            Logger.e(TAG, "headset:" + headset + ",device:"+ device);
            return;
        }
        try {
            setA2dpPriority(a2dp,device,0);
            setHeadsetPriority(headset, device,0);
            Method m = headset.getClass().getMethod("disconnect",device.getClass());
            Method m1 = a2dp != null ? a2dp.getClass().getMethod("disconnect",device.getClass()) : null;
            try {
                m.invoke(headset, device);
                if (m1 != null) {
                    m1.invoke(a2dp,device);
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
     * Lowers both priorities to 0, then calls removeBond by reflection and returns its result. Any
     * exception, including one from a null device, gives false.
     */
    private boolean unpairDevice(BluetoothDevice device) {
        boolean ret = true;

        try {
            setA2dpPriority(a2dp,device,0);
            setHeadsetPriority(headset,device,0);
            Method m = device.getClass().getMethod("removeBond",
                    (Class[]) null);
            ret = (Boolean) m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            ret = false;
        }

        Logger.i(TAG, "unpairDevice(), dev:"
                + BluetoothHelper.describeDevice(device) + ", ret:" + ret);

        return ret;
    }

    /**
     * Sets the priority of A2DP profile for device
     */
    private void setA2dpPriority(BluetoothA2dp a2dp,BluetoothDevice device, int priority) {
        if(a2dp==null){
            return;
        }
        // Skipped when there is no proxy; reflection failures are only printed.
        try {
            // bluetoothDevice is an android.bluetooth.BluetoothDevice instance
            Method setPriorityMethod = BluetoothA2dp.class.getMethod("setPriority", BluetoothDevice.class, int.class);
            setPriorityMethod.invoke(a2dp, device, priority);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the priority of HEADSET profile for device
     */
    private void setHeadsetPriority(BluetoothHeadset headset,BluetoothDevice device, int priority) {
        if(headset==null){
            return;
        }
        try {
            Method setPriorityMethod = BluetoothHeadset.class.getMethod("setPriority", BluetoothDevice.class, int.class);
            setPriorityMethod.invoke(headset, device, priority);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the singleton first. stopConnector unregisters the receiver and posts EVENT_MOD_EXIT,
     * which runs later on the handler, while the proxies are closed and nulled right away. A later
     * getInstance builds a new machine.
     */
    public void destroy() {
        Logger.d(TAG, "destroy()");
        sInstance = null;

        if (adapter == null)
            return;

        stopConnector();

        adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
        adapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);

        headset = null;
        a2dp = null;
    }

    /**
     * Returns the result of BluetoothHelper.pairDevice. The outcome arrives later as an
     * ACTION_BOND_STATE_CHANGED broadcast.
     */
    private boolean createBond(BluetoothDevice device) {

        boolean ret = BluetoothHelper.pairDevice(device);

        return ret;
    }

    /**
     * After validation, the work happens on the handler thread as EVENT_BOND.
     */
    public void bond(BluetoothDevice device) {
        if ((adapter == null) || (device == null)) {
            Logger.e(TAG, "bondDev() ERROR return, dev:" + device
                    + ", mBluetoothAdapter:" + adapter);
            return;
        }

        sendEventWithObject(ConnEvent.EVENT_BOND, device);
    }

    /**
     * Posts EVENT_CONNT. The handler also calls this to retry after an unbond.
     */
    public void connect(BluetoothDevice dev) {
        if ((adapter == null) || (dev == null)) {
            Logger.e(TAG,"connect() ERROR return, dev:"
                            + dev
                            + ", mBluetoothAdapter:"
                            + adapter);
            return;
        }

        sendEventWithObject(ConnEvent.EVENT_CONNT, dev);
    }

    /**
     * Registers the receiver at most once, then posts EVENT_MOD_ENTER carrying the listener, which
     * handleMessage stores as outListener.
     */
    public void startConnector(ConnListener listener) {
        if (adapter == null)
            return;

        Logger.i(TAG, "startConnector()");

        registerReceiver();

        sendEventWithObject(ConnEvent.EVENT_MOD_ENTER, listener);
    }

    /**
     * cleanUp runs at once on the caller's thread and resets the counters and flags. The move to
     * IDLE happens later on the handler.
     */
    public void stopConnector() {
        if (adapter == null)
            return;

        Logger.i(TAG, "stopConnector()");

        cleanUp();

        sendEvent(ConnEvent.EVENT_MOD_EXIT);
    }

    /**
     * Read by the receiver at the next discovery-finished broadcast.
     */
    public void setLEScanMode(boolean isLEScanMode) {
        Logger.i(TAG, "setLEScanMode(), leScanMode:" + isLEScanMode);
        leScanMode = isLEScanMode;
    }

    /**
     * onlyDisconnect true 仅断开, false unbond
     *
     * @param onlyDisconnect
     */
    public void disconnect(boolean onlyDisconnect) {
        if (adapter == null)
            return;
        Logger.i(TAG, "disconnect(), onlyDisconnt:" + onlyDisconnect);
        // arg1 10 makes the handler unpair as well as disconnect.
        if (!onlyDisconnect)
            sendEventWithInt(ConnEvent.EVENT_DISCONNT, 10);
        else
            sendEvent(ConnEvent.EVENT_DISCONNT);
    }

    /**
     * A null device is ignored; otherwise EVENT_UNBOND removes the bond in any state.
     */
    public void unbind(BluetoothDevice dev) {
        Logger.i(TAG,
                "unbind(), dev:" + BluetoothHelper.describeDevice(dev));
        if(dev !=null){
            sendEventWithObject(ConnEvent.EVENT_UNBOND, dev);
        }
    }

    /**
     * Returns null without an adapter or for an empty address. A malformed address makes
     * BluetoothAdapter.getRemoteDevice throw IllegalArgumentException.
     */
    public BluetoothDevice getRemoteDevice(String address) {
        BluetoothDevice dev = null;
        if (adapter != null) {
            if (TextUtils.isEmpty(address)) {
                return null;
            }
            dev = adapter.getRemoteDevice(address);
        }
        return dev;
    }

    /**
     * When a device is current, the set is copied into a new HashSet before it is passed on.
     * Otherwise the adapter's set itself goes to the listener.
     */
    private void reportBondedDevices() {
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

        if (currentDevice != null) {
            Set<BluetoothDevice> devices = new HashSet<BluetoothDevice>();
            for (BluetoothDevice dev : pairedDevices) {
                devices.add(dev);
            }
            pairedDevices = devices;
        }
        listenerProxy.onBondedDevices(pairedDevices);
    }

    /**
     * dispatchEvent passes flag -1. EVENT_CONNTED passes 1, and EVENT_A2DP_PLAY_STATE forwards its
     * arg1.
     */
    private void dispatchEventWithFlag(BluetoothDevice dev, ConnEvent event,int flag) {
        listenerProxy.onDeviceEvent(dev, event, flag);
    }

    private void dispatchEvent(BluetoothDevice dev, ConnEvent event) {
        dispatchEventWithFlag(dev, event, -1);
    }

    /**
     * Context and Looper are taken from the first call only. Later arguments are ignored until
     * destroy clears the instance.
     */
    public static BluetoothFSM getInstance(Context context, Looper loop) {
        // Checked again under the class lock, so concurrent first calls create one instance.
        if (sInstance == null) {
            synchronized (BluetoothFSM.class) {
                if (sInstance == null) {
                    sInstance = new BluetoothFSM(context, loop);
                }
            }
        }

        return sInstance;
    }

    /**
     * BOND_NONE starts pairing in STATE_BONDING and waits for EVENT_BONDED. BONDED, or any other
     * bond state including BONDING, goes to STATE_CONNTING and restarts the reconnect timer, whose
     * ticks do the connecting.
     */
    private void connectByBondState(BluetoothDevice dev) {
        int connectState = dev.getBondState();
        if (BluetoothDevice.BOND_NONE == connectState) {
            transferState(ConnState.STATE_BONDING);

            createBond(dev);
        } else if (BluetoothDevice.BOND_BONDED == connectState) {
            transferState(ConnState.STATE_CONNTING);
            reconnTimer.restartFor(dev);
        } else {
            transferState(ConnState.STATE_CONNTING);
            reconnTimer.restartFor(dev);
        }
    }

    /**
     * Does nothing unless the receiver is registered, so the flag and counter resets only happen
     * together with unregistering.
     */
    private void cleanUp() {
        if (!receiverRegistered)
            return;

        Logger.i(TAG, "clean(), unregisterReceiver");
        context.unregisterReceiver(receiver);
        receiverRegistered = false;

        mForceDiscoveryFlag = false;
        mStoppingDiscovery = false;
        bonding = false;
        connRetryCount = 0;
        bondRetryCount = 0;
    }

    /**
     * Closes any earlier proxies, null ones included, and requests both again. Each proxy arrives
     * asynchronously in its own ProfileServiceListener, and only the headset proxy triggers
     * EVENT_SRV_ON.
     */
    private void getProfileProxies() {
        adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
        adapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);

        adapter.getProfileProxy(context, new ProfileServiceListener(),
                BluetoothProfile.HEADSET);

        adapter.getProfileProxy(context, new ProfileServiceListener(),
                BluetoothProfile.A2DP);
    }


    /**
     * Covers discovery, bond state, both profile connection states, A2DP playing state and wired
     * headset plugs. The flag turns repeated calls into no-ops.
     */
    private void registerReceiver() {
        if (receiverRegistered)
            return;

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    private void sendEventDelayed(ConnEvent event, long delay) {
        // The event value becomes Message.what, which handleMessage maps back through
        // getEventByValue.
        Message msg = Message.obtain(handler, event.getValue());

        handler.sendMessageDelayed(msg, delay);
    }

    private void sendEventDelayedWithObject(ConnEvent event, long delay,
                                            Object obj) {
        // Pending delayed messages of one type can be dropped together through
        // removeEventMessages.
        Message msg = Message.obtain(handler, event.getValue(), obj);

        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Posts with no delay. arg1 carries the profile flag or the unpair code 10, depending on the
     * event.
     */
    private void sendEventMessage(ConnEvent event, Object obj, int arg1) {
        Message msg = Message.obtain(handler, event.getValue());
        msg.arg1 = arg1;
        msg.obj = obj;
        msg.sendToTarget();
    }

    private void sendEvent(ConnEvent event) {
        sendEventMessage(event, null, 0);
    }

    private void sendEventWithInt(ConnEvent event, int value) {
        sendEventMessage(event, null, value);
    }

    private void sendEventWithObject(ConnEvent event, Object obj) {
        sendEventMessage(event, obj, 0);
    }

    /**
     * Retries connecting the device on every tick until it finishes.
     */
    private class ReconnCountDownTimer extends CountDownTimer {
        private BluetoothDevice timerDevice;
        /**
         * Set by restartFor and cleared only by cancelIfRunning. onFinish leaves it true, so the
         * next restartFor cancels before starting.
         */
        private boolean mTimerFlag = false;

        public ReconnCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Stops any running countdown, records the device and starts a full countdown again.
         */
        public void restartFor(BluetoothDevice dev) {
            if (mTimerFlag == false)
                mTimerFlag = true;
            else
               super.cancel();

            timerDevice = dev;

            super.start();
        }

        public void cancelIfRunning() {
            if (mTimerFlag) {
                mTimerFlag = false;
                super.cancel();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (headset != null) {
                Logger.i(TAG, "try connect, millisUntilFinished:"
                        + millisUntilFinished);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectDevice(timerDevice);
                    }
                });
            } else {
                Logger.w(TAG, "mService is null, millisUntilFinished:" + millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            Logger.w(TAG, "dev:" + timerDevice + " reconnect timeout");
            sendEventWithObject(ConnEvent.EVENT_CONNT_TIMEOUT, timerDevice);
        }
    }

}
