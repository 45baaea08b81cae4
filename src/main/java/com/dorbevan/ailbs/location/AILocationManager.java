/*
 * Picks and coordinates the GPS and network location sources for clients, as one shared instance
 * per process. Clients register under "gps", "lbs" or "mix"; mix clients always get GPS updates,
 * and also get network updates while GPS has no fix. The GPS provider calls onGpsLocateChange when
 * its fix is gained or lost, and while any mix client is registered the manager then stops or
 * restarts network location. isGpsLocated and mixProviderCount carry this state between client
 * requests and provider callbacks.
 */
package com.dorbevan.ailbs.location;

import android.content.Context;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.location.listener.IGpsLocateNotify;
import com.dorbevan.ailbs.location.provider.AIGpsLocationProvider;
import com.dorbevan.ailbs.location.provider.AINetworkLocationProvider;

import java.util.HashSet;
import java.util.Set;

public class AILocationManager implements IGpsLocateNotify {

    /**
     * Volatile so that the unlocked first read in getInst sees a fully built instance.
     */
    private static volatile AILocationManager inst;

    private AIGpsLocationProvider gpsLocationProvider;
    private AINetworkLocationProvider networkLocationProvider;

    /**
     * Incremented on every mix request and decremented when a mix listener is removed; network
     * location is only switched while it is above zero.
     */
    private int mixProviderCount = 0;

    private final Set<AILocationListener> mixListeners = new HashSet<>();

    /**
     * Last fix state reported by the GPS provider; false until the first report arrives.
     */
    private boolean isGpsLocated = false;

    private AILocationManager(Context context) {
        mixProviderCount = 0;
        gpsLocationProvider = new AIGpsLocationProvider(context);
        // Registered at construction, so fix changes are reported even before any client request.
        gpsLocationProvider.setGpsLocateNotify(this);
        networkLocationProvider = new AINetworkLocationProvider(context);
    }

    public static AILocationManager getInst(Context context) {
        // Check, lock, then check again, so only one instance is built; the context is used only
        // by the call that builds it, and later contexts are ignored.
        if (inst == null) {
            synchronized (AILocationManager.class) {
                if (inst == null) {
                    inst = new AILocationManager(context);
                }
            }
        }
        return inst;
    }

    /**
     * A provider name other than the three handled ones registers the listener nowhere and reports
     * nothing.
     */
    public synchronized void requestLocationUpdate(String provider, AILocationListener listener) {
        if ("gps".equals(provider)) {
            gpsLocationProvider.requestLocationUpdate(listener);
        } else if ("lbs".equals(provider)) {
            networkLocationProvider.requestLocationUpdate(listener);
        } else if ("mix".equals(provider)) {
            gpsLocationProvider.requestLocationUpdate(listener);
            // If GPS already has a fix, the network request is skipped; onGpsLocateChange restarts
            // network location if the fix is later lost.
            if (!isGpsLocated) {
                networkLocationProvider.requestLocationUpdate(listener);
            }
            mixListeners.add(listener);
            mixProviderCount++;
        }
    }

    public synchronized void removeLocationUpdate(AILocationListener listener) {
        // must be checked before the listener is removed from the providers
        boolean isMixListener = hasMixListener(listener);

        // The listener is removed from both providers because the manager does not record which
        // one a gps or lbs listener was given to.
        gpsLocationProvider.removeLocationUpdate(listener);
        networkLocationProvider.removeLocationUpdate(listener);

        if (isMixListener) {
            mixListeners.remove(listener);
            mixProviderCount--;
        }
    }

    public boolean isProviderEnabled(String provider) {
        boolean enabled = false;
        if ("gps".equals(provider)) {
            enabled = gpsLocationProvider.isProviderEnabled();
        } else if ("lbs".equals(provider)) {
            enabled = networkLocationProvider.isProviderEnabled();
        } else if ("mix".equals(provider)) {
            // Mix counts as enabled only when GPS and network are both enabled.
            enabled = gpsLocationProvider.isProviderEnabled() && networkLocationProvider.isProviderEnabled();
        }
        return enabled;
    }

    public AILocation getLastFixLocation() {
        AILocation lastLocation = gpsLocationProvider.getLastFixLocation();
        // A GPS fix is preferred; the network fix is returned only when GPS holds none.
        if (lastLocation == null) {
            lastLocation = networkLocationProvider.getLastFixLocation();
        }
        return lastLocation;
    }

    public void destroy() {
        gpsLocationProvider.destroy();
        networkLocationProvider.destroy();
        gpsLocationProvider = null;
        networkLocationProvider = null;
        // Clearing the instance lets the next getInst call build a new manager with new providers.
        inst = null;
    }

    private boolean hasMixListener(AILocationListener listener) {
        return mixListeners.contains(listener);
    }

    @Override
    public void onGpsLocateChange(boolean hasGpsFixed) {
        // Stored before acting, so a mix request arriving later decides from the current fix
        // state.
        isGpsLocated = hasGpsFixed;

        if (hasGpsFixed) {
            // gps定位
            if (mixProviderCount > 0) {
                AILog.d("AILocation", "stop network", LogLevel.RELEASE);
                networkLocationProvider.stopNetworkLocation();
            }
        } else {
            // 网络定位
            if (mixProviderCount > 0) {
                AILog.d("AILocation", "start network", LogLevel.RELEASE);
                networkLocationProvider.startNetworkLocation();
            }
        }
    }
}
