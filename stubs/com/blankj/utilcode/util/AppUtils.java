// Stand-in for AndroidUtilCode's AppUtils: package queries through the PackageManager.
package com.blankj.utilcode.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isAppInstalled(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    public static int getAppVersionCode() {
        return getAppVersionCode(Utils.getApp().getPackageName());
    }

    public static int getAppVersionCode(String packageName) {
        PackageInfo pi = getPackageInfo(packageName);
        return pi == null ? -1 : pi.versionCode;
    }

    public static String getAppVersionName(String packageName) {
        PackageInfo pi = getPackageInfo(packageName);
        return pi == null ? "" : pi.versionName;
    }

    private static PackageInfo getPackageInfo(String packageName) {
        if (packageName == null || packageName.trim().isEmpty()) return null;
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
