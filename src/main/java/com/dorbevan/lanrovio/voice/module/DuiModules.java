/*
 * Static registry of module descriptors built from JSON. decode parses one descriptor, stores it
 * by name in duiModules and appends the name to duiNames. The getters return the live collections,
 * so changes made by callers affect the registry. release empties all three collections.
 */
package com.dorbevan.lanrovio.voice.module;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Multi Dui Module class
 */
public class DuiModules {

    private static final String TAG = "DuiModules";

    private static ArrayList<String> duiNames = new ArrayList<String>();

    private static HashMap<String, ModuleDescriptor> duiModules;

    private static HashMap<String, ModuleDescriptor> duiMessageModules;

    static {
        duiModules = new HashMap<String, ModuleDescriptor>();
        duiMessageModules = new HashMap<String, ModuleDescriptor>();
    }

    public static void decode(JSONObject jsonObject) {

        ModuleDescriptor module = new ModuleDescriptor();
        module.decodeJson(jsonObject);
        // A duplicate name replaces the map entry, but the name is still appended again to
        // duiNames, so the list can grow longer than the map.
        duiModules.put(module.getName(), module);
        duiNames.add(module.getName());

        Log.d(TAG, "decode modules name:" + module.getName());
    }

    /**
     * Returns the live list rather than a copy, in decode order and including any duplicate names.
     */
    public static ArrayList<String> getDuiNames() {
        return duiNames;
    }

    public static HashMap<String, ModuleDescriptor> getDuiModules() {
        return duiModules;
    }

    public static HashMap<String, ModuleDescriptor> getDuiMessageModules() {
        return duiMessageModules;
    }

    /**
     * Clears all three collections. Decoding can start again afterwards.
     */
    public static void release() {
        duiNames.clear();
        duiModules.clear();
        duiMessageModules.clear();
    }
}
