/*
 * Asks the NetWorkMonitorManager singleton whether a network is available for the given context.
 */
package com.dorbevan.aibase.common;

import android.content.Context;

import com.dorbevan.aibase.common.net.NetWorkMonitorManager;

public class NetworkChecker {

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkMonitorManager.getInstance().isNetworkAvailable(context);
    }
}
