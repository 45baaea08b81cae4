/*
 * Joins the app's version name and code from DeviceUtil2 into one string and reports the system
 * build's display id.
 */
package com.dorbevan.aibase.phone;

import android.content.Context;
import android.os.Build;

/**
 * DeviceUtil2 plus the package and ROM versions.
 */
public class DeviceUtil extends DeviceUtil2 {

    /** e.g. "2.3.1(231)". */
    public static String getPackageVersion(Context context) {
        return getAppVersionName(context) + "(" + getAppVersionCode(context) + ")";
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }
}
