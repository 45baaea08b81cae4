package com.dorbevan.registry;

import java.util.HashMap;

public class RegistrarHub {

    /**
     * Fills the provider registry (keyed by process name) and the action registry
     * (keyed by process name and module) for every module of the app.
     */
    public static void registerAll(HashMap providerRegistry,
                                   HashMap actionRegistry) {
        // Call order sets list order: the "com.dorbevan.lite" provider list ends up Main, Navi,
        // Music, Phone, Traffic, while Voice goes under its own key.
        MainRegistrar.register(providerRegistry, actionRegistry);
        VoiceRegistrar.register(providerRegistry, actionRegistry);
        NaviRegistrar.register(providerRegistry, actionRegistry);
        MusicRegistrar.register(providerRegistry, actionRegistry);
        PhoneRegistrar.register(providerRegistry, actionRegistry);
        TrafficRegistrar.register(providerRegistry, actionRegistry);
    }
}
