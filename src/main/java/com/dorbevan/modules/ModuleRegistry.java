/*
 * Static lookup table holding one weak reference per module kind: a register method replaces the
 * stored reference, a get method dereferences it and throws RuntimeException when nothing was
 * registered, it was unregistered, or the instance has been garbage-collected, and a has or
 * isReady method runs the same test without throwing. Because references are weak, the registry
 * never keeps a module alive; its owner must hold a strong reference for as long as lookups should
 * succeed. Code that may run before registration should test with has or isReady before calling
 * get.
 */
package com.dorbevan.modules;

import com.dorbevan.aibase.voice.VoiceController;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ModuleRegistry {
    /**
     * Each field is null until its register method runs and again after unregister; a non-null
     * reference can still yield null once its module is collected.
     */
    private static Reference<TrafficModule> trafficRef;
    private static Reference<PhoneModule> phoneRef;
    private static Reference<NaviControlModule> naviControlRef;
    private static Reference<NaviStatusModule> naviStatusRef;
    private static Reference<RoutePlanModule> routePlanRef;
    private static Reference<MusicController> musicRef;
    private static Reference<VoiceController> voiceRef;
    private static Reference<AppModule> appRef;
    private static Reference<NaviModule> naviRef;
    private static Reference<MapModule> mapRef;

    public static void registerNaviControlModule(NaviControlModule module) {
        // Registering again discards the previous reference, so only the latest instance is
        // reachable through the registry.
        naviControlRef = new WeakReference<>(module);
    }

    public static NaviControlModule getNaviControlModule() {
        // Reading the field once into a local means a concurrent unregister between the null check
        // and get() cannot turn this into a NullPointerException.
        Reference<NaviControlModule> ref = naviControlRef;
        NaviControlModule module = ref == null ? null : ref.get();
        if (module == null) {
            // getMusicModule and getRoutePlanModule throw with this same message, so the text
            // alone does not tell which lookup failed.
            throw new RuntimeException("route module not register");
        }
        return module;
    }

    public static boolean hasNaviControlModule() {
        // True exactly when getNaviControlModule would currently succeed, but the module may be
        // collected before a later get, so the get can still throw.
        return naviControlRef != null && naviControlRef.get() != null;
    }

    public static void unregisterNaviControlModule() {
        // Only drops the registry's reference; the module object itself is not told and keeps
        // running if something else holds it.
        naviControlRef = null;
    }

    public static void registerMusicModule(MusicController module) {
        musicRef = new WeakReference<>(module);
    }

    public static MusicController getMusicModule() {
        Reference<MusicController> ref = musicRef;
        MusicController module = ref == null ? null : ref.get();
        if (module == null) {
            throw new RuntimeException("route module not register");
        }
        return module;
    }

    public static boolean hasMusicModule() {
        return musicRef != null && musicRef.get() != null;
    }

    public static void unregisterMusicModule() {
        musicRef = null;
    }

    public static void registerRoutePlanModule(RoutePlanModule module) {
        routePlanRef = new WeakReference<>(module);
    }

    public static RoutePlanModule getRoutePlanModule() {
        Reference<RoutePlanModule> ref = routePlanRef;
        RoutePlanModule module = ref == null ? null : ref.get();
        if (module == null) {
            throw new RuntimeException("route module not register");
        }
        return module;
    }

    public static boolean hasRoutePlanModule() {
        return routePlanRef != null && routePlanRef.get() != null;
    }

    public static void unregisterRoutePlanModule() {
        routePlanRef = null;
    }

    public static void registerNaviStatusModule(NaviStatusModule module) {
        naviStatusRef = new WeakReference<>(module);
    }

    public static NaviStatusModule getNaviStatusModule() {
        Reference<NaviStatusModule> ref = naviStatusRef;
        NaviStatusModule module = ref == null ? null : ref.get();
        if (module == null) {
            throw new RuntimeException("navi module not register");
        }
        return module;
    }

    public static boolean hasNaviStatusModule() {
        return naviStatusRef != null && naviStatusRef.get() != null;
    }

    public static void unregisterNaviStatusModule() {
        naviStatusRef = null;
    }

    public static void registerPhoneModule(PhoneModule module) {
        phoneRef = new WeakReference<>(module);
    }

    public static PhoneModule getPhoneModule() {
        Reference<PhoneModule> ref = phoneRef;
        PhoneModule module = ref == null ? null : ref.get();
        if (module == null) {
            throw new RuntimeException("phone module not register");
        }
        return module;
    }

    public static boolean hasPhoneModule() {
        return phoneRef != null && phoneRef.get() != null;
    }

    public static void unregisterPhoneModule() {
        phoneRef = null;
    }

    public static void registerTrafficModule(TrafficModule module) {
        trafficRef = new WeakReference<>(module);
    }

    public static TrafficModule getTrafficModule() {
        Reference<TrafficModule> ref = trafficRef;
        TrafficModule module = ref == null ? null : ref.get();
        if (module == null) {
            throw new RuntimeException("traffic module not register");
        }
        return module;
    }

    public static boolean hasTrafficModule() {
        return trafficRef != null && trafficRef.get() != null;
    }

    public static void unregisterTrafficModule() {
        trafficRef = null;
    }

    public static void registerVoiceModule(VoiceController module) {
        voiceRef = new WeakReference<>(module);
    }

    /**
     * Same effect as registerVoiceModule; this overload exists only for VoiceController.
     */
    public static void register(VoiceController module) {
        registerVoiceModule(module);
    }

    /**
     * Voice has no unregister method, so the only way to change this reference is registering
     * another controller.
     */
    public static VoiceController getVoiceModule() {
        Reference<VoiceController> ref = voiceRef;
        VoiceController module = ref == null ? null : ref.get();
        if (module == null) {
            throw new RuntimeException("voice module not register");
        }
        return module;
    }

    public static boolean hasVoiceModule() {
        return voiceRef != null && voiceRef.get() != null;
    }

    public static void registerAppModule(AppModule module) {
        appRef = new WeakReference<>(module);
    }

    /**
     * The app module has no has or unregister method, so callers cannot test for it without
     * catching the exception.
     */
    public static AppModule getAppModule() {
        Reference<AppModule> ref = appRef;
        AppModule module = ref == null ? null : ref.get();
        if (module == null) {
            throw new RuntimeException("app module not register");
        }
        return module;
    }

    public static void registerNaviModule(NaviModule module) {
        naviRef = new WeakReference<>(module);
    }

    public static NaviModule getNaviModule() {
        Reference<NaviModule> ref = naviRef;
        NaviModule module = ref == null ? null : ref.get();
        if (module == null) {
            throw new RuntimeException("navi module not register");
        }
        return module;
    }

    /**
     * The has-check for the navi module under a different name; it reads naviRef, not
     * naviControlRef or naviStatusRef.
     */
    public static boolean isNaviModuleReady() {
        return naviRef != null && naviRef.get() != null;
    }

    public static void unregisterNaviModule() {
        naviRef = null;
    }

    public static void registerMapModule(MapModule module) {
        mapRef = new WeakReference<>(module);
    }

    /**
     * The map module also has no unregister method; registering another instance is the only way
     * to replace it.
     */
    public static MapModule getMapModule() {
        Reference<MapModule> ref = mapRef;
        MapModule module = ref == null ? null : ref.get();
        if (module == null) {
            throw new RuntimeException("map module not register");
        }
        return module;
    }

    public static boolean isMapModuleReady() {
        return mapRef != null && mapRef.get() != null;
    }
}
