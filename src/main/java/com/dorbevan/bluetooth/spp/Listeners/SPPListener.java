/*
 * Callback contract for a serial-port Bluetooth link, reporting connection lifecycle, adapter
 * state and each packet sent or received, keyed by device address.
 */
package com.dorbevan.bluetooth.spp.Listeners;

/**
 * There are no default methods, so an implementer must override all nine callbacks.
 */
public interface SPPListener {

	/**手机连接设备*/
	void onBluetoothDeviceConnected(String name, String address);
	
	/**手机断开设备*/
	void onBluetoothDeviceDisconnected(String address);
	
	/**尝试连接*/
	void onBluetoothDeviceConnecting(String address);

	/**尝试断开*/
	void onBluetoothDeviceDisConnecting(String address);
	/**连接失败*/
	void onBluetoothDeviceConnectFail(String address);
	/**蓝牙已禁用*/
	void onBluetoothDisabled();
	
	/**蓝牙不支持*/
	void onBluetoothNotSupported();
	
	/**发送数据*/
	void onPacketSended(String address, byte[] packet);
	
	/**接收数据*/
	void onPacketReceived(String address, byte[] packet);
	
}
