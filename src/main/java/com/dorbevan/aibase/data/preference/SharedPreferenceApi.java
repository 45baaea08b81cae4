package com.dorbevan.aibase.data.preference;

public interface SharedPreferenceApi {
    /**
     * 获取键值对
     */
    String getString2(String key, String defaultValue);

    /**
     * 保存key-value
     */
    void putString(String key, String value);

    /**
     * 保存key-value
     */
    void putStringAndNotify(String key, String value, boolean withNotifyAll);

    int getInt2(String key, int defaultValue);

    void putInt(String key, int value);

    void putIntAndNotify(String key, int value, boolean withNotifyAll);

    long getLong2(String key, long defaultValue);

    void putLong(String key, long value);

    float getFloat2(String key, float defaultValue);

    void putFloat(String key, float value);

    boolean getBoolean2(String key, boolean defaultValue);

    void putBoolean(String key, boolean value);

    void putBooleanAndNotify(String key, boolean value, boolean withNotifyAll);

    void markKeyChanged(String key);

    void removeAndNotify(String key, boolean withNotifyAll);

    interface OnKeyChangedListener {
        void onKeyChanged(String key);
    }

    void addOnKeyChangedListener(OnKeyChangedListener listener);

    void removeOnKeyChangedListener(OnKeyChangedListener listener);

    default String getString(String key, String defaultValue) { return getString2(key, defaultValue); }

    default int getInt(String key, int defaultValue) { return getInt2(key, defaultValue); }

    default long getLong(String key, long defaultValue) { return getLong2(key, defaultValue); }

    default float getFloat(String key, float defaultValue) { return getFloat2(key, defaultValue); }

    default boolean getBoolean(String key, boolean defaultValue) { return getBoolean2(key, defaultValue); }

    default void registerListener(OnKeyChangedListener listener) { addOnKeyChangedListener(listener); }

    default void unregisterListener(OnKeyChangedListener listener) { removeOnKeyChangedListener(listener); }

}
