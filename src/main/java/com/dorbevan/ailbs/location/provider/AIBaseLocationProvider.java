/*
 * Common contract for location sources: enable check, listener registration and removal, last fix
 * and teardown, plus timing limits shared with subclasses.
 */
package com.dorbevan.ailbs.location.provider;

import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.location.AILocationListener;

public abstract class AIBaseLocationProvider {

    /**
     * Minimum interval in milliseconds between system location updates, with no minimum distance.
     */
    protected static final long LOCATION_MIN_TIME = 1000;
    protected static final long LOCATION_MIN_DIST = 0;

    public static final long LOCATION_INVALID_TIME = 5000;


    public abstract boolean isProviderEnabled();

    public abstract void requestLocationUpdate(AILocationListener listener);

    public abstract void removeLocationUpdate(AILocationListener listener);

    public abstract AILocation getLastFixLocation();

    public abstract void destroy();
}
