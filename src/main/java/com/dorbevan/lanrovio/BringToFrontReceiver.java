/*
 * Broadcast receiver that, on any broadcast it receives, has a launcher helper bring the app
 * forward, but only while the app is not resumed.
 */
package com.dorbevan.lanrovio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.QQMusicLauncher;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;

/**
 * 应用未处于前台时，在后台线程中执行 bringToFront
 */

public class BringToFrontReceiver extends BroadcastReceiver{

    public String tag = "BringToFrontReceiver";
    @Override
    public void onReceive(final Context context, Intent intent) {
        bringToFront(context);
    }

    public void bringToFront(final Context context) {
        // Does nothing when the app is already resumed; otherwise the launch and the log line run
        // later on the shared background executor, not on the receiver's thread.
        if (!AppLifecycleTracker.isAppResumed()) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    QQMusicLauncher.bringToFront(context);
                    Logger.d(tag, "bringToFront success...");
                }
            });
        }
    }
}
