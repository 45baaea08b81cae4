/*
 * Base manager for a single centred loading dialog with a text message. showLoading reuses a
 * dialog that is still showing, and dismissLoading closes it and drops the reference, so the two
 * calls pair up around a loading period.
 */
package com.dorbevan.lanrovio.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.widget.CenteredDialog;

public class ProgressManager {

	protected CenteredDialog dialog;

	public Dialog showLoading(Activity activity, String message) {
		// Reuse keeps repeated calls from stacking dialogs, but the new message is ignored.
		if (dialog != null && dialog.isShowing()) {
			return dialog;
		}
		View contentView = View.inflate(activity, R.layout.layout_login_progress_dialog, null);
		TextView loadingText = (TextView) contentView.findViewById(R.id.loading_content);
		loadingText.setText(message);
		dialog = new CenteredDialog(activity, 100, 100, contentView, R.style.ProgressDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public void dismissLoading() {
		try {
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Nulling the reference in both paths lets showLoading create a new dialog after any
			// dismiss attempt.
			dialog = null;
		} catch (Exception e) {
			e.printStackTrace();
			dialog = null;
		}
	}

}
