/*
 * Turns the screen on when it is off by briefly acquiring a bright-screen wake lock that causes
 * wakeup.
 */
package com.dorbevan.aibase.phone;

import android.content.Context;
import android.os.PowerManager;

/**
 * 压栈一个wake lock，然后释放，会打亮屏幕。
 */
public class ScreenWaker
{
    public static void wakeScreen(Context context)
    {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn())
        {
            PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            // Acquires the lock with a one-second timeout and releases it at once; an already-on
            // screen is left alone.
            mWakelock.acquire(1000);
            mWakelock.release();
        }
    }

}
