/*
 * Watches hotspot state broadcasts and reports them as a boolean to one StateListener. register
 * binds to a context once, unregister drops the listener and the receiver registration, and
 * onReceive turns the wifi_state extra into onStateChanged calls.
 */
package com.lanrovio.transport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanrovio.common.AppLogger;
import com.lanrovio.common.WifiApUtils;

class WifiApStateReceiver extends BroadcastReceiver {
    private static final String TAG = "WifiApStateReceiver";

    private Context context = null;

    private StateListener listener;

    public final void register(Context context, StateListener listener) {
        // Registering again with the same context returns early and keeps the old listener; a
        // different context first unregisters from the previous one.
        if (context == null || context.equals(this.context)) {
            return;
        }

        unregister();

        this.listener = listener;
        this.context = context;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        context.registerReceiver(this, intentFilter);
    }

    public final void unregister() {
        listener = null;
        if(context != null) {
            // Clearing context afterwards makes a second unregister do nothing, instead of calling
            // unregisterReceiver again.
            context.unregisterReceiver(this);
            context = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
            // A missing extra reads as -1, which matches no case below and is ignored, as is every
            // value other than 10, 11 and 13.
            int nState = intent.getIntExtra("wifi_state", -1);
            AppLogger.info(TAG, "onReceive: nState = " + WifiApUtils.stateToString(nState));
            switch (nState) {
                // 热点正在关闭或已关闭
                case 10:
                case 11: {
                    if (listener != null) {
                        listener.onStateChanged(false);
                    }
                    break;
                }

                // 热点已开启
                case 13: {
                    if (listener != null) {
                        listener.onStateChanged(true);
                    }
                    break;
                }
            }
        }
    }
}
