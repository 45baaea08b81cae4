/*
 * Drives BlueTrum devices over BLE through the BleManager singleton: it finds a device by name or
 * connects to a given one, keeps a list of links made through connect(), and writes FM frames to
 * them. connect() records each successful link in connectedDevices and subscribes to the notify
 * characteristic, so incoming frames are decoded by BlueTrumProtocol and wakeup events reach the
 * StringCallback field. setFm encodes a frame and hands it to writeData, which looks the device up
 * in connectedDevices by its BlueDeviceInfo and writes to the write characteristic. Devices
 * connected through scan() are not added to that list, so setFm cannot reach them.
 */
package com.dorbevan.btmodule.module.bluetrum.protocol;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.btmodule.util.ByteUtils;
import com.dorbevan.btmodule.module.HudConnectCallback;
import com.dorbevan.btmodule.module.bluetrum.BlueTrumDeviceController;
import com.dorbevan.btmodule.module.bluetrum.bean.BlueTrumCMDInfo;
import com.dorbevan.btmodule.module.bluetrum.callback.StringCallback;
import com.dorbevan.btmodule.module.bluetrum.protocol.BlueTrumProtocol.Uuids;
import com.dorbevan.fastble.BleManager;
import com.dorbevan.fastble.callback.BleGattCallback;
import com.dorbevan.fastble.callback.BleNotifyCallback;
import com.dorbevan.fastble.callback.BleScanCallback;
import com.dorbevan.fastble.callback.BleWriteCallback;
import com.dorbevan.fastble.data.BleDevice;
import com.dorbevan.fastble.exception.BleException;

import java.util.List;
import java.util.Objects;
import java.util.Vector;

public class BlueTrumDeviceControllerImpl implements BlueTrumDeviceController {
    /**
     * Pairs each BlueDeviceInfo with the BluetoothDevice linked through connect(); entries are
     * added on connect success and removed on failure or disconnect, matched through
     * ConnectedDevice.equals.
     */
    private Vector<ConnectedDevice> connectedDevices;
    private Context context;
    /**
     * Both flags are set after writeData first gets a service list, so service and characteristic
     * UUIDs are logged only on that first pass.
     */
    private boolean serviceLogged;
    private boolean characteristicLogged;
    /**
     * Receives the click string from listenResponse when a wakeup frame arrives; it is checked for
     * null before each use.
     */
    private StringCallback callback;

    public BlueTrumDeviceControllerImpl() {
        connectedDevices = new Vector<>();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void scan(final BlueDeviceInfo deviceInfo, HudConnectCallback callback) {

        // With Bluetooth off no scan starts and the caller is told at once to reset its connecting
        // state.
        boolean blueEnable = BleManager.getInstance().isBlueEnable();
        if (blueEnable) {
            BleManager.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {
                    Logger.d("BlueTrumModule", "onScanFinished, list:" + scanResultList);
                    boolean matched = false;
                    for (BleDevice mScanResult : scanResultList) {
                        // A match is a substring test: a wanted name of "HUD" accepts an
                        // advertised "HUD-A1"; devices with no name, or an empty wanted name,
                        // never match.
                        if (mScanResult.getName() != null && !TextUtils.isEmpty(deviceInfo.getBleName()) && mScanResult.getName().contains(deviceInfo.getBleName())) {
                            connectBleDevice(mScanResult, callback);
                            matched = true;
                            break;
                        }
                    }
                    if (!matched && callback != null) {
                        callback.onResetConnecting();
                    }
                }

                @Override
                public void onScanStarted(boolean success) {
                    if (callback != null) {
                        // Forwards whether the scan could start as the caller's connecting state.
                        callback.setConnectingState(success);
                    }
                }

                @Override
                public void onScanning(BleDevice result) {
                    // Connects as soon as a matching device is reported and stops the scan,
                    // instead of waiting for onScanFinished.
                    if (result.getName() != null && !TextUtils.isEmpty(deviceInfo.getBleName()) && result.getName().contains(deviceInfo.getBleName())) {
                        connectBleDevice(result, callback);
                        BleManager.getInstance().cancelScan();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onResetConnecting();
            }
        }
    }

    @Override
    public void connect(final BlueDeviceInfo deviceInfo, final BluetoothDevice bluetoothDevice, final HudConnectCallback callback) {
        // Null arguments are logged and ignored; the callback is not called.
        if (deviceInfo == null || bluetoothDevice == null) {
            Logger.w("BlueTrumModule", "invalid param !!!");
            return;
        }
        // A device BleManager already reports as connected is skipped without calling the
        // callback.
        if (BleManager.getInstance().isConnected(bluetoothDevice.getAddress())) {
            Logger.w("BlueTrumModule", "already connected, connect ignore !!!");
            return;
        }
        Logger.d("BlueTrumModule", "connect() called with: deviceInfo = [" + deviceInfo + "], bluetoothDevice = [" + bluetoothDevice + "], callback = [" + callback + "]");
        BleManager.getInstance().connect(bluetoothDevice.getAddress(), new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // Vector.remove finds the entry through ConnectedDevice.equals, which compares
                // both the info and the device, so an entry is dropped only if it was stored with
                // this same deviceInfo.
                connectedDevices.remove(new ConnectedDevice(deviceInfo, bleDevice.getDevice()));
                callback.notifyConnectFailed(bleDevice.getDevice(),exception.getCode());
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // setFm can target this device only after this add, since writeData looks devices
                // up solely in this list; a reconnect adds another equal entry, and each removal
                // drops one.
                connectedDevices.add(new ConnectedDevice(deviceInfo, bleDevice.getDevice()));
                //监听回调
                listenResponse(bleDevice);
                callback.notifyConnected(bleDevice.getDevice());
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                connectedDevices.remove(new ConnectedDevice(deviceInfo, bleDevice.getDevice()));
                callback.notifyDisconnected(bleDevice.getDevice(),status);
            }
        });
    }

    @Override
    public void setFm(BlueDeviceInfo deviceInfo,int frequency){
        // Goes through the decimal string so Short.parseShort does the narrowing: 1075 becomes the
        // short 1075, while values outside -32768..32767 throw NumberFormatException rather than
        // being truncated.
        byte[] data = BlueTrumProtocol.encode(Short.parseShort(String.valueOf(frequency)));
        Logger.d("BlueTrumModule", "data = " + ByteUtils.bytesToHex(data));

        // The boolean result of writeData is dropped, so a missing device, service or
        // characteristic shows up only in the log.
        writeData(deviceInfo, data);
    }

    /**
     * Subscribes to NOTIFY_UUID under SERVICE_UUID; each changed value is decoded, and only wakeup
     * frames lead to an action, becoming the click string on the StringCallback.
     */
    private void listenResponse(BleDevice bleDevice) {
        Logger.d("BlueTrumModule", "receive BlueTrumResponse " + bleDevice);
        BleManager.getInstance().notify(
                bleDevice,
                Uuids.SERVICE_UUID.toString(),
                Uuids.NOTIFY_UUID.toString(),
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        Logger.d("BlueTrumModule", "receive BlueTrum Response onNotifySuccess");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Logger.d("BlueTrumModule", "receive BlueTrum Response onNotifyFailure: " + exception);
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        Logger.d("BlueTrumModule", "receive BlueTrum Response onCharacteristicChanged: " + ByteUtils.bytesToHex(data));
                        // decode returns null for short, malformed or unrecognised frames, which
                        // are then ignored.
                        BlueTrumCMDInfo cmdInfo = BlueTrumProtocol.decode(data);
                        if (null != cmdInfo) {
                            switch (cmdInfo.getType()) {
                                case Type_WAKEUP:
                                    if (callback != null) {
                                        callback.onResult("Hardware-Bluetrum-Click");
                                    }
                                    break;
                                case Type_SetFM:
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Returns true once a write has been handed to BleManager; the outcome comes later to the
     * write callback, which only logs it. Returns false when the device is not in
     * connectedDevices, the GATT service list is unavailable, or the service or write
     * characteristic is missing.
     */
    private boolean writeData(BlueDeviceInfo deviceInfo, byte[] data) {
        BluetoothDevice device = null;
        // There is no break, so if several entries share the deviceInfo the last one in the list
        // wins.
        for (ConnectedDevice d : connectedDevices) {
            if (Objects.equals(d.deviceInfo, deviceInfo)) {
                device = d.device;
            }
        }
        if (device == null) {
            Logger.w("BlueTrumModule", "setFm failed, device == null !!!" + connectedDevices + " , deviceInfo:" + deviceInfo);
            return false;
        }
        BleDevice bleDevice = new BleDevice(device);

        BluetoothGattService gattService = null;
        BluetoothGattCharacteristic gattCharacteristic = null;
        if (null != bleDevice) {
            List<BluetoothGattService> bluetoothGattServices = BleManager.getInstance().getBluetoothGattServices(bleDevice);
            // Returns before the log flags are set, so a later call still logs the service list.
            if (null == bluetoothGattServices) {

                return false;
            }
            for (BluetoothGattService s : bluetoothGattServices) {
                if (!serviceLogged) {
                    Logger.d("BlueTrumModule", "bluetoothGattService.getUuid(): " + s.getUuid());
                }
                // Only the service with SERVICE_UUID is used; if it has no WRITE_UUID
                // characteristic, gattCharacteristic stays null and the method returns false
                // below.
                if (s.getUuid().equals(Uuids.SERVICE_UUID)) {
                    gattService = s;
                    gattCharacteristic = s.getCharacteristic(Uuids.WRITE_UUID);
                    if (!characteristicLogged) {
                        Logger.d("BlueTrumModule", "gattService.getCharacteristic(): " + gattCharacteristic);
                    }
                }
            }
            serviceLogged = true;
            characteristicLogged = true;
        }

        Logger.d("BlueTrumModule", "write before");
        if (null != bleDevice && null != gattService && null != gattCharacteristic) {
            String serviceUuid = gattService.getUuid().toString();
            String characteristicuuid = gattCharacteristic.getUuid().toString();
            Logger.d("BlueTrumModule", "write data = " + ByteUtils.bytesToHex(data));
            BleManager.getInstance().write(
                    bleDevice,
                    serviceUuid,
                    characteristicuuid,
                    data,
                    new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Logger.d("BlueTrumModule", "onWriteSuccess() called with: current = [" + current + "], total = [" + total + "], justWrite = [" + justWrite + "]");
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                            Logger.d("BlueTrumModule", "onWriteFailure() called with: exception = [" + exception.getCode() + "]");
                        }
                    }
            );
            // true here means only that the write was queued, not that the device accepted it.
            return true;
        }
        return false;
    }

    /**
     * Connects a device found by scan() and relays connect, failure and disconnect events to the
     * optional callback, passing a null device when the library gives no BleDevice; unlike
     * connect(), it neither records the device nor subscribes to notifications.
     */
    private void connectBleDevice(BleDevice bleDevice, final HudConnectCallback callback) {
        Logger.d("BlueTrumModule", "connectBleDevice, bleDevice: " + bleDevice);
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                if (callback != null) {
                    callback.notifyConnectFailed(bleDevice != null ? bleDevice.getDevice() : null,exception.getCode());
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                if (callback != null) {
                    callback.notifyConnected(bleDevice != null ? bleDevice.getDevice() : null);
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                if (callback != null) {
                    callback.notifyDisconnected(bleDevice != null ? bleDevice.getDevice() : null,status);
                }
            }
        });
    }

    /**
     * Lookup key pairing a BlueDeviceInfo with its BluetoothDevice; equality uses both fields so
     * removals match the exact pair, and the Vector operations used here rely on equals alone.
     */
    private class ConnectedDevice {

        public ConnectedDevice(BlueDeviceInfo deviceInfo, BluetoothDevice device) {
            this.deviceInfo = deviceInfo;
            this.device = device;
        }

        private BlueDeviceInfo deviceInfo;
        private BluetoothDevice device;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ConnectedDevice that = (ConnectedDevice) o;
            return Objects.equals(deviceInfo, that.deviceInfo) &&
                    Objects.equals(device, that.device);
        }

    }


}
