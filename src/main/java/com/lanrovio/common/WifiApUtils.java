/*
 * Reads the device's Wi-Fi hotspot state and configuration by looking up WifiManager methods by
 * name through reflection. isCarApReady combines the two reads: the state must be 13, which
 * stateToString labels ENABLED; from Android N onward that is enough, while earlier versions also
 * require the configured SSID and key to match fixed values. Reflection failures are logged and
 * turn into -1 or null.
 */
package com.lanrovio.common;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;

public class WifiApUtils {
    private final static String TAG = "WifiApUtils";

    public static String stateToString(int code) {
        // Codes 10 to 13 get a label; any other value, such as the -1 failure result, is returned
        // as the number alone, as "-1".
        switch(code) {
            case 10: return code+": DISABLING";
            case 11: return code+": DISABLED";
            case 12: return code+": ENABLING";
            case 13: return code+": ENABLED";
            default: return code+"";
        }
    }


    public static int readApState(WifiManager wifiManager) {
        int apState = -1;
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            // The reflective result is unboxed to int; any failure, including a missing method or
            // a denied call, leaves -1.
            apState = (int) method.invoke(wifiManager);
            AppLogger.info(TAG, "ApState=  " + stateToString(apState));
        } catch (Exception e) {
            AppLogger.error(TAG, "Cannot invoke getWifiApState"+e);
        }
        return apState;
    }

    public static WifiConfiguration readApConfiguration(WifiManager wifiManager) {
        WifiConfiguration configuration = null;
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            // A failed lookup or invocation leaves null, which isCarApReady treats as not ready.
            configuration = (WifiConfiguration) method.invoke(wifiManager);
        } catch (Exception e) {
            AppLogger.error(TAG, "Cannot invoke getWifiApConfiguration"+e);
        }
        return configuration;
    }


    public static boolean isCarApReady(Context context) {
        boolean canWork = false;
        AppLogger.info(TAG, "checkAP");
        if (context != null) {
            // The service is taken from the application context rather than the caller's context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int apState = readApState(wifiManager);
            if(apState == 13) {
                // From Android N onward the configuration is never read, so the hotspot being
                // enabled is the only condition.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    canWork = true;
                } else {
                    WifiConfiguration configuration = readApConfiguration(wifiManager);
                    if (configuration != null) {
                        String apSSID = configuration.SSID;
                        String apKEY = configuration.preSharedKey;
                        AppLogger.info(TAG, "SSID: " + apSSID);
                        // Both the SSID and the pre-shared key must equal the fixed expected
                        // values; only the SSID is logged.
                        if ("mycar".equals(apSSID) && "12344321".equals(apKEY)) {
                            canWork = true;
                        }
                    }
                }
            }
        }
        return canWork;
    }
}
