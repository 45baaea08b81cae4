package com.dorbevan.lanrovio.location;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.location.AILocationListener;
import com.dorbevan.lanrovio.common.GlobalServices;

/**
 * The car's position for the home map: the last fix of the location service, in map coordinates.
 */
public class MapLocationManager implements AILocationListener {
    private static volatile MapLocationManager instance;
    private volatile AILocation lastLocation;

    private MapLocationManager() {
        if (GlobalServices.getLocationService() != null) {
            GlobalServices.getLocationService().dispatch("mix", this);
        }
    }

    public static MapLocationManager getInstance() {
        if (instance == null) {
            synchronized (MapLocationManager.class) {
                if (instance == null) {
                    instance = new MapLocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null until a fix has come; GPS fixes are converted to map coordinates.
     */
    public PoiInfo getLastPoi() {
        AILocation location = lastLocation;
        if (location == null) {
            return null;
        }
        AILonlat lonlat = new AILonlat(location.getLongitude(), location.getLatitude(), location.getCity());
        if ("gps".equals(location.getProvider()) && GlobalServices.getQueryService() != null) {
            lonlat = GlobalServices.getQueryService().convertLonlat(lonlat);
        }
        PoiInfo poi = new PoiInfo(lonlat.getLat(), lonlat.getLon(), "");
        poi.setCityName(lonlat.getCity());
        return poi;
    }

    public float getBearing() {
        AILocation location = lastLocation;
        return location != null ? location.getBearing() : 0f;
    }

    @Override
    public void onLocation(AILocation location) {
        // Longitudes of 10 degrees or less are no real fix in the service's area.
        if (location != null && location.getLongitude() > 10.0) {
            lastLocation = location;
        }
    }

    @Override
    public void onError(int error) {
        Logger.w("MapLocationManager", "location error:" + error);
    }

    @Override
    public void onSatelliteCountChanged(int status) {
    }
}
