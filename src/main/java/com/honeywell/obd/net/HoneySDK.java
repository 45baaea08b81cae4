/*
 * Keeps one lazily created object holding an application Context, and stores a session id under
 * "id" in the private "session" preferences. init must run before any method that uses the
 * context.
 */
package com.honeywell.obd.net;

import android.annotation.SuppressLint;
import android.content.Context;

public class HoneySDK {

    @SuppressLint("StaticFieldLeak")
    private static HoneySDK ourInstance = null;
    private Context context;

    public static HoneySDK getInstance() {
        if (ourInstance == null) {
            // The second check inside the lock keeps two racing threads from each creating an
            // instance.
            synchronized (HoneySDK.class) {
                if (ourInstance == null) {
                    ourInstance = new HoneySDK();
                }
            }
        }
        return ourInstance;
    }

    public void init(Context context) {
        this.context = context;
    }

    private HoneySDK() {
    }

    public Context getContext() {
        return context;
    }

    public void initSesionId(String sesionId) {
        context.getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString("id", sesionId).apply();
    }

    public String getSesionId() {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE).getString("id", "");
    }
}
