/*
 * Shows a bottom sheet dialog with a grid of one-character province labels and reports the chosen
 * label through a listener. A single shared instance is created lazily with double-checked
 * locking, and each showPicker call builds a new Dialog. That call fills the item list once, binds
 * it to a ProvinceAdapter, wires the click and dismiss callbacks and then stretches the window to
 * the screen width.
 */
package com.dorbevan.lanrovio.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.lanrovio.R;

import java.util.ArrayList;
import java.util.List;

public class ProvincePicker {

	private Dialog dialog;
	/**
	 * Source labels that are copied into items in this order, so indexOf on items matches
	 * positions here.
	 */
	private String[] provinces = { "京", "津", "沪", "渝", "冀", "豫",
			"云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂",
			"桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤",
			"青", "藏", "川", "宁", "琼" };

	private List<String> items = new ArrayList<>();

	/**
	 * Public static so that getInstance can publish it; the constructor ignores the Activity, so
	 * the instance holds no reference to it.
	 */
	public static ProvincePicker instance;

	private ProvincePicker(Activity context) {
	}

	public static ProvincePicker getInstance(Activity context) {
		if (instance == null) {
			synchronized (ProvincePicker.class) {
				if (instance == null) {
					instance = new ProvincePicker(context);
				}
			}
		}
		return instance;
	}

	public Dialog showPicker(final Activity context, String defaultvalue,
			final OnProvinceSelectListener listener) {
		// The dialog field is replaced on every call; it refers only to the most recent picker.
		dialog = new Dialog(context, R.style.Theme_dialog);
		dialog.setContentView(R.layout.dialog_bottom);
		loadProvinces();
		GridView gridViewLayout = (GridView) dialog
				.findViewById(R.id.gridview_layout);
		gridViewLayout.setAdapter(new ProvinceAdapter(context, items));
		gridViewLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position, long row) {
				Object item = adapter.getAdapter().getItem(position);
				// 返回值到activity 设值
				listener.onSelect((String)item);
				// Dismissing here triggers the dismiss listener, so a selection produces onSelect
				// and then onDismiss3, while back or cancel produces only onDismiss3.
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				listener.onDismiss3();
			}
		});
		// For example "沪" sits at index 2 and gets setSelection(2); a value not in the list gives
		// -1 and nothing is preselected.
		int selected = items.indexOf(defaultvalue);
		if (selected > -1) {
			gridViewLayout.setSelection(selected);
		}
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Full screen width combined with bottom gravity makes the dialog span the bottom edge.
		lp.width = DisplayUtils.getScreenWidth(context);
		dialogWindow.setAttributes(lp);
		dialog.show();

		return dialog;
	}

	public void loadProvinces() {
		// The size check keeps repeated showPicker calls on the shared instance from appending
		// duplicates.
		if (items.size() == 0) {
			for (int i = 0; i < provinces.length; i++) {
				String province = provinces[i];
				items.add(province);
			}
		}
	}

	public class ProvinceAdapter extends BaseAdapter {

		private List<String> items = new ArrayList<>();

		private LayoutInflater inflater;

		private Context context;

		public ProvinceAdapter(Context context, List<String> provinceList) {
			this.context = context;
			// Holds the caller's list rather than a copy, so position lookups read the picker's
			// items directly.
			this.items = provinceList;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a cell and stores its TextView in a tag only for new views; recycled views
			// reuse the holder, so findViewById runs only for new cells.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_car_number, null);
				holder.typeText = (TextView) convertView
						.findViewById(R.id.tv_car_type_string);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.typeText.setText(items.get(position));
			return convertView;
		}

		final class ViewHolder {
			public TextView typeText;
		}
	}

	public interface OnProvinceSelectListener {
		void onSelect(String text);

		void onDismiss3();
	}

}
