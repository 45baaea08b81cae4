/*
 * Manages one centred OBD progress dialog, either with or without a message. It is separate from
 * ProgressManager and keeps its own dialog reference, which show calls reuse while it is showing
 * and which dismiss clears.
 */
package com.dorbevan.lanrovio.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.widget.CenteredDialog;

public class ObdProgressManager {

	private CenteredDialog dialog;

	public void show(Activity activity) {
		// A second show while one is visible does nothing, so only one dialog exists at a time.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		View contentView = View.inflate(activity, R.layout.layout_obd_progress_dialog, null);
		dialog = new CenteredDialog(activity, 100, 100, contentView, R.style.ProgressDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public Dialog showWithMessage(Activity activity, String message) {
		// Returns the showing dialog unchanged, so a new message is not applied to it.
		if (dialog != null && dialog.isShowing()) {
			return dialog;
		}
		View contentView = View.inflate(activity, R.layout.layout_obd_progress_dialog, null);
		TextView loadingText = (TextView) contentView.findViewById(R.id.loading_content);
		loadingText.setText(message);
		dialog = new CenteredDialog(activity, 100, 100, contentView, R.style.ProgressDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public void dismiss() {
		try {
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The reference is cleared even when nothing was showing or dismissing throws, so the
			// next show always builds a fresh dialog.
			dialog = null;
		} catch (Exception e) {
			e.printStackTrace();
			dialog = null;
		}
	}
}
