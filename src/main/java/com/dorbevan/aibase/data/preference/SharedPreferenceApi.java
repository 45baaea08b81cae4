/*
 * Common interface for typed key-value stores with change notification. Each value type has a read
 * with a default and a plain put, and most types also have a put whose flag decides whether a
 * change is broadcast to registered OnKeyChangedListeners. Default methods give alternative names
 * for reads and listener registration.
 */
package com.dorbevan.aibase.data.preference;

public interface SharedPreferenceApi {
    /**
     * 获取键值对
     */
    String readString(String key, String defaultValue);

    /**
     * 保存key-value
     */
    void putString(String key, String value);

    /**
     * 保存key-value
     */
    void putStringAndNotify(String key, String value, boolean withNotifyAll);

    int readInt(String key, int defaultValue);

    void putInt(String key, int value);

    void putIntAndNotify(String key, int value, boolean withNotifyAll);

    long readLong(String key, long defaultValue);

    void putLong(String key, long value);

    float readFloat(String key, float defaultValue);

    void putFloat(String key, float value);

    boolean readBoolean(String key, boolean defaultValue);

    void putBoolean(String key, boolean value);

    void putBooleanAndNotify(String key, boolean value, boolean withNotifyAll);

    /**
     * In both implementations in this package, this removes the key and broadcasts the change.
     */
    void markKeyChanged(String key);

    void removeAndNotify(String key, boolean withNotifyAll);

    interface OnKeyChangedListener {
        /**
         * Receives the changed key, taken from the broadcast's key extra.
         */
        void onKeyChanged(String key);
    }

    void addOnKeyChangedListener(OnKeyChangedListener listener);

    void removeOnKeyChangedListener(OnKeyChangedListener listener);

    /**
     * The get* and register/unregister defaults forward to the read* and add/remove methods, so
     * implementations need only provide those.
     */
    default String getString(String key, String defaultValue) { return readString(key, defaultValue); }

    default int getInt(String key, int defaultValue) { return readInt(key, defaultValue); }

    default long getLong(String key, long defaultValue) { return readLong(key, defaultValue); }

    default float getFloat(String key, float defaultValue) { return readFloat(key, defaultValue); }

    default boolean getBoolean(String key, boolean defaultValue) { return readBoolean(key, defaultValue); }

    default void registerListener(OnKeyChangedListener listener) { addOnKeyChangedListener(listener); }

    default void unregisterListener(OnKeyChangedListener listener) { removeOnKeyChangedListener(listener); }

}
