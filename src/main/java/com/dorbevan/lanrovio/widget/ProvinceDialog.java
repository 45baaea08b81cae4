/*
 * A bottom sheet that lets the user pick a province abbreviation for a car plate. getDialogUtils
 * hands out one shared instance, created once under a class lock. Each createBottomDialog call
 * builds a new Dialog, fills a GridView from the shared datas list through GridAdapter, and
 * scrolls to the current province. A tap passes the chosen string to the listener and closes the
 * sheet.
 */
package com.dorbevan.lanrovio.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import com.dorbevan.aibase.phone.DensityUtil;
import com.dorbevan.lanrovio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单及汽车号牌 dialog
 */
public class ProvinceDialog {
	public static ProvinceDialog dialogUtils = null;
	private Dialog dialog;

	private ProvinceDialog(Activity activity) {
	}

	public static ProvinceDialog getDialogUtils(final Activity activity) {
		if (dialogUtils == null) {
			synchronized (ProvinceDialog.class) {
				if (dialogUtils == null) {
					dialogUtils = new ProvinceDialog(activity);
				}
			}
		}
		return dialogUtils;
	}

	public Dialog createBottomDialog(final Activity activity, final String provinceText,
			final CarNumberDialogEvenLister onEvenListener) {
		// The dialog field is replaced on each call, so the click handler closes the most recently
		// built dialog.
		dialog = new Dialog(activity, R.style.Theme_dialog);

		dialog.setContentView(R.layout.dialog_bottom);

		// Must run before the adapter is built, because GridAdapter keeps a reference to datas
		// itself rather than a copy.
		initData();
		GridView mGridView = (GridView) dialog.findViewById(R.id.gridview_layout);
		mGridView.setAdapter(new GridAdapter(activity, datas));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				String carNumber = (String) adapterView.getAdapter().getItem(i);
				// The listener is called without a null check, so callers must pass one before any
				// item can be tapped.
				onEvenListener.callbackCarNumber(carNumber);
				dialog.dismiss();
			}
		});
		// indexOf returns -1 for text outside the list, such as an empty string, and in that case
		// the grid keeps its first row. For example, "沪" gives position 2, so the grid scrolls to
		// that cell.
		int pos = datas.indexOf(provinceText);
		if (pos > -1) {
			mGridView.setSelection(pos);
		}
		Window window = dialog.getWindow();
		int gravity = Gravity.BOTTOM;
		window.setGravity(gravity);
		WindowManager.LayoutParams wl = window.getAttributes();
		// The sheet width is taken from DensityUtil.getWidth, and the window is pinned to the
		// bottom by the gravity set above.
		wl.width = DensityUtil.getWidth(activity);
		window.setAttributes(wl);
		dialog.show();
		return dialog;
	}

	public interface CarNumberDialogEvenLister {
		void callbackCarNumber(String carNumber);
	}

	private String[] provinces = { "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙",
			"赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼" };
	private List<String> datas = new ArrayList<String>();

	public void initData() {
		// The size check fills the list only once, so repeated dialogs on the shared instance do
		// not duplicate the entries.
		if (datas.size() == 0) {
			for (int i = 0; i < provinces.length; i++) {
				datas.add(provinces[i]);
			}
		}
	}

	public class GridAdapter extends BaseAdapter {
		private Context mContext;// 上下文
		private LayoutInflater mInflater;
		private List<String> mNameList = new ArrayList<String>();

		public GridAdapter(Context context, List<String> name) {
			this.mContext = context;
			this.mNameList = name;
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mNameList.size();
		}

		@Override
		public Object getItem(int item) {
			return mNameList.get(item);
		}

		@Override
		public long getItemId(int id) {
			// The item id is just the position.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewTag tag;
			// New cells inflate layout_car_number and keep their TextView in a tag. Recycled cells
			// reuse that tag, which avoids repeating findViewById for each row.
			if (convertView == null) {
				/*
				 * 载入layout_car_number布局文件
				 */
				tag = new ItemViewTag();
				convertView = mInflater.inflate(R.layout.layout_car_number, null);

				tag.mName = (TextView) convertView.findViewById(R.id.tv_car_type_string);
				convertView.setTag(tag);
			} else {
				/*
				 * 如果有缓存，则直接读取其中的容器
				 */
				tag = (ItemViewTag) convertView.getTag();
			}
			/*
			 * 将省份简称显示到控件
			 */
			tag.mName.setText(mNameList.get(position));

			return convertView;
		}

		/**
		 * 装载layout_car_number中控件的容器
		 */
		final class ItemViewTag {

			public TextView mName;
		}

	}
}
