/*
 * Manages a serial Bluetooth link to one device and turns its frames into callbacks. init creates
 * a private handler thread and registers sppListener with an SPP controller that shares that
 * thread's looper, so init must run before any other call. connect and setFm post their work to
 * that handler, so pairing, connecting and sending all happen on one thread in the order
 * requested. Incoming bytes go from sppListener to handlePacket, which decodes them and routes
 * them by module type to the FM, version, wakeup, custom or audio dispatchers. A 30-second timeout
 * reports a failed connection unless onDeviceFound cancels it first.
 */
package com.dorbevan.btmodule.module.meebot2.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bluetooth.util.BluetoothHelper;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.btcore.spp.SPPClientController;
import com.dorbevan.btcore.spp.callback.SppListener;
import com.dorbevan.btmodule.auidoChan.BluetoothFSM;
import com.dorbevan.btmodule.module.HudConnectCallback;
import com.dorbevan.btmodule.module.meebot2.Meebot2Api;
import com.dorbevan.btmodule.module.meebot2.listener.ObdDataListener;
import com.dorbevan.btmodule.module.meebot2.listener.ObdIntListener;
import com.dorbevan.btmodule.module.meebot2.listener.ObdStringListener;
import com.dorbevan.btmodule.module.meebot2.model.Meebot2BaseInfo;
import com.dorbevan.btmodule.module.meebot2.model.Meebot2CMDInfo;
import com.dorbevan.btmodule.module.meebot2.model.Meebot2OpusInfo;
import com.dorbevan.btmodule.module.meebot2.protocol.MeebotBtProtocol;
import com.dorbevan.btmodule.util.task.QueuedTask;
import com.dorbevan.btmodule.util.task.SequentialTaskQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Meebot2Module implements Meebot2Api {

    /**
     * Standard Serial Port Profile service UUID, handed to the controller for the SPP link.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Listeners waiting for the next FM reply; each is called once and the list is then cleared
     * under its own lock.
     */
    private List<ObdIntListener> fmCallbacks;
    /**
     * Set by onDeviceFound and cleared on disconnect or pairing failure; connectSpp uses it to
     * skip a repeat connect, and setOpus refuses to send while it is null.
     */
    private BluetoothDevice device = null;
    /**
     * Last device passed to connectSpp, possibly null; only the timeout reads it.
     */
    private BluetoothDevice connectingDevice = null;

    private List<ObdStringListener> versionTasks;
    private String version = null;
    /**
     * When non-null, it is told about each FM or version reply so the matching queued task can
     * complete.
     */
    private SequentialTaskQueue taskQueue = null;

    /**
     * Callback from the most recent connect, assigned on the handler thread.
     */
    private HudConnectCallback listener;

    private Handler handler;
    private SPPClientController sppController;

    private ObdDataListener msgListener = null;


    private void initLists() {
        fmCallbacks = new ArrayList<>();
        versionTasks = new ArrayList<>();
    }

    /**
     * connect and setFm dereference handler, so calling them before init throws
     * NullPointerException.
     */
    public void init(Context context) {
        initLists();

        HandlerThread t = new HandlerThread("Meebot2Module");
        t.start();
        handler = new Handler(t.getLooper());

        sppController = SPPClientController.getInstance(t.getLooper(), SPP_UUID);
        sppController.addSPPListener(sppListener);

        Logger.d("Meebot2Module", "init(), mSPPClientController:" + sppController);
    }

    /**
     * 连接指定的设备，连接结果通过[listener]通知
     */
    @Override
    public void connect(final BlueDeviceInfo info, final BluetoothDevice device, final HudConnectCallback listener) {
        // The callback is assigned inside the posted task, so it is already in place when
        // connectSpp and the listener events that follow use it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Meebot2Module.this.listener = listener;
                connectSpp(device);
            }
        });
    }

    /**
     * 调频
     */
    @Override
    public void setFm(final int number) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.i("Meebot2Module", "setFm(), frequency:" + number);
                // The return value is ignored, and the packet is sent even when no device is
                // connected.
                MeebotCommands.setFm(sppController, number);
            }
        });
    }

    private SppListener sppListener = new SppListener() {
        @Override
        public void onDataReceived(String mac, byte[] data) {
            handlePacket(data);
        }

        @Override
        public void onDataSent(String mac, byte[] data) {
            Logger.i("Meebot2Module", "SPPListener, onPacketSended()");
        }

        @Override
        public void onDeviceFound(BluetoothDevice mac) {
            Logger.i("Meebot2Module", "SPPListener, onBluetoothDeviceConnected()"
                            + ", dev:" + BluetoothFSM.describeDevice(mac)
            );
            // Cancels the pending timeout so that a connection which succeeds is not reported as
            // failed 30 seconds later.
            handler.removeCallbacks(taskTimeout);
            device = mac;
            if (listener != null && device != null) {
                listener.notifyConnected(device);
            }
        }

        @Override
        public void onConnectTimeout(String mac) {
            Logger.i("Meebot2Module", "SPPListener, onBluetoothDeviceConnecting()");
        }

        @Override
        public void onConnectFailed(String mac) {
            Logger.i("Meebot2Module", "SPPListener, onBluetoothDeviceDisConnecting()");
        }

        @Override
        public void onDisconnected(String mac) {
            Logger.w("Meebot2Module", "SPPListener, onBluetoothDeviceDisconnected()");
            // The disconnect is reported only for a known device; clearing it afterwards lets a
            // later connect to the same device go ahead.
            if (listener != null && device != null) {
                listener.notifyDisconnected(device, -1);
            }
            device = null;
        }

        @Override
        public void onPairingRequired(String mac) {
            Logger.e("Meebot2Module", "SPPListener, onBluetoothDeviceConnectFail() !");
            // Reports a failed connection for the current device, forgets it, and stops the
            // controller.
            if (listener != null && device != null) {
                listener.notifyConnectFailed(device, -1);
            }
            device = null;
            disconnectDevice(true);
        }

        @Override
        public void onDiscoveryFinished() {

        }

        @Override
        public void onConnected() {
            // Only forwards a reset of the connecting state; device is not updated here.
            if (null != listener) {
                listener.onResetConnecting();
            }
        }
    };

    /**
     * Example: if device A is already connected, a second connect to A returns at once and no new
     * timeout is scheduled. An unbonded device gets up to 20 pairing attempts one second apart,
     * blocking the handler thread for up to about 20 s, and then connect is called whether or not
     * bonding succeeded. With a null device nothing is sent, but the timeout is still scheduled;
     * when it fires it stops the controller and reports nothing, because connectingDevice is null.
     */
    private void connectSpp(BluetoothDevice device) {
        if (device != null && BluetoothHelper.isSameDevice(this.device, device)) {
            Logger.w("Meebot2Module", "already connected, connectSpp ignore!!!");
            return;
        }
        if (device != null) {
            boolean isBonded = BluetoothHelper.isBonded(device);
            Logger.i("Meebot2Module", "connectSpp " + BluetoothHelper.describeDevice(device)
            + ", isBonded:" + isBonded);
            if (!isBonded) {
                // 最多尝试配对20次，每次间隔1秒
                for (int i = 0; i < 20; i++) {
                    Logger.d("Meebot2Module", "connectSpp(), try bound: " + (i + 1));
                    BluetoothHelper.pairDevice(device);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged, and the loop moves on to the next
                        // bond check.
                        e.printStackTrace();
                    }
                    isBonded = BluetoothHelper.isBonded(device);
                    if (isBonded) {
                        Logger.d("Meebot2Module", "connectSpp, bounded");
                        break;
                    }
                }
            }
            sppController.connect(device);
        }
        connectingDevice = device;
        // Removing first keeps at most one timeout pending, so each connect restarts the full 30
        // 000 ms window.
        handler.removeCallbacks(taskTimeout);
        handler.postDelayed(taskTimeout, 30000);
    }

    /**
     * Stops the controller; the flag is only logged.
     */
    private void disconnectDevice(boolean onlyDisconnect) {
        Logger.i("Meebot2Module", "_disConnectDevice(), onlyDisconnt:" + onlyDisconnect);
        sppController.stop();
    }

    /**
     * A frame that decodes to null is dropped. Command frames are routed by module type, HFP and
     * OPUS command replies are ignored, and audio frames pass their raw Opus bytes to the message
     * listener.
     */
    private void handlePacket(byte[] response) {
        Meebot2BaseInfo baseInfo = MeebotBtProtocol.decodeFrame(response);
        if (baseInfo != null) {
            if (baseInfo instanceof Meebot2CMDInfo) {
                Meebot2CMDInfo cmdInfo = (Meebot2CMDInfo) baseInfo;
                short module = cmdInfo.getModuleType();
                byte[] payload = cmdInfo.getPayload();
                if (module == MeebotBtProtocol.BLE_CMD_MODULE_TYPE_T.BLE_CMD_FMTX_MODULE_T.getVal()) {
                    // 完成一个带确认的交互
                    if (taskQueue != null) {
                        taskQueue.onTaskCompleted(cmdTask);
                    }
                    // The payload bytes become an int through ByteUtils, which sets the byte
                    // order.
                    int frequency = com.dorbevan.btmodule.util.ByteUtils.bytesToInt(payload);
                    dispatchFmResult(frequency);
                } else if (module == MeebotBtProtocol.BLE_CMD_MODULE_TYPE_T.BLE_CMD_HFP_MODULE_T.getVal()) {
                    // 并没有一个明确的状态
                } else if (module == MeebotBtProtocol.BLE_CMD_MODULE_TYPE_T.BLE_CMD_VER_MODULE_T.getVal()) {
                    // 完成一个带确认的交互
                    if (taskQueue != null) {
                        taskQueue.onTaskCompleted(versionTask);
                    }
                    // Decoded with the platform default charset.
                    String version = new String(payload);
                    dispatchVersion(version);
                } else if (module == MeebotBtProtocol.BLE_CMD_MODULE_TYPE_T.BLE_CMD_OPUS_MODULE_T.getVal()) {
                    // 并没有一个明确的状态
                } else if (module == MeebotBtProtocol.BLE_CMD_MODULE_TYPE_T.BLE_CMD_WAKEUP_MODULE_T.getVal()) {
                    // A wakeup frame's payload is ignored; listeners always receive this fixed
                    // label.
                    dispatchWakeup("Hardware-MeebotII-Voice");
                } else if (module == MeebotBtProtocol.BLE_CMD_MODULE_TYPE_T.BLE_CMD_CUSTOM_MODULE_T.getVal()) {
                    dispatchCustomCmd(payload);
                }

            } else if (baseInfo instanceof Meebot2OpusInfo) {
                byte[] opusData = ((Meebot2OpusInfo) baseInfo).getOpusData();
                dispatchOpusData(opusData);
            }
        }
    }

    /**
     * 设置消息监听器
     */
    @Override
    public void setMsgListener(ObdDataListener listener) {
        Logger.d("Meebot2Module", "setMeebotMsgListener(), listener:" + listener);
        msgListener = listener;
    }

    /**
     * @param enable true, 开启OPUS流，否则关闭
     */
    @Override
    public boolean setOpus(boolean enable) {
        // Returns false without sending until a device has been found; otherwise it returns what
        // MeebotCommands.setOpus returns, which is true whenever the controller exists.
        if (device == null) {
            return false;
        }
        return MeebotCommands.setOpus(sppController, enable);
    }

    /**
     * FM设置任务
     */
    private class CmdTask extends QueuedTask {
    }

    /**
     * A single shared instance, passed to the task queue whenever an FM reply arrives.
     */
    private CmdTask cmdTask = new CmdTask();

    /**
     * 版本获取任务
     */
    private class VersionTask extends QueuedTask {
    }

    /**
     * A single shared instance, passed to the task queue whenever a version reply arrives.
     */
    private VersionTask versionTask = new VersionTask();

    /**
     * Each waiting listener receives the code exactly once; clearing inside the lock makes
     * registrations one-shot.
     */
    private void dispatchFmResult(int code) {
        synchronized (fmCallbacks) {
            for (ObdIntListener l : fmCallbacks) {
                l.onCode(code);
            }
            fmCallbacks.clear();
        }
    }

    private void dispatchVersion(String version) {
        // The version is cached before listeners are notified, and each waiting listener is then
        // dropped after its single call.
        this.version = version;
        synchronized (versionTasks) {
            for (ObdStringListener l : versionTasks) {
                l.onValue(version);
            }
            versionTasks.clear();
        }
    }

    private void dispatchOpusData(byte[] data) {
        // With no message listener set, the audio data is discarded.
        if (msgListener != null) {
            msgListener.onBytesData(data);
        }
    }

    private void dispatchWakeup(String path) {
        Logger.d("Meebot2Module", "dispatchWakeupCallback, reason: " + path);
        if (msgListener != null) {
            msgListener.onStringData(path);
        }
    }

    private void dispatchCustomCmd(byte[] data) {
        Logger.d("Meebot2Module", "dispatchCustomCMDCallback");
        // With no message listener set, the custom payload is discarded.
        if (msgListener != null) {
            msgListener.onRawBytes(data);
        }
    }


    /**
     * Runs 30 s after connectSpp unless onDeviceFound removed it. It stops the controller and
     * reports code -2, whereas disconnects and pairing failures use -1.
     */
    private class TimeoutTask implements Runnable {
        @Override
        public void run() {
            Logger.e("Meebot2Module", "ConnectTimeOutTask run(), connect timeout !!");
            disconnectDevice(true);
            if (listener != null && connectingDevice != null) {
                listener.notifyConnectFailed(connectingDevice, -2);
            }
        }
    }

    private TimeoutTask taskTimeout = new TimeoutTask();

}
