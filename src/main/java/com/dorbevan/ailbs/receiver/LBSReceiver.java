/*
 * Listens for broadcasts that toggle GPS track callbacks, storing the requested state in a static
 * flag on ExtraLocationUtils and starting GPS logging when it is switched on.
 */
package com.dorbevan.ailbs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.base.utils.ExtraLocationUtils;

public class LBSReceiver extends BroadcastReceiver {
    private static final String TAG = "LBSReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        AILog.d(TAG, "onReceive ......");
        if (null != intent) {
            String action = intent.getAction();

            if ("action_track_callback".equals(action)) {
                // A broadcast without the extra sets the flag to false; false only clears the
                // flag, as no call is made on the logging instance in that case.
                ExtraLocationUtils.START_GPS_TRACK_CALLBACK = intent
                        .getBooleanExtra("action_track_callback_open",
                                false);
                if (ExtraLocationUtils.START_GPS_TRACK_CALLBACK) {
                    ExtraLocationUtils.getInstance().startGPSLog();
                }
                AILog.d(TAG, "onReceive action:" + action + ",trackback:"
                        + ExtraLocationUtils.START_GPS_TRACK_CALLBACK);
            }
        }
    }
}
