/*
 * Checks runtime permissions against the application context and reports whether at least one of
 * the given names is not granted.
 */
package com.quavador.dui.dds.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quavador.ailog.AILog;

public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * With no arguments the loop does not run, so the result is false.
     */
    public boolean hasMissingPermission(String... permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPermissionDenied(String permission) {
        AILog.i("PermissionsChecker", "Build.VERSION.SDK_INT is " + Build.VERSION.SDK_INT);
        // Below API 23 (M), permissions are granted at install time, so this returns false and
        // nothing is reported missing.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }
}
