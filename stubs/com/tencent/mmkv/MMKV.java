// Stand-in for Tencent MMKV (its native store can't load under Robolectric): each ID is kept in a SharedPreferences file.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;
    private static Context sContext;
    private static final Map<String, MMKV> OPENED = new ConcurrentHashMap<>();
    private final String mId;
    private final int mMode;
    private SharedPreferences mStore;

    private MMKV(String id, int spMode) {
        mId = id;
        mMode = spMode;
        mStore = sContext.getSharedPreferences("mmkv_" + id, spMode);
    }

    /** Opened stores are read again from this context's files (a new Robolectric test starts with empty ones). */
    public static void initialize(Context context) {
        // Returns nothing in this stub, unlike MMKV, whose initialize gives back the root
        // directory it will use.
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        for (MMKV kv : OPENED.values()) {
            kv.mStore = sContext.getSharedPreferences("mmkv_" + kv.mId, kv.mMode);
        }
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (sContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        int spMode = mode == MULTI_PROCESS_MODE ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        return OPENED.computeIfAbsent(mmapID, id -> new MMKV(id, spMode));
    }

    /** The backing file is valid while this process has it open. */
    public static boolean isFileValid(String mmapID) {
        return OPENED.containsKey(mmapID);
    }

    public String mmapID() {
        return mId;
    }

    public boolean containsKey(String key) {
        return mStore.contains(key);
    }

    public boolean encode(String key, String value) {
        return mStore.edit().putString(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return mStore.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return mStore.edit().putLong(key, value).commit();
    }

    public boolean encode(String key, float value) {
        return mStore.edit().putFloat(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return mStore.edit().putBoolean(key, value).commit();
    }

    public String decodeString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public long decodeLong(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public float decodeFloat(String key, float defaultValue) {
        return getFloat(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return mStore.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mStore.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mStore.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mStore.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return mStore.getFloat(key, defaultValue);
    }

    public MMKV putString(String key, String value) {
        encode(key, value);
        return this;
    }

    public MMKV putLong(String key, long value) {
        encode(key, value);
        return this;
    }

    public MMKV putBoolean(String key, boolean value) {
        encode(key, value);
        return this;
    }

    public MMKV remove(String key) {
        mStore.edit().remove(key).commit();
        return this;
    }

    @SuppressWarnings("unchecked")
    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        SharedPreferences.Editor editor = mStore.edit();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) editor.putString(e.getKey(), (String) v);
            else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
            else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
            else if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
            else if (v instanceof Set) editor.putStringSet(e.getKey(), (Set<String>) v);
        }
        editor.commit();
        return all.size();
    }
}
