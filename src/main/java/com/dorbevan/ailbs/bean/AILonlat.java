/*
 * Holds a longitude, latitude and optional city name. toGeoPoint converts them to a point through
 * TileCoordUtils, and distanceTo measures with Location.distanceBetween. JSON and Parcel forms
 * carry all three fields. equals and hashCode look only at the coordinates, truncated to
 * millionths of a degree, so the city never affects equality.
 */
package com.dorbevan.ailbs.bean;

import android.graphics.Point;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevan.aibase.listener.ParcelableConvertListener;
import com.dorbevan.ailbs.utils.TileCoordUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class AILonlat implements ParcelableConvertListener<AILonlat> {
    /**
     * Scale factor turning degrees into whole millionths for equals and hashCode.
     */
    private static final double DIGIT = 1E6;
    private double dLon = 0;
    private double dLat = 0;
    private String city = null;

    public AILonlat() {
    }

    public AILonlat(double lon, double lat) {
        this.dLon = lon;
        this.dLat = lat;
    }

    public AILonlat(double lon, double lat, String city) {
        this.dLon = lon;
        this.dLat = lat;
        this.city = city;
    }

    /**
     * Parcel order is latitude, longitude, city, the reverse of the constructors' lon, lat
     * argument order; it must match writeToParcel.
     */
    protected AILonlat(Parcel in) {
        dLat = in.readDouble();
        dLon = in.readDouble();
        city = in.readString();
    }

    public static final Parcelable.Creator<AILonlat> CREATOR = new Parcelable.Creator<AILonlat>() {
        @Override
        public AILonlat createFromParcel(Parcel source) {
            return new AILonlat(source);
        }

        @Override
        public AILonlat[] newArray(int size) {
            return new AILonlat[size];
        }
    };

    public void setLat(double dLat) {
        this.dLat = dLat;
    }

    public void setLon(double dLon) {
        this.dLon = dLon;
    }

    public double getLat() {
        return dLat;
    }

    public double getLon() {
        return dLon;
    }

    public AIGeoPoint toGeoPoint() {
        // Latitude goes first and longitude second into lonLatToTilePoint, with 20 as the last
        // argument; the Point's x and y become the new AIGeoPoint.
        Point geoPoint = TileCoordUtils.lonLatToTilePoint(dLat, dLon, 20);
        return new AIGeoPoint(geoPoint.x, geoPoint.y);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String cityname) {
        city = cityname;
    }

    public float distanceTo(AILonlat end) {
        float[] results = new float[2];
        // distanceBetween puts the distance in meters into results[0] and the initial bearing into
        // results[1]; end must be non-null.
        Location.distanceBetween(this.dLat, this.dLon, end.dLat, end.dLon, results);
        return results[0];
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("longitude", getLon());
        json.put("latitude", getLat());
        // org.json drops a key whose value is null, so a null city leaves no city key.
        json.put("city", getCity());
        return json;
    }

    @Override
    public AILonlat fromJson(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        return fromJson(json);
    }

    public AILonlat fromJson(JSONObject json) {
        dLon = json.optDouble("longitude");
        dLat = json.optDouble("latitude");
        // Missing coordinates become NaN through optDouble, and a missing city becomes an empty
        // string rather than null.
        city = json.optString("city");
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.dLat);
        dest.writeDouble(this.dLon);
        dest.writeString(this.city);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AILonlat util = (AILonlat) obj;
        return compareDouble(util.dLat, dLat) && compareDouble(util.dLon, dLon);
    }

    /**
     * Values are truncated toward zero, not rounded: 116.3974281 and 116.3974289 both give
     * 116397428 and are equal, while 116.3974289 and 116.3974291 give 116397428 and 116397429 and
     * are not.
     */
    private static boolean compareDouble(final double oneD, final double twoD) {
        if (oneD == 0 && twoD == 0)
            return true;
        else
            return ((int) (oneD * DIGIT) == (int) (twoD * DIGIT));
    }

    @Override
    public int hashCode() {
        // Hashes the same truncated millionths that equals compares, so equal points get equal
        // hashes.
        return Objects.hash((int) (dLat * DIGIT), (int) (dLon * DIGIT));
    }

}
