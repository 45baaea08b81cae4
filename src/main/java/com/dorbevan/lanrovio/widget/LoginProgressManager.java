/*
 * Progress dialog variant that behaves like the parent's showLoading but also keeps the text view
 * and the message in fields, so subclasses or callers can reach them after the dialog is shown.
 */
package com.dorbevan.lanrovio.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.widget.CenteredDialog;

public class LoginProgressManager extends ProgressManager {

	protected TextView loadingText = null;
	protected String message = "";

	@Override
	public Dialog showLoading(Activity activity, String message) {
		// While a dialog is showing it is returned as is, and message and loadingText keep their
		// earlier values.
		if (dialog != null && dialog.isShowing()) {
			return dialog;
		}
		this.message = message;
		View contentView = View.inflate(activity, R.layout.layout_login_progress_dialog, null);
		loadingText = (TextView) contentView.findViewById(R.id.loading_content);
		loadingText.setText(message);
		dialog = new CenteredDialog(activity, 100, 100, contentView, R.style.ProgressDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}
