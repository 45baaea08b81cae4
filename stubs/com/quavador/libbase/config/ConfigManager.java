// Stand-in for the speech SDK's config store: holds the DDS config map for the nodes.
package com.quavador.libbase.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private final Map<String, String> config = new HashMap<>();

    public static ConfigManager getInstance() {
        return instance;
    }

    public synchronized void setConfig(Map<String, String> map) {
        config.clear();
        config.putAll(map);
    }

    public synchronized String getString(String key) {
        return config.get(key);
    }
}
