/*
 * Shows a bottom-docked dialog holding a grid of one-character province abbreviations and reports
 * the tapped entry to a ProvinceListener. One lazily created instance holds the list, which is
 * filled on first use. Each showProvinceDialog call builds a new Dialog and stores it in the
 * dialog field. A tap calls onSelect and then dismisses the dialog, and every dismissal, whether
 * from a tap or otherwise, clears the field if it still points to that dialog and calls
 * onPickerDismissed.
 */
package com.dorbevan.lanrovio.navigation.ui.more;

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
import com.dorbevan.lanrovio.navigation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌区域选择控件<br>
 */
public class ProvincePicker {

	/** 列表中的项 */
	private List<String> provinceList = new ArrayList<String>();

	/**
	 * Set on the first getInstance call and kept for the life of the process, together with its
	 * list.
	 */
	public static ProvincePicker instance;

	private Dialog dialog;

	/**
	 * The 31 abbreviations, in grid order. Their positions are what the perText lookup in
	 * showProvinceDialog returns.
	 */
	private String[] provinces = { "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘",
			"皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽",
			"贵", "粤", "青", "藏", "川", "宁", "琼",

	};

	/**
	 * The activity argument is ignored, so the singleton holds no reference to it.
	 */
	private ProvincePicker(Activity context) {

	}

	/**
	 * Double-checked creation. Whichever activity arrives first makes no difference, since the
	 * constructor does not keep it.
	 */
	public static ProvincePicker getInstance(Activity context) {
		if (null == instance) {
			synchronized (ProvincePicker.class) {
				if (null == instance) {
					instance = new ProvincePicker(context);
				}
			}
		}
		return instance;
	}

	/**
	 * perText preselects a matching cell if one exists. listener must be non-null, because both
	 * the click and the dismiss handlers call it without a check.
	 */
	public Dialog showProvinceDialog(final Activity context, 
		String perText, final ProvinceListener listener) {

		// Each call replaces the field with a fresh dialog. Nothing here dismisses a dialog that
		// an earlier call left showing.
		dialog = new Dialog(context, R.style.Theme_dialog);
		dialog.setContentView(R.layout.dialog_bottom);

		// Fills the list only while it is empty, so repeated calls do not add duplicate entries.
		initProvinces();

		GridView gridView = (GridView) dialog.findViewById(R.id.gridview_layout);
		// 加载适配器
		ProvinceAdapter provinceAdapter = new ProvinceAdapter(context, provinceList);
		gridView.setAdapter(provinceAdapter);

		// gridview单击事件的处理
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
									int position, long id) {
				// 得到选中的IetemText
				String item = (String) adapter.getAdapter().getItem(position);
				
				listener.onSelect(item);
				// Dismissing after onSelect means a selection reports onSelect first and then
				// onPickerDismissed.
				dialog.dismiss();

			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// Clears the field only when the dismissed dialog is the current one, so an older
				// dialog closing late cannot null out a newer one.
				if (dialog == arg0) dialog = null;
				listener.onPickerDismissed();
			}
		});


		// Exact string match. For example, "粤" gives index 25 and the grid scrolls to it, while
		// null or an unknown text gives -1 and leaves the grid at the top.
		int position = provinceList.indexOf(perText);
		if (position > -1) {
			gridView.setSelection(position);
		}


		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Full screen width combined with bottom gravity makes the dialog span the bottom edge of
		// the screen.
		lp.width = DisplayUtils.getScreenWidth(context); // 设置宽度
		win.setAttributes(lp);
		dialog.show();
		
		return dialog;
	}

	/**
	 * Recycles cell views through a ViewHolder stored in each view's tag, so findViewById runs
	 * only when a new cell is inflated.
	 */
	public class ProvinceAdapter extends BaseAdapter {

		private Context context;
		private List<String> items = new ArrayList<String>();
		private LayoutInflater inflater;

		public ProvinceAdapter(Context context, List<String> items) {
			this.context = context;
			// Keeps the caller's list itself rather than a copy, so it reads the picker's
			// provinceList directly.
			this.items = items;
			this.context = context;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public Object getItem(int arg0) {

			return items.get(arg0);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();

				// Inflated without a parent, so the grid's own layout parameters are applied to
				// the cell.
				convertView = inflater.inflate(R.layout.layout_car_number, null);
				viewHolder.provinceText = (TextView) convertView
						.findViewById(R.id.tv_car_type_string);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			viewHolder.provinceText.setText(items.get(position));
			return convertView;
		}

		final class ViewHolder {
			public TextView provinceText;

		}
	}

	public interface ProvinceListener {

		public void onPickerDismissed();
		
		public void onSelect(String province);

	}

	public void initProvinces() {
		if (provinceList.size() == 0) {

			for (int i = 0; i < provinces.length; i++) {
				provinceList.add(provinces[i]);
			}
		}
	}

}
