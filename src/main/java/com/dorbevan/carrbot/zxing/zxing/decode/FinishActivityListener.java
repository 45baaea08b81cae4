/*
 * Finishes the Activity passed to the constructor. One object can serve as a dialog's cancel
 * listener, as a dialog button's click listener, or as a Runnable that is posted elsewhere; each
 * of these routes calls run().
 */
package com.dorbevan.carrbot.zxing.zxing.decode;

import android.app.Activity;
import android.content.DialogInterface;

/**
 *
 * 可以让Activity任意实例在一些情况下关闭自己
 *
 */
public final class FinishActivityListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, Runnable {

    private final Activity activity;

    public FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        run();
    }

    @Override
    public void run() {
        activity.finish();
    }
}
