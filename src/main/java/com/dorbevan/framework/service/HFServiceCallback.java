/*
 * Defines the two callbacks a service binding reports: connection with its binder, and
 * disconnection.
 */
package com.dorbevan.framework.service;

import android.content.ComponentName;
import android.os.IBinder;

public interface HFServiceCallback {
    /**
     * bind service success callback
     */
    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);
}
