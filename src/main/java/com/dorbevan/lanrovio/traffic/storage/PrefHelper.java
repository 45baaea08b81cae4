/*
 * Stores traffic map settings in one private SharedPreferences file named "traffic": an integer
 * car status, a heading-up flag, the map zoom level and a traffic on/off switch. Each setter opens
 * the file, writes a single key and commits it right away; each getter reads its key with its own
 * default, so a never-written setting still has a defined value.
 */
package com.dorbevan.lanrovio.traffic.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbevan.core.sp.BasePrefProvider;

public class PrefHelper extends BasePrefProvider {
    private static final String TAG = "PrefHelper";
    /**
     * Names the preferences file itself, not a key inside it.
     */
    public static final String KEY_SP_TRAFFIC = "traffic";
    private static final String KEY_TRAFFIC_DIRECTION_STATUS = "traffic_map_direction_status";
    private static final String KEY_TRAFFIC_DIRECTION = "traffic_map_direction";
    public static final String KEY_TRAFFIC_MAP_LEVEL = "traffic_map_level";
    private static final String KEY_TRAFFIC_STATUS = "traffic_status";

    /**
     * Every accessor goes through this method, so all settings share the same file.
     */
    public static SharedPreferences getInnerPreferences(Context context) {
        return context.getSharedPreferences(KEY_SP_TRAFFIC, Context.MODE_PRIVATE);
    }

    public static void setTrafficCarStatus(Context context, int direction) {
        SharedPreferences sp = getInnerPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_TRAFFIC_DIRECTION_STATUS, direction);
        // commit() writes synchronously and blocks the calling thread until the value is stored,
        // unlike apply().
        editor.commit();
    }

    public static int getTrafficCarStatus(Context context) {
        SharedPreferences sp = getInnerPreferences(context);
        // Returns 1 when no status has been saved yet.
        return sp.getInt(KEY_TRAFFIC_DIRECTION_STATUS, 1);
    }

    /**
     * Uses the "traffic_map_direction" key, which is separate from the integer status stored by
     * setTrafficCarStatus.
     */
    public static void setTrafficCarHeadup(Context context, boolean isCarHeadup) {
        SharedPreferences sp = getInnerPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_TRAFFIC_DIRECTION, isCarHeadup);
        editor.commit();
    }

    public static boolean getTrafficCarHeadup(Context context) {
        SharedPreferences sp = getInnerPreferences(context);
        return sp.getBoolean(KEY_TRAFFIC_DIRECTION, false);//默认正北朝上
    }

    public static void setTrafficMapLevel(Context context, int level) {
        SharedPreferences sp = getInnerPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_TRAFFIC_MAP_LEVEL, level);
        editor.commit();
    }

    public static int getTrafficMapLevel(Context context) {
        SharedPreferences sp = getInnerPreferences(context);
        // Falls back to level 15 from getDefaultTrafficMapLevel until a level is saved.
        return sp.getInt(KEY_TRAFFIC_MAP_LEVEL, getDefaultTrafficMapLevel());
    }

    public static int getDefaultTrafficMapLevel() {
        return 15;
    }

    public static void setTrafficStatus(Context context, boolean enable) {
        SharedPreferences sp = getInnerPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_TRAFFIC_STATUS, enable);
        editor.commit();
    }

    public static boolean isTrafficEnable(Context context) {
        SharedPreferences sp = getInnerPreferences(context);
        // Traffic display counts as enabled until it is explicitly switched off.
        return sp.getBoolean(KEY_TRAFFIC_STATUS, true);
    }
}
