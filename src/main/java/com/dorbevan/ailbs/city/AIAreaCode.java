package com.dorbevan.ailbs.city;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.AILonlat;

/**
 * Area lookups for coordinates: the city a point lies in (AMap reverse geocoding, run on the
 * calling thread) and the GPS (WGS-84) to map (GCJ-02) conversion.
 */
public class AIAreaCode {
    private Context context;

    public AIAreaCode(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Null when the lookup fails or finds no city.
     */
    public AICity findCity(double lon, double lat) {
        if (context == null) {
            return null;
        }
        try {
            RegeocodeAddress address = new GeocodeSearch(context).getFromLocation(
                    new RegeocodeQuery(new LatLonPoint(lat, lon), 200, GeocodeSearch.AMAP));
            if (address == null) {
                return null;
            }
            // Municipalities have no city name; the province is the city then.
            String city = TextUtils.isEmpty(address.getCity()) ? address.getProvince() : address.getCity();
            return TextUtils.isEmpty(city) ? null : new AICity(city, address.getAdCode());
        } catch (AMapException e) {
            Logger.w("AIAreaCode", "findCity failed: " + e.getErrorMessage());
            return null;
        }
    }

    /**
     * GPS coordinates to map coordinates; the city is carried over.
     */
    public AILonlat convertLonlat(AILonlat lonlat) {
        LatLng converted = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(lonlat.getLat(), lonlat.getLon())).convert();
        return new AILonlat(converted.longitude, converted.latitude, lonlat.getCity());
    }

    public void release() {
        context = null;
    }
}
