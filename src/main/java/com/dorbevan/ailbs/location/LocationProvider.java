/*
 * Keeps one shared GpsProvider and AMapLocationProvider and routes listeners to them by provider
 * name: "gps", "lbs", or "mix" for both. Mix listeners are tracked separately. When the GPS
 * provider reports through onToggled that network use changed, the network source is stopped or
 * restarted only while mix listeners exist. destroy tears both sources down and clears the
 * singleton, so the next getInstance builds a fresh one.
 */
package com.dorbevan.ailbs.location;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.location.gps.AMapLocationProvider;
import com.dorbevan.ailbs.location.gps.GpsProvider;
import com.dorbevan.ailbs.location.listener.ToggleCallback;

import java.util.HashSet;
import java.util.Set;

public class LocationProvider implements ToggleCallback {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LocationProvider instance = null;
    private GpsProvider gpsProvider;
    private AMapLocationProvider lbsProvider;
    // Number of listeners registered for the "mix" provider
    private int receiverCount = 0;
    private final Set<AILocationListener> mixListeners = new HashSet<>();
    /**
     * Set by onToggled; while it is true, new mix listeners are registered with GPS only.
     */
    private boolean networkDisabled = false;

    private LocationProvider(Context context) {
        this.receiverCount = 0;
        this.gpsProvider = new GpsProvider(context);
        gpsProvider.setStateCallback(this);
        this.lbsProvider = new AMapLocationProvider(context);
    }

    public static LocationProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationProvider.class) {
                // Only the first call's context is used; later calls return the existing instance
                // until destroy clears it.
                if (instance == null)
                    instance = new LocationProvider(context);
            }
        }

        return instance;
    }

    public synchronized void addListener(String provider, AILocationListener listener) {
        // Provider names other than the three below are ignored, so such a listener receives
        // nothing.
        if ("gps".equals(provider)) {
            gpsProvider.requestLocationUpdates(listener);
        } else if ("lbs".equals(provider)) {
            lbsProvider.addListener(listener);
        } else if ("mix".equals(provider)) {
            gpsProvider.requestLocationUpdates(listener);
            if (!networkDisabled)
                lbsProvider.addListener(listener);
            mixListeners.add(listener);
            receiverCount++;
        }
    }

    /**
     * Removes the listener from both sources whatever name it was registered under. The mix
     * bookkeeping is updated only when the listener is in mixListeners; for example, adding then
     * removing one mix listener takes receiverCount from 0 to 1 and back to 0.
     */
    public synchronized void removeListener(AILocationListener listener) {
        boolean wasMix = removeFromProviders(listener);
        gpsProvider.removeLocationListener(listener);
        lbsProvider.removeListener(listener);
        if (wasMix) {
            mixListeners.remove(listener);
            receiverCount--;
        }
    }

    public boolean isEnabled(String provider) {
        if ("gps".equals(provider)) {
            return gpsProvider.isGpsEnabled();
        } else if ("lbs".equals(provider)) {
            return lbsProvider.isAvailable();
        } else if ("mix".equals(provider)) {
            // mix counts as enabled only when both sources are; an unknown name yields false.
            return gpsProvider.isGpsEnabled() && lbsProvider.isAvailable();
        }
        return false;
    }

    public AILocation getLastLocation() {
        //先返回Gps定位的数据
        AILocation gpslocation = gpsProvider.getLastLocation();
        if (gpslocation != null) {
            return gpslocation;
        } else {//再返回网络定位的数据
            AILocation lbsLocation = lbsProvider.getLastLocation();
            if (lbsLocation != null) {
                return lbsLocation;
            }
        }
        // Reached only when neither source has a last location.
        return null;
    }

    public void destroy() {
        // The providers are nulled, so this object must not be used after destroy; clearing
        // instance makes getInstance build a new one.
        gpsProvider.reset();
        lbsProvider.destroy();
        gpsProvider = null;
        lbsProvider = null;
        instance = null;
    }

    private boolean removeFromProviders(AILocationListener listener) {
        return mixListeners.contains(listener);
    }

    @Override
    public void onToggled(boolean disabled) {
        // The flag is stored even with no mix listeners, so listeners added later skip the network
        // source while it is set. Stop and start happen only while receiverCount is above zero and
        // the network provider has not been destroyed.
        networkDisabled = disabled;
        if (disabled) {
            if (receiverCount > 0 && lbsProvider != null) {
                Logger.i("AILocation", "stop network", LogLevel.RELEASE);
                lbsProvider.stopLocation();
            }
        } else {
            if (receiverCount > 0 && lbsProvider != null) {
                Logger.i("AILocation", "start network", LogLevel.RELEASE);
                lbsProvider.startLocation();
            }
        }
    }
}
