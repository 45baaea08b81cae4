// Stand-in for the Tencent MTA statistics SDK (no registry serves it): network facts of the device.
package com.tencent.wxop.stat;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NetworkInfoProvider {
    private static NetworkInfoProvider instance;
    private final TelephonyManager telephonyManager;

    private NetworkInfoProvider(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static synchronized NetworkInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkInfoProvider(context.getApplicationContext());
        }
        return instance;
    }

    public String getCarrierName() {
        return telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
    }
}
