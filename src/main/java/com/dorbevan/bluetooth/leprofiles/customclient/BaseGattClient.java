/*
 * Runs a BLE GATT client session as a fixed chain of callbacks. A connect starts service
 * discovery. Discovery finds the service and its Rx and Tx characteristics by the UUIDs given to
 * init, then switches on Rx notifications. Once the notification descriptor write completes (or at
 * once if that descriptor is absent), an MTU of 512 is requested. A one-byte 0x01 value is then
 * written to Tx, from onMtuChanged or directly if the request is refused. Rx notifications go to
 * the listener, and the first one in the process is answered with a Tx write. init must run before
 * the callback from getListener gets events, since matching relies on the stored UUIDs.
 */
package com.dorbevan.bluetooth.leprofiles.customclient;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.bluetooth.leprofiles.BleGattUuid;

import java.util.List;
import java.util.UUID;

public class BaseGattClient {

    private static final String TAG = "BaseGattClient";

    public interface BleClientListener {
        void connectionState(int state);
        void onDataReceived(byte[] data);
    }

    private static final char[] hexCode = "0123456789ABCDEF".toCharArray();

    private BleClientListener mBleListener;
    private BluetoothGattDescriptor mClientCharConfig = null;

    private UUID mServiceUUID;
    private UUID mRxUUID;
    private UUID mTxUUID;

    protected BluetoothGatt mGatt = null;
    protected BluetoothGattCharacteristic mCustomRx = null;
    protected BluetoothGattCharacteristic mCustomTx = null;
    /**
     * Written to the client characteristic configuration descriptor; per the GATT spec, 0x0001 in
     * little-endian turns notifications on.
     */
    private byte[] CLIENT_CHAR_VALUE = {0x01, 0x00};

    private long startSendTime = 0;
    private long endSendTime = 0;
    private long recvTime = 0;
    /**
     * True only while an MTU request issued by writeCustomTx awaits onMtuChanged; it decides
     * whether that callback sends the Tx value, and a disconnect clears it.
     */
    private boolean mMtuPending = false;

    /**
     * Static, so every instance shares it: only the first matching Rx notification in the process
     * gets the reply write, and a disconnect never resets it.
     */
    private static boolean mFirstSend = true;

    public void init(BleClientListener listener,
                     UUID serviceUUID,
                     UUID RxUUID,
                     UUID TxUUID) {
        AILog.i(TAG, "init()");

        this.mBleListener = listener;

        this.mServiceUUID = serviceUUID;
        this.mRxUUID = RxUUID;
        this.mTxUUID = TxUUID;
    }

    public BluetoothGattCallback getListener() {
        return mGattCallback;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            AILog.d(TAG, "onConnectionStateChange(), newState:" + newState);

            // The listener may be null (CmdGattClient passes null to init), so the state is
            // forwarded only when one is set.
            if(mBleListener != null) {
                mBleListener.connectionState(newState);
            }

            if (BluetoothProfile.STATE_CONNECTED == newState) {
                mGatt = gatt;

                mGatt.discoverServices();

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // With the handle gone, setNotifyEnabled, writeCustomTx and sendCustomTxValue do
                // nothing until the next connect.
                mGatt = null;
                mMtuPending = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            AILog.d(TAG, "onServicesDiscovered()");

            BluetoothGattService cusSvc = gatt.getService(mServiceUUID);
            if (cusSvc != null) {
                AILog.d(TAG, "onServicesDiscovered(), " +
                        "SERVICE uuid:" + mServiceUUID);

                mCustomRx = cusSvc.getCharacteristic(mRxUUID);
                mCustomTx = cusSvc.getCharacteristic(mTxUUID);

                if(mCustomRx != null) {
                    AILog.i(TAG, "mCustomRx = " + mCustomRx.getUuid());
                    // This is the descriptor setNotifyEnabled writes; if Rx lacks it, the Tx write
                    // is started directly below instead of from onDescriptorWrite.
                    mClientCharConfig = mCustomRx.getDescriptor(BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG);

                    List<BluetoothGattDescriptor> list = mCustomRx.getDescriptors();
                    if(list != null) {
                        AILog.i(TAG, "list = " + list.size());
                        for(BluetoothGattDescriptor desc : list) {
                            AILog.i(TAG, "desc = " + desc.getUuid());
                        }
                    }

                }

                if ( mClientCharConfig != null) {
                    setNotifyEnabled();
                } else {
                    AILog.e(TAG, "mClientCharConfig = null");
                }

                if(mCustomRx != null) {
                    if(mGatt != null) {
                        // Turns on local delivery of Rx notifications; the descriptor write above
                        // tells the remote device to send them.
                        boolean b = mGatt.setCharacteristicNotification(mCustomRx, true);
                        AILog.i(TAG, "setCharacteristicNotification mCustomRx : " + mCustomRx.getUuid() + "  " +  b);
                    }
                    // With a descriptor write outstanding, writeCustomTx runs from onDescriptorWrite.
                    if (mClientCharConfig == null) {
                        writeCustomTx();
                    }
                } else {
                    AILog.e(TAG, "mCustomRx = null");
                }
            } else {
                AILog.e(TAG, "onServicesDiscovered(), " +
                        "SERVICE is null");
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            AILog.d(TAG, "onDescriptorWrite(), status:" + status);
            // Matched by object identity, so only the write of the stored Rx configuration
            // descriptor continues the start-up chain, whatever its status; other descriptor
            // writes are ignored.
            if (descriptor == mClientCharConfig && mCustomRx != null) {
                writeCustomTx();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            AILog.d(TAG, "onMtuChanged(), mtu:" + mtu + ", status:" + status);
            // Only an MTU change requested by writeCustomTx sends the Tx value; the flag is
            // cleared first so a repeated callback does not send it twice.
            if (mMtuPending) {
                mMtuPending = false;
                sendCustomTxValue();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            AILog.d(TAG, "onCharacteristicRead()");
            if (characteristic != null) {
                BluetoothGattService service = characteristic.getService();
                if (service != null && service.getUuid().equals(mServiceUUID)) {
                    if (characteristic.getUuid().equals(mRxUUID)) {

                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            AILog.d(TAG, "onCharacteristicChanged()");
            long tempTime = 0;
            if (characteristic != null) {
                recvTime = System.currentTimeMillis();
                // endSendTime is set when the initial Tx value is written, so this is the time
                // since that write.
                tempTime = recvTime - endSendTime;
                // If no Tx write has happened yet, endSendTime is still 0 and tempTime is the
                // whole current epoch time in ms.
                AILog.i(TAG, "Dana recv data . " + tempTime + "ms");
            }
            if (characteristic != null) {
                BluetoothGattService service = characteristic.getService();
                if (service != null && service.getUuid().equals(mServiceUUID)) {
                    if (characteristic.getUuid().equals(mRxUUID)) {

                        startSendTime = System.currentTimeMillis();
                        // mFirstSend is cleared before the write, so the reply is not retried even
                        // if writeCharacteristic fails.
                        if (mFirstSend && mCustomTx != null) {
                            mFirstSend = false;
                            // For example, a notification 2500 ms after the last Tx write gets the
                            // text value, and one 300 ms after gets the byte 0x01.
                            if (tempTime > 2000) {
                                mCustomTx.setValue("recv time out.");
                            } else {
                                mCustomTx.setValue(0x01, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                            }
                            mGatt.writeCharacteristic(mCustomTx);

                            endSendTime = System.currentTimeMillis();
                        }
                        // Null or empty values are not passed on, so the listener only ever sees
                        // at least one byte.
                        byte[] bytes = characteristic.getValue();
                        if(bytes != null && bytes.length>0) {
                            if(mBleListener != null) {
                                mBleListener.onDataReceived(bytes);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Its completion arrives in onDescriptorWrite, which then starts writeCustomTx.
     */
    private void setNotifyEnabled() {
        if(mGatt != null && mClientCharConfig != null) {
            mClientCharConfig.setValue(CLIENT_CHAR_VALUE);
            mGatt.writeDescriptor(mClientCharConfig);
        }
    }

    private void writeCustomTx() {
        if(mGatt != null && mCustomTx != null) {
            // The MTU result comes back asynchronously; the Tx write waits for it in onMtuChanged.
            boolean b1 = mGatt.requestMtu(512);
            AILog.i(TAG, "mGatt.requestMtu: " + b1);
            // Only a request the stack accepted sets the flag; on refusal the Tx value is sent at
            // once so the chain still finishes.
            mMtuPending = b1;
            if (!b1) {
                sendCustomTxValue();
            }
        }
    }

    /**
     * Writes one unsigned byte 0x01 at offset 0 of Tx and stamps endSendTime, which
     * onCharacteristicChanged uses to time the next notification.
     */
    private void sendCustomTxValue() {
        if(mGatt != null && mCustomTx != null) {
            mCustomTx.setValue(0x01, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            boolean ret = mGatt.writeCharacteristic(mCustomTx);
            endSendTime = System.currentTimeMillis();
            AILog.i(TAG, "writeCharacteristic ret:" + ret);
        }
    }

    /**
     * Builds upper-case hex, two characters per byte with the high nibble first, and logs it;
     * masking after the shift removes sign extension, so byte -1 (0xFF) gives 15 and 15, that is
     * "FF".
     */
    private String printHexBinary(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }

        AILog.i(TAG,"printHexBinary() : " + r.toString());
        return r.toString();
    }

}
