/*
 * Keeps a process-wide registry of module descriptors decoded from JSON, keyed by name, with a
 * separate list that records each name once in first-registration order. Registering a name that
 * is already present merges into the stored descriptor instead of replacing it.
 */
package com.dorbevan.lanrovio.voice.module;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ModuleRegistry {
    private static ArrayList<String> namesList = new ArrayList<>();
    private static HashMap<String, ModuleDescriptor> modulesByName = new HashMap<>();
    private static HashMap<String, ModuleDescriptor> secondaryModules = new HashMap<>();

    public static void registerModule(JSONObject json) {
        ModuleDescriptor descriptor = new ModuleDescriptor();
        descriptor.decodeJson(json);

        ModuleDescriptor olderDescriptor = modulesByName.get(descriptor.getName());
        if (null != olderDescriptor) {
            // If merge returns false because the identity fields differ, the new descriptor is
            // dropped and only the log shows it, but its name is still listed below.
            boolean ret = olderDescriptor.merge(descriptor);
            Log.d("DuiModules", "merge modules name:" + descriptor.getName() + ", ret:" + ret);
        } else {
            modulesByName.put(descriptor.getName(), descriptor);
        }

        if (!namesList.contains(descriptor.getName())) {
            namesList.add(descriptor.getName());
        }

        Log.d("DuiModules", "decode modules name:" + descriptor.getName());
    }

    /**
     * These getters return the live static collections themselves, so changes made by callers
     * change the registry.
     */
    public static ArrayList<String> getModuleNames() {
        return namesList;
    }

    public static HashMap<String, ModuleDescriptor> getModulesByName() {
        return modulesByName;
    }

    public static HashMap<String, ModuleDescriptor> getSecondaryModules() {
        return secondaryModules;
    }

    public static void clearAll() {
        namesList.clear();
        modulesByName.clear();
        secondaryModules.clear();
    }
}
