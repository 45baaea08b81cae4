/*
 * Checks whether the given context holds a runtime permission, logging the result, and treats a
 * null context or null permission name as not granted.
 */
package com.dorbevan.lanrovio.phone.command;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.dorbevan.aibase.common.Logger;

public class PermissionUtils {

    public static boolean isPermissionGranted(Context context, String permission) {
        boolean granted = false;
        if (context != null) {
            if (permission == null) {
                return false;
            }
            // Granted only when ContextCompat reports PERMISSION_GRANTED; any other result, such
            // as denied, gives false.
            granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            Logger.i("PermissionUtil",
                    "checkPermissionGranted(), perssion:" + permission + ", granted:" + granted);
        }
        return granted;
    }
}
