/*
 * Classifies Bluetooth devices by whole-name regex matches and formats the app's version name. The
 * target and robot checks delegate to the Meebot check, and the OBD check delegates to the HON
 * check. A null device or an empty name always gives false. getAppVersion keeps at most the first
 * three dot-separated parts of the version name.
 */
package com.dorbevan.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

@Deprecated
public class DeviceUtils {

    public static String meebotDeviceName;
    public static String honDeviceName;

    public static boolean isMeebotDevice(BluetoothDevice device) {
        if (device != null) {
            String name = device.getName();
            // The whole name must match: "Meebot-A1B2" passes, but "Meebot-A1" (too short) and
            // "Meebot-AB12 X" (has a space) fail.
            if (!TextUtils.isEmpty(name) && Pattern.matches("Meebot-\\w{4,12}", name))
                return true;
        }

        return false;
    }

    /**
     * The device the Bluetooth state machine connects: the Meebot.
     */
    public static boolean isTargetDevice(BluetoothDevice device) {
        return isMeebotDevice(device);
    }

    public static boolean isRobotDevice(BluetoothDevice device) {
        return isMeebotDevice(device);
    }

    public static boolean isObdDevice(BluetoothDevice device) {
        return isHonDevice(device);
    }

    public static boolean isHonDevice(BluetoothDevice device) {
        String name = device != null ? device.getName() : null;
        // The match is case-sensitive and needs exactly nine word characters after "HON", so names
        // are 12 characters long, such as "HON123456789".
        if (device != null && !TextUtils.isEmpty(name) && Pattern.matches("HON\\w{9}", name))
            return true;

        return false;
    }

    public static String getAppVersion(Context context) {
        if (context == null)
            return null;
        PackageManager manager = context.getPackageManager();
        String versionName = null;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String[] verStrs = versionName.split("\\.");
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 3 && i < verStrs.length; i++) {
            stringBuilder.append(verStrs[i]);
            // The dot is added only between kept parts, so there is never a trailing dot.
            if (i < 2 && i < verStrs.length - 1)
                stringBuilder.append(".");
        }
        return stringBuilder.toString();
    }
}
