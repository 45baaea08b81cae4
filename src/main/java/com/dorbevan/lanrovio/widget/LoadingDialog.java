/*
 * Shows and hides one loading dialog per instance, built from the progress layout inside a
 * CornerDialog. Both show overloads build the same dialog, and one of them also sets the loading
 * text. The dialogLoading field links show and dismiss: it holds the dialog that is open now or
 * was last opened.
 */
package com.dorbevan.lanrovio.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.lanrovio.R;

public class LoadingDialog {

	private CornerDialog dialogLoading;

	public void show(Activity activity) {
		// A call made while a dialog is still showing does nothing. A second show with new text
		// leaves the old text on screen.
		if (dialogLoading == null || !dialogLoading.isShowing()) {
			// 获取自定义View
			View view = View.inflate(activity, R.layout.layout_obd_progress_dialog, null);
			dialogLoading = new CornerDialog(activity, 100, 100, view, R.style.ProgressDialog);
			// Back can cancel the dialog but a touch outside cannot. After a cancel, isShowing is
			// false, so the next show builds a fresh dialog.
			dialogLoading.setCancelable(true);
			dialogLoading.setCanceledOnTouchOutside(false);// 点外部不能销毁
			dialogLoading.show();
		}
	}

	public void show(Activity activity, String loadingStr) {
		if (dialogLoading == null || !dialogLoading.isShowing()) {
			// 获取自定义View
			View view = View.inflate(activity, R.layout.layout_obd_progress_dialog, null);
			TextView loadingcontent = (TextView) view.findViewById(R.id.loading_content);
			loadingcontent.setText(loadingStr);
			dialogLoading = new CornerDialog(activity, 100, 100, view, R.style.ProgressDialog);
			dialogLoading.setCancelable(true);
			dialogLoading.setCanceledOnTouchOutside(false);// 点外部不能销毁
			dialogLoading.show();
		}
	}

	public void dismiss() {
		if (dialogLoading != null && dialogLoading.isShowing()) {
			dialogLoading.dismiss();
		}
		// The reference is cleared even when nothing was showing, so the next show always inflates
		// a new view.
		dialogLoading = null;
	}

}
