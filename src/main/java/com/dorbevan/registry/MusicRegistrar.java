/*
 * Adds the music module's provider and action to two registries the caller owns, so both maps must
 * be non-null and are changed in place. Each value is a list made on first use and appended to
 * afterwards. RegistrarHub.registerAll calls this fourth, so with empty maps the music provider
 * sits at index 2 of the shared list.
 */
package com.dorbevan.registry;

import com.dorbevan.lanrovio.music.MusicAction;
import com.dorbevan.lanrovio.music.MusicProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class MusicRegistrar {

    /**
     * Appends one provider to the shared "com.dorbevan.lite" list and one action under
     * "com.dorbevan.lite_music". Repeated calls add duplicates.
     */
    public static void register(HashMap providerRegistry,
                                HashMap actionRegistry) {
        final String originator = "com.dorbevan.lite";
        final String slotPath = "music";
        {
            MusicProvider provider = new MusicProvider();
            // A key mapped to null also gets a fresh list; any other value is cast to ArrayList,
            // so a value of another type throws ClassCastException.
            if (providerRegistry.get(originator) == null) {
                providerRegistry.put(originator, new ArrayList<>());
            }
            ((ArrayList) providerRegistry.get(originator)).add(provider);
        }
        {
            MusicAction action = new MusicAction();
            if (actionRegistry.get(originator + "_" + slotPath) == null) {
                actionRegistry.put(originator + "_" + slotPath, new ArrayList<>());
            }
            ((ArrayList) actionRegistry.get(originator + "_" + slotPath)).add(action);
        }
    }
}
