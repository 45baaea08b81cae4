package com.dorbevan.lanrovio.widget;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of found Bluetooth devices, one row per device (by address), in the order they were found.
 */
public class BtDevListView extends LinearLayout {

	public interface OnDeviceClickListener {
		void onDeviceClick(int position, BluetoothDevice device);
	}

	private final List<String> addresses = new ArrayList<>();

	public BtDevListView(Context context) {
		this(context, null);
	}

	public BtDevListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Inflates itemLayout for a device not yet listed and writes the device name into the row's
	 * first TextView; a device already listed is ignored.
	 */
	public void addDevice(final BluetoothDevice device, final OnDeviceClickListener listener, int itemLayout) {
		if (device == null || addresses.contains(device.getAddress())) {
			return;
		}
		final int position = addresses.size();
		addresses.add(device.getAddress());
		View item = LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
		TextView nameView = findTextView(item);
		if (nameView != null) {
			nameView.setText(device.getName() != null ? device.getName() : device.getAddress());
		}
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDeviceClick(position, device);
				}
			}
		});
		addView(item);
	}

	private static TextView findTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findTextView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
