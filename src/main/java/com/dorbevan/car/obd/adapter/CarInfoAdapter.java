/*
 * Shows CarInfo entries in a RecyclerView, one TextView per row. setCarInfos replaces the list and
 * refreshes every row. Until it is called the row count is 0, so no bind happens with a null list.
 * Each row shows the car's cx value, or its VIN when cx is empty or equals "其他".
 */
package com.dorbevan.car.obd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbevan.car.R;
import com.dorbevan.lanrovio.bean.CarInfo;

import java.util.List;

public class CarInfoAdapter extends BaseObdAdapter {
	
	private List<CarInfo> carInfos;
	
	public CarInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because createHolder only ever builds CarInfoViewHolder.
		bindHolder((CarInfoViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public void setCarInfos(List<CarInfo> carInfos) {
		this.carInfos = carInfos;
		// Rebinds all rows, with no per-item change tracking.
		super.notifyDataSetChanged();
	}

	public CarInfoViewHolder createHolder(ViewGroup parent, int viewType) {
		return new CarInfoViewHolder(this.getInflater().inflate(R.layout.item_car_info, parent, false));
	}

	public void bindHolder(CarInfoViewHolder holder, int position) {
		String cx = carInfos.get(position).getCx();
		// For example cx "" or "其他" shows the VIN, while cx "X5" shows "X5".
		if (TextUtils.isEmpty(cx) || cx.equals("其他")) {
			holder.setInfo(carInfos.get(position).getVin());
		} else {
			holder.setInfo(cx);
		}
	}

	@Override
	public int getItemCount() {
		return carInfos == null ? 0 : carInfos.size();
	}

	static class CarInfoViewHolder extends RecyclerView.ViewHolder {

		TextView infoView;

		public CarInfoViewHolder(View itemView) {
			super(itemView);
			infoView = (TextView) itemView.findViewById(R.id.info);
		}

		public void setInfo(String info) {
			infoView.setText(info);
		}

	}

}
