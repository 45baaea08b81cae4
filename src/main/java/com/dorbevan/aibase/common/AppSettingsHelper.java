/*
 * Opens this app's system details page through PermissionUtils.openAppSettings.
 */
package com.dorbevan.aibase.common;

import android.content.Context;

public class AppSettingsHelper {

    public static void openAppSettings(Context context) {
        PermissionUtils.openAppSettings(context);
    }
}
