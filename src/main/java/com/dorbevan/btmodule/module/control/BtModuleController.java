/*
 * Declares the Bluetooth control contract. An implementation is given a Context through init and
 * connects from a BlueDeviceInfo, optionally with an already obtained BluetoothDevice, reporting
 * through a HudConnectCallback. It can then be asked for connection state, device name and
 * address, and can disconnect, cancel a pending connect or release.
 */
package com.dorbevan.btmodule.module.control;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.btmodule.module.HudConnectCallback;

/**
 * 蓝牙控制接口
 * <br>
 */
public interface BtModuleController {

    void getObdName();

    /**
     * 通过BlueDeviceInfo，进行连接
     *
     * @param blueDeviceInfo
     */
    void connect(BlueDeviceInfo blueDeviceInfo, HudConnectCallback hudConnectCallback);

    /**
     * 通过BlueDeviceInfo，进行连接
     *
     * @param blueDeviceInfo
     */
    void connectWithDevice(BlueDeviceInfo blueDeviceInfo, BluetoothDevice bluetoothDevice, HudConnectCallback hudConnectCallback);

    /**
     * 获取连接状态
     *
     * @return 是否已连接
     */
    boolean isConnected();

    void disconnect();

    void cancelConnect();

    /**
     * 获取连接的设备名称
     *
     * @return 返回设备名称
     */
    String getDeviceName();

    /**
     * 获取连接的硬件信息
     *
     * @return 返回设备地址
     */
    String getDeviceAddress();

    /**
     * 初始化
     */
    void init(Context context);

    void release();


}
