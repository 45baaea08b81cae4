package com.dorbevan.btcore.ble;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Holds the application context the BLE core works in; init once at start-up.
 */
public class BleCoreManager {

    @SuppressLint("StaticFieldLeak")
    private static final BleCoreManager instance = new BleCoreManager();

    private Context context;

    public static BleCoreManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
