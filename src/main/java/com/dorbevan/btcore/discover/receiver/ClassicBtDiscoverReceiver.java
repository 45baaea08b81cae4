/*
 * Turns classic Bluetooth system broadcasts into calls on one DiscoverCallback. It covers
 * discovery starting and finishing, named devices found by a scan, devices reaching the bonded
 * state, and the adapter turning on or starting to turn off. The caller registers this receiver
 * with the filter from createIntentFilter. onReceive then matches the intent action and forwards
 * to the listener given at construction, skipping the call when that listener is null.
 */
package com.dorbevan.btcore.discover.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dorbevan.aibase.bluetooth.util.BluetoothHelper;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;

public class ClassicBtDiscoverReceiver extends BroadcastReceiver {

	/**
	 * onBtOpened fires only at STATE_ON and onBtClosing only at STATE_TURNING_OFF, so a fully off
	 * adapter produces no callback.
	 */
	public interface DiscoverCallback {
		public void onBtOpened();
		public void onBtClosing();
		public void onDiscoveryStarted();
		public void onDeviceFound(BluetoothDevice dev);
		public void onBondBonded(BluetoothDevice dev);
		public void onDiscoveryFinished();
	}

	private DiscoverCallback listener;
	
	public ClassicBtDiscoverReceiver(DiscoverCallback listener) {
		this.listener = listener;
	}

	/**
	 * @Title: createIntentFilter
	 * @Description:create IntentFilter
	 */
	public IntentFilter createIntentFilter() {
		// The filter must include each action onReceive tests, or that branch is never reached.
		IntentFilter in = new IntentFilter();
		in.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		in.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		in.addAction(BluetoothDevice.ACTION_FOUND);
		in.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		in.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		in.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		in.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		return in;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == intent) return;
		// Read before branching on the action. Adapter-level actions such as discovery start,
		// discovery finish and state changes carry no device extra, so dev is null for them.
		final BluetoothDevice dev = intent
				.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		final String action = intent.getAction();
		
		if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			Logger.i("ClassicBtDiscoverReceiver", "^^^^^^onReceive action:" + action, LogLevel.RELEASE);
			if (null != listener)
				listener.onDiscoveryStarted();
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			Logger.i("ClassicBtDiscoverReceiver", "^^^^^^onReceive action:" + action, LogLevel.RELEASE);
			if (null != listener) 
				listener.onDiscoveryFinished();
		} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// Devices with a null or empty name are dropped, so unnamed devices seen by a scan
			// never reach onDeviceFound.
			if (dev != null && !TextUtils.isEmpty(dev.getName())) {
				Logger.d("ClassicBtDiscoverReceiver", "~~~ scan found dev:"
						+ BluetoothHelper.describeDevice(dev)
						+ " ,bond state:" + dev.getBondState(), LogLevel.RELEASE);
				if (null != listener) {
					listener.onDeviceFound(dev);
				}
			}
		} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			final int state = dev.getBondState();
			Logger.i("ClassicBtDiscoverReceiver",
					"ACTION_BOND_STATE_CHANGED state:" + state, LogLevel.RELEASE);
			// Only BOND_BONDED is forwarded. BONDING, NONE and any other value leave the switch
			// without a call.
			switch (state) {
			case BluetoothDevice.BOND_BONDED:
				if (null != listener) 
					listener.onBondBonded(dev);
				break;
			case BluetoothDevice.BOND_BONDING:
			case BluetoothDevice.BOND_NONE:
			default:
				break;
			}
		} else if (TextUtils.equals(BluetoothAdapter.ACTION_STATE_CHANGED, action)) {
			// ERROR is the fallback when EXTRA_STATE is absent. It matches no case and is only
			// logged by the default branch.
			final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			switch (state) {
			case BluetoothAdapter.STATE_ON:
				Logger.i("ClassicBtDiscoverReceiver", "bt opened");
				if (null != listener)
					listener.onBtOpened();
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				Logger.i("ClassicBtDiscoverReceiver", "bt opening...");
				break;
			case BluetoothAdapter.STATE_OFF:
				Logger.i("ClassicBtDiscoverReceiver", "bt closed");
				break;
			// Closing is reported at TURNING_OFF rather than at OFF, so the listener hears of it
			// before the adapter is fully down.
			case BluetoothAdapter.STATE_TURNING_OFF:
				Logger.i("ClassicBtDiscoverReceiver", "bt closing...");
				if (null != listener)
					listener.onBtClosing();
				break;
			default:
				Logger.i("ClassicBtDiscoverReceiver", "bt state:" + state);
				break;
			}
		}
	}
}
