/*
 * Holds a process-wide string map of player settings and builds filesystem paths from it. init
 * stores the caller's map itself, then loadKeys reads keys.json under DATA_HOME and adds
 * custom_home and duicore_home to that same map. get returns "" before init. The path helpers
 * append items with the platform separator to a base directory and give "" when the base is empty.
 */
package com.quavador.libbase.config;

import android.text.TextUtils;

import com.quavador.libbase.AILog2;
import com.quavador.libbase.io.TextFiles;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerConfig {
    private static volatile PlayerConfig instance = null;
    private static volatile Map<String, String> config = null;

    public static PlayerConfig getInstance() {
        if (instance == null) {
            synchronized (PlayerConfig.class) {
                if (instance == null) {
                    instance = new PlayerConfig();
                }
            }
        }
        return instance;
    }

    /**
     * map must be non-null, because toString is called on it. It must also accept put, because
     * loadKeys writes into it.
     */
    public void init(Map<String, String> map) {
        AILog2.debug("PlayerConfig", "init = "+map.toString());
        config = map;
        loadKeys();
    }

    public String get(String key) {
        if (config != null) {
            // After init, a missing key gives null, not the "" returned before init.
            return config.get(key);
        }
        return "";
    }

    /**
     * Example: "/data" with items "a" and "b" gives "/data/a/b", and a null or empty base gives
     * "".
     */
    private String joinPath(String path, String... items) {
        if (!TextUtils.isEmpty(path)) {
            if(items != null) {
                for(String item: items) {
                    path += File.separator + item;
                }
            }
        } else {
            path = "";
        }

        return path;
    }

    public String getDataPath(String... items) {
        return joinPath(get("DATA_HOME"), items);
    }

    /**
     * Tries DUICORE_HOME, then duicore_home (possibly filled from keys.json), then
     * DATA_HOME/duicore.
     */
    public String getDuicorePath(String... items) {
        String path = get("DUICORE_HOME");

        if (TextUtils.isEmpty(path)) {
            path = get("duicore_home");
        }

        if (TextUtils.isEmpty(path)) {
            path = getDataPath("duicore");
        }

        AILog2.debug("PlayerConfig", "getDuicorePath = "+path);

        return joinPath(path, items);
    }

    public void loadKeys() {
        // With DATA_HOME unset the path is "", which readFile treats as blank and returns null, so
        // nothing is loaded.
        String json = TextFiles.readFile(getDataPath("keys.json"));
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getString throws if either key is missing; both reads come before the puts, so
                // then neither value is stored.
                String customHome = jsonObject.getString("custom_home");
                String duicoreHome = jsonObject.getString("duicore_home");
                config.put("custom_home", customHome);
                config.put("duicore_home", duicoreHome);
                AILog2.debug("PlayerConfig", "customHome = "+customHome);
                AILog2.debug("PlayerConfig", "duicoreHome = "+duicoreHome);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
