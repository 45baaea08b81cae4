/*
 * On each broadcast it receives, reads the active network from ConnectivityManager and stores the
 * matching code through DataManager.setNetType. The intent's own extras are not read.
 */
package com.dorbevan.mirror;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dorbevan.mirror.viewsdm.DataManager;

/**
 * Keeps the network type shown on the HUD pages: -1 none, 1 Wi-Fi, 2/3/4 for 2G/3G/4G.
 */
public class NetstateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        int type = -1;
        // When there is no active network, or it is not available, the code stays -1.
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = 1;
            } else {
                // Every type other than Wi-Fi is sorted by its mobile subtype. A subtype outside
                // the 2G list and LTE, including UNKNOWN (0), falls through to 3.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = 4;
                        break;
                    default:
                        type = 3;
                        break;
                }
            }
        }
        DataManager.getInstance().setNetType(type);
    }
}
