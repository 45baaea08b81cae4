/*
 * Checks runtime permissions and opens system settings pages. Each page is started with
 * FLAG_ACTIVITY_NEW_TASK, so any Context, including the application context, can start it.
 */
package com.dorbevan.aibase.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        // ContextCompat covers the difference between platform levels; only an exact
        // PERMISSION_GRANTED counts as true.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system page of this app, where its permissions are switched.
     */
    public static void openAppSettings(Context context) {
        // The "package" URI with this app's name selects this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // Without this flag, starting an activity from a non-Activity context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The phone permission is switched on the app's own system page.
     */
    public static void openPhoneSettings(Context context) {
        openAppSettings(context);
    }
}
