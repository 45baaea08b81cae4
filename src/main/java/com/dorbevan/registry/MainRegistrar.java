package com.dorbevan.registry;

import com.dorbevan.lanrovio.CommonAction;
import com.dorbevan.lanrovio.main.MainAction;
import com.dorbevan.lanrovio.main.MainProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class MainRegistrar {

    /**
     * When called through RegistrarHub this runs first, so its provider opens the "com.dorbevan.lite"
     * list. Repeated calls append duplicates.
     */
    public static void register(HashMap providerRegistry,
                                HashMap actionRegistry) {
        final String originator = "com.dorbevan.lite";
        final String slotPath = "main";
        {
            MainProvider provider = new MainProvider();
            if (providerRegistry.get(originator) == null) {
                providerRegistry.put(originator, new ArrayList<>());
            }
            ((ArrayList) providerRegistry.get(originator)).add(provider);
        }
        {
            // CommonAction and MainAction share the key "com.dorbevan.lite_main". This block creates
            // the list and the next appends, which keeps CommonAction first.
            CommonAction action = new CommonAction();
            if (actionRegistry.get(originator + "_" + slotPath) == null) {
                actionRegistry.put(originator + "_" + slotPath, new ArrayList<>());
            }
            ((ArrayList) actionRegistry.get(originator + "_" + slotPath)).add(action);
        }
        {
            MainAction action = new MainAction();
            if (actionRegistry.get(originator + "_" + slotPath) == null) {
                actionRegistry.put(originator + "_" + slotPath, new ArrayList<>());
            }
            ((ArrayList) actionRegistry.get(originator + "_" + slotPath)).add(action);
        }
    }
}
