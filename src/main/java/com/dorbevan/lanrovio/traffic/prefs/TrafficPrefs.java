/*
 * Keeps the traffic feature's settings in a single MmkvPreferences instance behind static
 * accessors: the map direction flag and status, the map zoom level and the traffic broadcast
 * switch. Each getter returns a fixed default when its key has never been written.
 * migrateLegacyData copies the legacy "traffic" SharedPreferences into the MMKV store
 * "common_mmkv" and then empties them. A boolean flag kept through getStorage makes the migration
 * run once. Every accessor goes through getStorage, so whichever call comes first creates the
 * shared instance.
 */
package com.dorbevan.lanrovio.traffic.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.preference.MmkvPreferences;
import com.dorbevan.aibase.data.preference.SharedPreferenceApi;
import com.dorbevan.basepref.BasePrefProvider;
import com.tencent.mmkv.MMKV;

public class TrafficPrefs extends BasePrefProvider {

    /**
     * Created on the first getStorage call and kept for the rest of the process; the Context of
     * that first call is the one given to MmkvPreferences.
     */
    private static MmkvPreferences storage;

    protected static SharedPreferenceApi getStorage(Context context) {
        if (storage == null) {
            storage = new MmkvPreferences(context);
        }
        return storage;
    }

    // Moves the old "traffic" SharedPreferences into MMKV once.
    public static void migrateLegacyData(Context context) {
        Logger.i("PrefHelper", "transformData: ");
        if (!isTransferred(context)) {
            MMKV kv;
            // If MMKV has not been initialized yet, opening the store throws
            // IllegalStateException; the catch initializes MMKV with this Context and retries
            // once.
            try {
                kv = MMKV.mmkvWithID("common_mmkv", 2);
            } catch (IllegalStateException ie) {
                MMKV.initialize(context);
                kv = MMKV.mmkvWithID("common_mmkv", 2);
            }
            SharedPreferences old = context.getSharedPreferences("traffic", Context.MODE_PRIVATE);
            kv.importFromSharedPreferences(old);
            // Emptying the old file after the import leaves MMKV as the only copy; apply writes to
            // disk asynchronously.
            old.edit().clear().apply();
            // The flag is written only after import and clear succeed, so an exception before this
            // point leaves it false and the next call tries again.
            setTransferred(context, true);
        }
    }

    private static void setTransferred(Context context, boolean transform) {
        getStorage(context).putBoolean("trans_trafic_mmkv", transform);
    }

    private static boolean isTransferred(Context context) {
        return getStorage(context).getBoolean("trans_trafic_mmkv", false);
    }

    public static void setMapDirectionStatus(Context context, int value) {
        getStorage(context).putInt("traffic_map_direction_status", value);
    }

    public static int getMapDirectionStatus(Context context) {
        // Returns 1 when no status has been stored.
        return getStorage(context).getInt("traffic_map_direction_status", 1);
    }

    public static void setMapDirection(Context context, boolean enable) {
        getStorage(context).putBoolean("traffic_map_direction", enable);
    }

    public static boolean isMapDirection(Context context) {
        return getStorage(context).getBoolean("traffic_map_direction", false);
    }

    public static void setMapLevel(Context context, int level) {
        getStorage(context).putInt("traffic_map_level", level);
    }

    public static int getMapLevel(Context context) {
        // Falls back to getDefaultMapLevel, so an unset level reads as 15.
        return getStorage(context).getInt("traffic_map_level", getDefaultMapLevel());
    }

    public static void setTrafficStatus(Context context, boolean value) {
        getStorage(context).putBoolean("traffic_status", value);
    }

    /**
     * Traffic broadcasts are on until switched off through setTrafficStatus.
     */
    public static boolean isTrafficEnabled(Context context) {
        return getStorage(context).getBoolean("traffic_status", true);
    }

    /**
     * Default zoom level, shared with getMapLevel's fallback.
     */
    public static int getDefaultMapLevel() {
        return 15;
    }
}
