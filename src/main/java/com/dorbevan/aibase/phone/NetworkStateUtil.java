/*
 * Asks NetworkUtil.isNetworkAvailable on every call; nothing is cached here.
 */
package com.dorbevan.aibase.phone;

public class NetworkStateUtil {

    public static boolean isNetWorkOK() {
        return NetworkUtil.isNetworkAvailable();
    }
}
