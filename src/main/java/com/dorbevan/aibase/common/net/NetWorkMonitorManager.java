/*
 * Reports the device's connectivity from ConnectivityManager's active network and, once init has
 * registered a receiver, pushes each change to the registered listeners. init registers a single
 * CONNECTIVITY_ACTION receiver on the application context for the process. Each broadcast reads
 * the active network again and tells every listener either that it disconnected or whether Wi-Fi
 * or another type connected. Most query methods are aliases of three checks: any connection, Wi-Fi
 * and mobile.
 */
package com.dorbevan.aibase.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dorbevan.aibase.common.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network state of the device, and listeners told when it changes (after init).
 */
public class NetWorkMonitorManager {

    private static final String TAG = "NetWorkMonitorManager";

    public interface NetWorkListener {
        enum NetState {
            WIFI_CONNECT,
            MOBILE_CONNECT
        }

        void onNetStateChanged(NetState netState);

        void onDisConnected();
    }

    private static final NetWorkMonitorManager instance = new NetWorkMonitorManager();

    /**
     * Copy-on-write, so a listener can be registered while a broadcast is iterating the list
     * without a ConcurrentModificationException.
     */
    private final List<NetWorkListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Stops a second receiver from being registered, which would deliver each change twice.
     */
    private boolean inited;

    public static NetWorkMonitorManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (inited) {
            return;
        }
        inited = true;
        // Registered on the application context so the receiver does not depend on the lifetime of
        // the caller's context.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent's extras are not read; the state is fetched afresh once per broadcast
                // and shared by all listeners.
                NetworkInfo info = getActiveNetwork(context);
                Logger.d(TAG, "network changed: " + info);
                for (NetWorkListener listener : listeners) {
                    if (info == null || !info.isConnected()) {
                        listener.onDisConnected();
                    } else {
                        // Any connected type other than Wi-Fi, such as Ethernet, is reported as
                        // MOBILE_CONNECT.
                        listener.onNetStateChanged(info.getType() == ConnectivityManager.TYPE_WIFI
                                ? NetWorkListener.NetState.WIFI_CONNECT : NetWorkListener.NetState.MOBILE_CONNECT);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void registerListener(NetWorkListener listener) {
        listeners.add(listener);
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no connectivity service or no active network; every caller treats
        // both as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public boolean isNetWorkConnected(Context context) {
        return isNetworkConnected(context);
    }

    public boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Only TYPE_MOBILE counts here, so unlike in the listener an Ethernet link is not mobile.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isMobile(Context context) {
        return isMobileConnected(context);
    }

    /**
     * Since only the single active network is checked, a mobile result already means Wi-Fi is not
     * the active network.
     */
    public boolean isOnlyMobileConnected(Context context) {
        return isMobileConnected(context);
    }

    /** Whether mobile data is switched on, connected or not. */
    public boolean isMobileEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isDataEnabled();
    }

    public String getNetworkTypeName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // No network gives the fixed Chinese text; otherwise the system's type name, such as
        // "WIFI" or "MOBILE".
        return info == null || !info.isConnected() ? "无网络" : info.getTypeName();
    }
}
