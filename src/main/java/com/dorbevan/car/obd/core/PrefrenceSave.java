/*
 * Static helpers read and write single string and boolean values in the app's default
 * SharedPreferences. Each call looks the store up again from the given Context, so no state is
 * kept in this class.
 */
package com.dorbevan.car.obd.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * OBD values in the default shared preferences, where MainPresenter restores them from.
 */
public class PrefrenceSave {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setString(Context context, String key, String value) {
        // apply() writes to disk asynchronously, but a getString right after it in the same
        // process already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Gives "" for a key never written.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Unlike getString, the caller chooses what an unwritten key returns.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
