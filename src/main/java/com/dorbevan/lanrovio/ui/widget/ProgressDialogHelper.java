/*
 * Shows and hides one loading dialog with a message; each showProgress after a dismiss builds a
 * new CenteredDialog.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.lanrovio.ui.R;

public class ProgressDialogHelper {
    private CenteredDialog dialog;

    public ProgressDialogHelper() {

    }

    public void showProgress(Activity activity, String title) {
        // While a dialog is showing, another call returns here and its title is not shown.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View content_prop_layout = View.inflate(activity, R.layout.layout_obd_progress_dialog, null);
        TextView content = (TextView) content_prop_layout.findViewById(R.id.loading_content);
        content.setText(title);
        dialog = new CenteredDialog(activity, 100, 100, content_prop_layout, R.style.ProgressDialog);
        // Back cancels the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    public void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog is already gone, for example after a back cancel, so the
        // next show starts fresh.
        dialog = null;
    }
}
