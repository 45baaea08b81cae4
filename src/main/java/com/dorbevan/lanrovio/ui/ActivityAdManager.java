/*
 * Keeps one shared dialog tied to the activity that last asked for it. A call from the same
 * activity reuses the dialog while it is showing. A call from a different activity that is not
 * finishing dismisses the old dialog and builds a new one. The dialog is held by a strong static
 * reference, while the activity is held only weakly.
 */
package com.dorbevan.lanrovio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.ui.widget.CommonWithTitleDialog;

import java.lang.ref.WeakReference;

public class ActivityAdManager {

	@SuppressLint("StaticFieldLeak")
	private static CommonWithTitleDialog dialog;
	private static WeakReference<Activity> activityRef;
	private static WeakReference<Context> contextRef;

	/**
	 * Returns the existing dialog only when it is showing and no other live activity has displaced
	 * it. In every other case a new dialog is built for the given activity, styled from that
	 * activity's resources, and stored as the shared instance.
	 */
	public static CommonWithTitleDialog showDialog(Activity activity) {
		if (activityRef != null && activity != activityRef.get() && !activity.isFinishing() && dialog != null) {
			Logger.w("ActivityADManager", "showCommonDialog(), activity different!");
			if (!activityRef.get().isFinishing()) {
				dialog.dismiss();
			}
			dialog = null;
			activityRef = null;
		} else if (dialog != null && dialog.isShowing()) {
			Logger.w("ActivityADManager", "showCommonDialog(), isShowing");
			return dialog;
		}

		dialog = new CommonWithTitleDialog(activity, R.style.TransparentDialog);
		activityRef = new WeakReference<>(activity);
		dialog.setActivity(activity);
		dialog.setConfirmTextColor(activity.getResources().getColor(R.color.color_standard));
		dialog.setCancelTextColor(activity.getResources().getColor(R.color.black));
		dialog.setConfirmTextSize(activity.getResources().getDimensionPixelSize(R.dimen.text_size_xlarge));
		dialog.setCancelTextSize(activity.getResources().getDimensionPixelSize(R.dimen.text_size_xlarge));

		return dialog;
	}

	public static boolean isDialogShowing() {
		return dialog !=null && dialog.isShowing();
	}
	/**
	 * Dismisses and drops the dialog only while its activity is still alive and not finishing. The
	 * activity reference is cleared in every case.
	 */
	private static void dismissDialog() {
		if (dialog != null && activityRef != null) {
			Activity activity = activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
		activityRef = null;
	}

	public static void destroy() {
		Logger.i("ActivityADManager", "destroy");
		dismissDialog();
	}

}
