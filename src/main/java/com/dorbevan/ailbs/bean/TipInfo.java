/*
 * Holds a named place entry on top of BaseInfo: an AILonlat point, address, adCode, district, POI
 * id and type code. Coordinates pass through the point. It stays null until a coordinate setter or
 * setPoint supplies one, and the getters report 0 in the meantime. The entry serializes to JSON
 * and to a Parcel after BaseInfo's fields. equals and hashCode compare only the exact latitude and
 * longitude.
 */
package com.dorbevan.ailbs.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TipInfo extends BaseInfo {
    private AILonlat point;
    private String address;
    private String adCode;
    private String district;
    /**
     * Poi的ID
     */
    private String poiId;
    /**
     * Poi类型的编码
     */
    private String typeCode;

    /**
     * Leaves point null, so getLatitude and getLongitude return 0 until a setter runs.
     */
    public TipInfo() {
        super();
    }

    /**
     * Copies only the coordinates, address and name; adCode, district, poiId, typeCode and the
     * point's city stay null in the copy.
     */
    public TipInfo(TipInfo clone) {
        this.point = new AILonlat(clone.getLongitude(), clone.getLatitude());
        this.address = clone.address;
        this.setName(clone.getName());
    }

    public double getLatitude() {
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

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * Keeps the caller's reference, so later coordinate setters change that same AILonlat; null is
     * accepted and turns the getters back to 0.
     */
    public void setPoint(AILonlat point) {
        this.point = point;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public AILonlat getPoint() {
        return point;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        // Every field is written under its own key, but org.json drops null values, and the
        // point's city is not written.
        result.put("name", getName());
        result.put("latitude", getLatitude());
        result.put("longitude", getLongitude());
        result.put("address", address);
        result.put("adCode", adCode);
        result.put("district", district);
        result.put("poiId", poiId);
        result.put("typeCode", typeCode);
        return result;
    }

    @Override
    public BaseInfo fromJson(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        return fromJson(json);
    }

    public BaseInfo fromJson(JSONObject json) {
        // Name is always overwritten, with an empty string when it is absent; missing coordinates
        // become NaN and missing text fields become empty strings.
        setName(json.optString("name"));
        setLatitude(json.optDouble("latitude"));
        setLongitude(json.optDouble("longitude"));
        setAddress(json.optString("address"));
        setAdCode(json.optString("adCode"));
        setDistrict(json.optString("district"));
        setPoiId(json.optString("poiId"));
        setTypeCode(json.optString("typeCode"));
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || !(o instanceof TipInfo))
            return false;
        TipInfo poiInfo = (TipInfo) o;
        // A TipInfo without a point reads as 0, 0 and so equals one placed exactly at 0, 0.
        if (getLatitude() != poiInfo.getLatitude() || getLongitude() != poiInfo.getLongitude())
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, which equals treats as the same coordinate.
        long lat = Double.doubleToLongBits(getLatitude() + 0.0);
        long lon = Double.doubleToLongBits(getLongitude() + 0.0);
        // Same bit folding as PoiInfo's hashCode, with latitude weighted by 31.
        return 31 * (int) (lat ^ (lat >>> 32)) + (int) (lon ^ (lon >>> 32));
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
        // After BaseInfo's fields, the order must match the Parcel constructor field by field.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.point, flags);
        dest.writeString(this.address);
        dest.writeString(this.adCode);
        dest.writeString(this.district);
        dest.writeString(this.poiId);
        dest.writeString(this.typeCode);
    }

    protected TipInfo(Parcel in) {
        super(in);
        // A point written as null reads back null, which the getters treat as 0.
        this.point = in.readParcelable(AILonlat.class.getClassLoader());
        this.address = in.readString();
        this.adCode = in.readString();
        this.district = in.readString();
        this.poiId = in.readString();
        this.typeCode = in.readString();
    }

    public static final Parcelable.Creator<TipInfo> CREATOR = new Parcelable.Creator<TipInfo>() {
        @Override
        public TipInfo createFromParcel(Parcel source) {
            return new TipInfo(source);
        }

        @Override
        public TipInfo[] newArray(int size) {
            return new TipInfo[size];
        }
    };
}
