// Stand-in for FastBle's BleManager (relocated here; no served artifact has this package): scan, connect, notify, write and MTU over Android's BluetoothGatt; callbacks on the main thread.
package com.dorbevan.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbevan.fastble.callback.BleGattCallback;
import com.dorbevan.fastble.callback.BleMtuChangedCallback;
import com.dorbevan.fastble.callback.BleNotifyCallback;
import com.dorbevan.fastble.callback.BleScanCallback;
import com.dorbevan.fastble.callback.BleWriteCallback;
import com.dorbevan.fastble.data.BleDevice;
import com.dorbevan.fastble.exception.BleException;
import com.dorbevan.fastble.scan.BleScanRuleConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    /**
     * The scan always lasts this fixed 10 s in this stub, while FastBle takes its scan timeout
     * from BleScanRuleConfig, where it can be set.
     */
    private static final long SCAN_TIME_OUT = 10000;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> mConnections = new ConcurrentHashMap<>();
    private Context mContext;
    private BluetoothAdapter mAdapter;
    private BleScanRuleConfig mScanRuleConfig = new BleScanRuleConfig.Builder().build();
    private long mConnectOverTime = 10000;
    private int mSplitWriteNum = 20;
    private ScanCallback mScanCallback;
    private Runnable mScanFinish;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
    }

    public void initScanRule(BleScanRuleConfig config) {
        mScanRuleConfig = config;
    }

    public BleScanRuleConfig getScanRuleConfig() {
        return mScanRuleConfig;
    }

    public boolean isBlueEnable() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public void setConnectOverTime(long connectOverTime) {
        mConnectOverTime = connectOverTime;
    }

    public long getConnectOverTime() {
        return mConnectOverTime;
    }

    public void setSplitWriteNum(int num) {
        if (num > 0) mSplitWriteNum = num;
    }

    /** Scans for SCAN_TIME_OUT ms, reporting each new device once. */
    public synchronized void scan(final BleScanCallback callback) {
        // Every advertising device is reported here, with no filtering, whereas FastBle first
        // filters by the names, MACs and service UUIDs set in its scan rule.
        BluetoothLeScanner scanner = isBlueEnable() ? mAdapter.getBluetoothLeScanner() : null;
        if (scanner == null || mScanCallback != null) {
            callback.onScanStarted(false);
            return;
        }
        final List<BleDevice> found = new ArrayList<>();
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                mMain.post(() -> {
                    for (BleDevice d : found) {
                        if (d.getMac().equals(result.getDevice().getAddress())) return;
                    }
                    BleDevice device = new BleDevice(result.getDevice());
                    found.add(device);
                    callback.onScanning(device);
                });
            }
        };
        mScanFinish = () -> {
            stopScan();
            callback.onScanFinished(found);
        };
        scanner.startScan(mScanCallback);
        callback.onScanStarted(true);
        mMain.postDelayed(mScanFinish, SCAN_TIME_OUT);
    }

    /** Stops the scan without reporting it finished. */
    public void cancelScan() {
        stopScan();
    }

    private synchronized void stopScan() {
        if (mScanCallback == null) return;
        mMain.removeCallbacks(mScanFinish);
        BluetoothLeScanner scanner = isBlueEnable() ? mAdapter.getBluetoothLeScanner() : null;
        if (scanner != null) scanner.stopScan(mScanCallback);
        mScanCallback = null;
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        return connect(new BleDevice(mAdapter.getRemoteDevice(mac)), callback);
    }

    /**
     * This stub has no limit on the number of open connections and makes no reconnect attempts,
     * while FastBle caps connections through setMaxConnectCount and can retry through
     * setReConnectCount.
     */
    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        if (!isBlueEnable()) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!"));
            return null;
        }
        Connection old = mConnections.remove(bleDevice.getMac());
        if (old != null) old.close();
        Connection connection = new Connection(bleDevice, callback);
        mConnections.put(bleDevice.getMac(), connection);
        return connection.connect();
    }

    public boolean isConnected(String mac) {
        Connection c = mac == null ? null : mConnections.get(mac);
        return c != null && c.mConnected;
    }

    public boolean isConnected(BluetoothDevice device) {
        return device != null && isConnected(device.getAddress());
    }

    public void disconnectAllDevice() {
        for (Connection c : mConnections.values()) {
            c.mActiveDisconnect = true;
            c.mGatt.disconnect();
        }
    }

    public List<BluetoothGattService> getBluetoothGattServices(BleDevice bleDevice) {
        Connection c = mConnections.get(bleDevice.getMac());
        return c == null || c.mGatt == null ? null : c.mGatt.getServices();
    }

    public boolean useGattHighPriority(BleDevice bleDevice, boolean highPriority) {
        Connection c = mConnections.get(bleDevice.getMac());
        return c != null && c.mGatt.requestConnectionPriority(highPriority
                ? BluetoothGatt.CONNECTION_PRIORITY_HIGH : BluetoothGatt.CONNECTION_PRIORITY_BALANCED);
    }

    /**
     * Any MTU goes straight to requestMtu in this stub, whereas FastBle calls onSetMTUFailure at
     * once for values above 512 or below 23.
     */
    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        Connection c = mConnections.get(bleDevice.getMac());
        if (c == null || !c.mConnected) {
            mMain.post(() -> callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!")));
            return;
        }
        c.mMtuCallback = callback;
        if (!c.mGatt.requestMtu(mtu)) {
            mMain.post(() -> callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt requestMtu fail")));
        }
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Connection c = mConnections.get(bleDevice.getMac());
        int props = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE;
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(serviceUuid, notifyUuid, props);
        if (ch == null || !c.mGatt.setCharacteristicNotification(ch, true)) {
            mMain.post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!")));
            return;
        }
        c.mNotifyService = ch.getService();
        c.mNotifies.put(ch.getUuid(), callback);
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
        // A characteristic without the client config descriptor counts as subscribed in this stub,
        // whereas FastBle calls onNotifyFailure for it.
        if (descriptor == null) {
            mMain.post(callback::onNotifySuccess);
            return;
        }
        descriptor.setValue((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        if (!c.mGatt.writeDescriptor(descriptor)) {
            mMain.post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeDescriptor fail")));
        }
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        write(bleDevice, serviceUuid, writeUuid, data, true, callback);
    }

    /**
     * Empty UUIDs write to the writable characteristic of the service last subscribed to on this device. With split,
     * data longer than the split size goes out in packets, one after another.
     */
    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, boolean split, BleWriteCallback callback) {
        Connection c = mConnections.get(bleDevice.getMac());
        int props = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(serviceUuid, writeUuid, props);
        if (ch == null || data == null) {
            mMain.post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!")));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        int size = split ? mSplitWriteNum : Math.max(1, data.length);
        for (int i = 0; i < data.length || i == 0; i += size) {
            packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
        }
        // Nothing times out a write, notify or MTU request in this stub, so if the stack never
        // calls back, this write stays at the head of the queue and blocks every later write on
        // the device, whereas FastBle fails such operations after its operate timeout.
        c.enqueue(new Write(ch, packets, callback));
    }

    private static final class Write {
        final BluetoothGattCharacteristic characteristic;
        final List<byte[]> packets;
        final BleWriteCallback callback;
        int index;

        Write(BluetoothGattCharacteristic characteristic, List<byte[]> packets, BleWriteCallback callback) {
            this.characteristic = characteristic;
            this.packets = packets;
            this.callback = callback;
        }
    }

    private final class Connection extends BluetoothGattCallback {
        final BleDevice mDevice;
        final BleGattCallback mCallback;
        final Map<UUID, BleNotifyCallback> mNotifies = new ConcurrentHashMap<>();
        final ArrayDeque<Write> mWrites = new ArrayDeque<>();
        BluetoothGatt mGatt;
        BluetoothGattService mNotifyService;
        BleMtuChangedCallback mMtuCallback;
        volatile boolean mConnected;
        volatile boolean mActiveDisconnect;
        final Runnable mTimeout;

        Connection(BleDevice device, BleGattCallback callback) {
            mDevice = device;
            mCallback = callback;
            mTimeout = () -> {
                close();
                mConnections.remove(device.getMac(), this);
                callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_TIMER, "Timeout Exception Occurred!"));
            };
        }

        BluetoothGatt connect() {
            mCallback.onStartConnect();
            mGatt = mDevice.getDevice().connectGatt(mContext, mScanRuleConfig.isAutoConnect(), this, BluetoothDevice.TRANSPORT_LE);
            mMain.postDelayed(mTimeout, mConnectOverTime);
            return mGatt;
        }

        void close() {
            mMain.removeCallbacks(mTimeout);
            if (mGatt != null) {
                mGatt.disconnect();
                mGatt.close();
            }
        }

        BluetoothGattCharacteristic characteristic(String service, String uuid, int properties) {
            if (mGatt == null) return null;
            if (TextUtils.isEmpty(service) || TextUtils.isEmpty(uuid)) {
                if (mNotifyService == null) return null;
                for (BluetoothGattCharacteristic ch : mNotifyService.getCharacteristics()) {
                    if ((ch.getProperties() & properties) != 0) return ch;
                }
                return null;
            }
            BluetoothGattService s = mGatt.getService(UUID.fromString(service));
            BluetoothGattCharacteristic ch = s == null ? null : s.getCharacteristic(UUID.fromString(uuid));
            return ch != null && (ch.getProperties() & properties) != 0 ? ch : null;
        }

        synchronized void enqueue(Write write) {
            mWrites.add(write);
            if (mWrites.size() == 1) writeNext();
        }

        private synchronized void writeNext() {
            Write w = mWrites.peek();
            if (w == null) return;
            w.characteristic.setValue(w.packets.get(w.index));
            if (!mGatt.writeCharacteristic(w.characteristic)) finishWrite(w, false);
        }

        private synchronized void finishWrite(Write w, boolean success) {
            if (success) {
                final int current = ++w.index;
                final byte[] packet = w.packets.get(current - 1);
                mMain.post(() -> w.callback.onWriteSuccess(current, w.packets.size(), packet));
                if (current < w.packets.size()) {
                    writeNext();
                    return;
                }
            } else {
                mMain.post(() -> w.callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write fail")));
            }
            mWrites.poll();
            writeNext();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mMain.post(() -> {
                    mMain.removeCallbacks(mTimeout);
                    mConnections.remove(mDevice.getMac(), this);
                    gatt.close();
                    if (mConnected) {
                        mConnected = false;
                        mCallback.onDisConnected(mActiveDisconnect, mDevice, gatt, status);
                    } else {
                        mCallback.onConnectFail(mDevice, new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mMain.post(() -> {
                mMain.removeCallbacks(mTimeout);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mConnected = true;
                    mCallback.onConnectSuccess(mDevice, gatt, status);
                } else {
                    close();
                    mConnections.remove(mDevice.getMac(), this);
                    mCallback.onConnectFail(mDevice, new BleException(BleException.ERROR_CODE_GATT, "GATT discover services exception occurred!"));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BleNotifyCallback callback = mNotifies.get(characteristic.getUuid());
            byte[] value = characteristic.getValue();
            if (callback != null) mMain.post(() -> callback.onCharacteristicChanged(value));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Write w;
            synchronized (this) {
                w = mWrites.peek();
            }
            if (w != null && w.characteristic.getUuid().equals(characteristic.getUuid())) finishWrite(w, status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BleNotifyCallback callback = mNotifies.get(descriptor.getCharacteristic().getUuid());
            if (callback == null || !CLIENT_CONFIG.equals(descriptor.getUuid())) return;
            mMain.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) callback.onNotifySuccess();
                else callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt writeDescriptor fail, status " + status));
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            BleMtuChangedCallback callback = mMtuCallback;
            if (callback == null) return;
            mMain.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) callback.onMtuChanged(mtu);
                else callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "requestMtu fail, status " + status));
            });
        }
    }
}
