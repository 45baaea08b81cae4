/*
 * Runs one shared BLE GATT client that the caller wires in through getGattCallback(). When a link
 * comes up it waits 500 ms and discovers services. It then subscribes to command replies, requests
 * a 512-byte MTU and high connection priority, and sets a flag 500 ms after both requests are
 * accepted. The query methods build a command packet and write it on the main thread, but only
 * once that flag is set. Notifications are routed by service and characteristic UUID: data-service
 * bytes go to the listener through the worker handler, and command replies are decoded by module
 * type.
 */
package com.dorbevan.aicore.bluetooth.leprofiles;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aicore.bluetooth.leprofiles.customclient.protocol.CmdProtocol;

/**
 * 基于Gatt的轻量客户端，用于向设备发送查询指令并接收设备返回的数据。<br/>
 * 通过单例获取实例。
 */
public class LiteGattClient {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
    /**
     * Receives every event this client reports. Data-service bytes arrive through the worker
     * handler, while connection, ready, integer and string events are called on the thread that
     * delivers the GATT callback.
     */
    public static interface ClientListener {
        /**
         * 连接状态变化通知。
         *
         * @param newState 变化后的连接状态
         * @see android.bluetooth.BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt,
         * int, int)
         */
        void onConnectionStateChanged(int newState);

        /**
         * 当GattClient准备就绪时的回调，表示后续操作可以使用了。
         */
        void onReady();

        /**
         * 接收的通信模块查询整数数据
         * @param value 接收的通信模块查询整数数据
         */
        void onIntValue(int value);

        /**
         * 接收的通信模块查询字符串数据
         * @param value 接收的通信模块查询字符串数据
         */
        void onStringValue(String value);

        /**
         * 接收通信模块多个字节的数据
         * @param value 接收通信模块多个字节的数据
         */
        void onBytesValue(byte[] value);
    }

    private static boolean sEnabled = true;
    private static LiteGattClient sInstance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static LiteGattClient getInstance() {
        if (sInstance == null)
            sInstance = new LiteGattClient();
        return sInstance;
    }

    private ClientListener mListener = null;
    private BluetoothGatt mGatt = null;
    /**
     * Notifying characteristic of the command service whose value carries replies to queries.
     */
    private BluetoothGattCharacteristic mCmdRx = null;
    /**
     * Characteristic of the command service that writeCmd fills and writes.
     */
    private BluetoothGattCharacteristic mCmdTx = null;
    private BluetoothGattCharacteristic mExtraCharacteristic = null;
    private BluetoothGattCharacteristic mSecondCharacteristic = null;
    private BluetoothGattDescriptor mDescriptor = null;
    private Handler mMainHandler = null;
    private Handler mWorkHandler = null;
    private byte[] mInitPacket = {0x4f, 0x67, 0x67, 0x53, 0x00, 0x02, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0f, (byte) 0xb9,
            (byte) 0xeb, 0x11, 0x00, 0x00, 0x00, 0x00, 0x6d, (byte) 0x8c,
            0x0a, 0x65, 0x01, 0x50, 0x53, 0x70,
            0x65, 0x65, 0x78, 0x20, 0x20, 0x20, 0x73, 0x70,
            0x65, 0x65, 0x78, 0x2d, 0x31, 0x2e,
            0x32, 0x62, 0x65, 0x74, 0x61, 0x33, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00,
            0x50, 0x00, 0x00, 0x00, (byte) 0x80, 0x3e, 0x00, 0x00,
            0x01, 0x00, 0x00, 0x00, 0x04, 0x00, 0x00, 0x00,
            0x01, 0x00, 0x00, 0x00, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
            0x40, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00,
    };

    /**
     * Standard Client Characteristic Configuration value that turns notifications on, written to
     * the descriptor of mCmdRx.
     */
    private byte[] mEnableNotifyValue = new byte[]{0x01, 0x00};
    /**
     * Gate for writeCmd. It is reset on every new connection and only set 500 ms after the MTU and
     * priority requests are both accepted.
     */
    private boolean mNotifyEnabled = false;
    private long mTimestamp1 = 0;
    private long mTimestamp2 = 0;
    private long mTimestamp3 = 0;

    /**
     * 初使化GattClient对象。
     * @param listener 操作回调监听器
     * @param looper 指定消息处理的Looper线程
     */
    public void init(ClientListener listener, Looper looper) {
        Logger.i("LiteGattClient", "init()");
        mListener = listener;
        // init must run before a connection starts, because the connection callback, writeCmd and
        // enableNotify all post to mMainHandler without checking it.
        mMainHandler = new Handler(Looper.getMainLooper());
        // Only data-service notifications are delivered through this handler.
        mWorkHandler = new Handler(looper);
    }

    /**
     * 销毁GattClient，释放对象引用并关闭Gatt连接。
     */
    public void destroy() {
        Logger.i("LiteGattClient", "destroy()");
        // Runnables still queued on the worker handler re-read mListener, so they drop their data
        // once it is cleared here.
        mListener = null;
        mMainHandler = null;
        mWorkHandler = null;
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
    }

    /**
     * Pass this object to the call that opens the GATT connection so that its events reach this
     * instance.
     */
    public BluetoothGattCallback getGattCallback() {
        return mGattCallback;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            Logger.d("LiteGattClient", "onConnectionStateChange(), newState:" + newState);
            // The listener sees every state change, including ones this class otherwise ignores.
            if (mListener != null) {
                mListener.onConnectionStateChanged(newState);
            }

            if (BluetoothProfile.STATE_CONNECTED == newState && gatt != null) {
                mGatt = gatt;
                // Stays false for the new link until enableNotify finishes, so queries cannot be
                // written before setup completes.
                mNotifyEnabled = false;
                // Service discovery is deferred 500 ms on the main thread instead of being started
                // inside the callback.
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 延迟期间可能已断开连接
                        if (mGatt != null) {
                            mGatt.discoverServices();
                        }
                    }
                }, 500);
                return;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // With mGatt cleared, writeCmd refuses new queries, and pending discovery or write
                // runnables skip their work.
                mGatt = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger.d("LiteGattClient", "onServicesDiscovered()");
            // Only the command service drives readiness. Without it, neither onReady nor
            // enableNotify runs, so every query keeps returning false.
            final BluetoothGattService cmdService = gatt.getService(BleUuids.ServiceUuids.CMD_SERVICE);
            if (cmdService != null) {
                mCmdRx = cmdService.getCharacteristic(BleUuids.CharacteristicUuids.CMD_RX);
                mCmdTx = cmdService.getCharacteristic(BleUuids.CharacteristicUuids.CMD_TX);

                if (mCmdRx != null) {
                    // Enabling notification locally is paired with writing the remote descriptor
                    // below; both are needed before the device sends updates.
                    boolean readRet = mGatt.setCharacteristicNotification(mCmdRx, true);
                    Logger.i("LiteGattClient", "setCharacteristicNotification ret: " + readRet +
                            ", mCmdRx : " + mCmdRx.getUuid()
                    );
                    mDescriptor = mCmdRx.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    if (mDescriptor != null) {
                        mDescriptor.setValue(mEnableNotifyValue);
                        gatt.writeDescriptor(mDescriptor);
                    }
                }
                // enableNotify is called right after the descriptor write is issued, without
                // waiting for that write to finish.
                enableNotify();

                // onReady fires before mNotifyEnabled turns true, so a query sent immediately from
                // onReady returns false until the 500 ms delay in enableNotify has passed.
                if (mListener != null)
                    mListener.onReady();
                return;
            } else {
                Logger.e("LiteGattClient", "onServicesDiscovered(), CMD_SERVICE is null");
            }
        }

        @Override
        public void onCharacteristicRead(
                BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
            // Reads produce no listener callback; values reach the listener only through
            // notifications.
            Logger.d("LiteGattClient", "onCharacteristicRead()");
            if (characteristic != null) {
                BluetoothGattService service = characteristic.getService();
                if (service != null) {
                    if (service.getUuid().equals(BleUuids.ServiceUuids.DATA_SERVICE)) {
                        characteristic.getUuid().equals(BleUuids.CharacteristicUuids.DATA_CHARACTERISTIC);
                    }
                }
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            if (characteristic != null) {
                BluetoothGattService service = characteristic.getService();
                if (service != null) {
                    if (service.getUuid().equals(BleUuids.ServiceUuids.DATA_SERVICE)) {
                        if (characteristic.getUuid().equals(BleUuids.CharacteristicUuids.DATA_CHARACTERISTIC)) {
                            final byte[] data = characteristic.getValue();
                            // Null or empty values are dropped, and so is anything arriving while
                            // no listener or worker handler is set.
                            if (data != null && data.length > 0 && mListener != null && mWorkHandler != null) {
                                mWorkHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The listener is read again at run time because destroy
                                        // may have cleared it after the post.
                                        ClientListener listener = mListener;
                                        if (listener != null) {
                                            listener.onBytesValue(data);
                                        }
                                    }
                                });
                            }
                        }
                    } else if (service.getUuid().equals(BleUuids.ServiceUuids.CMD_SERVICE)) {
                        if (characteristic.getUuid().equals(BleUuids.CharacteristicUuids.CMD_RX)) {
                            byte[] cmdRead = characteristic.getValue();
                            // The module type picks the decoding: 2 becomes an integer and 5 a
                            // string, and other types are ignored. Unlike data bytes, these
                            // replies are delivered directly on the callback thread.
                            int moduleType = CmdProtocol.parseModuleType(cmdRead);
                            if (mListener != null) {
                                // For example, a 20-byte reply of type 5 yields a string decoded
                                // from bytes 16 to 19 with the platform default charset.
                                if (moduleType == 2) {
                                    mListener.onIntValue(CmdProtocol.parseCommIntValue(cmdRead));
                                } else if (moduleType == 5) {
                                    // 跳过16字节的头部数据
                                    mListener.onStringValue(new String(cmdRead, 16, cmdRead.length - 16));
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    public boolean queryFm() {
        CmdProtocol cmdProtocol = new CmdProtocol();
        // Builds the command with 2 as both of its first arguments, the same module type that
        // onCharacteristicChanged decodes as an integer reply.
        byte[] fmCmd = cmdProtocol.compoundMT2523Cmd((short) 2,
                (short) 2, 0
        );
        // true only means the write was queued; the reply arrives later through onIntValue.
        boolean ret = writeCmd(fmCmd);
        Logger.d("LiteGattClient", "queryFm(), ret:" + ret);
        return ret;
    }

    public boolean queryRomVersion() {
        CmdProtocol cmdProtocol = new CmdProtocol();
        // Uses 5, the module type whose reply is decoded as a string and delivered through
        // onStringValue.
        byte[] romVerCmd = cmdProtocol.compoundMT2523Cmd((short) 5,
                (short) 5, 0
        );
        boolean ret = writeCmd(romVerCmd);
        Logger.d("LiteGattClient", "queryRomVersion(), ret:" + ret);
        return ret;
    }

    /**
     * Returns whether the write was queued. The result of writeCharacteristic is only logged and
     * never reaches the caller.
     */
    private boolean writeCmd(final byte[] value) {
        if (mGatt != null && mNotifyEnabled) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mGatt is read again inside the runnable, because a disconnect before it runs
                    // clears it and the write is then skipped.
                    final BluetoothGatt gatt = mGatt;
                    if (gatt != null) {
                        mCmdTx.setValue(value);
                        boolean writeRet = gatt.writeCharacteristic(mCmdTx);
                        Logger.i("LiteGattClient", "writeCharacteristicCmd(), write ret:" + writeRet);
                    }
                }
            });
            return true;
        } else {
            Logger.w("LiteGattClient",
                    "writeCharacteristicCmd(), mGatt:" + mGatt +
                    ", enbaleNotifyFlag:" + mNotifyEnabled
            );
            return false;
        }
    }

    /**
     * Keeps reposting itself to the main handler until both requestMtu and
     * requestConnectionPriority return true, or until mGatt is cleared. After that it schedules
     * the flag that unlocks writeCmd.
     */
    private void enableNotify() {
        if (mGatt != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 512 is the requested MTU in bytes; the value the device finally agrees to is not
                // read here.
                boolean mtuRet = mGatt.requestMtu(512);

                boolean ret = mGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                Logger.i("LiteGattClient", "enbaleNotify(), requestMtu : " + mtuRet +
                        " , requestConnectionPriority : " + ret
                );
                if (!mtuRet || !ret) {
                    // 没有更改成功，再执行一次
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            enableNotify();
                        }
                    });
                } else {
                    // The 500 ms delay gives the MTU and priority changes time to apply before any
                    // query is written.
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mNotifyEnabled = true;
                        }
                    }, 500);
                }
            } else {
                // On these SDK levels mNotifyEnabled never becomes true, so writeCmd refuses every
                // query.
                Logger.e("LiteGattClient", "enbaleNotify(), SDK_INT < LOLLIPOP");
            }
        }
    }
}
