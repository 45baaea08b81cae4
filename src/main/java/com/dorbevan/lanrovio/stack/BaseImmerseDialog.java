/*
 * A dialog that copies the host activity's system UI visibility and draws under a transparent
 * status bar. Call showImmerseDialog with the activity. It stores the activity and makes the
 * window unfocusable before showing it. onCreate then copies the activity's decor flags, and the
 * show listener restores focus and updates the status bar. With a null activity the dialog shows
 * as a plain dialog.
 */
package com.dorbevan.lanrovio.stack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.WindowManager;

import skin.support.utils.StatusBarUtils;

public class BaseImmerseDialog extends Dialog {

    /**
     * Set only by showImmerseDialog; when it stays null, onCreate copies no flags and the show
     * listener returns right after clearing the focus flag.
     */
    private Activity mActivity;

    public BaseImmerseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseImmerseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected BaseImmerseDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once, on the first show, so mActivity must be set before that first show
        // for the system UI visibility to be copied.
        if(mActivity!=null){
            getWindow().getDecorView().setSystemUiVisibility(mActivity.getWindow().getDecorView().getSystemUiVisibility());
        }
            // This replaces any show listener set before onCreate, and a listener set later
            // replaces this one and skips the status bar work.
            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Cleared on every show, so a dialog shown without an activity also gets focus
                    // back.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    if(mActivity==null){
                        return;
                    }
                    WindowManager wm = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams wlp = getWindow().getAttributes();

                    // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API
                    // 21, so older devices skip the transparent status bar.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        getWindow().setStatusBarColor(Color.TRANSPARENT);
                    }
                    // The window is already attached by now, so the changed flags take effect only
                    // when the activity's window manager relays out the decor view.
                    wm.updateViewLayout(getWindow().getDecorView(), wlp);
                    StatusBarUtils.compatStatsusBar(getWindow());
                }
            });
    }

    public void showImmerseDialog(Activity activity){
        mActivity = activity;
        if(mActivity!=null){
            // The window is unfocusable before show() adds it, so the dialog first appears without
            // taking focus from the activity; the show listener clears the flag again.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
        }else {
            show();
        }
    }

}
