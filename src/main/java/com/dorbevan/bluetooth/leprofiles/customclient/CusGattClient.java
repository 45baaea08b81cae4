/*
 * Runs a singleton Bluetooth LE GATT client for one custom service, with a receive characteristic
 * that sends notifications and a transmit characteristic that takes writes. The constructor
 * registers a callback object with the wearable profile register; that callback stores the
 * BluetoothGatt when the link connects. On service discovery it looks up both characteristics,
 * writes the configuration descriptor, turns on local notifications and sends an opening byte.
 * Incoming notifications are timed against the last write: the first one gets a one-time reply,
 * and every non-empty payload goes to the listener. mGatt must be set by a connected-state
 * callback before discovery, or the descriptor write and opening write do nothing.
 */
package com.dorbevan.bluetooth.leprofiles.customclient;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.bluetooth.leprofiles.BleGattUuid;
import com.mediatek.wearableProfiles.GattRequestManager;
import com.mediatek.wearableProfiles.WearableClientProfile;
import com.mediatek.wearableProfiles.WearableClientProfileRegister;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

public class CusGattClient{
    private static final String TAG = "CusGattClient";

    /**
     * Per-instance flag that gates most log lines. Some log calls, such as those for
     * STATE_CONNECTED and the descriptor listing, print whatever its value.
     */
    private boolean DBG=true;

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static CusGattClient sInstance = null;

    /**
     * Set once in the constructor and may be null. Every callback checks it before calling it.
     */
    private BleClientListener mBleListener;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Assigned on STATE_CONNECTED and cleared on STATE_DISCONNECTED. While it is null,
     * setNotifyEnabled and writeCustomTx return without queuing anything.
     */
    private BluetoothGatt mGatt = null;

    /**
     * Both fields are overwritten on every service discovery and become null if the peripheral
     * lacks that characteristic, so each user checks them first.
     */
    private BluetoothGattCharacteristic mCustomRx = null;
    private BluetoothGattCharacteristic mCustomTx = null;

    /**
     * Only reassigned when mCustomRx is found, so a discovery without the receive characteristic
     * keeps whatever value an earlier discovery left here.
     */
    private BluetoothGattDescriptor mClientCharConfig = null;

    /**
     * connectionState receives the raw BluetoothProfile state value. onDataReceived receives only
     * non-empty notification payloads from the receive characteristic.
     */
    public interface BleClientListener {
        void connectionState(int state);
        void onDataReceived(byte[] data);
    }
    private CusCallbackImpl mGattCallbackImpl;
    /**
     * Static, so it is shared by both callback implementations and survives disconnects. Once the
     * first reply clears it, nothing here sets it back to true.
     */
    private static boolean mFirstSend = true;
    private byte[] oggHeader = {		79,103, 103, 83,  0 , 2 ,  0,  0,  0,  0,  0,  0,  0
            ,  0, 15, -71,-21, 17,  0,  0,  0,  0,109,-116, 10,101
            ,  1, 80, 83,112,101,101,120, 32, 32, 32,115,112,101
            ,101,120, 45, 49, 46, 50, 98,101,116, 97, 51,  0,  0
            ,  0,  0,  0,  0,  1,  0,  0,  0, 80,  0,  0,  0,-128
            , 62,  0,  0,  1,  0,  0,  0,  4,  0,  0,  0,  1,  0
            ,  0,  0,-1,-1,-1,-1, 64,  1,  0,  0,  0,  0,  0,  0
            ,  1,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0
            ,  0,  0,  0
    };
    /**
     * Static and read by savePcmData2File through pcmFile.exists(), so it has to be assigned
     * before that method runs.
     */
    private static File pcmFile = null;

    /**
     * Builds the callback, hands it the UUID set and registers it, then stores the listener and
     * the default adapter. A TreeSet sorts the UUIDs and merges any duplicates.
     */
    private CusGattClient(BleClientListener listener) {
        if (DBG)AILog.i(TAG, "CusGattClient construct.");

        mGattCallbackImpl = new CusCallbackImpl();

        TreeSet<UUID> uuidSet = new TreeSet<UUID>();
        uuidSet.add(BleGattUuid.Char.CUSTOM_RX);
        uuidSet.add(BleGattUuid.Char.CUSTOM_TX);
        uuidSet.add(BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG);

        mGattCallbackImpl.addUuids(uuidSet);

        WearableClientProfileRegister.registerWearableClientProfile(mGattCallbackImpl, null);

        mBleListener = listener;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }
    /**
     * Only the first call creates the instance. Later calls return it unchanged and drop their
     * listener argument.
     */
    public static CusGattClient getInstance(BleClientListener listener){
        if(sInstance == null){
            sInstance = new CusGattClient(listener);
        }
        return sInstance;
    }

    /**
     * Profile callback registered with the wearable library. It updates the outer class's GATT and
     * characteristic fields, so its handlers and the outer helper methods work on the same state.
     */
    private class CusCallbackImpl extends WearableClientProfile {

        /**
         * Return codes of savePcmData2File. Zero means success and each failure has its own
         * negative value. A later failure overwrites an earlier one, so a create failure followed
         * by a write exception returns -3.
         */
        private static final int SAVE_PCM_LENGTH_ERR = -1;
        private static final int SAVE_PCM_CREATE_EXCEPTION = -2;
        private static final int SAVE_PCM_WRITE_EXCEPTION = -3;
        private static final int SAVE_PCM_IO_EXCEPTION = -4;
        private static final  int SAVE_PCM_SUCC = 0;

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt,int status, int newState) {
            if (DBG)AILog.i(TAG, "onConnectionStateChange, status = " + status+", newState = "+newState);
            if(mBleListener != null) {
                mBleListener.connectionState(newState);
            }
            if (BluetoothProfile.STATE_CONNECTED == newState) {
                mGatt = gatt;
                AILog.i(TAG, "onConnectionStateChange(), STATE_CONNECTED");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mGatt = null;
            }
        }
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt,int status) {
            if (DBG)AILog.i(TAG, "onServicesDiscovered");
            BluetoothGattService cusSvc = gatt.getService(BleGattUuid.Service.CUSTOM_SERVICE);
            if (null != cusSvc) {
                mCustomRx =
                        cusSvc.getCharacteristic(
                                BleGattUuid.Char.CUSTOM_RX);
                mCustomTx =
                        cusSvc.getCharacteristic(
                                BleGattUuid.Char.CUSTOM_TX);

                if (mCustomRx != null) {
                    AILog.i(TAG, "mCustomRx = " +mCustomRx.getUuid());
                    mClientCharConfig =
                            mCustomRx.getDescriptor(
                                    BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG);
                    // The descriptor list is walked only for logging.
                    List<BluetoothGattDescriptor> list = mCustomRx.getDescriptors();
                    if (list != null) {
                        AILog.i(TAG, "list = " +list.size());
                        for (BluetoothGattDescriptor desc:list) {
                            AILog.i(TAG, "desc = " +desc.getUuid());
                        }
                    }
                }

                // The descriptor write asks the peripheral to send notifications, while
                // setCharacteristicNotification below only enables local delivery. Notifications
                // need both.
                if (mClientCharConfig != null) {
                    setNotifyEnabled();
                } else {
                    AILog.e(TAG, "mClientCharConfig = null");
                }

                if (mCustomRx != null) {
                    if (mGatt != null) {
                        boolean set =
                                mGatt.setCharacteristicNotification(
                                        mCustomRx, true);
                        AILog.i(TAG,
                                "setCharacteristicNotification mCustomRx : " + mCustomRx.getUuid() + "  "
                                        + set);
                    }
                    // Runs whenever the receive characteristic exists, even if mGatt is null.
                    // writeCustomTx checks mGatt itself.
                    writeCustomTx();
                } else {
                    AILog.e(TAG, "mCustomRx = null");
                }
            } else {
                AILog.e(TAG, "onServicesDiscovered(), CUSTOM_SERVICE is null");
            }
        }

        /**
         * Appends one buffer to pcmFile and returns a code. Null or empty input returns -1 without
         * touching the file.
         */
        private int savePcmData2File(byte[] pcmSrc) {
            if (pcmSrc == null || pcmSrc.length == 0) {
                AILog.i("Robin savePcmData2File", "pcmSrc == NULL || pcmSrc.length == 0");
                return SAVE_PCM_LENGTH_ERR;
            }
            BufferedOutputStream bufferOutputStream = null;
            int ret = SAVE_PCM_SUCC;

            try {
                if (!pcmFile.exists()) {
                    try {
                        pcmFile.createNewFile();
                    } catch (Exception e) {
                        // A create failure is recorded, but the method still goes on to open the
                        // stream, so a later write exception replaces this code with -3.
                        ret = SAVE_PCM_CREATE_EXCEPTION;
                    }
                }
                // Opens in append mode, so every call adds to the end of the file and nothing here
                // truncates it.
                bufferOutputStream = new BufferedOutputStream(
                        new FileOutputStream(pcmFile, true));
                bufferOutputStream.write(pcmSrc);
                AILog.i("Robin savePcmData2File", "pcmSrc : " + pcmSrc.length + "pcmFile.length: " + pcmFile.length());
                bufferOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                ret = SAVE_PCM_WRITE_EXCEPTION;
            } finally {
                if (bufferOutputStream != null) {
                    try {
                        // Closing runs even after a write failure. A close failure overwrites any
                        // earlier code with -4.
                        bufferOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        ret = SAVE_PCM_IO_EXCEPTION;
                    }
                }
            }
            return ret;
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
            if (DBG) {
                AILog.i(TAG, "Robin onCharacteristicChanged: ");
            }
            long tempTime = 0;
            if(characteristic != null) {
                recvTime = System.currentTimeMillis();
                tempTime = recvTime-endSendTime;

                AILog.i(TAG, "Robin recv data . " + tempTime+"ms");

            }
            if (characteristic != null) {
                BluetoothGattService service = characteristic.getService();
                if (service != null
                        && service.getUuid().equals(BleGattUuid.Service.CUSTOM_SERVICE)
                        && characteristic.getUuid().equals(
                        BleGattUuid.Char.CUSTOM_RX)) {
                    // Records the arrival time of each matching notification.
                    startSendTime = System.currentTimeMillis();
                    // Answer the first notification once: an ack, or a timeout notice if it came late
                    if(mFirstSend && mCustomTx != null) {
                        mFirstSend = false;
                        // tempTime is the gap from endSendTime to this notification. endSendTime
                        // is set when the opening write is queued. If the gap exceeds 2000 ms,
                        // the reply is the text "recv time out."; otherwise it is the single byte
                        // 0x01.
                        if(tempTime>2000) {
                            mCustomTx.setValue("recv time out.");
                        }else{
                            mCustomTx.setValue(1, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                        }
                        GattRequestManager.getInstance().writeCharacteristic(mGatt, mCustomTx);
                        // Restarting the timer here means a later gap is measured from this reply,
                        // not from the opening write.
                        endSendTime = System.currentTimeMillis();
                    }
                    // Forwarded for every matching notification, including the one that triggered
                    // the reply. Null or empty values are dropped.
                    byte[] data = characteristic.getValue();
                    if (data != null && data.length > 0) {
                        if(mBleListener != null){
                            mBleListener.onDataReceived(data);
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
            if (DBG) AILog.i(TAG, "onCharacteristicRead: ");
            if (characteristic != null) {
                BluetoothGattService service = characteristic.getService();
                if (service != null
                        && service.getUuid().equals(BleGattUuid.Service.CUSTOM_SERVICE)
                        && characteristic.getUuid().equals(
                        BleGattUuid.Char.CUSTOM_RX)) {
                    byte[] data = characteristic.getValue();
                    if (data != null && data.length > 0) {
                    }
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
            if (DBG) AILog.i(TAG, "onCharacteristicWrite status = " + status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,BluetoothGattDescriptor descriptor, int status) {
            if (DBG) AILog.i(TAG, "onDescriptorRead.");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,BluetoothGattDescriptor descriptor, int status) {
            if (DBG) AILog.i(TAG, "onDescriptorWrite status = " + status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi,int status) {
            if (DBG)AILog.i(TAG,DBG ? "onReadRemoteRssi." : null);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            if (DBG)AILog.i(TAG, "onReliableWriteCompleted.");
        }

    }
    /**
     * Writes the notification-enable value to the receive characteristic's configuration
     * descriptor through the shared request queue. It does nothing until both mGatt and the
     * descriptor are set.
     */
    private void setNotifyEnabled(){
        if (mGatt != null && mClientCharConfig != null) {
            mClientCharConfig.setValue(CLIENT_CHAR_VALUE);
            GattRequestManager.getInstance().writeDescriptor(mGatt, mClientCharConfig);
        }
    }
   /**
    * The standard configuration descriptor value {0x01, 0x00}, which turns notifications on and
    * indications off.
    */
   private byte[] CLIENT_CHAR_VALUE = {0x01, 0x00};
    /**
     * Wall-clock milliseconds. endSendTime is set after each transmit write is queued, and
     * recvTime on each notification, so their difference gives the reply gap.
     */
    private long startSendTime = 0;
    private long endSendTime = 0;
    private long recvTime = 0;
    /**
     * Needs both mGatt and mCustomRx, even though it writes to mCustomTx. It requests a 512-byte
     * MTU, then queues the value 1 as an unsigned 8-bit integer at offset 0, which is the single
     * byte 0x01.
     */
    private  void writeCustomTx(){
        if (mGatt != null && mCustomRx != null) {
            // The boolean only shows whether the MTU request was started, not the size that was
            // agreed. It is logged and nothing else.
            boolean ret = mGatt.requestMtu(512);
            AILog.i(TAG, "mGatt.requestMtu: " + ret);
            if (mCustomTx != null) {
                mCustomTx.setValue(1, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                GattRequestManager.getInstance().writeCharacteristic(mGatt, mCustomTx);
                // The timestamp is taken when the write is queued, not when the peripheral
                // confirms it.
                endSendTime = System.currentTimeMillis();
            }
        }
    }
    /**
     * A plain Android GATT callback with the same connection, discovery, read and notification
     * handling as CusCallbackImpl. It shares the same fields and the static mFirstSend, so
     * whichever callback handles the first matching notification uses up the one-time reply.
     */
    private final BluetoothGattCallback mGattCallback =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt,
                                                    int status, int newState) {
                    AILog.d(TAG, "onConnectionStateChange(), newState:" + newState);
                    if(mBleListener != null) {
                        mBleListener.connectionState(newState);
                    }
                    if (BluetoothProfile.STATE_CONNECTED == newState) {
                        mGatt = gatt;
                        AILog.i(TAG, "onConnectionStateChange(), STATE_CONNECTED");
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        mGatt = null;
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt,
                                                 int status) {
                    AILog.d(TAG, "onServicesDiscovered()");
                    BluetoothGattService cusSvc = gatt
                            .getService(BleGattUuid.Service.CUSTOM_SERVICE);
                    if (null != cusSvc) {
                        mCustomRx =
                                cusSvc.getCharacteristic(
                                        BleGattUuid.Char.CUSTOM_RX);
                        mCustomTx =
                                cusSvc.getCharacteristic(
                                        BleGattUuid.Char.CUSTOM_TX);
                        if (mCustomRx != null) {
                            AILog.i(TAG, "mCustomRx = " +mCustomRx.getUuid());
                            mClientCharConfig =
                                    mCustomRx.getDescriptor(
                                            BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG);
                            List<BluetoothGattDescriptor> list = mCustomRx.getDescriptors();
                            if (list != null) {
                                AILog.i(TAG, "list = " +list.size());
                                for (BluetoothGattDescriptor desc:list) {
                                    AILog.i(TAG, "desc = " +desc.getUuid());
                                }
                            }
                        }

                        if (mClientCharConfig != null) {
                            setNotifyEnabled();
                        } else {
                            AILog.e(TAG, "mClientCharConfig = null");
                        }

                        if (mCustomRx != null) {
                            if (mGatt != null) {
                                boolean set =
                                        mGatt.setCharacteristicNotification(
                                                mCustomRx, true);
                                AILog.i(TAG,
                                        "setCharacteristicNotification mCustomRx : " + mCustomRx.getUuid() + "  "
                                                + set);
                            }
                            writeCustomTx();
                        } else {
                            AILog.e(TAG, "mCustomRx = null");
                        }
                    } else {
                        AILog.e(TAG, "onServicesDiscovered(), CUSTOM_SERVICE is null");
                    }
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt,
                                                 BluetoothGattCharacteristic characteristic,
                                                 int status) {
                    AILog.d(TAG, "onCharacteristicRead()");
                    if (characteristic != null) {
                        BluetoothGattService service = characteristic.getService();
                        if (service != null
                                && service.getUuid().equals(BleGattUuid.Service.CUSTOM_SERVICE)
                                && characteristic.getUuid().equals(
                                BleGattUuid.Char.CUSTOM_RX)) {
                            byte[] data = characteristic.getValue();
                            if (data != null && data.length > 0) {
                            }
                        }
                    }
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt,
                                                    BluetoothGattCharacteristic characteristic) {
                    AILog.d(TAG, "onCharacteristicChanged()");
                    long tempTime = 0;
                    if(characteristic != null) {
                        recvTime = System.currentTimeMillis();
                        tempTime = recvTime-endSendTime;
                            AILog.i(TAG, "Robin recv data . " + tempTime+"ms");
                        }
                    if (characteristic != null) {
                        BluetoothGattService service = characteristic.getService();
                        if (service != null
                                && service.getUuid().equals(BleGattUuid.Service.CUSTOM_SERVICE)
                                && characteristic.getUuid().equals(
                                BleGattUuid.Char.CUSTOM_RX)) {

                            // As in CusCallbackImpl, the reply is the time-out text if more than
                            // 2000 ms passed since endSendTime, and otherwise the byte 0x01.
                            startSendTime = System.currentTimeMillis();
                            if(mFirstSend && mCustomTx != null) {
                                mFirstSend = false;
                                if(tempTime>2000) {
                                    mCustomTx.setValue("recv time out.");
                                }else{
                                    mCustomTx.setValue(1, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                                }
                                GattRequestManager.getInstance().writeCharacteristic(mGatt, mCustomTx);
                                endSendTime = System.currentTimeMillis();
                            }

                            byte[] data = characteristic.getValue();
                            if (data != null && data.length > 0) {
                                if(mBleListener != null){
                                    mBleListener.onDataReceived(data);
                                }
                            }
                        }
                    }
                }
            };
    /**
     * Lookup table indexed by a nibble value from 0 to 15.
     */
    private final static char[] hexCode = "0123456789ABCDEF".toCharArray();
    /**
     * Writes two uppercase hex digits per byte, high nibble first, then logs and returns the
     * string. The mask after the shift undoes sign extension, so byte -1 becomes "FF" and 0x2A
     * becomes "2A". An empty array gives "", and a null array throws NullPointerException at
     * data.length.
     */
    private String printHexBinary(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }
        AILog.i(TAG, "Robin printHexBinary : " + r.toString());
        return r.toString();
    }

}
