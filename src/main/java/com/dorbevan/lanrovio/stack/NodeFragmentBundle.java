/*
 * Parameters for a node page, kept in one HashMap keyed by string. Each typed getter checks the
 * stored value with instanceof and falls back to a default when the key is missing or holds
 * another type; putting the same key again replaces the value.
 */
package com.dorbevan.lanrovio.stack;

import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 传给 {@link NodeFragment} 的参数, 按 key 保存任意对象(不做序列化).
 */
public class NodeFragmentBundle {

    private final Map<String, Object> values = new HashMap<>();

    public Object get(String key) {
        return values.get(key);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public int size() {
        return values.size();
    }

    public void putObject(String key, Object value) {
        // Any object or null goes in unchanged; a null value still makes containsKey true.
        values.put(key, value);
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Gives the default for a missing key and for a null or non-String value: after putInt("n",
     * 5), getString("n") returns null.
     */
    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public void putCharSequence(String key, CharSequence value) {
        values.put(key, value);
    }

    public CharSequence getCharSequence(String key) {
        Object value = values.get(key);
        // A value stored by putString also comes back here, since String is a CharSequence.
        return value instanceof CharSequence ? (CharSequence) value : null;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        // Only a boxed Integer matches: after putFloat("n", 2f), getInt("n") returns 0.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public float getFloat(String key) {
        Object value = values.get(key);
        return value instanceof Float ? (Float) value : 0f;
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void putParcelable(String key, Parcelable value) {
        // No typed getter reads this back; get or getObject return it.
        values.put(key, value);
    }

    public Serializable getSerializable(String key) {
        Object value = values.get(key);
        // Strings and boxed numbers are Serializable too, so values stored by putString or putInt
        // come back here.
        return value instanceof Serializable ? (Serializable) value : null;
    }

    @Override
    public String toString() {
        return "NodeFragmentBundle" + values;
    }
}
