/*
 * One lazily built instance wraps the WifiManager and turns its int addresses into dotted strings
 * with toIp. The first context passed to getInstance makes the instance; later ones are ignored.
 */
package com.dorbevan.aibase.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * This device's hotspot state and its addresses on the Wi-Fi it joined.
 */
public class WifiUtils {

    @SuppressLint("StaticFieldLeak")
    private static WifiUtils instance;

    private final WifiManager wifiManager;

    private WifiUtils(Context context) {
        // The application context keeps the static instance from holding an activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiUtils getInstance(Context context) {
        if (instance == null) {
            instance = new WifiUtils(context);
        }
        return instance;
    }

    public static WifiUtils getInst(Context context) {
        return getInstance(context);
    }

    public boolean isHotspotEnabled() {
        return wifiManager.isWifiApEnabled();
    }

    public boolean isWifiApEnabled() {
        return isHotspotEnabled();
    }

    public String getLocalIp() {
        return toIp(wifiManager.getConnectionInfo().getIpAddress());
    }

    /** The gateway of the joined Wi-Fi, i.e. the hotspot's host. */
    public String getServerIp() {
        return toIp(wifiManager.getDhcpInfo().gateway);
    }

    private static String toIp(int address) {
        return (address & 0xff) + "." + (address >> 8 & 0xff) + "." + (address >> 16 & 0xff) + "." + (address >>> 24);
    }
}
