/*
 * Keeps one process-wide image dialog tied to the activity that last asked for it. show hands back
 * a dialog that is still showing. If the old dialog was left on a different, live activity, show
 * dismisses it. Otherwise show builds a fresh dialog with a fixed title, content text and
 * notification image. destroy dismisses the dialog unless its activity is already destroyed, then
 * clears both static references.
 */
package com.dorbevan.lanrovio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.widget.ImageDialog;

import java.lang.ref.WeakReference;

public class ImageDialogManager {
    private static WeakReference<Activity> activityRef;
    private static WeakReference<Context> contextRef;

    @SuppressLint("StaticFieldLeak")
    private static ImageDialog dialog;

    public static ImageDialog show(Activity activity) {
        // show builds a new dialog when no host is remembered, the host is the same, the new
        // activity is finishing, or no dialog exists; only a dialog that is still showing is
        // returned as it is.
        if (activityRef == null || activity == activityRef.get() || activity.isFinishing() || dialog == null) {
            if (dialog != null && dialog.isShowing()) {
                Logger.debug("ImageDialogManager", "showurlDialog(), isShowing");
                return dialog;
            }
        } else {
            Logger.debug("ImageDialogManager", "showurlDialog(), activity different!");
            // The old dialog is dismissed only while its activity is not finishing; both
            // references are then dropped so a new dialog is built for the new activity.
            if (!activityRef.get().isFinishing()) {
                dialog.dismiss();
            }
            dialog = null;
            activityRef = null;
        }
        dialog = new ImageDialog(activity, R.style.TransparentDialog);
        activityRef = new WeakReference<>(activity);
        dialog.setHostContext(activity);
        dialog.setTitleText("接收通知消息");
        dialog.setContentText("可以在第一时间获知：小金库动态、小蜜商城订单进度、新增技能、以及活动奖励");
        dialog.setImageBackground(R.drawable.ic_notification);
        return dialog;
    }

    /**
     * The dialog is dismissed until its activity is destroyed; dialog and activityRef are always cleared.
     */
    private static void dismissDialog() {
        if (dialog != null && activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed()) {
                dialog.dismiss();
            }
        }
        dialog = null;
        if (activityRef != null) {
            activityRef = null;
        }
    }

    public static void destroy(){
        Logger.info("ImageDialogManager", "destroy");
        dismissDialog();
    }
}
