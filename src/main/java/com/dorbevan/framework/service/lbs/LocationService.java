/*
 * Adapter over the base location client that offers alternate method names. Listener calls
 * delegate to register and remove, and every location getter except getNetworkLocation goes
 * through queryLocation, which prefers the cached fix.
 */
package com.dorbevan.framework.service.lbs;

import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.location.AILocationListener;

/**
 * 定位服务的客户端(导航/路况等模块使用的名称)
 */
public class LocationService extends com.dorbevan.framework.service.location.LocationService {

    public void dispatch(String provider, AILocationListener listener) {
        requestLocationUpdates(provider, listener);
    }

    public void removeListener(AILocationListener listener) {
        removeLocationUpdates(listener);
    }

    /**
     * 导航SDK给出的定位作为当前定位
     */
    public void updateLocation(AILocation location) {
        // After this, queryLocation returns the given fix without asking the remote service, until
        // a Receiver overwrites it.
        lastLocation = location;
    }

    public AILocation getLocation() {
        return queryLocation();
    }

    public AILocation getCurrentLocation() {
        return queryLocation();
    }

    public AILocation getLastLocation() {
        return queryLocation();
    }

    public AILocation getPoiInfo() {
        return queryLocation();
    }

    public AILocation getNetworkLocation() {
        return lastNetworkLocation;
    }
}
