/*
 * Keeps one registered implementation for each feature area (main, music, route, navi, phone,
 * traffic, voice) in static fields, so any code in the process can reach it without a direct
 * reference. Each area has the same four methods. The set method stores the object behind a
 * WeakReference. The get method returns it or throws a RuntimeException. The has method makes the
 * same check as get but returns false instead of throwing. The remove method clears the field.
 * Because only weak references are held, the registering code must keep its own strong reference,
 * or the garbage collector may clear the entry and later gets will throw.
 */
package com.dorbevan.module;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class AppModuleDelegate {

    /**
     * Static fields are shared by every caller, so a later set for the same area replaces the
     * earlier registration for everyone.
     */
    private static Reference<MainModuleDelegate> mainModuleDelegate;

    private static Reference<MusicModuleDelegate> musicModuleDelegate;

    private static Reference<RouteModuleDelegate> routeModuleDelegate;

    private static Reference<NaviModuleDelegate> naviModuleDelegate;

    private static Reference<PhoneModuleDelegate> phoneModuleDelegate;

    private static Reference<TrafficModuleDelegate> trafficModuleDelegate;

    private static Reference<VoiceModuleDelegate> voiceModuleDelegate;

    public static void setMainModule(MainModuleDelegate delegate) {
        // Passing null stores a reference whose get() returns null, so hasMainModule then returns
        // false and getMainModule throws.
        mainModuleDelegate = new WeakReference<>(delegate);
    }

    public static MainModuleDelegate getMainModule() {
        // The field is read once into a local, so a removeMainModule running between the null
        // check and ref.get() cannot cause a NullPointerException here.
        Reference<MainModuleDelegate> ref = mainModuleDelegate;
        MainModuleDelegate delegate = ref == null ? null : ref.get();
        // A null result covers three cases: the area was never set, it was removed, or its
        // referent was garbage collected.
        if (delegate == null) {
            throw new RuntimeException("route module not register");
        }

        return delegate;
    }

    public static boolean hasMainModule() {
        // A true result does not guarantee that the next getMainModule succeeds, because the
        // referent can be collected between the two calls.
        return mainModuleDelegate != null && mainModuleDelegate.get() != null;
    }

    public static void removeMainModule() {
        // Drops only the registry's reference; the delegate object itself is not notified or
        // changed.
        mainModuleDelegate = null;
    }

    public static void setMusicModule(MusicModuleDelegate delegate) {
        musicModuleDelegate = new WeakReference<>(delegate);
    }

    public static MusicModuleDelegate getMusicModule() {
        Reference<MusicModuleDelegate> ref = musicModuleDelegate;
        MusicModuleDelegate delegate = ref == null ? null : ref.get();
        if (delegate == null) {
            throw new RuntimeException("route module not register");
        }

        return delegate;
    }

    public static boolean hasMusicModule() {
        return musicModuleDelegate != null && musicModuleDelegate.get() != null;
    }

    public static void removeMusicModule() {
        musicModuleDelegate = null;
    }

    public static void setRouteModule(RouteModuleDelegate delegate) {
        routeModuleDelegate = new WeakReference<>(delegate);
    }

    /**
     * Follows the same read-once-then-check pattern as getMainModule, so a collected or removed
     * route delegate also ends in a RuntimeException.
     */
    public static RouteModuleDelegate getRouteModule() {
        Reference<RouteModuleDelegate> ref = routeModuleDelegate;
        RouteModuleDelegate delegate = ref == null ? null : ref.get();
        if (delegate == null) {
            throw new RuntimeException("route module not register");
        }

        return delegate;
    }

    public static boolean hasRouteModule() {
        return routeModuleDelegate != null && routeModuleDelegate.get() != null;
    }

    public static void removeRouteModule() {
        routeModuleDelegate = null;
    }

    public static void setNaviModule(NaviModuleDelegate delegate) {
        naviModuleDelegate = new WeakReference<>(delegate);
    }

    public static NaviModuleDelegate getNaviModule() {
        Reference<NaviModuleDelegate> ref = naviModuleDelegate;
        NaviModuleDelegate delegate = ref == null ? null : ref.get();
        if (delegate == null) {
            throw new RuntimeException("navi module not register");
        }

        return delegate;
    }

    public static boolean hasNaviModule() {
        return naviModuleDelegate != null && naviModuleDelegate.get() != null;
    }

    public static void removeNaviModule() {
        naviModuleDelegate = null;
    }

    public static void setPhoneModule(PhoneModuleDelegate delegate) {
        phoneModuleDelegate = new WeakReference<>(delegate);
    }

    public static PhoneModuleDelegate getPhoneModule() {
        Reference<PhoneModuleDelegate> ref = phoneModuleDelegate;
        PhoneModuleDelegate delegate = ref == null ? null : ref.get();
        if (delegate == null) {
            throw new RuntimeException("phone module not register");
        }

        return delegate;
    }

    public static boolean hasPhoneModule() {
        return phoneModuleDelegate != null && phoneModuleDelegate.get() != null;
    }

    public static void removePhoneModule() {
        phoneModuleDelegate = null;
    }

    public static void setTrafficModule(TrafficModuleDelegate delegate) {
        trafficModuleDelegate = new WeakReference<>(delegate);
    }

    public static TrafficModuleDelegate getTrafficModule() {
        Reference<TrafficModuleDelegate> ref = trafficModuleDelegate;
        TrafficModuleDelegate delegate = ref == null ? null : ref.get();
        if (delegate == null) {
            throw new RuntimeException("traffic module not register");
        }

        return delegate;
    }

    public static boolean hasTrafficModule() {
        return trafficModuleDelegate != null && trafficModuleDelegate.get() != null;
    }

    public static void removeTrafficModule() {
        trafficModuleDelegate = null;
    }


    public static void setVoiceModule(VoiceModuleDelegate delegate) {
        // The voice registration is weak like the others, so the voice implementation must stay
        // strongly referenced for as long as callers expect getVoiceModule to work.
        voiceModuleDelegate = new WeakReference<>(delegate);
    }

    public static VoiceModuleDelegate getVoiceModule() {
        Reference<VoiceModuleDelegate> ref = voiceModuleDelegate;
        VoiceModuleDelegate delegate = ref == null ? null : ref.get();
        if (delegate == null) {
            throw new RuntimeException("voice module not register");
        }

        return delegate;
    }

    public static boolean hasVoiceModule() {
        return voiceModuleDelegate != null && voiceModuleDelegate.get() != null;
    }

    public static void removeVoiceModule() {
        voiceModuleDelegate = null;
    }

}
