/*
 * Answers device checks. isMix3 logs the model reported by DeviceUtils and compares it with "MIX3"
 * exactly, including case. isSupported returns true on every device.
 */
package com.dorbevan.aitelcomm.music.util;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;

public class RomChecker {

    private static boolean enabled;

    public static boolean isMix3(){
        Log.d("TestRomUtils", "isMix3: "+ DeviceUtils.getModel());
        return TextUtils.equals(DeviceUtils.getModel(), "MIX3");
    }

    public static boolean isSupported() {
        return true;
    }
}
