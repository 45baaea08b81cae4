// Stand-in for the speech SDK's auth helpers: signing-key hash, build variant and the device record sent to the kernel.
package com.quavador.dui.dds.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthUtil {

    public static String getKeyHash(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBuildVariant(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release";
    }

    public static String getDeviceData(Context context, String deviceId, String deviceName, boolean isDeploy) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", deviceId);
            json.put("deviceName", deviceName);
            json.put("packageName", context.getPackageName());
            json.put("platform", "android");
            json.put("model", Build.MODEL);
            json.put("isDeploy", isDeploy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
