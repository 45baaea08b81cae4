/*
 * Broadcast receiver that maps six mock action strings onto app behavior. Two actions start
 * MainActivity, and one of them forwards the cancel action. Two send router requests to the music
 * module with different 'type' parameters. One dials a number, and one restarts the Bluetooth
 * extension service. Any other action is ignored.
 */
package com.dorbevan.lanrovio;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.phone.contacts.PhoneFuncUtils;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;

public class MockWakeupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is dropped. A null action matches none of the TextUtils.equals branches,
        // so it is ignored as well.
        if (intent == null) return;
        String action = intent.getAction();
        if (TextUtils.equals("android.intent.action.MOCK_WAKE_UP_CANCEL", action)) {
            try {
                Intent i = new Intent();
                i.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.MainActivity");
                i.setAction("android.intent.action.MOCK_WAKE_UP_CANCEL");
                // NEW_TASK is required because the activity is started from a receiver context,
                // not from an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("android.intent.action.MOCK_SEARCH_AND_PLAY_MUSIC", action)) {
            try {
                // The router and request use the application held by StartupTaskRunner, not the
                // receiver's context. Any exception is caught and printed so a routing failure
                // does not escape onReceive.
                LocalRouter.with(StartupTaskRunner.getApplication())
                        .route(StartupTaskRunner.getApplication(),
                                RouterRequestBuilder.create(StartupTaskRunner.getApplication())
                                        .setPackage("com.dorbevan.lite")
                                        .setModule("music")
                                        .setAction("music")
                                        .addParam("type", "search_and_play_music"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("android.intent.action.MOCK_BACK_TO_HOME", action)) {
            try {
                Intent i = new Intent();
                i.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.MainActivity");
                // Unlike the cancel branch, no action is set, so MainActivity receives a plain
                // launch intent.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("android.intent.action.MOCK_PAUSE_MUSIC", action)) {
            try {
                // Same request as the search branch, except that type is pause_song_dialog.
                LocalRouter.with(StartupTaskRunner.getApplication())
                        .route(StartupTaskRunner.getApplication(),
                                RouterRequestBuilder.create(StartupTaskRunner.getApplication())
                                        .setPackage("com.dorbevan.lite")
                                        .setModule("music")
                                        .setAction("music")
                                        .addParam("type", "pause_song_dialog"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("android.intent.action.MOCK_CALL_NUMBER_10086", action)) {
            // Reads the int extra 'number', which defaults to 10086 when absent, and dials its
            // decimal string. Because the value travels as an int, a number with a leading zero
            // cannot be carried.
            int number = intent.getIntExtra("number", 10086);
            PhoneFuncUtils.getInstance().phoneDial(String.valueOf(number));
        } else if (TextUtils.equals("android.intent.action.MOCK_MEEBOT_RESTART", action)) {
            // The restart is skipped when no Bluetooth extension service is available from
            // GlobalServices.
            if(GlobalServices.getBluetoothExtService() != null) {
                GlobalServices.getBluetoothExtService().restart();
            }
        }
    }
}
