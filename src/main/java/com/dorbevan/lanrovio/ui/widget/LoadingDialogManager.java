/*
 * Keeps at most one centered loading dialog per manager instance. showLoading builds a new dialog
 * each time none is showing, and dismissLoading closes it and clears the reference so the next
 * showLoading starts fresh.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.lanrovio.ui.R;

public class LoadingDialogManager {

    private CenteredDialog dialog;

    public void showLoading(Activity activity, String content, DialogInterface.OnDismissListener dialogListener) {
        // While one is showing, repeat calls are ignored, including their new text and listener.
        if (null != dialog && dialog.isShowing()) {
            return;
        }
        View contentView = View.inflate(activity, R.layout.layout_progress_dialog, null);
        TextView tv = (TextView) contentView.findViewById(R.id.loading_content);
        tv.setText(content);
        dialog = new CenteredDialog(activity, 100, 100, contentView, R.style.ProgressDialog);
        // Back can cancel the loading dialog, which also triggers the dismiss listener; outside
        // touches do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The listener is attached after show(), so a dismiss before this line would not reach it.
        dialog.setOnDismissListener(dialogListener);
    }

    public void dismissLoading() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when nothing was showing, so the next showLoading always inflates a new
        // view.
        dialog = null;
    }
}
