/*
 * Shows a dialog over a given activity with the same system UI visibility and a transparent status
 * bar. A caller passes the host activity to showForActivity or one of its same-purpose aliases.
 * That method keeps the activity in a weak reference, makes the window unfocusable and shows the
 * dialog. onCreate, run by the first show(), then copies the activity's decor visibility and
 * installs a show listener that restores focusability and reapplies the status bar settings.
 */
package com.dorbevan.lanrovio.stack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.dorbevan.aibase.common.Logger;

import java.lang.ref.WeakReference;

import skin.support.utils.StatusBarUtils;

/**
 * 沉浸式 Dialog
 */

public class ImmerseDialog extends Dialog {
    /**
     * Weak, so the dialog does not keep the host activity alive; get() may return null once the
     * activity is collected, and onCreate then skips the immersive setup.
     */
    private WeakReference<Activity> activityRef;

    public ImmerseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (activityRef.get() != null) {
                final Activity activity = activityRef.get();
                // Copies the host's system UI flags onto the dialog's decor view so both windows
                // ask for the same bar state.
                getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().
                        getDecorView().getSystemUiVisibility());
                setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        try {
                            // Runs once the window is visible: the focus block set in
                            // showForActivity is lifted here, then the changed attributes are
                            // pushed to the already-added decor view.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                // 0 is a fully transparent ARGB color.
                                getWindow().setStatusBarColor(0);
                            }
                            windowManager.updateViewLayout(getWindow().getDecorView(), params);
                            StatusBarUtils.compatStatsusBar(getWindow());
                        } catch (IllegalArgumentException e) {
                            Logger.error("BaseImmerseDialog", "show Exception ", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Names other callers use for showForActivity; the dialog's setters work only after it.
     */
    public void bindActivity(Activity activity) {
        showForActivity(activity);
    }

    public void attachTo(Activity activity) {
        showForActivity(activity);
    }

    public void setHostActivity(Activity activity) {
        showForActivity(activity);
    }

    public void setHostContext(Activity activity) {
        showForActivity(activity);
    }

    public void setActivity(Activity activity) {
        showForActivity(activity);
    }

    public void showForActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);

        try {
            if (activity != null) {
                // The window is added while unfocusable, and the show listener from onCreate
                // clears this flag again; with a null activity the dialog is shown plainly.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                show();
            } else {
                show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
