/*
 * Checks one runtime permission through PermissionUtils.hasPermission.
 */
package com.dorbevan.aibase.common;

import android.content.Context;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        return PermissionUtils.hasPermission(context, permission);
    }
}
