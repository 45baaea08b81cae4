/*
 * Reports hands-free headset profile connections to an HfpConnectListener. On each headset
 * connection-state broadcast it logs the action and device, then calls onConnected for
 * STATE_CONNECTED or onDisconnected for STATE_DISCONNECTED. Intermediate states, and broadcasts
 * lacking a device or listener, produce no call.
 */
package com.dorbevan.btcore.hfp.receiver;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorbevan.aibase.bluetooth.util.BluetoothHelper;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.btcore.HfpConnectListener;

public class HfpConnectReceiver extends BroadcastReceiver {
	
	/**
	 * Used as the log tag for every message written by onReceive.
	 */
	protected String tag;
	private HfpConnectListener listener;
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == intent)
			return;
		String action = intent.getAction();
		BluetoothDevice dev = intent
				.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		Logger.i(tag, "^^^^^^onReceive action:" + action + ", dev:"
				+ BluetoothHelper.describeDevice(dev), LogLevel.RELEASE);
		if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {

			// A missing EXTRA_STATE defaults to DISCONNECTED, so such a broadcast is reported as a
			// disconnect when a device and listener are present.
			int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
					BluetoothProfile.STATE_DISCONNECTED);
			// only fully connected / disconnected states are reported
			if (state == BluetoothProfile.STATE_CONNECTED ||
					state == BluetoothProfile.STATE_DISCONNECTED) {
				// Only CONNECTED or DISCONNECTED reach this point, so false here always means
				// DISCONNECTED.
				final boolean bConn = (state == BluetoothProfile.STATE_CONNECTED);
				Logger.d(tag, "onReceive(), dev:" + dev + " ,State="
						+ (bConn ? "Connected" : "DisConnected"));
				if (dev != null && listener != null) {
					if (bConn) {
						listener.onConnected(dev);
					} else {
						listener.onDisconnected(dev);
					}
				}
			}
		}
	}

}
