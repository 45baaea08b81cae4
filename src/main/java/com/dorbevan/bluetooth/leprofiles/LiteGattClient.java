/*
 * Runs one BLE GATT link to a device with a command service and a custom data service, sending
 * command writes and passing device replies to a registered listener. The callback from
 * getListener handles the link: on connect it stores the gatt and, after a 500 ms main-thread
 * delay, starts service discovery. Discovery finds the command characteristics, turns on
 * notifications for the command receive one, then requests a larger MTU and high priority, after
 * which a delayed flag unlocks the public command methods. init must run before connection
 * callbacks; destroy clears the listener, handlers and gatt.
 */
package com.dorbevan.bluetooth.leprofiles;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.bluetooth.leprofiles.customclient.protocol.CmdProtocol;

import java.util.List;

@SuppressWarnings("unused")
public class LiteGattClient {
    private static final String TAG = "LiteGattClient";

    /**
     * Set on connect and cleared on disconnect or destroy; queued runnables read it again when
     * they run, so work posted before a disconnect finds it null and does nothing.
     */
    private BluetoothGatt mGatt = null;
    /**
     * Filled in onServicesDiscovered: the receive characteristic gets notifications and the
     * transmit one is the target of every command write.
     */
    private BluetoothGattCharacteristic mCmdRx = null;
    private BluetoothGattCharacteristic mCmdTx = null;

    private BluetoothGattCharacteristic mCustomRx = null;
    private BluetoothGattCharacteristic mCustomTx = null;

    private BluetoothGattDescriptor mClientCharConfig = null;

    /**
     * mHandler runs GATT calls and delays on the main thread; mCallbackHandler delivers incoming
     * data on the looper given to init.
     */
    private Handler mHandler = null;
    private Handler mCallbackHandler = null;

    private static boolean mFirstSend = true;

    private static LiteGattClient sInstance = null;

    private byte[] oggHeader = new byte[]{0x4f, 0x67, 0x67,
            0x53, 0x0, 0x2, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, (byte) 0xf, (byte) 0xb9, (byte) 0xeb, 0x11, 0x0,
            0x0, 0x0, 0x0, 0x6d, (byte) 0x8c, 0xa, 0x65, 0x1,
            0x50, 0x53, 0x70, 0x65,
            0x65, 0x78, 0x20, 0x20,
            0x20, 0x73, 0x70, 0x65,
            0x65, 0x78, 0x2d, 0x31,
            0x2e, 0x32, 0x62, 0x65,
            0x74, 0x61, 0x33, 0x0,
            0x0, 0x0, 0x0, 0x0,
            0x0, 0x1, 0x0, 0x0, 0x0,
            0x50, 0x0, 0x0, 0x0, (byte) 0x80,
            0x3e, 0x0, 0x0, 0x1, 0x0,
            0x0, 0x0, 0x4, 0x0, 0x0,
            0x0, 0x1, 0x0, 0x0, 0x0,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x40, 0x1, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x1, 0x0,
            0x0,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};

    private byte[] CLIENT_CHAR_VALUE = {0x01, 0x00};

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static LiteGattClient getInstance() {
        if (sInstance == null) {
            sInstance = new LiteGattClient();
        }
        return sInstance;
    }

    /**
     * Gates writeCharacteristicCmd: reset to false on each connect and set true only 500 ms after
     * both the MTU and priority requests are accepted.
     */
    private boolean enbaleNotifyFlag = false;

    private long startSendTime = 0;
    private long endSendTime = 0;

    private long recvTime = 0;

    /**
     * Must run before any connection callback arrives: onConnectionStateChange ignores a
     * connection while mHandler is null.
     */
    public void init(BleClientListener listener, Looper looper) {
        AILog.i(TAG, "init()");
        mBleListener = listener;
        // Always uses the main looper whatever looper is passed; that argument only decides where
        // onDataReceived runs.
        mHandler = new Handler(Looper.getMainLooper());
        mCallbackHandler = new Handler(looper);
    }

    public void destroy() {
        AILog.i(TAG, "destroy()");
        mBleListener = null;
        mHandler = null;
        mCallbackHandler = null;
        // Clearing mGatt also stops a pending discovery runnable, since it checks that mGatt still
        // equals its gatt.
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
    }

    /**
     * Returns the callback to hand to the framework when connecting; none of the connection,
     * discovery or notification handling here runs without it.
     */
    public BluetoothGattCallback getListener() {
        return mGattCallback;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            AILog.d(TAG, "onConnectionStateChange(), newState:" + newState);

            // The listener hears every state change, disconnects included, before the local state
            // is updated.
            if (mBleListener != null) {
                mBleListener.connectionState(newState);
            }

            // If the link connects while mHandler is null (before init or after destroy), mGatt is
            // not stored and discovery never starts.
            if (BluetoothProfile.STATE_CONNECTED == newState && gatt != null && mHandler != null) {
                mGatt = gatt;
                enbaleNotifyFlag = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If a disconnect or another connection replaced mGatt during the 500 ms
                        // wait, the stale gatt is not asked to discover services.
                        if (mGatt == gatt) {
                            gatt.discoverServices();
                        }
                    }
                }, 500);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Connecting and disconnecting states leave mGatt unchanged.
                mGatt = null;
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            AILog.d(TAG, "onServicesDiscovered()");

            // step1: get service & characteristics
            final BluetoothGattService cmdSvc = gatt.getService(BleGattUuid.Service.CMD_SERVICE);
            // Without the command service nothing is enabled, so enbaleNotifyFlag stays false,
            // every command write is refused and servicesDiscovered is never reported.
            if (cmdSvc != null) {
                mCmdRx = cmdSvc.getCharacteristic(BleGattUuid.Char.CMD_RX);
                mCmdTx = cmdSvc.getCharacteristic(BleGattUuid.Char.CMD_TX);
                // step2: enable notifications
                if (mCmdRx != null) {
                    // setCharacteristicNotification only registers locally; the descriptor write
                    // in setNotifyEnabled is what asks the device to send notifications.
                    boolean ret = mGatt.setCharacteristicNotification(mCmdRx, true);
                    AILog.i(TAG, "setCharacteristicNotification ret: " + ret + ", mCmdRx : " + mCmdRx.getUuid());
                    setNotifyEnabled(mCmdRx);
                }
                // Runs whether or not mCmdRx was found.
                enbaleNotify();
                if (mBleListener != null) {
                    mBleListener.servicesDiscovered();
                }
            } else {
                AILog.e(TAG, "onServicesDiscovered(), CMD_SERVICE is null");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            AILog.d(TAG, "onCharacteristicRead()");
            if (characteristic != null) {
                BluetoothGattService service = characteristic.getService();
                if (service != null && service.getUuid().equals(BleGattUuid.Service.CUSTOM_SERVICE)) {
                    if (characteristic.getUuid().equals(BleGattUuid.Char.CUSTOM_RX)) {
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (characteristic != null) {
                BluetoothGattService service = characteristic.getService();
                if (service != null) {
                    if (service.getUuid().equals(BleGattUuid.Service.CUSTOM_SERVICE)
                            && characteristic.getUuid().equals(BleGattUuid.Char.CUSTOM_RX)) {
                        final byte[] bytes = characteristic.getValue();
                        // Null or empty payloads are dropped; the array is captured so the posted
                        // runnable delivers the same bytes.
                        if (bytes != null && bytes.length > 0 && mBleListener != null && mCallbackHandler != null) {
                            mCallbackHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener is read again on the callback thread because
                                    // destroy may have cleared it after the post.
                                    BleClientListener listener = mBleListener;
                                    if (listener != null) {
                                        listener.onDataReceived(bytes);
                                    }
                                }
                            });
                        }
                    } else if (service.getUuid().equals(BleGattUuid.Service.CMD_SERVICE)
                            && characteristic.getUuid().equals(BleGattUuid.Char.CMD_RX)) {
                        byte[] bytes = characteristic.getValue();
                        int moduleType = CmdProtocol.parseModuleType(bytes);
                        if (mBleListener != null) {
                            // module 2: FM, module 5: ROM version
                            if (moduleType == 2) {
                                int frequency = CmdProtocol.parseFmFrequency(bytes);
                                mBleListener.gotFmFrequency(frequency);
                            } else if (moduleType == 5 && bytes != null && bytes.length >= 16) {
                                String rom = new String(bytes, 16, bytes.length - 16);
                                mBleListener.gotRomVersion(rom);
                            }
                        }
                    }
                }
            }
        }
    };

    private BleClientListener mBleListener;

    // write to CMD TX
    private boolean writeCharacteristicCmd(final byte[] cmd) {
        boolean ret = false;
        // Returns true once the write is queued, not when it succeeds; the result of
        // writeCharacteristic is only logged.
        if (mGatt != null && enbaleNotifyFlag) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mGatt is read at run time so a disconnect between post and run skips the
                    // write.
                    final BluetoothGatt gatt = mGatt;
                    if (gatt != null) {
                        mCmdTx.setValue(cmd);
                        boolean write = gatt.writeCharacteristic(mCmdTx);
                        AILog.i(TAG, "writeCharacteristicCmd(), write ret:" + write);
                    }
                }
            });
            ret = true;
        } else {
            AILog.w(TAG, "writeCharacteristicCmd(), mGatt:" + mGatt + ", enbaleNotifyFlag:" + enbaleNotifyFlag);
        }
        return ret;
    }

    public boolean answerCall() {
        // Answer, reject and terminate all use the arguments 3 and 3 and differ only in the last
        // one: 1, 2 and 3.
        byte[] cmd = new CmdProtocol().compoundMT2523Cmd((short) 3, (short) 3, 1);
        boolean ret = writeCharacteristicCmd(cmd);
        AILog.d(TAG, "answerCall(), ret:" + ret);
        return ret;
    }

    public boolean rejectCall() {
        byte[] cmd = new CmdProtocol().compoundMT2523Cmd((short) 3, (short) 3, 2);
        boolean ret = writeCharacteristicCmd(cmd);
        AILog.d(TAG, "rejectCall(), ret:" + ret);
        return ret;
    }

    public boolean terminalCall() {
        CmdProtocol protocol = new CmdProtocol();
        byte[] cmd = protocol.compoundMT2523Cmd((short) 3, (short) 3, 3);
        boolean ret = writeCharacteristicCmd(cmd);
        AILog.d(TAG, "terminalCall(), ret:" + ret);
        return ret;
    }

    public boolean setFm(int frequency) {
        // closeFm sends this same command with 0 in place of the frequency.
        byte[] cmd = new CmdProtocol().compoundMT2523Cmd((short) 2, (short) 1, frequency);
        boolean ret = writeCharacteristicCmd(cmd);
        AILog.i(TAG, "setFM(), frequency:" + frequency + ", ret:" + ret);
        return ret;
    }

    public boolean closeFm() {
        byte[] cmd = new CmdProtocol().compoundMT2523Cmd((short) 2, (short) 1, 0);
        boolean ret = writeCharacteristicCmd(cmd);
        AILog.d(TAG, "closeFm(), ret:" + ret);
        return ret;
    }

    public boolean queryFm() {
        // The device's reply arrives through onCharacteristicChanged as a module-2 message and
        // reaches the listener as gotFmFrequency.
        byte[] cmd = new CmdProtocol().compoundMT2523Cmd((short) 2, (short) 2, 0);
        boolean ret = writeCharacteristicCmd(cmd);
        AILog.d(TAG, "queryFm(), ret:" + ret);
        return ret;
    }

    public boolean queryRomVersion() {
        // The reply comes back as a module-5 message and reaches the listener as gotRomVersion.
        byte[] cmd = new CmdProtocol().compoundMT2523Cmd((short) 5, (short) 5, 0);
        boolean ret = writeCharacteristicCmd(cmd);
        AILog.d(TAG, "queryRomVersion(), ret:" + ret);
        return ret;
    }

    private void setNotifyEnabled(BluetoothGattCharacteristic rx) {
        AILog.d(TAG, "setNotifyEnabled()");
        // The descriptor is held in this local; the field with the same name is not touched.
        BluetoothGattDescriptor mClientCharConfig = null;
        if (rx != null) {
            AILog.i(TAG, "setNotifyEnabled(), rx = " + rx.getUuid());
            mClientCharConfig = rx.getDescriptor(BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG);
            // Listing the descriptors only logs them.
            List<BluetoothGattDescriptor> list = rx.getDescriptors();
            if (list != null) {
                AILog.i(TAG, "list = " + list.size());
                for (BluetoothGattDescriptor desc : list) {
                    AILog.i(TAG, "desc = " + desc.getUuid());
                }
            }
        }

        // If the characteristic has no client configuration descriptor, notifications stay
        // registered only on the phone side.
        if (mGatt != null && mClientCharConfig != null) {
            mClientCharConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mGatt.writeDescriptor(mClientCharConfig);
        }
    }

    private void enbaleNotify() {
        if (mGatt != null) {
            // Below Lollipop the flag is never set, so every command write is refused.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final boolean b1 = mGatt.requestMtu(512);
                final boolean b2 = mGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                AILog.i(TAG, "enbaleNotify(), requestMtu : " + b1 + " , requestConnectionPriority : " + b2);
                // Both requests must be accepted; the 500 ms delay then passes before writes are
                // allowed.
                if (b1 && b2) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enbaleNotifyFlag = true;
                        }
                    }, 500);
                } else {
                    // If either request is refused, both are posted again right away on the main
                    // thread, repeating until both are accepted or mGatt is null.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            enbaleNotify();
                        }
                    });
                }
            } else {
                AILog.e(TAG, "enbaleNotify(), SDK_INT < LOLLIPOP");
            }

        }
    }

    private static final char[] hexCode = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase hex digits, high nibble first; for (byte) 0xA5 the shift
     * sign-extends, masking with 0xF leaves 0xA then 0x5, giving "A5".
     */
    private String printHexBinary(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }
        AILog.i(TAG, "printHexBinary() : " + r.toString());
        return r.toString();
    }


    /**
     * onDataReceived is delivered through the handler on init's looper; the other methods are
     * called directly from the GATT callback.
     */
    public interface BleClientListener {

        void onDataReceived(byte[] pData);

        void connectionState(int state);

        void gotFmFrequency(int frequency);

        void gotRomVersion(String version);

        void servicesDiscovered();
    }


}
