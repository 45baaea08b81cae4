/*
 * Sends a broadcast with a fixed action string, carrying the caller's millisecond value as a long
 * extra under a fixed key.
 */
package com.dorbevan.aibase.util3;

import android.content.Context;
import android.content.Intent;

public class TimeResetBroadcast {

    /**
     * 发送广播，重新设置時間
     */
    public static void sendResetTimeBroadcast(Context context, long milliseconds){
        Intent intent = new Intent("com.quavador.receiver.reset.time");
        intent.putExtra("KEY_TIME_MILLISECONDS", milliseconds);
        context.sendBroadcast(intent);
    }
}
