/*
 * A centered dialog that fills its window with a given layout resource and sizes that window. It
 * has two constructors: the short one passes the default 350 by 200 size to the long one, which
 * scales the sizes with DensityUtil.dip2px and writes them into the window's layout params.
 */
package com.dorbevan.lanrovio.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dorbevan.aibase.phone.DensityUtil;
import com.dorbevan.lanrovio.R;

public class DialogUtils extends Dialog {
	private static int default_width = 350;
	private static int default_height = 200; // 默认宽高

	public static final int DIALOG_INSTALL_APP = 0;

	public static final int DIALOG_INSTALL_APP_NO_SPACE = 1;

	public static final int DIALOG_INSTALL_MINI_ROM = 2;

	public static final int DIALOG_OFFLINE_NOT_WIFI = 3;

	public static final int DIALOG_OFFLINE_NO_SPACHE = 4;

	public static final int DIALOG_OFFLINE_DELETE_CONFIRM = 5;

	public DialogUtils(Context context, int layoutResID) {
		// A dialog made this way passes height 200, so the long constructor leaves the window
		// height unchanged and sets only the width.
		this(context, default_width, default_height, layoutResID);
	}

	// 自定义宽高
	public DialogUtils(Context context, int width, int height, int layoutResID) {
		super(context, R.style.AppTheme);// 设置自定义样式
		setContentView(layoutResID); // 自定义传入layout
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		// 设置弹窗出现的位置
		params.gravity = Gravity.CENTER;

		params.width = DensityUtil.dip2px(context, width);
		// The height is applied only when it differs from default_height. A caller asking for 350
		// by 200 gets the width set and keeps the height from the theme, while 350 by 300 sets
		// both.
		if (default_height != height)
			params.height = DensityUtil.dip2px(context, height);
		// The edited params take effect only when they are written back to the window.
		window.setAttributes(params);
	}

}
