/*
 * Keeps one process-wide CommonDialog bound to the activity that last requested it. show returns a
 * dialog still showing for the same host. If the old dialog was left on a different, live
 * activity, show dismisses it. Otherwise show builds a new dialog styled with the standard confirm
 * and cancel text colours and sizes. An application-wide lifecycle callback, registered once,
 * drops the static references when the tracked activity is destroyed.
 */
package com.dorbevan.lanrovio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.widget.CommonDialog;

import java.lang.ref.WeakReference;

public class UrlDialogManager {
    private static WeakReference<Activity> activityRef;
    private static WeakReference<Context> contextRef;

    @SuppressLint("StaticFieldLeak")
    private static CommonDialog dialog;
    /**
     * Guards the lifecycle registration so it happens once per process, however many times show is
     * called.
     */
    private static boolean destroyWatchRegistered;

    public static CommonDialog show(Activity activity) {
        if (activityRef == null || activity == activityRef.get() || activity.isFinishing() || dialog == null) {
            if (dialog != null && dialog.isShowing()) {
                Logger.debug("UrlDialogManager", "show urlDialog(), isShowing");
                return dialog;
            }
        } else {
            // Dismissing can throw IllegalArgumentException, for example when the dialog window is
            // no longer attached; the exception is logged and the new dialog built below replaces
            // the old one either way.
            try {
                if (!activityRef.get().isFinishing()) {
                    dialog.dismiss();
                }
                dialog = null;
                activityRef = null;
                Logger.warn("UrlDialogManager", "show urlDialog(), activity different!");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Logger.error("UrlDialogManager", "show urlDialog(), activity different! IllegalArgumentException", e, LogLevel.RELEASE);
            }
        }

        dialog = new CommonDialog(activity, R.style.TransparentDialog);
        activityRef = new WeakReference<>(activity);
        if (!destroyWatchRegistered) {
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    // Only the tracked activity clears state, so destroying other activities
                    // leaves the current dialog alone; the references are dropped without
                    // dismissing.
                    if (activityRef != null && activityRef.get() == a) {
                        dialog = null;
                        activityRef = null;
                    }
                }
            });
            destroyWatchRegistered = true;
        }
        dialog.setHostContext(activity);
        dialog.setConfirmTextColor(activity.getResources().getColor(R.color.color_standard));
        dialog.setCancelTextColor(activity.getResources().getColor(R.color.gray_lite));
        dialog.setConfirmTextSize(activity.getResources().getDimensionPixelSize(R.dimen.text_size_xlarge));
        dialog.setCancelTextSize(activity.getResources().getDimensionPixelSize(R.dimen.text_size_xlarge));
        return dialog;
    }
}
