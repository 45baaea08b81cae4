/*
 * Keeps one shared registry of AILocationListener callbacks and hands each Location given to
 * dispatchLocation to every registered listener as a new AILocation. The CopyOnWriteArrayList lets
 * listeners be added or removed while a dispatch iterates over its own snapshot.
 */
package com.dorbevan.ailbs.navigation.route;

import android.location.Location;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.location.AILocationListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 附加定位处理
 */
public class ExtraLocationUtil {

    private ExtraLocationUtil() {
    }

    public static ExtraLocationUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The nested holder is initialized on the first getInstance call, and class initialization
     * ensures a single instance.
     */
    private static class SingletonHolder {
        private static final ExtraLocationUtil INSTANCE = new ExtraLocationUtil();
    }

    public static boolean enabled = false;

    private CopyOnWriteArrayList<AILocationListener> gpsLogListeners = new CopyOnWriteArrayList<AILocationListener>();

    public void requestGpsLogLocation(AILocationListener listener) {
        // The contains check keeps a listener from being registered twice, so each one is called
        // once per dispatch.
        if (!gpsLogListeners.contains(listener)) {
            gpsLogListeners.add(listener);
        }
        Logger.info("ExtraLocationUtil", "requestGpsLogLocation: " + listener);
    }

    public void removeGpsLogLocation(AILocationListener listener) {
        if (gpsLogListeners.contains(listener)) {
            gpsLogListeners.remove(listener);
        }
        Logger.info("ExtraLocationUtil", "removeGpsLogLocation: " + listener);
    }

    public void dispatchLocation(Location location) {
        for (AILocationListener listener : gpsLogListeners) {
            if (listener != null) {
                // Each listener gets its own AILocation wrapper rather than a shared one.
                AILocation ailocation = new AILocation(location);
                listener.onLocation(ailocation);
            }
        }
    }
}
