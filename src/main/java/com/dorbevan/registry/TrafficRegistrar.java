/*
 * Adds the traffic module's provider and action to two caller-owned registries, changing both maps
 * in place. The provider joins the "com.dorbevan.lite" list shared with the main, navigation,
 * music and phone registrars. As the last call in RegistrarHub.registerAll it closes that list, at
 * index 4 when the maps start empty.
 */
package com.dorbevan.registry;

import com.dorbevan.lanrovio.traffic.TrafficProvider;
import com.dorbevan.lanrovio.traffic.TrafficRouterAction;

import java.util.ArrayList;
import java.util.HashMap;

public class TrafficRegistrar {

    /**
     * Appends one provider to the "com.dorbevan.lite" list and one action under
     * "com.dorbevan.lite_traffic". Nothing checks for existing entries, so repeated calls add
     * duplicates.
     */
    public static void register(HashMap providerRegistry,
                                HashMap actionRegistry) {
        final String originator = "com.dorbevan.lite";
        final String slotPath = "traffic";
        {
            TrafficProvider provider = new TrafficProvider();
            // A key mapped to null gets a fresh list as well; other values are cast to ArrayList,
            // and a value of another type throws ClassCastException.
            if (providerRegistry.get(originator) == null) {
                providerRegistry.put(originator, new ArrayList<>());
            }
            ((ArrayList) providerRegistry.get(originator)).add(provider);
        }
        {
            TrafficRouterAction action = new TrafficRouterAction();
            if (actionRegistry.get(originator + "_" + slotPath) == null) {
                actionRegistry.put(originator + "_" + slotPath, new ArrayList<>());
            }
            ((ArrayList) actionRegistry.get(originator + "_" + slotPath)).add(action);
        }
    }
}
