/*
 * Holds process-wide state for the library: the application context, a vehicle id, a
 * latitude/longitude pair, a debug-mode flag and a debug-AI-log flag. init must run before
 * getContext, which throws until then. init also initializes both request senders, registers a
 * receiver for two broadcast actions, and loads the stored debug-log flag. The receiver flips that
 * flag and persists it through AiBasePrefHelper, so the setting outlives the process.
 */
package com.dorbevan.aibase;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.NetworkRequestSender;

public class AiBaseManager {

    /**
     * Static so the static nested receiver can write it without an instance. It stays false until
     * init reads the stored value or a broadcast arrives.
     */
    private static boolean debugAILogEnabled;
    private boolean debugMode = false;
    private DebugLogReceiver debugLogReceiver = new DebugLogReceiver();
    @SuppressLint("StaticFieldLeak")
    private static AiBaseManager instance;

    private Context appContext;

    private double longitude;
    private double latitude;

    private String vehicleId;

    private AiBaseManager() {
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public synchronized static AiBaseManager getInstance() {
        if (instance == null) {
            instance = new AiBaseManager();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context;
        NetworkRequestSender.init(context);
        HttpRequestSender.init(context);
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dorbevan.lanrovio.debugAILog.start");
            filter.addAction("com.dorbevan.lanrovio.debugAILog.end");
            // A failed registration is only printed; init goes on to load the stored flag either
            // way.
            context.registerReceiver(debugLogReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restores the flag the receiver last persisted, so a start broadcast from an earlier run
        // still applies.
        debugAILogEnabled = AiBasePrefHelper.getDebugAILog(context);
    }

    public boolean isDebugAILogEnabled() {
        return debugAILogEnabled;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Throws instead of returning null so callers fail at once when init was never called.
     */
    public Context getContext() {
        if (appContext == null) {
            throw new RuntimeException("aibase not inited");
        }
        return appContext;
    }

    /**
     * Parameters are latitude first; values are stored unchecked and read as 0.0 until set.
     */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    private static class DebugLogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against a null intent or empty action before the equals calls below.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (intent.getAction().equals("com.dorbevan.lanrovio.debugAILog.start")) {
                AiBaseManager.debugAILogEnabled = true;
                AiBasePrefHelper.setDebugAILog(context, true);
            } else if (intent.getAction().equals("com.dorbevan.lanrovio.debugAILog.end")) {
                AiBasePrefHelper.setDebugAILog(context, false);
                AiBaseManager.debugAILogEnabled = false;
            }
        }
    }
}
