package com.dorbevan.btcore.discover.receiver;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙扫描监听器
 *
 */
public interface DiscoverListener {
	/**
	 * 蓝牙打开与关闭问题
	 */
	void onBtStateChanged(int state);
	
	
	/**
	 * 扫描到设备
	 */
	void onDeviceFound(BluetoothDevice dev);
	
	/**
	 * 开始搜索
	 */
	void onDiscoveryStarted();
	
	/**
	 * 设备搜索结束
	 */
	void onDiscoveryFinished();

}
