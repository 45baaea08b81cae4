/*
 * Runs as a process-wide singleton that ties a GATT client to a wearable link managed through
 * WearableManager, and relays their events to one Listener. init must run first: it starts
 * WearableManager, switches it when it reports working mode 1, builds the LiteGattClient and
 * BleConnector, and creates the main-looper handler. connectFotaSpp drives a retry loop that
 * disconnects, switches mode or connects. The loop reschedules itself through retryRunnable until
 * the wearable listener sees the link come up and cancels it. destroy undoes init and lets init
 * run again.
 */
package com.dorbevan.aicore.bluetooth.leprofiles;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorbevan.R;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aicore.bluetooth.fota.FotaUtils;
import com.mediatek.wearable.WearableManager;

/**
 * Class to provide Bluetooth LE management.
 */
public class BluetoothLEManager {

    private BluetoothDevice device; // target device
    private LiteGattClient client = null;
    private BleConnector bleConnector = null;
    private BluetoothLEManager.Listener listener;
    private static BluetoothLEManager instance;
    private Handler handler;
    /**
     * Counts attempts made for the current connectFotaSpp request. It is reset to 0 on each new
     * request and when the limit is hit.
     */
    private int retryCount = 0;
    private boolean inited = false;  // is initialized or not
    /**
     * Mode passed to the latest attempt, kept so that retryRunnable can repeat the attempt with
     * the same arguments.
     */
    private int expectedMode; // expected working mode, either ble or spp

    /**
     * Listener of bluetooth le device.
     */
    public interface Listener {
        public void onStateChanged(int state);
        public void onMessage(String cmd);
        public void onData(byte[] data);
        public void onModeChanged(int newMode);
        public void onError(int flag);
        public void onConnected();
    }

    /**
     * Re-enters tryConnectFotaSpp with the stored device and mode, so a retry always targets the
     * most recent request.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            tryConnectFotaSpp(device, expectedMode);
        }
    };

    private com.mediatek.wearable.WearableListener wearableListener = new com.mediatek.wearable.WearableListener() {
        @Override
        public void onConnectChange(int oldState, int newState) {
            Logger.d("BluetoothLEManager", "WearableListener, onConnectChange() old = " +
                    (oldState < FotaUtils.STATE_NAMES.length ? FotaUtils.STATE_NAMES[oldState] : "" + oldState) +
                    " new = " + (newState < FotaUtils.STATE_NAMES.length ? FotaUtils.STATE_NAMES[newState] : "" + newState));

            // Only a move into state 3 from another state cancels the pending retry and ends the
            // connect loop. A repeated report of state 3 does nothing.
            if (oldState != 3 && newState == 3) {
                handler.removeCallbacks(retryRunnable);

                // working mode 0 is spp
                if (listener != null && WearableManager.getInstance().getWorkingMode() == 0) {
                    listener.onModeChanged(0);
                }

                return;
            }

            // On state 4 the listener is told mode 1 while WearableManager still reports working
            // mode 0. Any pending retry stays scheduled.
            if (newState == 4) {
                if (listener != null && WearableManager.getInstance().getWorkingMode() == 0) {
                    listener.onModeChanged(1);
                }
                return;
            }
        }

        @Override
        public void onDeviceChange(BluetoothDevice dev) {
        }

        @Override
        public void onDeviceScan(BluetoothDevice dev) {

        }

        @Override
        public void onModeSwitch(int mode) {
            Logger.d("BluetoothLEManager", "WearableListener, onModeSwitch() newMode = " + mode);
        }
    };

    private BluetoothLEManager() {
    }

    /**
     * Get the singleton BluetoothLEManager.
     * @return BluetoothLEManager
     */
    public static synchronized BluetoothLEManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothLEManager.class) {
                if (instance == null) {
                    instance = new BluetoothLEManager();
                }
            }
        }

        return instance;
    }

    /**
     * init bluetooth le manager.
     * @param context context.
     * @param looper looper.
     */
    public void init(Context context, Looper looper) {
        // A second init without destroy is ignored, so the wearable listener is registered and the
        // client is built only once.
        if (inited) {
            Logger.w("BluetoothLEManager", "init(), return");
            return;
        }

        Logger.d("BluetoothLEManager", "init(), mInited:" + inited);

        initWearable(context);
        initClient(looper);

        // The handler is created on the main looper whatever looper is passed, since that argument
        // goes only to the client. connectFotaSpp posts retries through this handler, so it needs
        // init to have run first.
        handler = createHandler(context.getMainLooper());

        inited = true;
    }

    private Handler createHandler(Looper looper) {
        return new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {

            }
        };
    }

    /**
     * deinit bluetooth le manager.
     */
    public void destroy() {
        Logger.d("BluetoothLEManager", "destroy(), mInited:" + inited);

        if (!inited) {
            return;
        }

        // Cancelling the queued retry first stops an attempt from reconnecting while teardown
        // runs.
        handler.removeCallbacks(retryRunnable);

        destroyClient();

        if (WearableManager.getInstance().isAvailable()) {
            WearableManager.getInstance().disconnect();
        }

        WearableManager.getInstance().unregisterWearableListener(wearableListener);
        WearableManager.getInstance().destroy();

        // Resetting the flag lets a later init rebuild everything.
        inited = false;
    }

    private void initWearable(Context context) {
        // The init result is only logged; setup continues even when it reports failure.
        boolean isSuccess = WearableManager.getInstance().init(true, context, null, R.xml.wearable_config);
        int workingMode = WearableManager.getInstance().getWorkingMode();

        // Working mode 1 is ble (see isModeIdentical), and it is the only mode that triggers a
        // switch here.
        if (workingMode == 1) { // ble mode, switch it
            WearableManager.getInstance().switchMode();
        }
        WearableManager.getInstance().registerWearableListener(wearableListener);

        Logger.d("BluetoothLEManager", "initWearable(), isSuccess:" + isSuccess + ", " +
                "workingMode:" + workingMode);
    }

    private void initClient(Looper looper) {
        Logger.d("BluetoothLEManager", "initClient()");

        bleConnector = new BleConnector();
        client = LiteGattClient.getInstance();
        // Client events are renamed on the way out: int values become onStateChanged, strings
        // onMessage, bytes onData, connection-state changes onError and readiness onConnected.
        // Each event is dropped while no listener is set.
        client.init(new LiteGattClient.ClientListener() {
            @Override
            public void onIntValue(int flag) {
                if (listener != null) {
                    listener.onStateChanged(flag);
                }
            }

            @Override
            public void onStringValue(String alert) {
                if (listener != null) {
                    listener.onMessage(alert);
                }
            }

            @Override
            public void onBytesValue(byte[] value) {
                if (listener != null) {
                    listener.onData(value);
                }
            }

            @Override
            public void onConnectionStateChanged(int state) {
                if (listener != null) {
                    listener.onError(state);
                }
            }

            @Override
            public void onReady() {
                if (listener != null) {
                    listener.onConnected();
                }
            }
        }, looper);

        // Registering the client's GATT callback is what routes the connector's events to the
        // client.
        bleConnector.registerCallback(client.getGattCallback());
    }

    private void destroyClient() {
        Logger.d("BluetoothLEManager", "destroyClient()");

        if (bleConnector != null) {
            // The callback is unregistered before the client is destroyed, while client is still
            // non-null. initClient sets both fields together, so they are present or absent as a
            // pair.
            bleConnector.unregisterCallback(client.getGattCallback());
            bleConnector.destroy();
            bleConnector = null;
        }

        if (client != null) {
            client.destroy();
            client = null;
        }
    }

    /**
     * Set ble device listener.
     * @param listener listener.
     */
    public void setListener(BluetoothLEManager.Listener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        // Returns false before init or after destroy; otherwise it returns the client's queryFm
        // result.
        if (client == null) {
            return false;
        }

        return client.queryFm();
    }

    public boolean isConnecting() {
        // Uses the same guard as isConnected; otherwise the answer comes from the client's
        // queryRomVersion.
        if (client == null) {
            return false;
        }

        return client.queryRomVersion();
    }

    /**
     * Connect fota spp.
     * @param edrDev target device.
     * @param newWorkMode target work mode, either SPP or BLE.
     */
    public void connectFotaSpp(BluetoothDevice edrDev, int newWorkMode) {
        Logger.w("BluetoothLEManager", "connectFotaSpp(), dev:" + edrDev);

        // Resetting the counter gives each new request a full set of attempts.
        retryCount = 0;
        tryConnectFotaSpp(edrDev, newWorkMode);
    }

    private void tryConnectFotaSpp(BluetoothDevice edrDev, int newWorkMode) {

        // The post-increment allows six attempts: calls that see 0 through 5 proceed. The seventh
        // sees 6, resets the counter and gives up without scheduling another retry.
        if (retryCount++ > 5) {
            Logger.w("BluetoothLEManager", "_connectFotaSpp() failed, try too many time");
            retryCount = 0;
            return;
        }

        boolean available = WearableManager.getInstance().isAvailable();
        int workMode = WearableManager.getInstance().getWorkingMode();

        expectedMode = newWorkMode;
        device = edrDev;

        // Each attempt takes the first branch that applies. An existing link is dropped and
        // retried after 1000 ms, and a wrong mode is switched and retried after 100 ms. Only then
        // is the device connected, with a 5000 ms retry that the wearable listener cancels once
        // the link comes up.
        if (available) {
            Logger.d("BluetoothLEManager", "_connectFotaSpp(), retry available:" + available);
            WearableManager.getInstance().disconnect();
            handler.postDelayed(retryRunnable, 1000);
        } else if (!isModeIdentical(newWorkMode, workMode)) {
            Logger.d("BluetoothLEManager", "_connectFotaSpp(), retry switchMode");
            WearableManager.getInstance().switchMode();
            handler.postDelayed(retryRunnable, 100);
        } else if (edrDev == null) {
            Logger.e("BluetoothLEManager", "_connectFotaSpp(), error");
        } else {
            Logger.d("BluetoothLEManager", "_connectFotaSpp(), try connect, edrdev:" + edrDev);
            WearableManager.getInstance().setRemoteDevice(edrDev);
            WearableManager.getInstance().connect();
            handler.postDelayed(retryRunnable, 5 * 1000);
        }
    }

    public void disconnectFotaSpp() {
        BluetoothDevice remoteDev = WearableManager.getInstance().getRemoteDevice();
        boolean available = WearableManager.getInstance().isAvailable();
        int workingMode = WearableManager.getInstance().getWorkingMode();

        Logger.i("BluetoothLEManager", "disconnectFotaSpp(), remoteDev:" + remoteDev + ", " +
                "available:" + available + ", workMode:" + workingMode);

        // Disconnects only when a remote device is set and the manager is in working mode 0 (spp).
        // Availability is logged but not checked.
        if (remoteDev == null || workingMode != 0) {
            Logger.e("BluetoothLEManager", "disconnectFotaSpp(), not execute");
            return;
        }

        WearableManager.getInstance().disconnect();
    }

    /**
     * Any mode value other than 0 or 1 never matches. For example, expected 0 against actual 2
     * returns false, so each retry switches mode again until the attempt limit is reached.
     */
    private boolean isModeIdentical(int expected, int actual) {

        // working mode 0 is spp, 1 is ble
        boolean identical = expected == 0 && actual == 0 ||
                expected == 1 && actual == 1;

        Logger.d("BluetoothLEManager", "checkModeIdentical(), identical:" + identical + ", " +
                "working mode:" + (actual == 0 ? "spp" : "ble"));

        return identical;
    }

}
