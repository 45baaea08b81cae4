/*
 * Thin logging wrappers over the support library's runtime-permission calls.
 * checkPermissionGranted compares ContextCompat.checkSelfPermission with PERMISSION_GRANTED, and
 * lacksPermission compares it with PERMISSION_DENIED; lacksPermissions stops at the first denied
 * permission and returns false for an empty list.
 */
package com.dorbevan.lanrovio.phone.dui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dorbevan.aibase.common.AILog;

public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    /**
     * Check is accept the specified permission
     *
     * @param context  context
     * @param perssion permission
     * @return true if permissoin has grantd, otherwises return false
     */
    public static boolean checkPermissionGranted(Context context, String perssion) {

        boolean granted = ContextCompat.checkSelfPermission(context, perssion)
                == PackageManager.PERMISSION_GRANTED;
        AILog.d(TAG, "checkPermissionGranted(), perssion:" + perssion + ", granted:" + granted);

        return granted;
    }

    public static boolean isOppoVivoModel() {
        // Lower-cases Build.MODEL and returns true when any of three vendor substrings appears
        // anywhere in it.
        String model = Build.MODEL.toLowerCase();
        return model.contains("oppo") || model.contains("vivo") || model.contains("huawei");
    }

    public static boolean lacksPermissions(Context context, String... permissions) {
        boolean lacks = false;
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                lacks = true;
                break;
            }
        }
        return lacks;
    }

    private static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    public static void requestPermissions(Activity activity, String... permissions) {
        // Always uses request code 0, so the result reaches the activity's
        // onRequestPermissionsResult with that code.
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }

    public static void shouldShowRequestPermissionRationale(Activity activity, String permissions) {

        ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions);
    }
}
