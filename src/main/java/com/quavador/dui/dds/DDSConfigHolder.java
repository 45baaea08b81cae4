/*
 * Holds one process-wide DDSConfig behind a lazily created singleton and answers whether a key's
 * value is the text "true".
 */
package com.quavador.dui.dds;

import android.text.TextUtils;

/**
 * 配置信息管理
 */
public class DDSConfigHolder {

    private DDSConfig config;

    /**
     * volatile together with the second null check inside the lock means only one instance is ever
     * published to all threads.
     */
    private static volatile DDSConfigHolder instance;

    public static DDSConfigHolder getInstance() {
        if (instance == null) {
            synchronized (DDSConfigHolder.class) {
                if (instance == null) {
                    instance = new DDSConfigHolder();
                }
            }
        }
        return instance;
    }


    public void setConfig(DDSConfig config) {
        this.config = config;
    }

    /**
     * Returns false when no config is set, when the key is absent, or for any value other than
     * exactly "true", such as "TRUE" or "1".
     */
    public boolean isEnabled(String key){
        if (this.config != null) {
            String value = config.getConfig(key);
            return TextUtils.equals(value, "true");
        }else {
            return false;
        }
    }
}
