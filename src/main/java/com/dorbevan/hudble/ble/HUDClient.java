/*
 * Connects to a head-up display over Bluetooth LE, keeps the link alive and forwards navigation,
 * display, OBD and update commands to the device. Connection starts in connectDevice, which hands
 * mBleGattCallback to BleManager. onConnectSuccess checks the GATT service and characteristics,
 * then subscribes to notifications. The first successful notify builds the command writer
 * (mIBleWrite), the packet parser (mIBleRead) and the OBD socket client, and schedules the
 * heartbeat and time sync. Parsed packets come back through mOnDeviceReadListener and are passed
 * on to the outer OnHUDConfigListener. Disconnection, failure and adapter switch-off all clear
 * this shared state through disconnectReset, or through similar steps in onConnectFail, and may
 * trigger one automatic reconnect.
 */
package com.dorbevan.hudble.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dorbevan.aibase.bluetooth.util.BluetoothHelper;
import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.fastble.BleManager;
import com.dorbevan.fastble.callback.BleGattCallback;
import com.dorbevan.fastble.callback.BleNotifyCallback;
import com.dorbevan.fastble.data.BleDevice;
import com.dorbevan.fastble.exception.BleException;
import com.dorbevan.fastble.scan.BleScanRuleConfig;
import com.dorbevan.fastble.utils.BleLog;
import com.dorbevan.hudble.Bt2ProtocolConfig;
import com.dorbevan.hudble.DeviceInfo;
import com.dorbevan.hudble.HudConfig;
import com.dorbevan.hudble.bean.AdasBean;
import com.dorbevan.hudble.bean.CameraRoute;
import com.dorbevan.hudble.bean.Language;
import com.dorbevan.hudble.bean.NaviCustomCrossInfo;
import com.dorbevan.hudble.bean.NaviInfoBean;
import com.dorbevan.hudble.bean.NaviInfoBuilder;
import com.dorbevan.hudble.bean.SpeedRange;
import com.dorbevan.hudble.bean.SpeedUnit;
import com.dorbevan.hudble.bean.VersionInfo;
import com.dorbevan.hudble.ble.listener.OnDeviceReadListener;
import com.dorbevan.hudble.ble.listener.OnHUDConfigListener;
import com.dorbevan.hudble.ble.listener.OnUpdataProgressListener;
import com.dorbevan.hudble.crossbitmap.GuidanceActionMapper;
import com.dorbevan.hudble.crossbitmap.HudLog;
import com.dorbevan.hudble.crossbitmap.RoadEventClassifier;
import com.dorbevan.hudble.devicecheck.DeviceCheckBase;
import com.dorbevan.hudble.devicecheck.DeviceChecker;
import com.dorbevan.hudble.socket.ObdSocketClient;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Implements the adapter-state listener so that the receiver registered in the constructor can
 * report Bluetooth switch-off to onBleStateChange, which tears the link down.
 */
public class HUDClient extends HudClientApi implements BluetoothStateReceiver.OnBleStateChangeListener {
    private final String TAG = "HUDClient";
    public static  boolean debug=false;

    /**
     * The context used to initialise BleManager, register the adapter-state receiver and build the
     * DeviceChecker.
     */
    private Context mContext;
    private OnHUDConfigListener mOnHUDConfigListener;
    /**
     * The caller's GATT callback, set only by the connectDevice overloads that take one; the
     * internal callback forwards connect, success and disconnect events to it.
     */
    private BleGattCallback outerBleGattCallback;
    /**
     * Created per connection in onNotifySuccess around the current writer; it relays OBD data only
     * while obdUpload is true.
     */
    private ObdSocketClient mOBDSocket;
    public boolean obdUpload = false;
    /**
     * The GATT handle and device of the live link. Both are set in onNotifySuccess and cleared on
     * disconnect or reset.
     */
    private BluetoothGatt mGatt;
    private BleDevice mBleDevice;
    /**
     * Non-null only between a first successful notification and the next reset. getConnectStatus
     * and most callbacks treat a null value as "not connected".
     */
    private DeviceInfo mHUDDevice;
    private BluetoothStateReceiver bluetoothStateReceiver;
    /**
     * Created in onDeviceId for non-BT2 devices only, so checkDevice() and the device-id timeout
     * fallback do nothing until a device id has arrived.
     */
    private DeviceCheckBase mCheckDevice;
    /**
     * Holds the GATT status passed to onConnectSuccess; together with mBleDevice it lets
     * onNotifySuccess recognise a repeated notification for the same link.
     */
    private int mStatus = 0;//蓝牙连接状态：连接，断开。。。
    private int bleStatus = BluetoothAdapter.STATE_ON;
    /**
     * The 6 s heartbeat timer and the 3 s resend timer. Each is created lazily, so a null value
     * means "not running", and disconnectReset cancels and nulls both.
     */
    private CountDownTimer heartCountDown = null, reHeartCountDown = null;
    /**
     * Counts device-id timeouts since the last ACTION_HEART_SEND. The third timeout stops the
     * retries and falls back to a serial-number check.
     */
    private int idTimeNumber = 0;
    /**
     * The resend timer and the ACTION_RE_HEART_SEND branch act only while this is above zero.
     */
    private int heartCount = 0;
    /**
     * Used as a Handler message code: the 2 s timeout posted after each device-id request, which
     * onDeviceId removes once an id arrives.
     */
    public final int ACTION_GET_DEVICE_ID_RESPONSE = 0x67;

    /**
     * The writer and parser are picked per connection by isBt2(): HudCommandSender with
     * HudBleDataParser, or HudBleCommander with HudPacketParser. Most public methods do nothing
     * while the writer is null.
     */
    private HudDeviceCallback mIBleWrite;
    private BleDataReader mIBleRead;
    /**
     * Set by restartUpdate and driven by the device's update callbacks. Stopped and nulled on
     * failure or reset.
     */
    private IUpdate mUpdataManager;

    private final static int ACTION_HEART_SEND = 1;
    private final static int ACTION_RE_HEART_SEND = 2;

    /**
     * Limits automatic reconnects. connectTime is reset to 0 on each explicit connect and on each
     * successful connect, so at most one automatic retry follows a drop or failure.
     */
    private static int MAX_RECONNECT_TIMES = 1;
    private int connectTime = 0;
    /**
     * Blocks the automatic reconnect in onConnectFail and onDisConnected. The connectDevice
     * overloads set it to true, and onDisConnected overwrites it with the stack's "active
     * disconnect" flag.
     */
    private boolean isUserDisconnect = false;
    /**
     * A plain main-looper handler, used only to delay the normal-speed update start in
     * restartUpdate.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // 监听设备数据
    private OnDeviceReadListener mOnDeviceReadListener = new OnDeviceReadListener() {

        // Called by the packet parser once a device id arrives. It cancels the pending id timeout,
        // passes the id to the listener and stores it. For non-BT2 devices it starts an online
        // check, keyed by the id or, if the id is empty, by the serial number with type 1. It then
        // asks for the firmware version. That reply, in onDeviceVersion, in turn asks for OBD
        // data, so the start-up queries run as a chain.
        @Override
        public void onDeviceId(String uuid) {
            mHandler.removeMessages(ACTION_GET_DEVICE_ID_RESPONSE);
            // A reply arriving after a reset is dropped; by then the timeout message has already
            // been removed above.
            if(mHUDDevice == null){
                return;
            }
            HudLog.i(TAG, "获取设备ID：" + uuid);
            if (mOnHUDConfigListener != null)
                mOnHUDConfigListener.onDeviceId(uuid);
            mHUDDevice.setUuid(uuid);

            if(!isBt2()){
                mCheckDevice =  new DeviceChecker(mContext, mHUDDevice.getSerialNumber());
                ((DeviceChecker) mCheckDevice).setCallback(mOnNetConnectListener);
                // An empty id falls back to checking by serial number, using check type 1 instead
                // of 0.
                if (TextUtils.isEmpty(uuid)) {
                    mCheckDevice.checkDevice(mHUDDevice.getSerialNumber(), 1);
                } else {
                    mCheckDevice.checkDevice(uuid, 0);
                }
            }
            if (mIBleWrite != null) {
                mIBleWrite.getDeviceVersion();
            }
        }

        @Override
        public void onDeviceVersion(int type, int version, String versionStr, String versionAlias) {
            if(mHUDDevice == null){
                return;
            }
            HudLog.i(TAG, "onDeviceVersion() called with: " + "version = [" + type + "], versionId = [" + version + "], versionIdStr = [" + versionStr + "], deviceVersion = [" + versionAlias + "]");
            // The version number itself is stored as the device type, and the display string as
            // the version.
            mHUDDevice.setAlias(versionAlias);
            mHUDDevice.setType(version);
            mHUDDevice.setVersion(versionStr);

            // mIBleWrite is used here without a null check; this relies on the reply arriving
            // while the writer built in onNotifySuccess still exists.
            mIBleWrite.requestOBDMessage();

            if (mOnHUDConfigListener != null)
                mOnHUDConfigListener.onDeviceVersion(type, versionAlias, version);
        }

        @Override
        public void onUpdateCacheVersion(String updataVersionStr, int cachePostion) {
            HudLog.i(TAG, "获取缓存版本号：" + updataVersionStr + "  缓存位置：" + cachePostion);
        }

        @Override
        public void onStartUpdate() {
            HudLog.i(TAG, "开始更新！");
            if (mOnHUDConfigListener != null)
                mOnHUDConfigListener.onStartUpdata();
            // The device has accepted the update start, so sending begins from cache position 0.
            if (mUpdataManager != null)
                mUpdataManager.nextPack(0);
        }

        @Override
        public void onUpdateProgress(int cachePostion) {
            //接受更新进度，发送下一个包
            if (mUpdataManager != null) {
                // Each progress report carries the device's cache position; the update manager
                // sends the next packet from there. Packets therefore go out one at a time, paced
                // by the device's acknowledgements.
                mUpdataManager.nextPack(cachePostion);
            }
        }

        @Override
        public void onUpdateCheck(int state) {
            // 0 上次更新升级包是错误包  1 本次包发送正确
            HudLog.i(TAG, "更新包发送完成，检查更新内容：" + state);

            // The update manager is told the result first, then the listener. A state of 1 reports
            // success; any other value reports error code -10.
            if (mUpdataManager != null)
                mUpdataManager.updateDone(state);

            if (state == 1) {
                if (mOnHUDConfigListener != null)
                    mOnHUDConfigListener.onUpdataSuccess();
            } else {
                if (mOnHUDConfigListener != null)
                    mOnHUDConfigListener.onUpdataError(-10);
            }
        }

        @Override
        public void onDeviceConfig(HudConfig hudConfig) {
            HudLog.i(TAG, "获取设备配置信息：" + hudConfig.toString());
            if (mOnHUDConfigListener != null)
                mOnHUDConfigListener.onDeviceConfig(hudConfig);
        }

        @Override
        public void onOBDInfo(String info, int code) {
            if (mOnHUDConfigListener != null)
                mOnHUDConfigListener.onOBDInfo(info, code);
        }

        @Override
        public void onOBDInfo(String info, String fuel, int code) {
            if (mOnHUDConfigListener != null) {
                mOnHUDConfigListener.onOBDInfo(info, fuel, code);
            }
        }

        @Override
        public void onOBDDataForward(String ip, int port, byte[] data) {
            // OBD packets the device asks to forward reach the socket only after setOBDUpload(1)
            // has set obdUpload, and only while a socket client exists.
            if (mOBDSocket != null && obdUpload) {
                mOBDSocket.sendSocket(ip, port, data);
            }
        }

        @Override
        public void onIsHighSpeedSupported(boolean state) {
            HudLog.i(TAG, "onIsHighSpeedSupported state：" + state);
            // The device's reply to requestHighSpeedUpdate restarts the current update in HIGH
            // mode if high speed is supported and in NORMAL mode if not.
            if (mUpdataManager != null)
                mUpdataManager.restartUpdate(state ? IUpdate.Config.HIGH : IUpdate.Config.NORMAL);
        }

        @Override
        public void onDumpLogStart() {
            if (mOnHUDConfigListener != null)
                mOnHUDConfigListener.onDumpLogStart();
        }

        @Override
        public void onDumpLogFailed() {
            if (mOnHUDConfigListener != null)
                mOnHUDConfigListener.onDumpLogFailed();
        }

        @Override
        public void onDumpLogFinish(String filePath) {
            if (mOnHUDConfigListener != null)
                mOnHUDConfigListener.onDumpLogFinish(filePath);
        }

        @Override
        public void onOBDRTInfo(NaviInfoBuilder naviInfoBuilder) {
            if (mOnHUDConfigListener != null) {
                mOnHUDConfigListener.onOBDRTInfo(naviInfoBuilder);
            }
        }

        @Override
        public void onAdasBlindPoint(int i) {
            if (mOnHUDConfigListener != null) {
                mOnHUDConfigListener.onAdasBlindPoint(i);
            }
        }

        @Override
        public void onAdasBrakeMode(int i) {
            if (mOnHUDConfigListener != null) {
                mOnHUDConfigListener.onAdasBrakeMode(i);
            }
        }

        @Override
        public void onAdasBrakeStrength(int i) {
            if (mOnHUDConfigListener != null) {
                mOnHUDConfigListener.onAdasBrakeStrength(i);
            }
        }
    };

    // 升级进度监听回调
    private OnUpdataProgressListener mProgressListener = new OnUpdataProgressListener() {
        @Override
        public void onProgress(float progress) {
            if (mOnHUDConfigListener != null)
                mOnHUDConfigListener.onUpdataProgress(progress);
        }

        @Override
        public void onUpdataDone() {
            if (mOnHUDConfigListener != null)
                mOnHUDConfigListener.onUpdataSuccess();
        }

        @Override
        public void onUpdataError(int code) {
            if (mOnHUDConfigListener != null)
                mOnHUDConfigListener.onUpdataError(code);
        }
    };

    // 设备网络连接接口回调
    private DeviceChecker.DeviceCheckCallback mOnNetConnectListener = new DeviceChecker.DeviceCheckCallback() {


        // Results of the online device check, keyed by type code. Codes 5 and 6 both store the
        // numeric message as the device's rssi. Code 7 toggles that value: 1 becomes 0 and
        // anything else becomes 1. The new value is then reported to the listener. Code -7 reports
        // a failed status change. The other codes only log or do nothing.
        @Override
        public void onValid(int type, String msg, Map<String, String> headers) {
            try {
                switch (type) {
                    case 5:
                        if (mHUDDevice != null) {
                            // A non-numeric message throws NumberFormatException, which the
                            // surrounding catch prints and swallows.
                            if (!TextUtils.isEmpty(msg))
                                mHUDDevice.setRssi(Integer.parseInt(msg));
                        }
                        break;
                    case 6:
                        if (mHUDDevice != null) {
                            if (!TextUtils.isEmpty(msg))
                                mHUDDevice.setRssi(Integer.parseInt(msg));
                        }
                        break;
                    case 7:
                        //更新设备状态
                        if (mHUDDevice != null) {
                            mHUDDevice.setRssi(mHUDDevice.getRssi() == 1 ? 0 : 1);
                            HudLog.i(TAG, "修改设备状态成功！当前设备状态：" + mHUDDevice.getRssi());
                            if (mOnHUDConfigListener != null) {
                                mOnHUDConfigListener.onUpdataDeviceTypeSuccess(mHUDDevice.getRssi());
                            }
                        }
                        break;
                    case 8://下载固件
                        HudLog.i(TAG, "下载文件成功：" + msg);
                        break;
                    case 9://不可用
                        HudLog.i(TAG, "没有合适的更新");
                        break;
                    case -5:
                        break;
                    case -7://请求设备状态错误

                        if (mOnHUDConfigListener != null) {
                            mOnHUDConfigListener.onUpdataDeviceTypeError();
                        }
                        break;
                    case -8://下载文件失败

                        HudLog.e(TAG, "下载升级文件失败！");
                        break;
                }
            } catch (Exception e) {
                // Swallowing here keeps a bad server reply from escaping into DeviceChecker's
                // caller.
                e.printStackTrace();
            }
        }


        @Override
        public void onInvalid(int code, String errorMsg, Map<String, String> headers) {
            // Only code -5 is handled. It reports device type 2 with the parsed error text and the
            // headers' "errorCode" and "errorMsg" values.
            switch (code) {
                case -5:
                    if (mOnHUDConfigListener != null)
                        mOnHUDConfigListener.onDeviceType(2, Integer.parseInt(errorMsg), headers.get("errorCode"), headers.get("errorMsg"));
                    break;
            }
        }
    };
    /**
     * Main-thread state machine for start-up and keep-alive. ACTION_HEART_SEND, posted 1 s after
     * notification succeeds, requests the device id, arms a 2 s timeout, sets the device clock and
     * starts the 6 s heartbeat. Any exception in a message is printed and swallowed. The handler
     * returns false, which only matters to a Handler with its own handleMessage.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case ACTION_HEART_SEND://心跳
                        HudLog.e(TAG, "发送获取设备Id命令");
                        // Resetting the timeout counter here gives each heart-send round a full
                        // set of three timeouts.
                        idTimeNumber = 0;
                        Calendar c = Calendar.getInstance();
                        mIBleWrite.getDeviceId();
                        mHandler.sendEmptyMessageDelayed(ACTION_GET_DEVICE_ID_RESPONSE, 2000);
                        mIBleWrite.setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                        // 开启心跳
                        if (heartCountDown == null) {
                            // A duration of Long.MAX_VALUE makes the timer tick every 6000 ms
                            // until cancelled. Each tick sends a heartbeat only while
                            // getConnectStatus() holds and a writer exists.
                            heartCountDown = new CountDownTimer(Long.MAX_VALUE, 6000) {//倒计时函数
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    if (getConnectStatus() && mIBleWrite != null) {
                                        mIBleWrite.heartBeat();
                                    }
                                }

                                @Override
                                public void onFinish() { //结束回调
                                }
                            };
                            heartCountDown.start();
                        }
                        break;
                    // Replaces the 6 s heartbeat with the 3 s resend timer from reHeartBeat, but
                    // only while connected and heartCount is above zero.
                    case ACTION_RE_HEART_SEND:
                        if (getConnectStatus() && heartCount > 0) {
                            // 取消心跳定时器
                            cancelHeartTimer();
                            // 开始重发心跳计时器
                            reHeartBeat();
                        }
                        break;
                    // Trace of the timeouts: the first and second timeouts re-send the id request
                    // and re-arm 2 s. The third one (idTimeNumber == 3) arms nothing more and
                    // falls back to checking by serial number. That gives at most three requests
                    // over about 6 s. Once disconnected, pending timeouts are removed instead.
                    case ACTION_GET_DEVICE_ID_RESPONSE://获取设备Id命令
                        idTimeNumber = idTimeNumber + 1;
                        if (getConnectStatus() && mHUDDevice != null) {
                            if (idTimeNumber >= 3) {
                                if (mCheckDevice != null) {
                                    if (mHUDDevice != null) {
                                        mCheckDevice.checkDevice(mHUDDevice.getSerialNumber(), 1);
                                    }
                                }
                            } else {
                                mIBleWrite.getDeviceId();
                                mHandler.sendEmptyMessageDelayed(ACTION_GET_DEVICE_ID_RESPONSE, 2000);
                            }
                        } else {
                            mHandler.removeMessages(ACTION_GET_DEVICE_ID_RESPONSE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
    /**
     * The callback given to BleManager for every connect attempt. It turns low-level events into
     * this client's state changes and forwards them to outerBleGattCallback.
     */
    private BleGattCallback mBleGattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            if (outerBleGattCallback != null) {
                outerBleGattCallback.onStartConnect();
            }
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            try {
                BleLog.i("onConnectFail, " + bleDevice + ", exception:" + exception);
                // Failure tears down the partial state much as disconnectReset does, but it leaves
                // the OBD socket and heartbeat timers as they are.
                mHUDDevice = null;
                if (mUpdataManager != null) {
                    mUpdataManager.stopUpdate();
                    mUpdataManager = null;
                }

                if (mIBleWrite != null) {
                    mIBleWrite.stopWirte();
                    mIBleWrite = null;
                }

                obdUpload = false;

                // Retries once with the manager's current timeout unless isUserDisconnect is set.
                // The retry's outcome then comes back through this same callback, and the caller
                // is told only if that fails too.
                if (!isUserDisconnect && connectTime < MAX_RECONNECT_TIMES) {
                    connectTime++;
                    _connectDevice(bleDevice.getMac(), (int) BleManager.getInstance().getConnectOverTime());
                    return;
                }
                BleLog.e("onConnectFail:" + exception);
                if (outerBleGattCallback != null) {
                    outerBleGattCallback.onConnectFail(bleDevice, exception);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            try {

                HudLog.d(TAG, "onConnectSuccess, bleDevice:" + (bleDevice == null ? "null" : BluetoothHelper.describeDevice(bleDevice.getDevice()))
                        + ", status:" + status);
                // A successful connect restores the single automatic retry for the next drop or
                // failure.
                connectTime = 0;
                BluetoothGattService service = gatt.getService(UUID.fromString(BLE_SERVICE_UUID_STRING));
                if (service != null) {
                    BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(UUID.fromString(BLE_NOTIFY_UUID_STRING));
                    if (notifyCharacteristic != null) {
                        // Enables local notification on the notify characteristic before the
                        // library-level subscribe below. The result is only logged.
                        boolean isCharNotified = gatt.setCharacteristicNotification(notifyCharacteristic, true);
                        HudLog.d(TAG, "onConnectSuccess, notification : " + isCharNotified);

                        BluetoothGattCharacteristic writePacket = service.getCharacteristic(UUID.fromString(BLE_WRITE_UUID_STRING));

                        if (writePacket != null) {
                            // A one-element array so the notify callback can record success that
                            // the background loop can read.
                            final Boolean[] notifySucceed = {false};
                            BackgroundExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // 最多尝试 5 次订阅通知，间隔逐次递增
                                    for (int i = 1; i < 6 && !notifySucceed[0]; i++) {
                                        try {
                                            // The loop tries at most five subscriptions, waiting
                                            // 100, 200, 300, 400 and 500 ms before them (1.5 s in
                                            // all). It stops as soon as a success callback has set
                                            // the flag.
                                            Thread.sleep(i * 100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // Checked again after sleeping, because a success from an
                                        // earlier attempt may arrive during the wait.
                                        if (notifySucceed[0]) {
                                            break;
                                        }
                                        notifyDevice(bleDevice, gatt, status, new SuccessCallback() {
                                            @Override
                                            public void onSuccess() {
                                                notifySucceed[0] = true;
                                            }
                                        });
                                        // After the fifth attempt the loop waits another 500 ms,
                                        // so a late success can still arrive before the final
                                        // check.
                                        if (i == 5) {
                                            try {
                                                Thread.sleep(i * 100);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // With no success at all, the heartbeat is cancelled and the
                                    // link dropped. onDisConnected then returns early, because
                                    // mHUDDevice was never set.
                                    if (!notifySucceed[0]) {
                                        if (heartCountDown != null)
                                            heartCountDown.cancel();
                                        disconnectDevice();
                                    }
                                }
                            });
                        } else {
                            HudLog.e(TAG, "onConnectSuccess, but write UUID: " + BLE_WRITE_UUID_STRING + " not found !!!");
                            disconnectDevice();
                        }
                    } else {
                        HudLog.e(TAG, "onConnectSuccess, but read UUID: " + BLE_SERVICE_UUID_STRING + " not found !!!");
                        disconnectDevice();
                    }
                } else {
                    HudLog.e(TAG, "onConnectSuccess, but service UUID: " + BLE_SERVICE_UUID_STRING + " not found !!!");
                    disconnectDevice();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Subscribes to the notify characteristic through BleManager. On success it builds all
        // per-connection state once, and afterwards it routes every notification's bytes into the
        // parser.
        private void notifyDevice(BleDevice bleDevice, BluetoothGatt gatt, int status, final SuccessCallback callback) {
            HudLog.d(TAG, "btNotify run " + (bleDevice == null ? "NULL" : BluetoothHelper.describeDevice(bleDevice.getDevice())));
            BleManager.getInstance().notify(
                    bleDevice,
                    BLE_SERVICE_UUID_STRING,
                    BLE_NOTIFY_UUID_STRING,
                    new BleNotifyCallback() {
                        @Override
                        public void onNotifySuccess() {
                            // A success with no device drops the link; otherwise the retry loop's
                            // flag is set before anything else.
                            if (bleDevice == null) {
                                HudLog.w(TAG, "notify but bleDevice is NULL");
                                disconnectDevice();
                                return;
                            } else {
                                if (callback != null) callback.onSuccess();
                            }
                            // A repeat success for the same device and GATT status returns here,
                            // so writer, parser, socket and timers are not built twice.
                            if (bleDevice != null && mStatus == status && Objects.equals(mBleDevice, bleDevice)) {
                                HudLog.w(TAG, "repeat notify " + (bleDevice == null ? "NULL" : BluetoothHelper.describeDevice(bleDevice.getDevice())));
                                return;
                            }
                            // Start-up order: the retrier loop starts, the link fields are set,
                            // and then isBt2() runs. By then mBleDevice is set, so the device name
                            // can decide the protocol.
                            HudCommandRetrier.getInstance().startLoop();
                            mBleDevice = bleDevice;
                            mGatt = gatt;
                            mStatus = status;

                            // A fresh DeviceInfo per connection, keyed by MAC. From here on
                            // getConnectStatus() reports connected while the adapter is on.
                            mHUDDevice = new DeviceInfo(bleDevice.getMac());
                            mHUDDevice.setBleDevice(bleDevice);
                            // BT2 devices get a sender with 0x40 and a parser that holds the
                            // sender. Other devices get a separate commander and parser. The
                            // global protocol flag is updated to match in both cases.
                            if (isBt2()) {
                                mIBleWrite = new HudCommandSender(bleDevice, 0x40);
                                Bt2ProtocolConfig.setBt2Protocol(true);
                                mIBleRead = new HudBleDataParser(mHUDDevice.getSerialNumber(), mIBleWrite);
                            } else {
                                mIBleWrite = new HudBleCommander(bleDevice);
                                mIBleRead = new HudPacketParser(mHUDDevice.getSerialNumber());
                                Bt2ProtocolConfig.setBt2Protocol(false);
                            }
                            //socket数据转发
                            mOBDSocket = new ObdSocketClient(mIBleWrite);

                            mIBleRead.setOnDeviceReadListener(mOnDeviceReadListener);
                            // The heart-send round starts 1 s after connecting; see mHandler.
                            mHandler.sendEmptyMessageDelayed(ACTION_HEART_SEND, 1000);

                            HudLog.v(TAG, "=======连接成功=======\n");
                            // A separate 1 s delayed clock sync that checks the writer at run
                            // time, so it does nothing if the link dropped within that second.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mIBleWrite != null) {
                                        Calendar c = Calendar.getInstance();
                                        int hour = c.get(Calendar.HOUR_OF_DAY);
                                        int minute = c.get(Calendar.MINUTE);
                                        int second = c.get(Calendar.SECOND);
                                        mIBleWrite.setDeviceTime(hour, minute, second);
                                        mIBleWrite.setDeviceTime(hour, minute, second);
                                    }
                                }
                            }, 1000);

                            // The outer callback hears of success only now that notification works
                            // and the writer exists, not at the raw GATT connect.
                            if (outerBleGattCallback != null) {
                                outerBleGattCallback.onConnectSuccess(bleDevice, mGatt, mStatus);
                            }
                        }

                        @Override
                        public void onNotifyFailure(BleException exception) {
                            HudLog.e(TAG, "onNotifyFailure: " + exception);
                        }

                        @Override
                        public void onCharacteristicChanged(byte[] buffer) {
                            // Incoming notification bytes go to the parser. The parser decodes
                            // them and calls mOnDeviceReadListener.
                            if (mIBleRead != null) {
                                mIBleRead.addData(buffer);
                            } else {
                                Logger.w(TAG, "onCharacteristicChanged() mIBleRead is null!!!!");
                            }
                        }
                    });
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            // The retry loop is stopped before anything else, even if the body below throws.
            HudCommandRetrier.getInstance().stopLoop();
            try {
                mBleDevice = null;
                mGatt = null;
                mStatus = 0;

                // Without a DeviceInfo no session was set up, so the outer callback is not told
                // and no reconnect is attempted.
                if (mHUDDevice == null) {
                    return;
                }

                // The stack's flag decides whether a reconnect may follow. A later onConnectFail
                // also reads it.
                isUserDisconnect = isActiveDisConnected;
                disconnectReset();

                if (!isUserDisconnect) {
                    BleScanRuleConfig scanRuleConfig = BleManager.getInstance().getScanRuleConfig();
                    // Reconnects here only if the scan rules exist and do not auto-connect, and no
                    // retry has been used since the last success. A retry that starts returns
                    // without telling the outer callback.
                    if (scanRuleConfig != null && !scanRuleConfig.isAutoConnect() && connectTime < MAX_RECONNECT_TIMES) {
                        connectTime++;
                        _connectDevice(device.getMac(), (int) BleManager.getInstance().getConnectOverTime());
                        return;
                    }
                }
                if (outerBleGattCallback != null) {
                    outerBleGattCallback.onDisConnected(isActiveDisConnected, device, gatt, status);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Initialises BleManager and registers for adapter state changes. It takes the current adapter
     * state and registers this client with the retrier singleton.
     * BluetoothAdapter.getDefaultAdapter() returns null on devices without Bluetooth, and
     * getState() would then throw here.
     */
    public HUDClient(Context ctx) {
        HudLog.i(TAG, "init, ctx: " + ctx);
        mContext = ctx;

        BleManager.getInstance().init(mContext);
        bluetoothStateReceiver = new BluetoothStateReceiver(this);
        initBroadCast(mContext);
        bleStatus = BluetoothAdapter.getDefaultAdapter().getState();
        HudCommandRetrier.getInstance().setHudClient(this);
    }

    private void initBroadCast(Context ctx) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Only ACTION_STATE_CHANGED is registered, so the receiver hears of adapter on and off
        // changes only.
        ctx.registerReceiver(bluetoothStateReceiver, filter);
    }

    @Override
    public void setOnHUDConfigListener(OnHUDConfigListener onHUDConfigListener) {
        this.mOnHUDConfigListener = onHUDConfigListener;
        Logger.d(TAG, "onHUDConfigListener:" + this.mOnHUDConfigListener);
    }

    /**
     * Asks BleManager directly, so the result can differ from getConnectStatus(), which also waits
     * for notification setup.
     */
    @Override
    public boolean isConnected(String mac) {
        return BleManager.getInstance().isConnected(mac);
    }

    @Override
    public boolean isConnected(BluetoothDevice bluetoothDevice) {
        return BleManager.getInstance().isConnected(bluetoothDevice);
    }

    /**
     * Asks for the device's cached update version; the reply is only logged in
     * onUpdateCacheVersion.
     */
    @Override
    public void startUpdata() {
        HudLog.i(TAG, "开始更新，获取设备缓存版本号！");
        if (mIBleWrite != null) {
            mIBleWrite.getDeviceUpdateVersion();
        }
    }

    @Override
    public void requestHighSpeedUpdate() {
        if (mIBleWrite != null) {
            mIBleWrite.highSpeedUpdate();
        }
    }

    /**
     * BT2 is chosen when the connected device is named "C2-BT2" or "W1". Otherwise the global flag
     * decides, and onNotifySuccess last set that flag.
     */
    private boolean isBt2() {
        final String name = mBleDevice == null ? null : mBleDevice.getName();
        if (name != null) {
            if (name.equals("C2-BT2") || name.equals("W1")) {
                return true;
            }
        }
        return Bt2ProtocolConfig.isBt2Protocol();
    }

    /**
     * Picks the update manager for the protocol in use; both kinds share the current writer.
     */
    private IUpdate updateFactory(String filePath) {
        String log;
        IUpdate updataManager;
        if (isBt2()) {
            updataManager = new BT2UpdateManager(filePath, mIBleWrite);
            log = "bt2 update";
        } else {
            updataManager = new BleUpdateManager(filePath, mIBleWrite);
            log = "bt1 or bt1s update";
        }
        HudLog.i(TAG, log);
        return updataManager;
    }

    /**
     * Builds a new update manager for the file and wires it to the device and the progress
     * listener. BT2 starts at once in HIGH mode. Otherwise it asks for high-speed link parameters
     * and starts in NORMAL mode 3 s later. A device reply in onIsHighSpeedSupported may also
     * restart it.
     */
    @Override
    public void restartUpdate(String filePath) {
        HudLog.i(TAG, "filePath is " + filePath);
        mUpdataManager = updateFactory(filePath);

        mUpdataManager.setHUDDevice(mHUDDevice);

        mUpdataManager.setOnUpdataProgressListener(mProgressListener);
        if (isBt2()) {
            if (mUpdataManager != null)
                mUpdataManager.restartUpdate(IUpdate.Config.HIGH);
        } else {
            //升级时设置蓝牙连接参数
            requestHighSpeedUpdate();
            // The delayed start checks mUpdataManager when it runs, so a reset within those 3 s
            // cancels it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mUpdataManager != null)
                        mUpdataManager.restartUpdate(IUpdate.Config.NORMAL);
                }
            }, 3000);
        }
    }

    /**
     * Stops the manager but keeps it, so a later device callback can still reach it until a reset
     * nulls it.
     */
    @Override
    public void stopUpdate() {
        if (mUpdataManager != null) {
            mUpdataManager.stopUpdate();
        }
    }

    @Override
    public void getHUDConfig() {
        if (mIBleWrite != null) {
            mIBleWrite.getDeviceParameters();
        }
    }

    @Override
    public void getAdasBrakeMode() {
        if (mIBleWrite != null) {
            mIBleWrite.getAdasBrakeMode();
        }
    }

    @Override
    public void getAdasStrength() {
        if (mIBleWrite != null) {
            mIBleWrite.getAdasStrength();
        }
    }

    @Override
    public void getAdasBlindPoint() {
        if (mIBleWrite != null) {
            mIBleWrite.getAdasBlindPoint();
        }
    }

    @Override
    public void getDeviceVersion() {
        if (mIBleWrite != null) {
            mIBleWrite.getDeviceVersion();
        }
    }

    @Override
    public void actionStartNavi() {
        if (mIBleWrite != null) {
            mIBleWrite.startNavi();
        }
    }

    @Override
    public void actionShopNavi() {
        if (mIBleWrite != null) {
            mIBleWrite.stopNavi();
        }
    }

    /**
     * 红绿灯倒计时
     *
     * @param status     红绿灯状态
     * @param countDownS 红绿灯秒数
     */
    @Override
    public void actionRoadCondition(int status, int countDownS) {
        if (mIBleWrite != null) {
            mIBleWrite.roadCondition(status, countDownS);
        }
    }

    /**
     * 闪烁提醒
     *
     * @param shortFrequency：闪烁的短频率时间
     * @param longFrequency：闪烁的长频率时间
     */
    @Override
    public void actionTwinkle(int shortFrequency, int longFrequency) {
        if (mIBleWrite != null) {
            mIBleWrite.twinkle(shortFrequency, longFrequency);
        }
    }

    /**
     * 发送转向信息
     *
     * @param type     转向信息类型
     * @param turnIcon 转向图标
     * @param distance 与路口距离
     * @param isRight  是否是右侧
     */
    @Override
    public void actionTurn(int type, int turnIcon, int distance, boolean isRight) {
        if (mIBleWrite != null) {
            mIBleWrite.roadTurnInfo(type, turnIcon, distance, isRight);
        }

    }

    /**
     * 发送转向信息
     *
     * @param naviIconType   导航转向图标类型
     * @param curRoadName    当前引导道路
     * @param segRemainDis   剩余距离(米)
     */
    @Override
    public void actionTurn(int naviIconType, String curRoadName, int segRemainDis, boolean fromGPS) {
        if (mIBleWrite != null) {
            //导航图标获取转化
            int roundaboutAction = GuidanceActionMapper.roundaboutAction(naviIconType, curRoadName);
            // The turn is mapped in three steps. The raw icon and road name give a
            // roundabout-aware action. That action is simplified to the icon sent. A turn type is
            // derived from it with the flag false.
            int nextTurnToRoadAction = GuidanceActionMapper.simplifyAction(roundaboutAction);
            int turnAction = GuidanceActionMapper.turnAction(roundaboutAction, curRoadName, false);
            // fromGPS fills the fourth argument of roadTurnInfo, the same place the other overload
            // fills with isRight.
            mIBleWrite.roadTurnInfo(turnAction, nextTurnToRoadAction, segRemainDis, fromGPS);
        }
    }

    /**
     * 当前进入的道路名称
     *
     * @param roadName
     */
    @Override
    public void actionRoudName(String roadName) {
        if (mIBleWrite != null) {
            mIBleWrite.roadName(roadName);
        }
    }


    /**
     * 行车车道引导
     *
     * @param laneType：         车道线种类：直行线，转向线，直行+转向线
     * @param laneIconDirection: 方向箭头
     */
    @Override
    public void actionLane(int[] laneType, int[] laneIconDirection) {
        if (mIBleWrite != null) {
            mIBleWrite.lane(laneType, laneIconDirection);
        }
    }

    @Override
    public void actionCamera(int camera, boolean isShow) {
        if (mIBleWrite != null) {
            mIBleWrite.camera(isShow, camera);
        }
    }

    @Override
    public void actionSpeedLimit(int limit) {
        if (mIBleWrite != null) {
            mIBleWrite.speedLimit(limit);
        }
    }

    @Override
    public void actionTimeAndDistance(int remainAll, int remainTime, int remainDistance) {
        if (mIBleWrite != null) {
            mIBleWrite.remainingTimeAndDistance(remainAll, remainTime, remainDistance);
        }

    }

    /**
     * Maps free text to a camera or event icon type through RoadEventClassifier; nothing is sent
     * to the device.
     */
    @Override
    public int getTrafficIconWithString(String text) {
        int cameraType = RoadEventClassifier.classifyRoadEvent(text);
        return cameraType;
    }

    @Override
    public void resetHUD() {
        HudLog.i(TAG, "重启设备！！！！");
        if (mIBleWrite != null) {
            mIBleWrite.resetDevice();
        }
    }

    @Override
    public void setLight(int light) {
        if (mIBleWrite != null) {
            mIBleWrite.setLight(light);
        }
    }

    @Override
    public void setLanguage(Language language) {
        if (mIBleWrite != null) {
            mIBleWrite.setLanguage(language);
        }
    }

    @Override
    public void setSpeedUnit(SpeedUnit speedUnit) {
        if (mIBleWrite != null) {
            mIBleWrite.setSpeedUnit(speedUnit);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (mIBleWrite != null) {
            mIBleWrite.setVolume(volume);
        }
    }

    @Override
    public void setAutoLight(boolean auto) {
        if (mIBleWrite != null) {
            mIBleWrite.setAutoLight(auto);
        }
    }

    @Override
    public void showSpeedRemind(int mode, int city, int highway, int alert) {
        if (mIBleWrite != null) {
            mIBleWrite.showSpeedRemind(mode, city, highway, alert);
        }
    }

    @Override
    public void setSpeedCorrection(int correction) {
        if (mIBleWrite != null) {
            mIBleWrite.setSpeedCorrection(correction);
        }
    }

    @Override
    public void setWaterAndInstantOil(int water, int instantOil, int voltage) {
        if (mIBleWrite != null) {
            mIBleWrite.setWaterAndInstantOil(water, instantOil, voltage);
        }
    }

    @Override
    public void setDeviceAngle(int angle) {
        if (mIBleWrite != null) {
            mIBleWrite.setDeviceAngle(angle);
        }
    }

    @Override
    public void setObdModel(int model) {
        if (mIBleWrite != null) {
            mIBleWrite.setObdModel(model);
        }
    }

    @Override
    public void setObdDelay(boolean isWifi, int delayMS) {
        if (mIBleWrite != null) {
            mIBleWrite.setObdDelay(isWifi, delayMS);
        }
    }

    @Override
    public void setShowModelToDevice(int i, int i2, int i3) {
        if (mIBleWrite != null) {
            mIBleWrite.setShowModelToDevice(i, i2, i3);
        }
    }

    @Override
    public void haveCall(boolean haveCall, String name) {
        if (mIBleWrite != null) {
            mIBleWrite.haveCall(haveCall, name);
        }
    }

    @Override
    public void setShortMessage(String str) {
        if (mIBleWrite != null) {
            mIBleWrite.setShortMessage(str);
        }
    }

    @Override
    public void setDeviceSetting(int isShowHudSetting, int isShowHudSetting2, int isShowHudSetting3, int isShowHudSetting4) {
        if (mIBleWrite != null) {
            mIBleWrite.setDeviceSetting(isShowHudSetting, isShowHudSetting2, isShowHudSetting3, isShowHudSetting4);
        }
    }

    @Override
    public void showMessage(String str) {
        if (mIBleWrite != null) {
            mIBleWrite.showMessage(str);
        }
    }

    @Override
    public void setDeviceTime(int hour, int miute, int second) {
        if (mIBleWrite != null) {
            mIBleWrite.setTime(hour, miute, second);
        }
    }

    @Override
    public void checkDevice(String serial, int httpType) {
        if (mCheckDevice != null) {
            mCheckDevice.checkDevice(serial, httpType);
        }
    }

    @Override
    public void reboot() {
        if (mIBleWrite != null) {
            mIBleWrite.reboot();
        }
    }

    /**
     * True only while the adapter is on and a notification session has built a DeviceInfo. A raw
     * GATT connect alone is not enough.
     */
    @Override
    public boolean getConnectStatus() {
        return bleStatus == BluetoothAdapter.STATE_ON && mHUDDevice != null;
    }

    /**
     * Clears the per-connection state in a fixed order. The OBD socket is closed, the update is
     * stopped, the writer is stopped, and both heartbeat timers are cancelled and nulled so the
     * next connection recreates them. Forwarding is turned off last. Any exception is printed and
     * the reset stops at that step.
     */
    void disconnectReset() {
        HudLog.v(TAG, "=======断开连接=======\n");
        try {
            mBleDevice = null;
            mGatt = null;
            mStatus = 0;
            mHUDDevice = null;
            // The socket is closed and nulled before the writer it wraps is stopped.
            if (mOBDSocket != null)
                mOBDSocket.close();
            mOBDSocket = null;
            if (mUpdataManager != null) {
                mUpdataManager.stopUpdate();
            }

            mUpdataManager = null;
            if (mIBleWrite != null) {
                mIBleWrite.stopWirte();
            }

            mIBleWrite = null;
            // Nulling the timers matters because creation is guarded by null checks; a cancelled
            // but non-null timer would never restart.
            if (heartCountDown != null)
                heartCountDown.cancel();
            heartCountDown = null;
            if (reHeartCountDown != null)
                reHeartCountDown.cancel();
            reHeartCountDown = null;
            obdUpload = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 蓝牙连接接口
    @Override
    public void connectDevice(String serialNumber, int overTime, BleGattCallback bleGattCallback) {
        // Each explicit connect resets the retry count. It also sets isUserDisconnect, which makes
        // onConnectFail report a failure of this attempt without retrying. The callback passed in
        // replaces any earlier outer callback.
        HudLog.i(TAG, "开始连接：" + serialNumber);
        isUserDisconnect = true;
        connectTime = 0;
        this.outerBleGattCallback = bleGattCallback;
        _connectDevice(serialNumber, overTime);
    }

    @Override
    public void closeObdSocket() {
        if (mOBDSocket != null) {
            mOBDSocket.close();
        }
    }

    /**
     * Like the overload above, but the existing outer callback stays in place.
     */
    @Override
    public void connectDevice(String serialNumber, int overTime) {
        HudLog.i(TAG, "开始连接：" + serialNumber);
        isUserDisconnect = true;
        connectTime = 0;
        _connectDevice(serialNumber, overTime);
    }

    /**
     * Connects to a BluetoothDevice instead of a MAC string, with the same retry reset and
     * callback replacement.
     */
    @Override
    public void connectDevice(BluetoothDevice bluetoothDevice, int overTime, BleGattCallback bleGattCallback) {
        HudLog.i(TAG, "开始连接：" + bluetoothDevice);
        isUserDisconnect = true;
        connectTime = 0;
        this.outerBleGattCallback = bleGattCallback;

        _connectDevice(bluetoothDevice, overTime);
    }


    /**
     * 发送标准hex数据接口
     *
     * @param data hex字符串
     */
    @Override
    public void sendHexString(String data) {
        if (mIBleWrite != null) {
            mIBleWrite.sendHexString(data);
        }
    }

    /**
     * Sets the global timeout before each attempt; retries reuse whatever value BleManager then
     * holds.
     */
    private void _connectDevice(String serialNumber, int overTime) {
        BleManager.getInstance().setConnectOverTime(overTime);
        BleManager.getInstance().connect(serialNumber, mBleGattCallback);
    }

    /**
     * The device is wrapped in a new BleDevice; mBleGattCallback handles the result as for the MAC
     * path.
     */
    private void _connectDevice(BluetoothDevice bluetoothDevice, int overTime) {
        BleManager.getInstance().setConnectOverTime(overTime);
        BleManager.getInstance().connect(new BleDevice(bluetoothDevice), mBleGattCallback);
    }

    /**
     * The serial number is not used; every device BleManager holds is disconnected.
     */
    @Override
    public void disconnectDevice(String serialNumber) {
        BleManager.getInstance().disconnectAllDevice();

    }

    @Override
    public void disconnectDevice() {
        BleManager.getInstance().disconnectAllDevice();

    }

    /**
     * Sends a heartbeat every 3 s while connected and heartCount is above zero. Each tick also
     * cancels the 6 s timer, so only one timer is running. It is created once and stays until
     * disconnectReset cancels it.
     */
    private void reHeartBeat() {
        if (reHeartCountDown == null) {
            reHeartCountDown = new CountDownTimer(Long.MAX_VALUE, 3000) {//倒计时函数
                @Override
                public void onTick(long millisUntilFinished) {
                    if (getConnectStatus() && heartCount > 0) {
                        // 取消心跳定时器
                        cancelHeartTimer();
                        if (mIBleWrite != null) {
                            mIBleWrite.heartBeat();
                        }

                    }
                }

                @Override
                public void onFinish() {

                }
            };
            reHeartCountDown.start();
        }
    }

    /**
     * 取消心跳定时器
     */
    private void cancelHeartTimer() {
        // Nulling lets a later ACTION_HEART_SEND start a new 6 s timer.
        if (heartCountDown != null) {
            heartCountDown.cancel();
            heartCountDown = null;
        }
    }

    /**
     * Both methods send the same OBD request; the reply arrives through onOBDInfo or onOBDRTInfo.
     */
    @Override
    public void requestOBDMessage() {
        if (mIBleWrite != null) {
            mIBleWrite.requestOBDMessage();
        }
    }

    @Override
    public void getOBDInfo(){
        if (mIBleWrite != null) {
            mIBleWrite.requestOBDMessage();
        }
    }

    /**
     * 主动发送Gps数据
     */
    @Override
    public void sendGPSMessageWithDate(double latitude, double longitude, int state, float speed) {
        if (mIBleWrite != null) {
            mIBleWrite.sendGPSMessageWithDate(latitude, longitude, state, speed);
        }
    }

    /**
     * 设置OBD数据上传接口
     *
     * @param orbUpload 0 不上传     1上传
     */
    @Override
    public void setOBDUpload(int orbUpload) {
        // The local flag changes only when the command can be sent, so obdUpload follows what was
        // sent. 1 enables forwarding and any other value disables it.
        if (mIBleWrite != null) {
            mIBleWrite.setOBDUpload(orbUpload);
            if (orbUpload == 1) {
                obdUpload = true;
            } else {
                obdUpload = false;
            }
        }
    }

    @Override
    public void setOBDSlowMode(boolean open) {
        // Sets queueing on the current socket only; the next connection gets a new socket, which
        // does not carry this setting over.
        if (mOBDSocket != null) {
            mOBDSocket.setQueueing(open);
        }
    }

    /**
     * 0是闲逛路名开，1是闲逛路名关
     *
     * @param type
     */
    @Override
    public void setAimlessMode(int type) {
        if (mIBleWrite != null) {
            mIBleWrite.setAimlessMode(type);
        }
    }

    @Override
    public void updateAimlessInfo(int speed, int remindSpeed, int limitSpeed) {
        if (mIBleWrite != null) {
            mIBleWrite.updateAimlessInfo(speed, remindSpeed, limitSpeed);
        }
    }

    @Override
    public void updateAimlessInfoBt2(int speed, int remindSpeed, int limitSpeed, int type) {
        if (mIBleWrite != null) {
            mIBleWrite.updateAimlessInfoBt2(speed, remindSpeed, limitSpeed, type);
        }
    }

    @Override
    public void intervalSpeed(int lower, int upper, int roadCondition, int speed) {
        if (mIBleWrite != null) {
            mIBleWrite.intervalSpeed(lower, upper, roadCondition, speed);
        }
    }

    @Override
    public void serviceArea(int show, int distance, int eventDistance, String name) {
        if (mIBleWrite != null) {
            mIBleWrite.serviceArea(show, distance, eventDistance, name);
        }
    }

    @Override
    public void naviSegmentedProgress(int allProgress, int segmentedProgress, List<VersionInfo> segmentedTimeDis) {
        if (mIBleWrite != null) {
            mIBleWrite.naviSegmentedProgress(allProgress, segmentedProgress, segmentedTimeDis);
        }
    }

    /**
     * 发送导航路程规划信息
     * totalDistance 总路程
     * totalSpeed 剩余路程
     */
    @Override
    public void naviProgress(int totalDistance, int totalSpeed) {
        if (mIBleWrite != null) {
            mIBleWrite.naviProgress(totalDistance, totalSpeed);
        }
    }

    /**
     * Sent with the same writer call as setShortMessage.
     */
    @Override
    public void setCommonMessage(String msg) {
        if (mIBleWrite != null) {
            mIBleWrite.setShortMessage(msg);
        }
    }

    @Override
    public void setWeChatMessage(String msg) {
        if (mIBleWrite != null) {
            mIBleWrite.setWeChatMessage(msg);
        }

    }

    @Override
    public void setMusicMessage(String msg) {
        if (mIBleWrite != null) {
            mIBleWrite.setMusicMessage(msg);
        }

    }

    @Override
    public void setWeatherMessage(String msg) {
        if (mIBleWrite != null) {
            mIBleWrite.setWeatherMessage(msg);
        }

    }

    @Override
    public void setSpeedCorrectionRange(SpeedRange speedRange) {
        if (mIBleWrite != null) {
            mIBleWrite.setSpeedCorrectionRange(speedRange);
        }

    }

    @Override
    public void setAdasBlindPoint(AdasBean adasBean) {
        if (mIBleWrite != null) {
            mIBleWrite.setAdasBlindPoint(adasBean);
        }
    }

    @Override
    public void sendBrakeMode(byte b) {
        if (mIBleWrite != null) {
            mIBleWrite.sendBrakeMode(b);
        }
    }

    @Override
    public void setStrength(int strength) {
        if (mIBleWrite != null) {
            mIBleWrite.setStrength(strength);
        }
    }

    @Override
    public void setNavCustomCross(NaviCustomCrossInfo naviCustomCrossInfo) {
        if (mIBleWrite != null) {
            mIBleWrite.setNavCustomCross(naviCustomCrossInfo);
        }
    }

    @Override
    public void setNavRouteLine(CameraRoute cameraRoute) {
        if (mIBleWrite != null) {
            mIBleWrite.setNavRouteLine(cameraRoute);
        }
    }

    @Override
    public void setScreenRotate(int screenRotate) {
        if (mIBleWrite != null) {
            mIBleWrite.setScreenRotate(screenRotate);
        }
    }

    @Override
    public void setPicture(Bitmap bitmap) {
        if (mIBleWrite != null) {
            mIBleWrite.setPicture(bitmap);
        }
    }

    @Override
    public void setPictureWithColor(Bitmap bitmap, int colour) {
        if (mIBleWrite != null) {
            mIBleWrite.setPictureWithColor(bitmap, colour);
        }
    }

    @Override
    public void setTurnPicture(Bitmap bitmap, int naviIconId) {
        if (mIBleWrite != null) {
            mIBleWrite.setTurnPicture(bitmap, naviIconId);
        }
    }

    @Override
    public void setNaviMergeInfo(NaviInfoBean naviInfoBean) {
        if (mIBleWrite != null) {
            mIBleWrite.setNaviMergeInfo(naviInfoBean);
        }
    }

    @Override
    public void setLanePicture(Bitmap bitmap, int turnStatus) {
        if (mIBleWrite != null) {
            mIBleWrite.setLanePicture(bitmap, turnStatus);
        }
    }

    /**
     * Hands raw bytes with a count and interval to the writer.
     */
    @Override
    public void retry(byte[] bytes, int count, int interval) {
        if (mIBleWrite != null) {
            mIBleWrite.retry(bytes, count, interval);
        }
    }

    /**
     * Only calls the superclass; nothing is released here.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void dumpLog() {
        if (mIBleWrite != null) {
            mIBleWrite.dumpLog();
        }
    }

    /**
     * Applies only to the current link; before notification succeeds it does nothing.
     */
    @Override
    public void useGattHighPriority(boolean highPriority) {
        if (mBleDevice != null) {
            BleManager.getInstance().useGattHighPriority(mBleDevice, highPriority);
        }
    }

    /**
     * Records the new adapter state; getConnectStatus() depends on it. On switch-off with a live
     * session, the client resets and reports a passive disconnect with status -1 and a null GATT.
     * The device argument is mBleDevice, which disconnectReset has just cleared, so it is null
     * too. No reconnect is tried on this path.
     */
    @Override
    public void onBleStateChange(int newState) {
        this.bleStatus = newState;
        if (this.bleStatus == BluetoothAdapter.STATE_OFF) {
            if (mHUDDevice != null) {
                disconnectReset();
                if (outerBleGattCallback != null) {
                    outerBleGattCallback.onDisConnected(false, mBleDevice, null, -1);
                }
            }
        }
    }

    @Override
    public void sendDataToOBDWithHost0x07(String data, int length, byte[] lenList) {
        if (mIBleWrite != null) {
            mIBleWrite.sendDataToOBDWithHost0x07(data, length, lenList);
        }
    }

    @Override
    public void sendDataToOBDWithHost(String data, int length, byte[] lenList) {
        if (mIBleWrite != null) {
            mIBleWrite.sendDataToOBDWithHost(data, length, lenList);
        }
    }

    @Override
    public void setScreenTimeOut(int second) {
        if (mIBleWrite != null) {
            mIBleWrite.setScreenTimeOut(second);
        }
    }

    @Override
    public void setCarVD(String carvd) {
        if (mIBleWrite != null) {
            mIBleWrite.setCarVD(carvd);
        }
    }

    /**
     * Used by onConnectSuccess to learn from a notify attempt that it succeeded.
     */
    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * The service and notify UUIDs are used to find and subscribe to notifications. The write UUID
     * is only checked for presence before subscribing.
     */
    static final String BLE_SERVICE_UUID_STRING = "0000fee9-0000-1000-8000-00805f9b34fb";
    static final String BLE_NOTIFY_UUID_STRING = "d44bc439-abfd-45a2-b575-925416129601";
    static final String BLE_WRITE_UUID_STRING = "d44bc439-abfd-45a2-b575-925416129600";
}
