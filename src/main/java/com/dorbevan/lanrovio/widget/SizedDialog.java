/*
 * Dialog that applies a centred window with a dp-based size taken from the layout. The
 * two-argument constructor uses a default size of 350 by 200 dp.
 */
package com.dorbevan.lanrovio.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.lanrovio.R;

public class SizedDialog extends Dialog {

	private static int defaultWidth = 350;
	private static int defaultHeight = 200;

	public SizedDialog(Context context, int layout) {
		this(context, defaultWidth, defaultHeight, layout);
	}

	public SizedDialog(Context context, int width, int height, int layout) {
		super(context, R.style.AppTheme);
		this.setContentView(layout);
		Window wm = this.getWindow();
		WindowManager.LayoutParams params = wm.getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = DisplayUtils.dp2px(context, width);
		// Height is only set when it differs from the default 200, so a request for exactly 200 dp
		// leaves the window's own height, while a request for 300 dp sets it.
		if (defaultHeight != height)
			params.height = DisplayUtils.dp2px(context, height);
		wm.setAttributes(params);
	}

}
