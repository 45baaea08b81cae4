// Stand-in for FastBle's BleLog (relocated here): logcat under the FastBle tag.
package com.dorbevan.fastble.utils;

import android.util.Log;

public final class BleLog {
    private static final String TAG = "FastBle";

    private BleLog() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
