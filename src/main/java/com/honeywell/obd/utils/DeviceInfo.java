package com.honeywell.obd.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    /**
     * The Android id, which names this phone's folder in the log upload paths.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
