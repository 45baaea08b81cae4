/*
 * Lists BlueDeviceInfo entries in a RecyclerView by their BLE name, with a connection label and a
 * reconnect icon per row. The label reads from BlueModuleManager's generic module. The icon
 * compares the row name with the OBD name held by ObdHelper. Both are read only at bind time, so a
 * change in connection state shows only after rows are rebound, for example through setDevices.
 */
package com.dorbevan.car.obd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.car.R;
import com.dorbevan.obd.callback.ObdHelper;

import java.util.List;

public class ObdDeviceAdapter extends BaseInflaterAdapter {

	private List<BlueDeviceInfo> devices;
	public Context context;

	public ObdDeviceAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because createHolder only builds ObdDeviceViewHolder.
		bindHolder((ObdDeviceViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public void setDevices(List<BlueDeviceInfo> devices) {
		this.devices = devices;
		super.notifyDataSetChanged();
	}

	public ObdDeviceViewHolder createHolder(ViewGroup parent, int viewType) {
		return new ObdDeviceViewHolder(this.getInflater().inflate(R.layout.item_obd_info, parent, false), context);
	}

	public void bindHolder(ObdDeviceViewHolder holder, int position) {
		// Only the BLE name is passed. position stays below devices.size() because getItemCount
		// bounds it.
		holder.updateView(context, devices.get(position).getBleName());
	}

	@Override
	public int getItemCount() {
		return devices == null ? 0 : devices.size();
	}

	static class ObdDeviceViewHolder extends RecyclerView.ViewHolder {

		TextView nameView, stateView;
		ImageView reconnectView;

		ObdDeviceViewHolder(View itemView, Context context) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.info);
			stateView = (TextView) itemView.findViewById(R.id.obd_state);
			reconnectView = (ImageView) itemView.findViewById(R.id.iv_reconnect);
		}

		void updateView(Context context, String deviceName) {
			// An empty name clears the text, so a recycled view does not show the
			// previous row's name.
			if (!TextUtils.isEmpty(deviceName)) {
				nameView.setText(deviceName);
			} else {
				nameView.setText("");
			}

			// 显示已连接
			String connectedState = "";
			// For example, if the module is connected to "OBD-A", row "OBD-A" shows 已连接 and row
			// "OBD-B" shows nothing. When it is disconnected, every row is blank.
			if (BlueModuleManager.getInstance().getGenericModule().isConnected()) {
				if (!TextUtils.isEmpty(BlueModuleManager.getInstance().getGenericModule().getDeviceName())
						&& !TextUtils.isEmpty(deviceName)
						&& BlueModuleManager.getInstance().getGenericModule().getDeviceName().equals(deviceName)) {
                    connectedState = "已连接";
				}
			}
			// Set on every bind, even to empty, so a recycled row never keeps an old label.
			stateView.setText(connectedState);
			String curObdName = ObdHelper.getInstance().getObdName();
			// An empty row name always hides the icon. INVISIBLE keeps the icon's space, so row
			// layout does not shift.
			reconnectView.setVisibility(!TextUtils.isEmpty(deviceName) && deviceName.equals(curObdName)? View.VISIBLE : View.INVISIBLE);
		}
	}

}
