/*
 * Thin wrappers over the app's default SharedPreferences. Every getter and setter fetches the same
 * default store. Setters log the key and value, then commit synchronously, so the value is stored
 * when the call returns. The first-start pair reads and writes one boolean under a shared key.
 */
package com.quavador.dui.dds.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quavador.ailog.AILog;

public class PrefUtil {

    public final static String KEY_IS_FIRST_START = "IS_FIRST_";

    public final static String KEY_WEB_CONSOLE_USER_ID = "WEB_CONSOLE_USER_ID";

    public final static String KEY_REMOTE_SERVER = "remote_bus_server";

    public final static String KEY_IS_REMOTE = "is_use_remote_bus_server";

    public final static String AIOS_SPEAKING_TTSID = "speaking_ttsid";


    public static final String KEY_SMART_HOME_TEST = "SMARTHOME_TEST";

    private static final String TAG = "PrefUtil";

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(key, defValue);
    }

    /**
     * A missing key reads as the empty string rather than null.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        AILog.d(TAG, key + "->" + value);
        sp.edit().putString(key, value).commit();

    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        AILog.d(TAG, key + "->" + value);
        sp.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(key, defValue);
    }

    /**
     * 获取本次启动是否为首次启动APP
     *
     * @param context
     * @return true 首次启动 false 非首次启动
     */
    public static boolean isVersionFirstStart(Context context) {
        // The key is KEY_IS_FIRST_START with 1 appended, i.e. "IS_FIRST_1". Until
        // setVersionFirstStarted stores a value, it reads as true.
        return getBoolean(context, KEY_IS_FIRST_START + 1, true);
    }

    /**
     * @param context
     * @param isStarted true 标记为首次启动 false 标记为非首次启动
     */
    public static void setVersionFirstStarted(Context context, boolean isStarted) {
        // This must build the same key as isVersionFirstStart, or the flag written here is never
        // read back.
        setBoolean(context, KEY_IS_FIRST_START + 1, isStarted);
    }
}
