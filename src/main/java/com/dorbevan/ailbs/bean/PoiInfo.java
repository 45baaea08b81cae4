/*
 * Describes a point of interest on top of BaseInfo's name: coordinates and city kept in an
 * AILonlat, plus address, distance and a normalized name. Latitude, longitude and city are reached
 * only through that AILonlat. Setters create it when it is absent, and getters report 0 or null
 * instead. The object round-trips through JSON and through a Parcel that carries BaseInfo's fields
 * first. equals and hashCode use only the exact latitude and longitude.
 */
package com.dorbevan.ailbs.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiInfo extends BaseInfo {
    private AILonlat point;
    private String address;
    private long distance;
    private String processedName;// 归一化处理后的名称

    public PoiInfo() {
        point = new AILonlat();
    }

    /**
     * Takes latitude before longitude, while AILonlat's constructor takes longitude first, hence
     * the swap.
     */
    public PoiInfo(double lat, double lng, String name) {
        point = new AILonlat(lng, lat);
        setName(name);
    }

    /**
     * Builds a new AILonlat so the copy and the source never share a point; clone must be
     * non-null.
     */
    public PoiInfo(PoiInfo clone) {
        this.point = new AILonlat(clone.getLongitude(),clone.getLatitude(),clone.getCityName());
        this.address = clone.address;
        this.distance = clone.distance;
        this.processedName = clone.processedName;
        this.setName(clone.getName());
    }

    public double getLatitude() {
        // point is null only after unparceling a null, since every other constructor creates one
        // and no setter clears it.
        if (point == null)
            return 0;
        return point.getLat();
    }

    public void setLatitude(double latitude) {
        if (point == null)
            point = new AILonlat();
        point.setLat(latitude);
    }

    public double getLongitude() {
        if (point == null)
            return 0;
        return point.getLon();
    }

    public void setLongitude(double longitude) {
        if (point == null)
            point = new AILonlat();
        point.setLon(longitude);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public void setProcessedName(String processedName) {
        this.processedName = processedName;
    }

    public String getProcessedName() {
        return processedName;
    }

    public String getCityName() {
        if (point == null)
            return null;
        return point.getCity();
    }

    public void setCityName(String cityName) {
        if (point == null)
            point = new AILonlat();
        point.setCity(cityName);
    }

    public AILonlat getPoint() {
        return point;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("name", getName());
        //归一化名称若与原名称不同，则一并记录
        if(!TextUtils.equals(getName(), getProcessedName())){
            // TextUtils.equals counts two nulls as equal, and putting a null removes the key, so
            // name_norm appears only when it is non-null and differs from the name.
            result.put("name_norm", getProcessedName());
        }
        result.put("latitude", getLatitude());
        result.put("longitude", getLongitude());
        result.put("address", address);
        result.put("distance", distance);
        // Skips both a null and an empty city, unlike address, which is written whenever it is
        // non-null.
        if(!TextUtils.isEmpty(getCityName()))
            result.put("cityname", getCityName());
        return result;
    }

    @Override
    public BaseInfo fromJson(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        return fromJson(json);
    }

    public BaseInfo fromJson(JSONObject json) {
        // Prefers name, falls back to dst_name, and keeps the current name when neither key
        // exists.
        if (json.has("name"))
            setName(json.optString("name"));
        else if (json.has("dst_name"))
            setName(json.optString("dst_name"));
        // Missing keys give empty strings, NaN coordinates and a distance of 0 rather than keeping
        // earlier values.
        setProcessedName(json.optString("name_norm"));
        setLatitude(json.optDouble("latitude"));
        setLongitude(json.optDouble("longitude"));
        setAddress(json.optString("address"));
        setDistance(json.optLong("distance"));
        setCityName(json.optString("cityname"));
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || !(o instanceof PoiInfo))
            return false;
        PoiInfo poiInfo = (PoiInfo) o;
        // Exact comparison on the two coordinates only: 0.0 equals -0.0, a NaN coordinate never
        // matches another instance, and instanceof lets subclasses compare equal.
        if (getLatitude() != poiInfo.getLatitude() || getLongitude() != poiInfo.getLongitude())
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 maps -0.0 to 0.0, since equals treats them as equal.
        long lat = Double.doubleToLongBits(getLatitude() + 0.0);
        long lng = Double.doubleToLongBits(getLongitude() + 0.0);
        // Folds each 64-bit pattern into 32 bits by xoring its halves, then combines latitude and
        // longitude with the multiplier 31.
        int result = (int) (lat ^ (lat >>> 32));
        result = 31 * result + (int) (lng ^ (lng >>> 32));
        return result;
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseInfo's fields go first, and the remaining writes must stay in the order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.point, flags);
        dest.writeString(this.address);
        dest.writeLong(this.distance);
        dest.writeString(this.processedName);
    }

    protected PoiInfo(Parcel in) {
        super(in);
        this.point = in.readParcelable(AILonlat.class.getClassLoader());
        this.address = in.readString();
        this.distance = in.readLong();
        this.processedName = in.readString();
    }

    public static final Parcelable.Creator<PoiInfo> CREATOR = new Parcelable.Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel source) {
            return new PoiInfo(source);
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
