/*
 * Adds the phone module's provider and action to two caller-owned registries, changing both maps
 * in place. Each value is a list made on first use and appended to afterwards. In
 * RegistrarHub.registerAll this is the fifth call, so with empty maps the phone provider sits at
 * index 3, before the traffic provider.
 */
package com.dorbevan.registry;

import com.dorbevan.lanrovio.phone.PhoneAction;
import com.dorbevan.lanrovio.phone.PhoneProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneRegistrar {

    /**
     * Appends one provider to the shared "com.dorbevan.lite" list and one action under
     * "com.dorbevan.lite_phone". Repeated calls add duplicates.
     */
    public static void register(HashMap providerRegistry,
                                HashMap actionRegistry) {
        final String originator = "com.dorbevan.lite";
        final String slotPath = "phone";
        {
            PhoneProvider provider = new PhoneProvider();
            // A null mapping also gets a new list; any non-null value is cast to ArrayList and
            // appended to.
            if (providerRegistry.get(originator) == null) {
                providerRegistry.put(originator, new ArrayList<>());
            }
            ((ArrayList) providerRegistry.get(originator)).add(provider);
        }
        {
            PhoneAction action = new PhoneAction();
            if (actionRegistry.get(originator + "_" + slotPath) == null) {
                actionRegistry.put(originator + "_" + slotPath, new ArrayList<>());
            }
            ((ArrayList) actionRegistry.get(originator + "_" + slotPath)).add(action);
        }
    }
}
